package com.brinetor;

import android.app.Activity;

/**
 * What a platform class needs from the game's activity.
 */
public interface IGameActivity {
	Activity getActivity();

	PlatformAndGameInfo.GameInfo getGameInfo();

	void showToastMsg(String msg);
}
