/*
 * Backs the player picker list: each AppInfo becomes a checkable text row with its icon and title,
 * and tapping a row saves that app as the chosen player. The saved packageName and activityName
 * are read by MusicAppService and MusicButtonReceiver. The changeSetting broadcast makes the
 * service rebuild its player filter, and then the hosting activity finishes.
 */
package com.pribeza.MusicTimerWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MusicAppsAdapter extends ArrayAdapter<AppInfo> implements View.OnClickListener{
	 private final LayoutInflater appsInflater;
	 private ListAdapter mListAdapter;
	 private Activity mActivity;
	    public MusicAppsAdapter(Activity activity, ArrayList<AppInfo> apps) {
	        super(activity, 0, apps);
	        appsInflater = LayoutInflater.from(activity);
	        mActivity = activity;
	    }
	 
		 @Override
		 public View getView(final int position, final View convertView, final ViewGroup parent) {
			 View view;
			 if (convertView == null) {
				 view = appsInflater.inflate(R.layout.app_textview, parent, false);
			 } else {
				 view = convertView;
			 }
			 final AppInfo info = getItem(position);
			 final CheckedTextView checkedTextView = (CheckedTextView)view;
			 if(info.iconBitmap != null){
				 // DENSITY_NONE draws the icon at its pixel size instead of scaling it for screen
				 // density.
				 info.iconBitmap.setDensity(Bitmap.DENSITY_NONE);
				 checkedTextView.setCompoundDrawablesWithIntrinsicBounds(
						 new FastBitmapDrawable(info.iconBitmap), null, null, null);

			 }else{
				 // Clears a recycled row's old icon when this app has none.
				 checkedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			 } 
			 
			 checkedTextView.setText(info.title);
			 checkedTextView.setOnClickListener(this);
			 // The tag carries the row's AppInfo to onClick.
			 checkedTextView.setTag(info);
			 return view;
		 }
		 
		public void onClick(View paramView) {
			SharedPreferences checkBoxPreferences = mActivity.getSharedPreferences("checkSetting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = checkBoxPreferences.edit();
			CheckedTextView checkedTextView = (CheckedTextView) paramView;
			AppInfo appInfo = (AppInfo)checkedTextView.getTag();
			editor.putString("packageName", appInfo.packageName);
			editor.putString("activityName", appInfo.activityName);
			editor.putBoolean("isSelectMusic", true);
			// commit writes synchronously, so the service sees the new player when the broadcast
			// that follows reaches it.
			editor.commit(); 
			
				 Intent intent = new Intent("com.pribeza.MusicTimerWidget.changeSetting");
				 mActivity.sendBroadcast(intent);	
			 mActivity.finish();
	 	}
 
}
