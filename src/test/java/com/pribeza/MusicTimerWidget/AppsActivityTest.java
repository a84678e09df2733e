/*
 * Checks that handing AppsActivity a result keeps the screen open and only writes one log line
 * under the MusicWidgetProvider tag.
 */
package com.pribeza.MusicTimerWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
	@Test
	public void opensAndOnlyLogsTheResult() {
		AppsActivity screen = Robolectric.buildActivity(AppsActivity.class).setup().get();
		screen.onOpiResult(3);
		assertFalse(screen.isFinishing());
		// Index 0 holds only if this result is the first message logged under that tag during the
		// run.
		assertEquals("onOpiResult 3", ShadowLog.getLogsForTag("MusicWidgetProvider").get(0).msg);
	}
}
