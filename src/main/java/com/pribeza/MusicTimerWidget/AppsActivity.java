/*
 * Activity that adds nothing to the base onCreate and only logs any result flag passed to
 * onOpiResult.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AppsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onOpiResult(int resultFlag) {
		Log.d("MusicWidgetProvider", "onOpiResult "+resultFlag);
	}
}
