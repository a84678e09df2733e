/*
 * Renders the app the way a home screen would show it and saves PNG snapshots under target/. The
 * launcher activity is resolved from the manifest, built through resume and its window
 * snapshotted; then each app widget provider gets a fresh id, the enable and update broadcasts go
 * through Platform.deliver, the main looper is idled so posted work finishes, and the views the
 * widget manager holds for that id are snapshotted. Native graphics mode makes the drawn pixels
 * real, and the qualifier fixes the screen at 360 by 640 dp.
 */
package com.pribeza.MusicTimerWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does a home screen's part under Robolectric. It starts the manifest's launcher
 * activity, places one of each widget, and writes what they show as PNGs under target/.
 * Run it with: mvn test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreen {
	@Test
	public void start() throws Exception {
		Context home = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(home.getPackageName());
		// The first launcher match is used; with none, get(0) throws and the run fails.
		ResolveInfo entry = home.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity main = Robolectric.buildActivity(
				Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		png(main.getWindow().getDecorView(), 360, 640, "main.png");

		AppWidgetManager widgets = AppWidgetManager.getInstance(home);
		ShadowAppWidgetManager shadow = shadowOf(widgets);
		// Ids start at 1 and go up one per provider, so the first provider found is the one drawn
		// at the wide size.
		int id = 0;
		for (ResolveInfo provider : home.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(home.getPackageName()), 0)) {
			ComponentName name = new ComponentName(provider.activityInfo.packageName, provider.activityInfo.name);
			shadow.bindAppWidgetId(++id, name);
			Platform.deliver(home, name, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
			Platform.deliver(home, name, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
			shadowOf(Looper.getMainLooper()).idle();
			// The first widget is drawn 294 by 72 pixels and every other one 146 by 72; the file
			// takes the provider's simple class name, so a.b.Provider is saved as Provider.png.
			png(shadow.getViewFor(id), id == 1 ? 294 : 146, 72,
					provider.activityInfo.name.substring(provider.activityInfo.name.lastIndexOf('.') + 1) + ".png");
		}
	}

	/**
	 * Lays the view out at exactly width by height pixels, draws it over a solid backdrop into an
	 * ARGB bitmap and writes it as a lossless PNG; FileOutputStream throws if the target directory
	 * does not exist.
	 */
	private static void png(View view, int width, int height, String name) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// An opaque backdrop so the widget's transparent areas come out as a visible colour in the
		// PNG.
		canvas.drawColor(0xff405060);
		view.draw(canvas);
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Printing each path lists where the snapshots went.
		System.out.println(file.getPath());
	}
}
