package com.pribeza.MusicTimerWidget;

public final class R {
	public static final class attr {
		public static final int swa_action=0x7f010000;
		public static final int swa_appKey=0x7f010001;
		public static final int swa_adtype=0x7f010002;
		public static final int swa_gender=0x7f010003;
		public static final int swa_age=0x7f010004;
		public static final int swa_reloadInterval=0x7f010005;
		public static final int swa_gps=0x7f010006;
		public static final int swa_effect=0x7f010007;
		public static final int swa_allowcall=0x7f010008;
		public static final int swa_bgcolor=0x7f010009;
		public static final int swa_bgshadowindex=0x7f01000a;
		public static final int swa_uppertextcolor=0x7f01000b;
		public static final int swa_lowertextcolor=0x7f01000c;
		
		public static final int adbgcolor=0x7f01000d;
		public static final int adTextColor=0x7f01000e;
		public static final int subTextColor=0x7f01000f;
		public static final int keywords=0x7f010010;
		public static final int refreshInterval=0x7f010011;
		public static final int action=0x7f010012;
		public static final int appcode=0x7f010013;
		public static final int adtype=0x7f010014;
		public static final int gender=0x7f010015;
		public static final int age=0x7f010016;
		public static final int reloadInterval=0x7f010017;
		public static final int gps=0x7f010018;
		public static final int effect=0x7f010019;
		public static final int allowcall=0x7f01001a;

		public static final int adSize=0x7f01001b;
		public static final int adUnitId=0x7f01001c;

		public static final int dynamicReloadInterval=0x7f01001d;

		public static final int channel_id=0x7f01001e;
		public static final int test=0x7f01001f;
	}
    public static final class id {
    	// Main
        public final static int timer = 0x7f050008;
        public final static int album_bg = 0x7f050004;
        public final static int album_appwidget = 0x7f050005;
        public final static int artist = 0x7f050007;
        public final static int title = 0x7f050006;
        public final static int control_pre = 0x7f050009;
        public final static int control_play = 0x7f05000a;
        public final static int control_next = 0x7f05000b;
        public final static int control_timer = 0x7f05000c;
        
        //Main2
        public final static int album_bg2 = 0x7f05000d;
        public final static int timer2 = 0x7f050012;
        public final static int control_timer2 = 0x7f050011;
        public final static int control_play2 = 0x7f05000f;
        public final static int control_next2 = 0x7f050010;
        public final static int control_music = 0x7f05000e;
        
        //Ads
        public final static int galsavan_adView_cpm = 0x7f050013;
        
        //Dialog
        public final static int end_dialog_title = 0x7f050015;
        public final static int ican = 0x7f050016;
        public final static int apps = 0x7f050018;
        public final static int event = 0x7f050017;
        public final static int end_linearLayout = 0x7f050033;
        
        public final static int linearLayout=0x7f050014;
        public final static int BANNER=0x7f050000;
		public final static int IAB_BANNER=0x7f050002;
		public final static int IAB_MRECT=0x7f050001;
		public final static int IAB_LEADERBOARD=0x7f050003;
		
        public final static int playButton=0x7f050019;
        public final static int doneButton=0x7f05001a;
        public final static int list=0x7f05001b;
        public final static int musicAppsListView=0x7f05001c;
        
        //Timer Dialog
        public final static int main_during = 0x7f05001e;
        public final static int time = 0x7f050020;
        public final static int main_stoptime = 0x7f05001f;
        public final static int manner_mode_layout = 0x7f05001d;
        public final static int main_manner_setting = 0x7f050022;
        public final static int timer_ok = 0x7f050023;
        public final static int timer_cancel = 0x7f050024;
        public final static int button_layout = 0x7f050021;
        
        //setting
        public final static int checkBox=0x7f05002b;
        public final static int headset_checkBox=0x7f050029;
        public final static int transparent_checkBox=0x7f05002a;
        
        public final static int sensor_seekbar=0x7f05002e;
        public final static int Sensitivity=0x7f05002d;
        public final static int select_music_app=0x7f05002f;
        public final static int select_button_color=0x7f050030;
        
        public final static int okButton=0x7f050035;
        public final static int cancelButton=0x7f050036;
        
        public final static int RadioGroup =0x7f050025;
        public final static int Setting1 =0x7f050026;
        public final static int Setting2 =0x7f050027;
        public final static int tts_checkBox=0x7f050028;
        public final static int backlight_checkBox=0x7f05002c;
        
        public final static int settingLinearLayout=0x7f050031;
        public final static int setting_list=0x7f050032;
        public final static int setting=0x7f050034;
    }
    
    public static final class string {
    	//widget
        public final static int app_name = 0x7f070000;
        public final static int app_name_4X1= 0x7f070001;
        public final static int app_name_2X1= 0x7f070002;
        public final static int widget_initial_text= 0x7f070006;
    	
