/*
 * Holds one selectable app entry: icon, label, package and activity names, and two flags.
 */
package com.pribeza.MusicTimerWidget;

import android.graphics.Bitmap;

public class AppInfo {
	public Bitmap iconBitmap;
	public CharSequence title;
	public boolean isTimer;
	public String packageName;
	public String activityName;
	public boolean isChecked;
	
}
