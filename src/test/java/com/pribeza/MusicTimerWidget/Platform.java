/*
 * The helpers are meant to be used in order. placeWidgets binds ids 1 and 2. drawWidgets and
 * deliver then run a provider's onReceive directly, and widget reads back the view the manager
 * holds for an id. Widgets routes updates addressed to a provider, and partial updates, into those
 * same per-id views, so the helpers see every change the app makes.
 */
package com.pribeza.MusicTimerWidget;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that make the host behave as a device where Robolectric's own do not. Robolectric fakes
 * tabs (no tab views, no child activities): the empty shadows below let the platform's
 * TabActivity, ActivityGroup, TabHost and TabSpec run. Its widget manager drops updates addressed
 * to a provider, and partial updates: Widgets applies them to the widgets they are meant for.
 * Named in robolectric.properties.
 */
public class Platform {
	/** Places one widget of each provider, as ids 1 (4x1) and 2 (2x1). */
	static void placeWidgets(Context context) {
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
		// Binding the ids is what makes getAppWidgetIds return 1 for the 4x1 provider and 2 for
		// the 2x1 provider, which Widgets.updateAppWidget depends on.
		widgets.bindAppWidgetId(1, new ComponentName(context, MusicWidgetProvider.class));
		widgets.bindAppWidgetId(2, new ComponentName(context, MusicWidgetProvider2.class));
	}

	/** Draws both placed widgets, as the system has each provider do for a widget it places. */
	static void drawWidgets(Context context) throws Exception {
		// Each provider receives its own update naming only its own id, so neither one draws the
		// other's widget.
		deliver(context, new ComponentName(context, MusicWidgetProvider.class),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
		deliver(context, new ComponentName(context, MusicWidgetProvider2.class),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {2}));
	}

	/** What the placed widget with this id shows now. */
	static View widget(Context context, int id) {
		// The view is null until something has updated this id; partiallyUpdateAppWidget relies on
		// that.
		return Shadows.shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
	}

	/**
	 * Delivers a broadcast to the one manifest receiver it names, in a new instance, as the
	 * system does; Robolectric would also hand it to every other receiver whose filter matches.
	 */
	static void deliver(Context context, ComponentName receiver, Intent intent) throws Exception {
		((BroadcastReceiver) Class.forName(receiver.getClassName()).getDeclaredConstructor().newInstance())
				.onReceive(context, intent.setComponent(receiver));
	}

	/**
	 * With no methods overridden, the real ActivityGroup code runs under the ordinary activity
	 * shadow. Tabs extends Group so TabActivity gets the same treatment.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The host has no system context for this check; an app's own tab activity is never an SDK sandbox's. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Every id bound to the provider receives the same full update; a provider with no
			// bound ids updates nothing.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		/** Merges the views into what each widget shows, as the system does; one that shows nothing yet takes them whole. */
		@Implementation
		protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
			// reapply changes the existing view tree in place. A view a test already holds
			// therefore sees the change, unlike a full update when recreation is on.
			for (int id : appWidgetIds)
				if (getViewFor(id) == null)
					updateAppWidget(id, views);
				else
					views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
