/*
 * Turns the app's key actions into commands for the saved music player. Toggle, previous, next and
 * stop become key codes passed to pressKey. The stock player gets command broadcasts named in
 * MusicTimerSetting, while any other player gets an ordered ACTION_MEDIA_BUTTON down and up pair
 * aimed at its saved component. The key_music action opens the player instead, falling back to
 * MusicAppSelectActivity when that fails.
 */
package com.pribeza.MusicTimerWidget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

public class MusicButtonReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive and used by sendMediaKey and by the stock-player branch of pressKey,
     * so those depend on onReceive having run first.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

    	Log.d("ICAN", "ICAN MusicButtonReceiver");
        mContext = context;
        String action = intent.getAction();
        
        Log.d("ICAN", "ICAN action " + action);
        
        // Matching is by prefix, so actions that extend these names are handled the same way.
        if (action.startsWith("com.pribeza.MusicTimerWidget.key_toggle")) {
        	sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        } else if (action.startsWith("com.pribeza.MusicTimerWidget.key_pre")) {
        	sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if (action.startsWith("com.pribeza.MusicTimerWidget.key_next")) {
        	sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if (action.startsWith("com.pribeza.MusicTimerWidget.key_stop")) {
        	SharedPreferences checkBoxPreferences =  context.getSharedPreferences("checkSetting",Context.MODE_PRIVATE);
            String packageName = checkBoxPreferences.getString("packageName", "android.intent.action.MUSIC_PLAYER");
            Log.d("ICAN", "ICAN KEYCODE_MEDIA_STOP packageName  " + packageName);
        	// For these players, stop is sent as play/pause.
        	if(packageName.startsWith("com.mnet.app") || packageName.startsWith("com.evonit.mymusicon")
        			|| packageName.startsWith("com.mnet.app")){
        		sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        	} else {
	        	sendMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        	}
        } else if(action.startsWith("com.pribeza.MusicTimerWidget.key_music")){
        	String packageName = mContext.getSharedPreferences("checkSetting",Context.MODE_PRIVATE).getString("packageName", "android.intent.action.MUSIC_PLAYER");
        	try{
            	// Any exception, including a null launch intent for a package with no launcher
            	// entry, opens the player picker instead.
            	if("android.intent.action.MUSIC_PLAYER".equals(packageName)){
            		Intent intent2 = new Intent("android.intent.action.MUSIC_PLAYER");
			 		intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		 			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 			context.startActivity(intent2);
            	}else{
            		Intent intent2 = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
            		intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		 			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 			context.startActivity(intent2);
            	}
        	} catch (Exception e) {  
			 	Intent intent2 = new Intent(context,MusicAppSelectActivity.class);
	            intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			 		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 	context.startActivity(intent2);	
			}	            	
       }
    }

    private void sendMediaKey(int keyCode) {
    	pressKey(mContext, keyCode);
    }
    
    @SuppressWarnings("deprecation")
	public void pressKey(Context context, int keyCode) {
    	
    	SharedPreferences checkBoxPreferences =  context.getSharedPreferences("checkSetting",Context.MODE_PRIVATE);
        String packageName = checkBoxPreferences.getString("packageName", "android.intent.action.MUSIC_PLAYER");
        String activityName = checkBoxPreferences.getString("activityName", "android.intent.action.MUSIC_PLAYER");
        // Stock player: only toggle, previous and next have a command, so other codes such as stop
        // send nothing on this path; these broadcasts go through mContext rather than the context
        // argument.
        if("android.intent.action.MUSIC_PLAYER".equals(packageName)){
	             if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
					 	Intent mIntent = new Intent(MusicTimerSetting.TOGGLE_ACTION_ARRAY[0]);
					 	mIntent.putExtra("command", "togglepause");
					 	mContext.sendBroadcast(mIntent);
	             }else if(keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS){
					 	Intent mIntent = new Intent(MusicTimerSetting.PREVIOUS_ACTION_ARRAY[0]);
					 	mContext.sendBroadcast(mIntent);
	             }else if(keyCode == KeyEvent.KEYCODE_MEDIA_NEXT){
					 	Intent mIntent = new Intent(MusicTimerSetting.NEXT_ACTION_ARRAY[0]);
					 	mContext.sendBroadcast(mIntent);
				}
        }else{
        	// An empty package name sends nothing.
        	if(packageName.length() != 0){
		        long eventTime = SystemClock.uptimeMillis();
		        // The saved packageName and activityName form the explicit target of both key
		        // broadcasts.
		        ComponentName componentName = new ComponentName(packageName,activityName);
		        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		        // Each press is a down event followed by an up event, each stamped with the
		        // current uptime and a repeat count of 0.
		        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventTime,
		                eventTime, KeyEvent.ACTION_DOWN, keyCode, 0));
		        intent.setComponent(componentName);
		        // Sent as an ordered broadcast with no receiver permission required.
		        context.sendOrderedBroadcast(intent, null);
		
		        eventTime = SystemClock.uptimeMillis();
		        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventTime,
		                eventTime, KeyEvent.ACTION_UP, keyCode, 0));
		        intent.setComponent(componentName);
		        context.sendOrderedBroadcast(intent, null);
        	}
		}
    }
    
    
}
