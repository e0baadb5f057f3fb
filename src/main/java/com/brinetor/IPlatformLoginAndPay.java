/*
 * Declares what the game shell asks of one sign-in and payment platform: calls the game makes
 * (call*), results fed back to it (notify*, receive*), and lifecycle hooks. GameActivity registers
 * the three callbacks before it calls init, and it forwards its own resume and pause to
 * onGameResume and onGamePause.
 */
package com.brinetor;

import com.brinetor.xwlgj.GameInterface;

/**
 * One sign-in and payment platform, as the game shell drives it.
 */
public interface IPlatformLoginAndPay {
	void init(IGameActivity game_activity, PlatformAndGameInfo.GameInfo game_info);

	void unInit();

	PlatformAndGameInfo.GameInfo getGameInfo();

	void callLogin();

	void notifyLoginResult(PlatformAndGameInfo.LoginInfo login_result);

	PlatformAndGameInfo.LoginInfo getLoginInfo();

	void callLogout();

	void callCheckVersionUpate();

	void notifyVersionUpateInfo(PlatformAndGameInfo.VersionInfo version_info);

	int callPayRecharge(PlatformAndGameInfo.PayInfo pay_info);

	void notifyPayRechargeRequestResult(PlatformAndGameInfo.PayInfo pay_info);

	void callAccountManage();

	String generateNewOrderSerial();

	void callPlatformFeedback();

	void callPlatformSupportThirdShare(PlatformAndGameInfo.ShareInfo share_info);

	void callPlatformGameBBS();

	void onGamePause();

	void onGameResume();

	void onGameExit();

	/**
	 * GameActivity passes itself to all three setters, so an implementation reports to the
	 * activity through these.
	 */
	void setPlatformSDKStateCallback(GameInterface.IPlatformSDKStateCallback callback1);

	void setGameUpdateStateCallback(GameInterface.IGameUpdateStateCallback callback2);

	void setGameAppStateCallback(GameInterface.IGameAppStateCallback callback3);

	int isSupportInSDKGameUpdate();

	int getPlatformLogoLayoutId();

	void callToolBar(boolean visible);

	boolean isTryUser();

	void callBindTryToOkUser();

	void receiveGameSvrBindTryToOkUserResult(int result);

	void onLoginGame();
}
