/*
 * Checks that the manifest's launcher entry is MusicTimerMain, with two tabs titled Standard and
 * Simple and MusicTimerStandardActivity shown first.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicTimerMainTest {
	@Test
	public void startsFromTheLauncherWithTwoTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.pribeza.MusicTimerWidget");
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		// The class is looked up by name from the manifest entry, so the cast to MusicTimerMain
		// below fails if another activity becomes the launcher.
		Activity main = Robolectric.buildActivity(
				Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

		TabHost tabs = ((MusicTimerMain) main).getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals("Standard", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("Simple", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
		// The local activity manager's current activity is the one inside the first tab.
		assertEquals(MusicTimerStandardActivity.class, ((MusicTimerMain) main).getLocalActivityManager()
				.getCurrentActivity().getClass());
	}
}
