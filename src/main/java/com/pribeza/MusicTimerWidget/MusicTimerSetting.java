/*
 * Shows the music widget's settings as a dialog built from an inflated layout, then writes the
 * choices back and redraws the home-screen widgets. onCreate loads saved values from shared
 * preferences into fields and sets the checkboxes, seekbar and buttons from them. Checkbox,
 * seekbar and color-list callbacks only change those fields, so the fields are the state shared
 * between the listeners and the dialog buttons. Nothing is stored until a dialog's OK button is
 * pressed. The settings OK saves every flag and the sensor value, hides or shows the background of
 * each placed widget of both providers, may start MusicAppService, and closes the activity. The
 * color OK saves colorType and recolors the text and icons of both widget layouts.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the checked-change listener for all five checkboxes and as the click listener for both
 * buttons, so each handler tells its views apart by comparing references.
 */
public class MusicTimerSetting extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Values 0 to 4 are compared with the index that the color dialog returns, so their order must
	 * match the entries of R.array.select_button_color.
	 */
	public static final int WHITE = 0;
	public static final int BLACK = 1;
	public static final int YELLOW = 2;
	public static final int PINK = 3;
	public static final int BLUE = 4;	
	
	static final int ICON_SIZE = 50;
	
	//Music App type  Constants
	public static final int DEFAULT = 0;
	public static final int MELON = 1;
	public static final int BUGS = 2;
	public static final int MNET = 3;
	public static final int SORIBADA = 4;
	public static final int PLAYERPRO = 5;
	public static final int FLIP = 6;
	public static final int WINAMP = 7;
	public static final int NAVER = 8;
	public static final int CLOUD = 9;
	public static final int GENIE = 10;
	public static final int SAYCAST = 11;
	public static final int MYMUSICON = 12;
	public static final int UBERMUSIC = 13;
	public static final int MIXZING = 20;
	
	/**
	 * Each of the four action arrays and MUSIC_CLASS has five entries; TOGGLE_ACTION_ARRAY and
	 * PAUSE_ACTION_ARRAY differ only in their fourth entry.
	 */
	public static final String[] TOGGLE_ACTION_ARRAY = {"com.android.music.musicservicecommand", "com.iloen.melon.intent.action.playservicepause", 
		"com.soribada.android.widget.PAUSE", "com.nullsoft.winamp.musicservicecommand.togglepause", "jp.tom016.flipf.ACTION_PLAY_TOGGLE.free"};
	
	public static final String[] NEXT_ACTION_ARRAY = {"com.android.music.musicservicecommand.next", "com.iloen.melon.intent.action.playservicenext", 
		"com.soribada.android.widget.NEXT", "com.nullsoft.winamp.musicservicecommand.next", "jp.tom016.flipf.ACTION_MOVE_TO_NEXT.free"};
	
	public static final String[] PREVIOUS_ACTION_ARRAY = {"com.android.music.musicservicecommand.previous", "com.iloen.melon.intent.action.playserviceprev", 
		"com.soribada.android.widget.PREV", "com.nullsoft.winamp.musicservicecommand.previous", "jp.tom016.flipf.ACTION_MOVE_TO_PREV.free"};
	
	public static final String[] PAUSE_ACTION_ARRAY = {"com.android.music.musicservicecommand", "com.iloen.melon.intent.action.playservicepause", 
		"com.soribada.android.widget.PAUSE", "com.nullsoft.winamp.musicservicecommand.pause", "jp.tom016.flipf.ACTION_PLAY_TOGGLE.free"};
	
	public static final String[] MUSIC_CLASS = {"com.sec.android.app.music", "com.iloen.melon", 
		"com.soribada.android", "com.nullsoft.winamp", "jp.tom016.flipf"};
	
	/**
	 * Single action strings for two more players, kept outside the five-entry arrays.
	 */
	public static final String MIX_PREVIOUS_ACTION = "com.mixzing.music.prev";
	public static final String MIX_NEXT_ACTION = "com.mixzing.music.next";
	public static final String MIX_TOGGLE_PAUSE_ACTION = "com.mixzing.music.togglepause";
	
	public static final String MIRAC_PREVIOUS_ACTION = "com.pantech.app.music.lgu.musicservicecommand.previous";
	public static final String MIRAC_NEXT_ACTION = "com.pantech.app.music.lgu.musicservicecommand.next";
	public static final String MIRAC_PAUSE_ACTION = "com.pantech.app.music.lgu.musicservicecommand.pause";
	
	
	private ArrayList<AppInfo> musicAppslist = new ArrayList<AppInfo>();
	
	/**
	 * Seekbar position used when the "sensorNum2" preference holds no value; it is public and not
	 * final, so any class can read or replace it.
	 */
	public static int DEFAULT_SENSOR = 3500;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; any other id makes onCreateDialog
	 * return null.
	 */
	public static int SETTING_DAILLOG = 0;
	public static int APP_DAILLOG = 1;
	public static int COLOR_DAILLOG = 2;
	
	private CheckBox checkBox;
	private CheckBox transparentCheckBox;
	private CheckBox headsetCheckBox;
	private CheckBox TTSCheckBox;
	private CheckBox backlightCheckbox;
	private Button musicButton;
    private Button colorButton;
	private TextView sensitivityText;
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private SeekBar mSeekbar;
    private int sensorNum2;
    private List<ResolveInfo> mPlayerList = null;
    private ListAdapter listAdapter;
    private Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    private ListView appListView = null;
    
    /**
     * onCreate overwrites these starting values from preferences, whose defaults are used instead:
     * checkSetting false, transparent true, backlight false.
     */
    private boolean isSettingChecked = true;
    private boolean isBacklightChecked = true;
    private boolean isTransparentChecked = false;
    private boolean isHeadsetChecked = false;
    private boolean isTTSChecked = false;
    
    /**
     * colorType is both the item preselected in the color dialog and the value that
     * buttonColorUpdate branches on.
     */
    private int appType = DEFAULT;
    private int colorType = WHITE;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The layout is inflated without a parent because it becomes the body of the settings
    	// dialog through setView, not the activity's content view.
    	layoutInflater = getLayoutInflater(); 
    	linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.setting_dialog, null);
    	mSeekbar = (SeekBar) linearLayout.findViewById(R.id.sensor_seekbar);
    	
		// All checkbox flags, appType and colorType share the "checkSetting" file; the sensor
		// value is kept in a file of its own.
		SharedPreferences settings = getSharedPreferences("checkSetting", MODE_PRIVATE);
		isSettingChecked = settings.getBoolean("checkSetting", false);
		isTransparentChecked = settings.getBoolean("transparent", true);
		isHeadsetChecked = settings.getBoolean("headset", false);
		isTTSChecked = settings.getBoolean("TTS", false);
		isBacklightChecked = settings.getBoolean("backlight", false);
		appType = settings.getInt("appType", DEFAULT);
		colorType = settings.getInt("colorType", WHITE);
		
		
		
		sensitivityText = (TextView) linearLayout.findViewById(R.id.Sensitivity);
		
		TTSCheckBox = (CheckBox) linearLayout.findViewById(R.id.tts_checkBox);
		// Each checkbox gets its saved state before its listener is attached, so onCheckedChanged
		// does not run for the loaded values.
		TTSCheckBox.setChecked(isTTSChecked);
		TTSCheckBox.setOnCheckedChangeListener(this);
		// The TTS box is hidden, so the user cannot change it; its loaded flag is saved back
		// unchanged on OK.
		TTSCheckBox.setVisibility(View.GONE);		
		
		checkBox = (CheckBox) linearLayout.findViewById(R.id.checkBox);
		checkBox.setChecked(isSettingChecked);
		checkBox.setOnCheckedChangeListener(this);			
		
		headsetCheckBox = (CheckBox) linearLayout.findViewById(R.id.headset_checkBox);
		headsetCheckBox.setChecked(isHeadsetChecked);
		headsetCheckBox.setOnCheckedChangeListener(this);
		
		transparentCheckBox = (CheckBox) linearLayout.findViewById(R.id.transparent_checkBox);
		transparentCheckBox.setChecked(isTransparentChecked);
		transparentCheckBox.setOnCheckedChangeListener(this);
		
		backlightCheckbox = (CheckBox) linearLayout.findViewById(R.id.backlight_checkBox);
		backlightCheckbox.setChecked(isBacklightChecked);
		backlightCheckbox.setOnCheckedChangeListener(this);		
		
		
		musicButton = (Button) linearLayout.findViewById(R.id.select_music_app);
		musicButton.setOnClickListener(this);		
		
		colorButton = (Button) linearLayout.findViewById(R.id.select_button_color);
        colorButton.setOnClickListener(this);        
        
        
		// Repeats what the master-checkbox branch of onCheckedChanged does, because that handler
		// did not run for the loaded value: backlight, seekbar and label are enabled only while
		// the master setting is on.
		if(isSettingChecked == true) {
			backlightCheckbox.setEnabled(true);
			mSeekbar.setEnabled(true);
			sensitivityText.setEnabled(true);
		} else {
			backlightCheckbox.setEnabled(false);
			mSeekbar.setEnabled(false);
			sensitivityText.setEnabled(false);
		}
    	
		// With nothing saved, progress starts at 3500; SeekBar clamps any value to its own range,
		// whose maximum comes from the layout.
		SharedPreferences sensor = getSharedPreferences("sensorNum2", MODE_PRIVATE);
		sensorNum2 = sensor.getInt("sensorNum2",  DEFAULT_SENSOR);    	
		mSeekbar.setProgress(sensorNum2);
		
		// Only onProgressChanged does work. sensorNum2 keeps the last position and is saved on OK
		// even while the seekbar is disabled.
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is not checked, so changes made by code also land here; the initial
				// setProgress happened before this listener was attached.
				sensorNum2 = progress;
				Log.d("ICAN", "sensorNum2 " + sensorNum2);
			}
		});
    	
    	// showDialog builds each id's dialog once through onCreateDialog and reuses that dialog on
    	// later calls.
    	showDialog(SETTING_DAILLOG);
    	
		super.onCreate(savedInstanceState);
	}



	/**
	 * Builds the two managed dialogs. The color dialog lets the user pick one item and saves it on
	 * OK. The settings dialog wraps the inflated layout, saves everything and closes the activity
	 * on OK, and closes it without saving on Cancel or Back.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
    	if(id == COLOR_DAILLOG) {
    		return new AlertDialog.Builder(MusicTimerSetting.this)
            .setIcon(R.drawable.icon)
            .setTitle(R.string.select_button_color)
            .setSingleChoiceItems(R.array.select_button_color, colorType, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {            	
                	// Picking the second list entry gives 1, which is BLACK. The choice is stored
                	// at once, before OK; Cancel leaves the field changed, but the saved
                	// preference keeps the old value.
                	colorType = whichButton;
                	Log.d("ICAN", "colorType " + colorType);
                }
            })
            
            /* Add OK and Cancel buttons to the dialog */
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// colorType goes into the same "checkSetting" file as the checkbox flags,
                	// under "colorType".
                	SharedPreferences settings = getSharedPreferences("checkSetting", MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putInt("colorType", colorType);
                	// commit writes synchronously, so the value is on disk before the widgets are
                	// redrawn.
                	editor.commit();
                	
                	// Redraws both widget layouts in the chosen color; it reads colorType from the
                	// field, not from preferences.
                	buttonColorUpdate();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    /* User clicked Cancel */
                }
            })
           .create();
    	} else if(id == SETTING_DAILLOG) {
    		// The settings dialog shows the inflated linearLayout, so its checkboxes and seekbar
    		// are the views wired up in onCreate.
    		return new AlertDialog.Builder(MusicTimerSetting.this)
            .setIcon(R.drawable.icon)
            .setTitle(R.string.setting)
            
            /* Add OK and Cancel buttons to the dialog */
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// These flags come from the fields that onCheckedChanged keeps in step with
                	// the checkboxes.
                	SharedPreferences settings = getSharedPreferences("checkSetting", MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putBoolean("checkSetting", isSettingChecked);
                	editor.putBoolean("transparent", isTransparentChecked);
                	editor.putBoolean("headset", isHeadsetChecked);
                	editor.putBoolean("TTS", isTTSChecked);
                	editor.putBoolean("backlight", isBacklightChecked);
                	editor.commit();
                	
                	
                	// The sensor value is written to its own preference file, mirroring where
                	// onCreate reads it.
                	SharedPreferences sensor = getSharedPreferences("sensorNum2", MODE_PRIVATE);
                	SharedPreferences.Editor sensorEditor = sensor.edit();
                	sensorEditor.putInt("sensorNum2", sensorNum2);
                	sensorEditor.commit();                   	                	                  	
                	
                	// A partial update changes only the background and keeps the colours, icons,
                	// timer and links that the providers drew.
                	RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.album_appwidget);
                	// Each provider uses its own layout, and the two background views have
                	// different ids, so two RemoteViews are needed.
                	RemoteViews updateViews2 = new RemoteViews(getPackageName(), R.layout.album_appwidget2);
            		// Transparent means the background view is removed with GONE; otherwise it is
            		// made VISIBLE again.
            		if(isTransparentChecked==true) {            			
            			updateViews.setViewVisibility(R.id.album_bg, View.GONE);
            			updateViews2.setViewVisibility(R.id.album_bg2, View.GONE);
            		} else {
            			updateViews.setViewVisibility(R.id.album_bg, View.VISIBLE);
            			updateViews2.setViewVisibility(R.id.album_bg2, View.VISIBLE);
            		}
            		
    				ComponentName musicWidgetComp = new ComponentName(MusicTimerSetting.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider");
    				
    				// The ids of a ComponentName are every placed instance of that provider.
    				AppWidgetManager manager = AppWidgetManager.getInstance(MusicTimerSetting.this);
    				// If no widget of this provider is placed, the id array is empty and nothing
    				// is redrawn.
    				manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(musicWidgetComp), updateViews);
    				
    				ComponentName musicWidgetComp2 = new ComponentName(MusicTimerSetting.this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2");
    				
    				manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(musicWidgetComp2), updateViews2);    				
                	
                	
                	// The service is started only when the master setting is on; this code does
                	// nothing to stop it when the setting is off.
                	if(isSettingChecked == true) {
                		Intent intent = new Intent(MusicTimerSetting.this, MusicAppService.class);
                		startService(intent);
                	}
                	
                	// Closing the activity after saving also takes away the managed dialog.
                	finish();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    /* User clicked Cancel */
                	finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	// Back closes the activity as Cancel does.
                	finish();
                }
            })
            .setView(linearLayout)
           .create();        	
    	}
    	
    	
		// Reached for APP_DAILLOG or any other unmatched id.
		return null;
    }		

	/**
	 * Copies each checkbox change into its field. Only the master checkbox also changes other
	 * views: it enables or disables the backlight box, the seekbar and the sensitivity label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.equals(checkBox)){
			if(isChecked == true) {
				isSettingChecked = true;
			} else {
				isSettingChecked = false;
			}
			
			// The backlight box keeps its checked state while disabled, so its flag is still saved
			// on OK.
			backlightCheckbox.setEnabled(isSettingChecked);
			mSeekbar.setEnabled(isSettingChecked);
			sensitivityText.setEnabled(isSettingChecked);
			
		} else if(buttonView.equals(transparentCheckBox)){
			if(isChecked == true) {
				isTransparentChecked = true;
			} else {
				isTransparentChecked = false;
			}
		} else if(buttonView.equals(headsetCheckBox)){
			if(isChecked == true) {
				isHeadsetChecked = true;
			} else {
				isHeadsetChecked = false;
			}
		} else if(buttonView.equals(TTSCheckBox)){
			if(isChecked == true) {
				isTTSChecked = true;
			} else {
				isTTSChecked = false;
			}			
		} else if(buttonView.equals(backlightCheckbox)){
			if(isChecked == true) {
				isBacklightChecked = true;
			} else {
				isBacklightChecked = false;
			}			
		} 
	}




	/**
	 * The music-app button opens a separate picker activity on top of this one, and the color
	 * button shows the color dialog.
	 */
	@Override
	public void onClick(View v) {
		if(v == musicButton) {
			// This activity stays open under the picker; nothing the picker chooses is read back
			// here.
			Intent intent = new Intent(MusicTimerSetting.this, MusicAppSelectActivity.class);
			startActivity(intent);
		} else if(v == colorButton) {
			// Opens the managed color dialog, which is built on first use and reused afterwards.
			showDialog(COLOR_DAILLOG);
		}		
	}	
	

    /**
     * Builds one RemoteViews per widget layout with text colors and icons for the current
     * colorType, then applies them as partial updates to every placed widget of both providers.
     */
    private void buttonColorUpdate() {
    	RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.album_appwidget);
    	RemoteViews updateViews2 = new RemoteViews(getPackageName(), R.layout.album_appwidget2);
		// Used only to decide whether the play button shows its play or pause image.
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// Each color branch sets the same views and differs only in color value and drawable
		// suffix. A colorType outside 0 to 4 matches no branch, and both empty RemoteViews then
		// change nothing.
		if(colorType == BLACK) {
			updateViews.setTextColor(R.id.title, Color.BLACK);
    		updateViews.setTextColor(R.id.artist, Color.BLACK);
    		updateViews.setTextColor(R.id.timer, Color.BLACK);
    		updateViews2.setTextColor(R.id.timer2, Color.BLACK);
    		// When no music is active the button shows play; while music is active it shows pause.
    		if(!mAudioManager.isMusicActive()) {	    			
    			updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_b);
    			updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_b);
    		} else {
    			updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_b);
    			updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_b);
    		}

    		// The first layout has previous, next and timer buttons; the second has music, next
    		// and timer buttons and no previous.
    		updateViews.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_b);

    		updateViews.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_b);

    		updateViews.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_b);

    		updateViews2.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_b);

    		updateViews2.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_b);

    		updateViews2.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_b);
		} else if(colorType == WHITE) {
			updateViews.setTextColor(R.id.title, Color.WHITE);
			updateViews.setTextColor(R.id.artist, Color.WHITE);
			updateViews.setTextColor(R.id.timer, Color.WHITE);
			updateViews2.setTextColor(R.id.timer2, Color.WHITE);
			if(!mAudioManager.isMusicActive()) {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play);
			} else {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause);
			}

			updateViews.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev);

			updateViews.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next);

			updateViews.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2);

			updateViews2.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration);

			updateViews2.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next);
			
			updateViews2.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2);
		} else if(colorType == YELLOW) {
			updateViews.setTextColor(R.id.title, Color.YELLOW);
			updateViews.setTextColor(R.id.artist, Color.YELLOW);
			updateViews.setTextColor(R.id.timer, Color.YELLOW);
			updateViews2.setTextColor(R.id.timer2, Color.YELLOW);
			if(!mAudioManager.isMusicActive()) {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_y);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_y);
			} else {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_y);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_y);
			}

			updateViews.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_y);

			updateViews.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_y);

			updateViews.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_y);

			updateViews2.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_y);

			updateViews2.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_y);
			
			updateViews2.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_y);
		} else if(colorType == PINK) {
			// No Color constant covers this shade, so a literal ARGB value with full alpha is
			// used.
			updateViews.setTextColor(R.id.title, 0xffff1493);
			updateViews.setTextColor(R.id.artist, 0xffff1493);
			updateViews.setTextColor(R.id.timer, 0xffff1493);
			updateViews2.setTextColor(R.id.timer2, 0xffff1493);
			if(!mAudioManager.isMusicActive()) {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_p);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_p);
			} else {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_p);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_p);
			}

			updateViews.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_p);

			updateViews.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_p);

			updateViews.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_p);

			updateViews2.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_p);

			updateViews2.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_p);
			
			updateViews2.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_p);
		} else if(colorType == BLUE) {
			// Same approach as the pink branch: a literal opaque ARGB value shared by all four
			// text views.
			updateViews.setTextColor(R.id.title, 0xff0000cc);
			updateViews.setTextColor(R.id.artist, 0xff0000cc);
			updateViews.setTextColor(R.id.timer, 0xff0000cc);
			updateViews2.setTextColor(R.id.timer2, 0xff0000cc);
			if(!mAudioManager.isMusicActive()) {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_play_l);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_play_l);
			} else {
				updateViews.setImageViewResource(R.id.control_play, R.drawable.ic_appwidget_music_pause_l);
				updateViews2.setImageViewResource(R.id.control_play2, R.drawable.ic_appwidget_music_pause_l);
			}

			updateViews.setImageViewResource(R.id.control_pre, R.drawable.ic_appwidget_music_prev_l);

			updateViews.setImageViewResource(R.id.control_next, R.drawable.ic_appwidget_music_next_l);

			updateViews.setImageViewResource(R.id.control_timer, R.drawable.ic_tab_history_selected2_l);

			updateViews2.setImageViewResource(R.id.control_music, R.drawable.ic_appwidget_music_duration_l);

			updateViews2.setImageViewResource(R.id.control_next2, R.drawable.ic_appwidget_music_next_l);
			
			updateViews2.setImageViewResource(R.id.control_timer2, R.drawable.ic_tab_history_selected2_l);
		}		
		
		// Both providers are updated, so a widget of either size picks up the new colors. The
		// update is partial: background, timer and links stay as the providers drew them.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// getAppWidgetIds returns every placed instance of the first provider; with none placed
		// the array is empty and the call draws nothing.
		ComponentName appWidget = new ComponentName(this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider");		
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(appWidget), updateViews);
		// The second provider gets updateViews2, which only sets views from the second layout.
		ComponentName appWidget2 = new ComponentName(this, "com.pribeza.MusicTimerWidget.MusicWidgetProvider2");
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(appWidget2), updateViews2);
	}	
    
    
}
