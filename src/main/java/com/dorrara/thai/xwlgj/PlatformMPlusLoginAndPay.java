/*
 * Adapts the game's platform interface to the Dorrara SDK for login and in-app payment through one
 * lazily created shared instance. init stores the game activity and info, then reports completion
 * through the SDK-state callback at once, so setPlatformSDKStateCallback must be called first.
 * callLogin opens the Dorrara login dialog, and DialogListener fills login_info, sets mIsLogined
 * and passes the result on to the activity. callPayRecharge keeps pay_info and opens a payment
 * chooser, and GamePayListener checks the signed result and reports success or failure through the
 * app-state callback. Several calls cast the game activity to FacebookActivity, so it must be one.
 */
package com.dorrara.thai.xwlgj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraError;
import com.dorrara.android.Util;
import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.sdk.Dorrara;
import com.brinetor.IGameActivity;
import com.brinetor.IPlatformLoginAndPay;
import com.brinetor.PlatformAndGameInfo;
import com.brinetor.xwlgj.FeedBackDialog;
import com.brinetor.xwlgj.GameInterface;
import com.brinetor.xwlgj.LastLoginHelp;
import com.brinetor.xwlgj.YouaiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformMPlusLoginAndPay implements IPlatformLoginAndPay{

	private static final String TAG = PlatformMPlusLoginAndPay.class.getSimpleName();

	public Activity game_ctx = null;
	public PlatformAndGameInfo.GameInfo game_info = null;// 游戏信息
	public PlatformAndGameInfo.LoginInfo login_info = null;// 平台信息
	public PlatformAndGameInfo.VersionInfo version_info = null;// 游戏更新信息
	public PlatformAndGameInfo.PayInfo pay_info = null;// 充值信息

	private GameInterface.IPlatformSDKStateCallback mCallback1 = null;

	private GameInterface.IGameUpdateStateCallback mCallback2 = null;

	private GameInterface.IGameAppStateCallback mCallback3 = null;

	private IGameActivity mGameActivity; 
	private boolean mIsInited = false;
	/**
	 * Gates callLogin and callAccountManage; a completed login sets it true and callLogout sets it
	 * false.
	 */
	private boolean mIsLogined = false;

	private DialogListener listener;
	private GamePayListener payListener;

	private static PlatformMPlusLoginAndPay sInstance = null;

	private PlatformMPlusLoginAndPay() {

	}

	/**
	 * Creates the instance on the first call; DialogListener reports each login through this same
	 * instance.
	 */
	public static PlatformMPlusLoginAndPay getInstance() {
		if (sInstance == null) {
			sInstance = new PlatformMPlusLoginAndPay();
		}
		return sInstance;
	}

	@Override
	public void init(IGameActivity game_activity, PlatformAndGameInfo.GameInfo game_info) {
		mGameActivity = game_activity;
		game_ctx = mGameActivity.getActivity();
		this.game_info = game_info;
		// These writes change the caller's GameInfo object in place, so the caller sees the new
		// values too.
		this.game_info.debug_mode=1;
		this.game_info.app_id = 0;
		this.game_info.app_key = "";
		this.game_info.svr_id = 0; // SVR_ID
		
		// Both listeners are created here, so callLogin and callPayRecharge need init to have run
		// first.
		listener =new DialogListener();
		payListener=new GamePayListener();
		
		notifyInitComplete();
	}

	public void notifyInitComplete(){
		mIsInited = true;
		mCallback1.notifyInitPlatformSDKComplete();
	}
	@Override
	public void unInit() {
	}

	@Override
	public PlatformAndGameInfo.GameInfo getGameInfo() {
		return game_info;
	}

	@Override
	public void callLogin() {
		if(!mIsLogined){
			// The cast throws ClassCastException if the activity given to init is not a
			// FacebookActivity.
			FacebookActivity me = (FacebookActivity)mGameActivity;
			me.getDorrara().login(2,listener);
		}
	}

	@Override
	public void notifyLoginResult(PlatformAndGameInfo.LoginInfo login_result) {
		login_info = login_result;	
		FacebookActivity me = (FacebookActivity)mGameActivity;
		me.notifyLoginResut(login_result);
	}

	@Override
	public PlatformAndGameInfo.LoginInfo getLoginInfo() {
		// A stored login is always reported as success (0), which overwrites whatever login_result
		// the object held.
		if (login_info !=null){
			login_info.login_result = 0;
		} else {
			// not logged in yet: report a failed login
			login_info = new PlatformAndGameInfo.LoginInfo();
			login_info.login_result = 1;
		}
		return login_info;
	}

	@Override
	public void callLogout() {
		mIsLogined = false;
	}

	@Override
	public void callCheckVersionUpate() {
	}

	@Override
	public void notifyVersionUpateInfo(PlatformAndGameInfo.VersionInfo version_info) {
		this.version_info = null;
		this.version_info = version_info;
		// A null update info is stored but not forwarded, so mCallback2 is called only with real
		// data.
		if (version_info !=null) {
			mCallback2.notifyVersionCheckResult(version_info);
		}
	}

	@Override
	public int callPayRecharge(PlatformAndGameInfo.PayInfo pay_info) {
		FacebookActivity me = (FacebookActivity)mGameActivity;
		
		try {
			// The server id is passed to PaymentOption as text and also goes into the JSON below
			// as zone.
			String serId = LastLoginHelp.mServerID + "";
			Map<String, Object> map = new HashMap<String, Object>();
			// login_info must come from a completed login; if it is null this throws, the catch
			// only logs it, no dialog opens and 0 is still returned.
			map.put("puid",login_info.account_uid_str);
			map.put("goodsId", pay_info.product_id);
			map.put("zone", LastLoginHelp.mServerID);
			map.put("platform", "Android_Facebook");
			String cus = new JSONObject(map).toString();

			PaymentOption paymentOption = new PaymentOption(me, me.getDorrara(), Util.getIMEI(me), payListener, serId, cus);
			paymentOption.showDialog();
			// Stored only after the dialog opens; GamePayListener reads it later to report the
			// result.
			this.pay_info = pay_info;
			Log.e("callPayRecharge ","callPayRecharge open success.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("callPayRecharge error","onLoginGame error");
		}
		return 0;
	}

	@Override
	public void notifyPayRechargeRequestResult(PlatformAndGameInfo.PayInfo pay_info) {
		mCallback3.notifyPayRechargeResult(pay_info);
	}

	@Override
	public void callPlatformFeedback() {
		// Feedback opens only after the native side reports entering the main frame; otherwise
		// only a toast is shown.
		if (Cocos2dxHelper.nativeHasEnterMainFrame()) {
			// Text values go through Uri.encode, gameId gets an "_and" suffix, and serverId and
			// vipLvl are appended as they stand.
			String _url = YouaiConfig.UrlFeedBack + "?puid="+ Uri.encode(LastLoginHelp.mPuid)
					+ "&gameId=" + Uri.encode(LastLoginHelp.mGameid)+"_and"
					+ "&serverId=" + LastLoginHelp.mServerID
					+ "&playerId=" + Uri.encode(LastLoginHelp.mPlayerId)
					+ "&playerName=" + Uri.encode(LastLoginHelp.mPlayerName)
					+ "&vipLvl=" + LastLoginHelp.mVipLvl
					+ "&platformId=" + Uri.encode(LastLoginHelp.mPlatform);
			FeedBackDialog.getInstance(game_ctx, _url).show();
		} else {
			Toast.makeText(game_ctx,"暂未开通", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void callAccountManage() {            // 切换账号
		// When already logged in nothing happens; a new login starts only from the logged-out
		// state.
		if (mIsLogined) {
			
		} else {
			callLogin();
		}
	}

	@Override
	public String generateNewOrderSerial() {
		// A random UUID has 36 characters including 4 hyphens, so the serial is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public void callPlatformSupportThirdShare(PlatformAndGameInfo.ShareInfo share_info) {
		// Only loads the bitmap from img_path when none was given; nothing else is done with the
		// share info.
		if (share_info.bitmap==null) {
			share_info.bitmap = BitmapFactory.decodeFile(share_info.img_path);
		}
	}

	@Override
	public void callPlatformGameBBS() {
		Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_VIEW);   
        Uri content_url = Uri.parse("");   
        intent.setData(content_url);
        // If no activity can handle the view intent, the exception is printed and the call returns
        // without opening anything.
        try {
        	game_ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        }
	}

	@Override
	public void onGamePause() {
	}

	@Override
	public void onGameResume() {
	}

	@Override
	public void onGameExit() {
	}
	
	@Override
	public void setPlatformSDKStateCallback(GameInterface.IPlatformSDKStateCallback callback1) {
		mCallback1 = callback1;
	}

	@Override
	public void setGameUpdateStateCallback(GameInterface.IGameUpdateStateCallback callback2) {
		mCallback2 = callback2;
	}

	@Override
	public void setGameAppStateCallback(GameInterface.IGameAppStateCallback callback3) {
		mCallback3 = callback3;
	}

	@Override
	public int isSupportInSDKGameUpdate() {
		return 0;
	}

	@Override
	public int getPlatformLogoLayoutId() {
		return -1;
	}

	@Override
	public void callToolBar(boolean bShow) {
		
	}

	@Override
	public boolean isTryUser() {
		return false;
	}

	@Override
	public void callBindTryToOkUser() {
		
	}

	@Override
	public void receiveGameSvrBindTryToOkUserResult(int result) {
		
	}

	@Override
	public void onLoginGame() {
		Log.e("submitExtendData","submitExtendData");
		//数据拼装
		try{  
			// Gathers the current role's data from LastLoginHelp into JSON that is only logged;
			// keys keep the spelling the code gives them.
			JSONObject jsonData = new JSONObject();
			jsonData.put("roldId", LastLoginHelp.mPlayerId);
			jsonData.put("roldName", LastLoginHelp.mPlayerName);
			jsonData.put("roldLevel", LastLoginHelp.mlv);
			jsonData.put("zoneId", LastLoginHelp.mServerID);
			jsonData.put("zoneName", LastLoginHelp.mServerName);
			Log.e("loginGameRole",jsonData.toString());
		}   
		catch(Exception e){   
			e.printStackTrace(); 
			Log.e("onLoginGame error","onLoginGame error");
		}   
	}
	
	public class DialogListener implements DorraraBase.DialogListener {

		@Override
		public void onError(DorraraError error) {
			mGameActivity.showToastMsg(error.getMessage());
		}

		@Override
		public void onComplete(Bundle extras) {
			Log.i("login onComplete","PlatformMPlusLoginAndPay onComplete");
			login_info = new PlatformAndGameInfo.LoginInfo();
			login_info.login_session = extras.getString("sig");
			// player_id must be a decimal integer string, or parseInt throws NumberFormatException
			// out of this callback.
			login_info.player_uid = Integer.parseInt(extras.getString("player_id"));
			login_info.account_uid = login_info.player_uid + "";          //用户名ID
			login_info.account_nick_name = login_info.account_uid + "";
			// For player_id "123" this gives "Android_Facebook123", which callPayRecharge later
			// sends as puid.
			login_info.account_uid_str = "Android_Facebook" + login_info.player_uid;//渠道名+游戏id
			login_info.user_type = extras.getInt("user_type");
			FacebookActivity me = (FacebookActivity)mGameActivity;
			mIsLogined = true;
			me.showToastMsg("登录成功，点击进入游戏");
			// Goes through the singleton, which stores login_info and calls
			// FacebookActivity.notifyLoginResut with it.
			PlatformMPlusLoginAndPay.getInstance().notifyLoginResult( login_info );
		}

		@Override
		public void onCancel() {
            mGameActivity.showToastMsg("登录失败，请稍后重试");
		}
	}
	
	public class GamePayListener implements DorraraBase.DialogListener {

		@Override
		public void onError(DorraraError error) {
			PlatformMPlusLoginAndPay.this.mGameActivity.showToastMsg(error.getMessage());
		}

		@Override
		public void onComplete(Bundle extras) {
			//验证并解析签名
			Log.i("GamePayListener onComplete","GamePayListener onComplete");
			PlatformMPlusLoginAndPay act = PlatformMPlusLoginAndPay.this;
			FacebookActivity me =(FacebookActivity)act.mGameActivity;
			String secret_key = game_info.secret_key;
			// The signed payment result is checked with game_info.secret_key; success needs the
			// bundle's error field to be the string "false".
			Bundle mTrans = Dorrara.parseSingedRequest(extras.getString("payment_sig"), secret_key);
			if(mTrans.getString("error").equals("false")){
				String payload = mTrans.getString("payload");
				try {
					// The payload is parsed only to confirm it is valid JSON; a parse failure
					// reports result 1 instead.
					new JSONObject(payload);
					// After verifyTransaction, result 0 goes to mCallback3, which
					// setGameAppStateCallback must have set.
					me.getDorrara().verifyTransaction(Util.getIMEI(me), extras.getString("payment_sig"));
					act.pay_info.result = 0;
					act.notifyPayRechargeRequestResult(act.pay_info);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("GamePayListener Exception","GamePayListener Exception");
					act.pay_info.result = 1;
					act.notifyPayRechargeRequestResult(act.pay_info);
				}
			} else {
				// A failed signature check also reports result 1 on the pay_info kept by
				// callPayRecharge.
				act.pay_info.result = 1;
				act.notifyPayRechargeRequestResult(act.pay_info);
			}
			
		}

		@Override
		public void onCancel() {
			// A cancel only shows a toast; no result is reported through the app-state callback.
			PlatformMPlusLoginAndPay.this.mGameActivity.showToastMsg("Payment cancelled！");
		}
	}

}
