package com.dorrara.thai.xwlgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Screen;
import standin.StandInServer;

/**
 * The Thai build's start: FacebookActivity comes up with the Dorrara platform, which takes up a
 * kept session. Run alone, it prints the screen and what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class ThaiStart {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Cocos2dxHelper.sReceived.clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("DORRARA_SHAREDPREF_KEY", Context.MODE_PRIVATE).edit()
				.putString("access_token", "kept-token").putString("player_id", "10042").putString("user_type", "2")
				.commit();

		FacebookActivity activity = Robolectric.setupActivity(FacebookActivity.class);
		Screen.print(activity);

		assertTrue(Cocos2dxHelper.sReceived.containsKey("init"));
		assertTrue(activity.getDorrara().isSessionValid());
		assertEquals("10042", activity.getDorrara().getPlayerId());
	}
}