        public final static int timer_setting = 0x7f070003;

        //Dialog
        public final static int alert_dialog_ok = 0x7f070004;
        public final static int alert_dialog_cancel = 0x7f070005;

        public final static int music_info = 0x7f07000b;
        public final static int setting = 0x7f07000c;
        
        public final static int transparent = 0x7f07000d;

        public final static int use_the_shake = 0x7f07000e;
        public final static int Sensitivity = 0x7f070017;

        public final static int ican = 0x7f070012;
        
        // 기본 음악
        public final static int default_music = 0x7f070022;
        
        //state
        public final static int music_stop = 0x7f07000a;
        public final static int play_music = 0x7f070008;
        public final static int music_done = 0x7f070009;
        public final static int music_paused = 0x7f070007;

        //Setting
        public final static int tts = 0x7f070018;
        public final static int simple = 0x7f07001b;
        public final static int black_font = 0x7f070011;
        public final static int check_headset_connect = 0x7f070010;
        public final static int backlight_shake = 0x7f070019;
        public final static int transparent_background = 0x7f07000f;
        public final static int select_music_app = 0x7f070013;
        public final static int select_button_color = 0x7f070014;
        public final static int apps = 0x7f070016;
        public final static int event = 0x7f070015;
        
        public final static int dialog_end = 0x7f07001e;
        public final static int dialog_star = 0x7f07001d;
        public final static int dialog_next = 0x7f07001c;
        
        //Main
        public final static int standard = 0x7f07001a;
        public final static int stop_time = 0x7f070021;
        public final static int during_time_singular = 0x7f070020;
        public final static int during_time = 0x7f07001f;

        
        public final static int information_text=0x7f070023;

    }
    
    public static final class array {
    		public static final int select_timer=0x7f040000;
        	public static final int select_music_app=0x7f040001;
        	public static final int select_button_color=0x7f040002;
    }
    
    public static final class color {
    	// main
    	public final static int appwidget_text = 0x7f060000;
    	// main2
    	public final static int appwidget_text_b = 0x7f060001;
    	
    	public final static int buttonColor = 0x7f060002;
    }

    public static final class layout {
        public final static int album_appwidget = 0x7f030000;
        public final static int album_appwidget2 = 0x7f030001;
        public final static int app_textview = 0x7f030002;
        
        public final static int appwidget_info = 0x7f030007;
        public final static int appwidget_info2 = 0x7f030008;
        // button
        public final static int appwidget_button_background = 0x7f030003;
        public final static int appwidget_button_center = 0x7f030004;
        public final static int appwidget_button_left = 0x7f030005;
        public final static int appwidget_button_right = 0x7f030006;
        public final static int event_button = 0x7f03000b;
        
        //Main
        public final static int music_timer_standard_activity = 0x7f03000e;
        
        //Dialog
        public final static int end_dialog=0x7f03000a;
        public final static int timer_dialog=0x7f030011;
        
        public final static int setting_dialog=0x7f030010;
        
        public final static int list_appwidget=0x7f03000c;
        public final static int music_app_select=0x7f03000d;
        
        public final static int radio_button=0x7f03000f;
        public final static int galsavan_adview_cpm=0x7f030009;
    }
    
    public static final class style {
        public static final int Theme = 0x7f080000;
        public static final int Theme_Translucent = 0x7f080002;
        public static final int Theme_Transparent = 0x7f080001;
    }

    public static final class drawable {
        public static final int translucent_background = 0x7f020026;

        public final static int appwidget_bg = 0x7f020000;
        public final static int appwidget_bg2 = 0x7f020001;
        
        public final static int appwidget_divider = 0x7f020002;
        
        public final static int appwidget_inner_press_l = 0x7f020004;
        public final static int appwidget_inner_press_r = 0x7f020005;
        public final static int appwidget_inner_press_c = 0x7f020003;

        // main 버튼 기본 이미지
        public final static int ic_appwidget_music_next = 0x7f02000b;
        public final static int ic_appwidget_music_play = 0x7f020015;
        public final static int ic_appwidget_music_prev = 0x7f02001a;
        public final static int ic_viewfinder_settings = 0x7f020024;
        public final static int ic_appwidget_music_duration = 0x7f020006;
        public final static int ic_appwidget_music_pause = 0x7f020010;
        
        // main 버튼 클릭 시 디폴트 음악 플레이어를 실행시켜주는 경우
        public final static int ic_appwidget_music_next_p = 0x7f02000e;
        public final static int ic_appwidget_music_play_p = 0x7f020018;
        public final static int ic_appwidget_music_prev_p = 0x7f02001d;
        public final static int ic_appwidget_music_pause_p = 0x7f020013;
        public final static int ic_appwidget_music_duration_p = 0x7f020009;

