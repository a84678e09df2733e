/*
 * Checks the player picker: which apps it lists, in what order, and what a tap on a row stores and
 * sends. openWithPlayers fills the shadow package manager with launcher and media-button entries,
 * opens the activity and returns its list view; the tests then read the adapter's AppInfo rows or
 * click a row's view.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicAppSelectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a minimal ResolveInfo whose label is the class's simple name, so
	 * "com.player.one.Keys" is labelled "Keys", with an ApplicationInfo carrying the same package
	 * name.
	 */
	private static ResolveInfo app(String packageName, String className) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = className;
		info.activityInfo.nonLocalizedLabel = className.substring(className.lastIndexOf('.') + 1);
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	private ListView openWithPlayers() {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// Of these launcher entries only melon and flipf appear in the expected list, so an
		// ordinary app such as com.other.app is left out.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), List.of(
				app("com.other.app", "com.other.app.Main"),
				app("com.iloen.melon", "com.iloen.melon.Melon"),
				app("jp.tom016.flipf", "jp.tom016.flipf.Flip")));
		// Of these media-button receivers the list keeps com.player.one and com.player.two, drops
		// the videoplayer package, shows melon only once, and shows com.player.two once, under its
		// first receiver.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), List.of(
				app("com.iloen.melon", "com.iloen.melon.MediaButton"),
				app("com.sec.android.app.videoplayer", "com.sec.android.app.videoplayer.Keys"),
				app("com.player.one", "com.player.one.Keys"),
				app("com.player.two", "com.player.two.Keys"),
				app("com.player.two", "com.player.two.MoreKeys")));
		return Robolectric.buildActivity(MusicAppSelectActivity.class).setup().get().findViewById(R.id.musicAppsListView);
	}

	@Test
	public void listsTheDefaultPlayerKnownAppsAndMediaButtonReceivers() {
		ListAdapter rows = openWithPlayers().getAdapter();
		List<String> packages = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++)
			packages.add(((AppInfo) rows.getItem(i)).packageName);
		// Expected order: the default-player row first, then the known launcher apps, then the
		// media-button receivers not already listed.
		assertEquals(List.of("android.intent.action.MUSIC_PLAYER", "com.iloen.melon", "jp.tom016.flipf",
				"com.player.one", "com.player.two"), packages);
		AppInfo first = (AppInfo) rows.getItem(0);
		assertEquals(app.getString(R.string.default_music), first.title.toString());
		assertEquals("android.intent.action.MUSIC_PLAYER", first.activityName);
		// The default row has no package of its own; its icon is a bitmap ICON_SIZE pixels wide.
		assertEquals(MusicAppSelectActivity.ICON_SIZE, first.iconBitmap.getWidth());
		assertEquals("com.player.two.Keys", ((AppInfo) rows.getItem(4)).activityName);
	}

	@Test
	public void tapStoresTheChoiceBroadcastsItAndCloses() {
		ListView list = openWithPlayers();
		// Row 3 is com.player.one; building its view directly gives the CheckedTextView whose
		// click handler is used below.
		CheckedTextView row = (CheckedTextView) list.getAdapter().getView(3, null, list);
		assertEquals("Keys", row.getText().toString());
		// The left compound drawable is the row icon, sized to ICON_SIZE.
		assertEquals(MusicAppSelectActivity.ICON_SIZE, row.getCompoundDrawables()[0].getIntrinsicWidth());
		row.performClick();

		// The tap must store the package, the receiver class and the isSelectMusic flag in
		// checkSetting, send changeSetting, which the service listens for to reread the choice,
		// and finish the picker.
		SharedPreferences settings = app.getSharedPreferences("checkSetting", 0);
		assertEquals("com.player.one", settings.getString("packageName", null));
		assertEquals("com.player.one.Keys", settings.getString("activityName", null));
		assertTrue(settings.getBoolean("isSelectMusic", false));
		assertEquals("com.pribeza.MusicTimerWidget.changeSetting", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(((android.app.Activity) list.getContext()).isFinishing());
	}
}
