package com.brinetor.xwlgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.uc.gamesdk.UCGameSDK;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Screen;
import standin.StandInServer;

/**
 * The UC build's start: GameActivity comes up, the UC SDK is initialised and the float button
 * shows. Run alone, it prints the screen and what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class UcStart {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Cocos2dxHelper.sReceived.clear();
		GameActivity activity = Robolectric.setupActivity(GameActivity.class);
		Screen.print(activity);

		assertTrue(Cocos2dxHelper.sReceived.containsKey("init"));
		assertEquals(View.VISIBLE, UCGameSDK.defaultSDK().getFloatButton().getVisibility());
	}
}
