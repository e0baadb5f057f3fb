/*
 * An activity that starts a sign-in and payment platform and relays its reports to the game
 * engine. onCreate fetches the platform from the GameConfig built at construction, registers this
 * activity as all three of its callbacks, and only then calls init, so any report made during init
 * already has a receiver. Resume and pause are passed on. Each platform report becomes a
 * Cocos2dxHelper.nativeReceive call with a tag (init, version, login or pay) and the record.
 */
package com.brinetor.xwlgj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.brinetor.IGameActivity;
import com.brinetor.IPlatformLoginAndPay;
import com.brinetor.PlatformAndGameInfo;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The UC build's launcher: starts the platform that its GameConfig names and hands the
 * platform's results on to the game engine.
 */
public class GameActivity extends Activity implements IGameActivity,
		GameInterface.IPlatformSDKStateCallback, GameInterface.IGameUpdateStateCallback,
		GameInterface.IGameAppStateCallback {

	protected GameConfig mGameCfg;
	private IPlatformLoginAndPay mPlatform;
	private ProgressDialog mWaitingDialog;

	public GameActivity() {
		// This is built in the constructor, so mGameCfg is ready when onCreate reads it.
		mGameCfg = new GameConfig(this, GameConfig.PLATFORM_UC);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlatform = mGameCfg.getPlatform();
		mPlatform.setPlatformSDKStateCallback(this);
		mPlatform.setGameUpdateStateCallback(this);
		mPlatform.setGameAppStateCallback(this);
		mPlatform.init(this, mGameCfg.getGameInfo());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlatform.onGameResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlatform.onGamePause();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public PlatformAndGameInfo.GameInfo getGameInfo() {
		return mGameCfg.getGameInfo();
	}

	public String getDeviceInfo() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public void showToastMsg(final String msg) {
		// The toast and the dialog below are posted to the UI thread, so platform code may call
		// these methods from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void notifyInitPlatformSDKComplete() {
		Cocos2dxHelper.nativeReceive("init", null);
	}

	@Override
	public void notifyVersionCheckResult(PlatformAndGameInfo.VersionInfo version_info) {
		Cocos2dxHelper.nativeReceive("version", version_info);
	}

	@Override
	public void showWaitingViewImp(final boolean show, int progress, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog already showing is dismissed first, so show=true replaces it and
				// show=false with no dialog showing does nothing.
				if (mWaitingDialog != null) {
					mWaitingDialog.dismiss();
					mWaitingDialog = null;
				}
				if (show) {
					// The dialog is indeterminate and has a null title; it is kept so that the
					// next call can dismiss it.
					mWaitingDialog = ProgressDialog.show(GameActivity.this, null, msg, true);
				}
			}
		});
	}

	@Override
	public void notifyLoginResut(PlatformAndGameInfo.LoginInfo login_info) {
		Cocos2dxHelper.nativeReceive("login", login_info);
	}

	@Override
	public void notifyPayRechargeResult(PlatformAndGameInfo.PayInfo pay_info) {
		Cocos2dxHelper.nativeReceive("pay", pay_info);
	}
}
