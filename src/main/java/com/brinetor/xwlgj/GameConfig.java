package com.brinetor.xwlgj;

import android.app.Activity;

import com.brinetor.IPlatformLoginAndPay;
import com.brinetor.PlatformAndGameInfo;
import com.brinetor.xwlgj.platform.uc.PlatformUCLoginAndPay;
import com.dorrara.thai.xwlgj.PlatformMPlusLoginAndPay;

/**
 * The game's settings for one platform. The constructor does not touch the activity, so it may
 * run before the activity has a context.
 */
public class GameConfig {
	public static final int PLATFORM_UC = 1;
	public static final int PLATFORM_MPLUS = 4;

	private final int mPlatform;
	private PlatformAndGameInfo.GameInfo mGameInfo;

	public GameConfig(Activity activity, int platform) {
		mPlatform = platform;
	}

	public IPlatformLoginAndPay getPlatform() {
		if (mPlatform == PLATFORM_MPLUS) {
			return PlatformMPlusLoginAndPay.getInstance();
		}
		return PlatformUCLoginAndPay.getInstance();
	}

	public PlatformAndGameInfo.GameInfo getGameInfo() {
		if (mGameInfo == null) {
			mGameInfo = new PlatformAndGameInfo.GameInfo();
			if (mPlatform == PLATFORM_MPLUS) {
				// the key the Dorrara payment signatures are made with
				mGameInfo.secret_key = "YOUR_SECRET_KEY";
			} else {
				mGameInfo.cp_id = 20150;
				mGameInfo.gameid = 550123;
				mGameInfo.sdk_srv = "http://sdk.xwlgj.example/uc/account.verifySession";
			}
		}
		return mGameInfo;
	}
}
