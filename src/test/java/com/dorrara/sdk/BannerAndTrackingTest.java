/*
 * Checks two start-up jobs of the SDK against StandInServer. A BannerView fills in its text for
 * the configured game and opens the click URL when tapped. Setting up FacebookActivity starts the
 * tapjoy and metaps trackers with their ids and passes the activity's later lifecycle steps on to
 * them.
 */
package com.dorrara.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrara.thai.xwlgj.FacebookActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CpiTrackers;
import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class BannerAndTrackingTest {

	@Test
	public void theBannerShowsTheAdForItsGame() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		BannerView banner = new BannerView(activity);
		// The text arrives asynchronously, so the main looper is run until it is non-empty rather
		// than read straight after construction.
		Await.until("banner", () -> banner.getText().length() > 0);
		assertEquals("Today's pick for game YOUR_APP_ID", banner.getText().toString());
		banner.performClick();
		// The Robolectric shadow records the started intent; its data string carries the game id
		// in the click URL.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://api-test.vendor.example/ad/click?game_id=YOUR_APP_ID", opened.getDataString());
	}

	@Test
	public void theStartRegistersTheTrackersAndTheLifecycleReachesThem() throws Exception {
		StandInServer.start();
		// This is set before the activity is built, so the tapjoy start is expected with tj-42.
		DorraraAgent.TAPJOY_APP_ID = "tj-42";
		// sEvents is static and outlives each test, so it is cleared to make the expected list
		// below exact.
		CpiTrackers.sEvents.clear();
		ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class).setup();
		assertEquals(Arrays.asList("tj-42", "YOUR_TAPJOY_SECRET"), CpiTrackers.sStarted.get("tapjoy"));
		assertEquals(Arrays.asList("YOUR_METAPS_APP_ID"), CpiTrackers.sStarted.get("metaps"));

		controller.pause().stop().destroy();
		// Setup gives install, which carries the package, and resume, which carries null; pause
		// and destroy carry the activity's simple name, and stop adds no event.
		assertEquals(Arrays.asList("install:com.dorrara.thai.xwlgj", "resume:null", "pause:FacebookActivity",
				"destroy:FacebookActivity"), CpiTrackers.sEvents);
	}
}