        // main2 버튼 클릭시 눌리지 않는경우
        public final static int ic_appwidget_music_next_b = 0x7f02000c;
        public final static int ic_appwidget_music_play_b = 0x7f020016;
        public final static int ic_appwidget_music_prev_b = 0x7f02001b;
        public final static int ic_appwidget_music_pause_b = 0x7f020011;
        public final static int ic_appwidget_music_duration_b = 0x7f020007;
        
        //main2 버튼 클릭 시 디폴트 음악 플레이어를 실행시켜주는 경우
        public final static int ic_appwidget_music_next_y = 0x7f02000f;
        public final static int ic_appwidget_music_play_y = 0x7f020019;
        public final static int ic_appwidget_music_prev_y = 0x7f02001e;
        public final static int ic_appwidget_music_pause_y = 0x7f020014;
        public final static int ic_appwidget_music_duration_y = 0x7f02000a;
      
        //main2 버튼 클릭 시 음악 플레이어를 실행시켜주는 경우 
        public final static int ic_appwidget_music_prev_l = 0x7f02001c;
        public final static int ic_appwidget_music_play_l = 0x7f020017;
        public final static int ic_appwidget_music_next_l = 0x7f02000d;
        public final static int ic_appwidget_music_duration_l = 0x7f020008;
        public final static int ic_appwidget_music_pause_l = 0x7f020012;
        
        // 음악 세팅(서브 버튼)
        public final static int ic_tab_history_selected2 = 0x7f02001f;
        public final static int ic_tab_history_selected2_b = 0x7f020020;
        public final static int ic_tab_history_selected2_l = 0x7f020021;
        public final static int ic_tab_history_selected2_p = 0x7f020022;
        public final static int ic_tab_history_selected2_y = 0x7f020023;
        
        // 앱 아이콘 이미지
        public final static int icon = 0x7f020025;
        
        
    }

    public static final class styleable {
        public static final int[] com_galsavan_android_ad_AdView = {0x7f01001d};
        public static final int com_galsavan_android_ad_AdView_dynamicReloadInterval = 0;

        public static final int[] com_google_ads_AdView = {0x7f01001b, 0x7f01001c};
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;

        public static final int[] com_nbp_mobilead_library_MobileADView = {0x7f01001e, 0x7f01001f};
        public static final int com_nbp_mobilead_library_MobileADView_channel_id = 0;
        public static final int com_nbp_mobilead_library_MobileADView_test = 1;

        public static final int[] com_shallwead_sdk_SWA_AdView = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c};
        public static final int com_shallwead_sdk_SWA_AdView_swa_action = 0;
        public static final int com_shallwead_sdk_SWA_AdView_swa_appKey = 1;
        public static final int com_shallwead_sdk_SWA_AdView_swa_adtype = 2;
        public static final int com_shallwead_sdk_SWA_AdView_swa_gender = 3;
        public static final int com_shallwead_sdk_SWA_AdView_swa_age = 4;
        public static final int com_shallwead_sdk_SWA_AdView_swa_reloadInterval = 5;
        public static final int com_shallwead_sdk_SWA_AdView_swa_gps = 6;
        public static final int com_shallwead_sdk_SWA_AdView_swa_effect = 7;
        public static final int com_shallwead_sdk_SWA_AdView_swa_allowcall = 8;
        public static final int com_shallwead_sdk_SWA_AdView_swa_bgcolor = 9;
        public static final int com_shallwead_sdk_SWA_AdView_swa_bgshadowindex = 10;
        public static final int com_shallwead_sdk_SWA_AdView_swa_uppertextcolor = 11;
        public static final int com_shallwead_sdk_SWA_AdView_swa_lowertextcolor = 12;

        public static final int[] net_daum_mobilead_MobileAdView = {0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a};
        public static final int net_daum_mobilead_MobileAdView_adbgcolor = 0;
        public static final int net_daum_mobilead_MobileAdView_adTextColor = 1;
        public static final int net_daum_mobilead_MobileAdView_subTextColor = 2;
        public static final int net_daum_mobilead_MobileAdView_keywords = 3;
        public static final int net_daum_mobilead_MobileAdView_refreshInterval = 4;
        public static final int net_daum_mobilead_MobileAdView_action = 5;
        public static final int net_daum_mobilead_MobileAdView_appcode = 6;
        public static final int net_daum_mobilead_MobileAdView_adtype = 7;
        public static final int net_daum_mobilead_MobileAdView_gender = 8;
        public static final int net_daum_mobilead_MobileAdView_age = 9;
        public static final int net_daum_mobilead_MobileAdView_reloadInterval = 10;
        public static final int net_daum_mobilead_MobileAdView_gps = 11;
        public static final int net_daum_mobilead_MobileAdView_effect = 12;
        public static final int net_daum_mobilead_MobileAdView_allowcall = 13;
    }

}
