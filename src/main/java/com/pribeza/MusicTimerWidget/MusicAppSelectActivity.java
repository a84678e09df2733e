/*
 * Builds a list of music apps for the user to pick from and shows it in a ListView through
 * MusicAppsAdapter. onCreate first adds a fixed default-player entry, then the launcher activities
 * of three specific packages, then media-button receivers whose package is not yet listed.
 * getMusicAppsInfoList supplies those receivers after dropping four excluded packages and
 * appending a hand-built entry for the stock music receiver. Every icon is redrawn by
 * createIconBitmap into a square bitmap of ICON_SIZE pixels.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MusicAppSelectActivity extends Activity{
	/**
	 * Width and height, in pixels, of every list icon bitmap.
	 */
	static final int ICON_SIZE = 50;	
    
	private ArrayList<AppInfo> musicAppslist = new ArrayList<AppInfo>();
	private ListAdapter listAdapter;
	private List<ResolveInfo> mPlayerList =null;
	/**
	 * Reused ACTION_MAIN intent; onCreate adds the launcher category to it before querying
	 * activities.
	 */
	private Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	private ListView appListView = null;	
	private List<ResolveInfo> allApps = null;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.music_app_select);	
    	setTitle(R.string.select_music_app);
    	
    	PackageManager pm = getPackageManager();
    	mPlayerList = getMusicAppsInfoList(pm);
    	appListView = (ListView)findViewById(R.id.musicAppsListView);
    	
    	// main activity list
    	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	allApps = pm.queryIntentActivities(mainIntent, 0);    

    	// 음악앱 실행하기 추가	
    	AppInfo defaultPlayer = new AppInfo();
    	Drawable drawIcon = getResources().getDrawable(R.drawable.icon);
    	defaultPlayer.iconBitmap = createIconBitmap(drawIcon);
    	defaultPlayer.title = getText(R.string.default_music);
    	// Both name fields hold the MUSIC_PLAYER action string rather than a real package and
    	// class name.
    	defaultPlayer.packageName = "android.intent.action.MUSIC_PLAYER";
    	defaultPlayer.activityName = "android.intent.action.MUSIC_PLAYER";    	    	    	
    	musicAppslist.add(defaultPlayer);
        
        // 멜론, 소리바다만들어줌
        for (int i = 0; i < allApps.size();i++) {
    		ResolveInfo info = allApps.get(i);
    		AppInfo appInfo = new AppInfo();
    		Drawable drawIcon2 = info.activityInfo.loadIcon(pm);
    		
    		appInfo.iconBitmap = createIconBitmap(drawIcon2);
    		appInfo.title = info.activityInfo.loadLabel(pm);
    		appInfo.packageName = info.activityInfo.packageName;
    		appInfo.activityName = info.activityInfo.name;
    		// Only these three packages are kept from the launcher list; a package with several
    		// launcher activities adds one entry per activity.
    		if (appInfo.packageName.equals("com.iloen.melon") || appInfo.packageName.equals("com.soribada.android") 
    				|| appInfo.packageName.equals("jp.tom016.flipf")){
    			musicAppslist.add(appInfo);
			}
		}
        
        // 음악재생앱 실행하기 추가
        for(int i =0;i<mPlayerList.size()-1;i++) {
        	ResolveInfo info = mPlayerList.get(i);
        	AppInfo appInfo = new AppInfo();
        	Drawable drawIcon2 = info.activityInfo.loadIcon(pm);
        	
        	appInfo.iconBitmap = createIconBitmap(drawIcon2);
        	appInfo.title = info.activityInfo.loadLabel(pm);
        	appInfo.packageName = info.activityInfo.packageName;
        	appInfo.activityName = info.activityInfo.name;
        	
        	boolean isListed = false;
        	// Linear scan by package name, covering entries from the launcher loop too. For
        	// example, a player with two media-button receivers adds only its first one.
        	for (int j = 0; j < musicAppslist.size(); j++){
        		AppInfo listedApp = musicAppslist.get(j);
        		if (appInfo.packageName.equals(listedApp.packageName)){
        			isListed = true;
        			break;
        		}
        	}
        	if (isListed == false){
        		 musicAppslist.add(appInfo);
        	}
        }  
        
    	listAdapter = new MusicAppsAdapter(MusicAppSelectActivity.this, musicAppslist);
    	appListView.setAdapter(listAdapter);    		

    } //onCreate()

    
    private Bitmap createIconBitmap(Drawable drawable){
    	// The drawable is stretched to fill the whole square, whatever its own aspect ratio.
    	Bitmap bm = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        drawable.draw(c);    	
    	
    	return bm;
    }

    
    // 음악재생앱 검색하기
	public List<ResolveInfo> getMusicAppsInfoList(PackageManager pm){
		// android.intent.action.MEDIA_BUTTON모든 뮤직앱의 Intent 필터에 들어있는 값임 (Manifest.xml)
        Intent it = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Apps that receive ACTION_MEDIA_BUTTON broadcasts are treated as music players; the flags
        // ask for each result's matching intent filter.
        List<ResolveInfo> musicappslist = pm.queryBroadcastReceivers(it, PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER);

        // 제외 필터 추가
         List<String> filterList = new ArrayList<String>();
         filterList.add("com.sec.android.app.videoplayer");
         filterList.add("com.sec.android.app.ve");
         filterList.add("com.sec.android.app.soundplayer");
         filterList.add("com.sec.android.app.voicerecorder");

         List<ResolveInfo> filterMusicAppsList = new ArrayList<ResolveInfo>();
         
         for(ResolveInfo info : musicappslist){
                 // Exclusion compares whole package names exactly.
                 if(!filterList.contains(info.activityInfo.packageName)){
                         filterMusicAppsList.add(info);                         
                 }
         }
         
         // 기본 음악 앱의 수신자를 마지막에 추가
         ResolveInfo info = new ResolveInfo();
         info.activityInfo = new ActivityInfo();
         info.activityInfo.packageName = "com.android.music";
         info.activityInfo.name = "com.android.music.MediaButtonIntentReceiver";
         filterMusicAppsList.add(info);


         return filterMusicAppsList;
	}
}
