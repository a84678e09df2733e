/*
 * Builds a title-less tab screen with two tabs, each hosting an activity: the standard timer
 * screen and the simple widget screen. It then sets both tab indicators to a height of 80 pixels.
 */
package com.pribeza.MusicTimerWidget;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class MusicTimerMain extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before getTabHost, which installs the content view; window features
		// cannot be requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final TabHost tabHost = getTabHost();
		// 탭1
		tabHost.addTab(tabHost
				.newTabSpec(TAB_KUMYOUNG)
				.setIndicator(getString(R.string.standard))
				.setContent(
						new Intent(this, MusicTimerStandardActivity.class)));
		// 탭2
		tabHost.addTab(tabHost.newTabSpec(TAB_TAEJIN)
				.setIndicator(getString(R.string.simple))
				.setContent(new Intent(this, MusicTimerWidget.class)));
		// Child indices 0 and 1 follow the order in which the tabs were added above.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = 80; 
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = 80;
	}

	/**
	 * Tags passed to newTabSpec to identify each tab.
	 */
	static final String TAB_KUMYOUNG = "KUMYOUNG";
	static final String TAB_TAEJIN = "TAEJIN";
}
