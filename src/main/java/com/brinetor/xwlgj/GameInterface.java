/*
 * Groups the three callback interfaces that a platform class reports through, one each for SDK
 * start-up, version checks and app state; GameActivity implements all three.
 */
package com.brinetor.xwlgj;

import com.brinetor.PlatformAndGameInfo;

/**
 * The callbacks through which a platform class reports to the game.
 */
public class GameInterface {

	public interface IPlatformSDKStateCallback {
		void notifyInitPlatformSDKComplete();
	}

	public interface IGameUpdateStateCallback {
		void notifyVersionCheckResult(PlatformAndGameInfo.VersionInfo version_info);
	}

	public interface IGameAppStateCallback {
		void showWaitingViewImp(boolean show, int progress, String msg);

		void notifyLoginResut(PlatformAndGameInfo.LoginInfo login_info);

		void notifyPayRechargeResult(PlatformAndGameInfo.PayInfo pay_info);
	}
}
