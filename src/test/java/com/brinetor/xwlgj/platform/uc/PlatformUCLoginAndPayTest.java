/*
 * Drives the UC build's platform object through login, failed login, payment, logout, account
 * management and in-game controls. It checks what reaches the game through
 * Cocos2dxHelper.sReceived, what the UC SDK recorded and which requests StandInServer received.
 * Each test starts from a new GameActivity, a fixed Android id and a logged-out platform. The paid
 * flag and sInMainFrame are reset after each test, and the SDK address is restored in a finally
 * block.
 */
package com.brinetor.xwlgj.platform.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinetor.PlatformAndGameInfo;
import com.brinetor.xwlgj.FeedBackDialog;
import com.brinetor.xwlgj.GameActivity;
import com.brinetor.xwlgj.LastLoginHelp;
import com.brinetor.xwlgj.YouaiConfig;

import cn.uc.gamesdk.UCGameSDK;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testing.Await;

/**
 * The UC build's jobs, driven as the game drives the platform GameActivity created.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformUCLoginAndPayTest {
	private GameActivity activity;
	private PlatformUCLoginAndPay uc;
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();

	@Before
	public void start() throws Exception {
		StandInServer.start();
		Cocos2dxHelper.sReceived.clear();
		Cocos2dxHelper.sInMainFrame = false;
		// Sets a fixed Android id so every run presents the same device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a81c5e2f7d3b9046");
		activity = Robolectric.setupActivity(GameActivity.class);
		uc = PlatformUCLoginAndPay.getInstance();
		// The platform is a shared singleton, so logging out first makes each test begin without a
		// session, whatever earlier tests left.
		uc.callLogout();
	}

	@After
	public void unpaid() {
		// The SDK's paid flag is static, so leaving it true would make the next test's first
		// payment succeed.
		UCGameSDK.setPaid(false);
		Cocos2dxHelper.sInMainFrame = false;
	}

	/**
	 * Starts a login, waits until the game has been handed its LoginInfo, and returns it for the
	 * caller's checks.
	 */
	private PlatformAndGameInfo.LoginInfo login() throws Exception {
		uc.callLogin();
		Await.until("login", () -> Cocos2dxHelper.sReceived.containsKey("login"));
		return (PlatformAndGameInfo.LoginInfo) Cocos2dxHelper.sReceived.get("login");
	}

	@Test
	public void loginVerifiesTheSidAndReportsToTheGameCenter() throws Exception {
		PlatformAndGameInfo.LoginInfo info = login();

		assertEquals(sdk.getSid(), info.login_session);
		// The expected strings show how the game-side identity is derived: for uid 42 the account
		// string is uc_42 and the nickname is 玩家42.
		assertEquals("uc_" + info.account_uid, info.account_uid_str);
		assertEquals("玩家" + info.account_uid, info.account_nick_name);
		assertEquals("登录成功，点击进入游戏", ShadowToast.getTextOfLatestToast());
		// The test waits for the request that carries this user's id before it reads the
		// game-center report's fields.
		Await.until("game center", () -> StandInServer.received("/api/Userinfos/Index").stream()
				.anyMatch(r -> info.account_uid_str.equals(r.get("userID"))));
		Map<String, String> report = StandInServer.received("/api/Userinfos/Index").stream()
				.filter(r -> info.account_uid_str.equals(r.get("userID"))).findFirst().get();
		assertEquals("Android_UC", report.get("userType"));
		assertEquals("com.brinetor.xwlgj.platform.uc", report.get("gamePackage"));
	}

	@Test
	public void aReplyThatIsNotJsonFailsTheLoginAndLogsOut() throws Exception {
		String sdkSrv = activity.getGameInfo().sdk_srv;
		// An address that doesn't answer JSON makes the verification reply unparsable, and finally
		// puts the address back even when the wait fails.
		activity.getGameInfo().sdk_srv = "http://sdk.xwlgj.example/missing";
		try {
			uc.callLogin();
			Await.until("failure toast", () -> "登录失败，点击重新登录".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			activity.getGameInfo().sdk_srv = sdkSrv;
		}
		// A failed verification leaves no sid, sends nothing to the game and reports login_result
		// 1.
		assertNull(sdk.getSid());
		assertFalse(Cocos2dxHelper.sReceived.containsKey("login"));
		assertEquals(1, uc.getLoginInfo().login_result);
	}

	@Test
	public void payReachesTheGameOnlyWhenPaid() throws Exception {
		PlatformAndGameInfo.LoginInfo info = login();
		LastLoginHelp.mServerID = 5;
		PlatformAndGameInfo.PayInfo pay = new PlatformAndGameInfo.PayInfo();
		pay.product_id = "coins_100";
		pay.price = 6f;

		// While the paid flag is false the SDK records the request but reports no success, so
		// nothing reaches the game. The custom info JSON carries the player string, the goods id,
		// the zone taken from LastLoginHelp.mServerID and the platform name.
		uc.callPayRecharge(pay);
		assertFalse(Cocos2dxHelper.sReceived.containsKey("pay"));
		JSONObject custom = new JSONObject(sdk.getLastPayment().customInfo);
		assertEquals(info.account_uid_str, custom.getString("puid"));
		assertEquals("coins_100", custom.getString("goodsId"));
		assertEquals(5, custom.getInt("zone"));
		assertEquals("Android_UC", custom.getString("platform"));
		assertEquals(6f, sdk.getLastPayment().amount, 0f);

		// Once the flag is true, the same request completes and the game receives a PayInfo with
		// an order serial and result 0.
		UCGameSDK.setPaid(true);
		uc.callPayRecharge(pay);
		PlatformAndGameInfo.PayInfo paid = (PlatformAndGameInfo.PayInfo) Cocos2dxHelper.sReceived.get("pay");
		assertNotNull(paid.order_serial);
		assertEquals(0, paid.result);
	}

	@Test
	public void logoutAndAccountManage() throws Exception {
		// Without a session, account management starts a login. The second call, made with a
		// session, opens the user center, which is counted once.
		uc.callAccountManage();
		Await.until("login from account manage", () -> Cocos2dxHelper.sReceived.containsKey("login"));
		uc.callAccountManage();
		assertEquals(1, sdk.getUserCenterVisits());

		// outside the main frame a logout allows a new login
		sdk.logout();
		// Clearing sReceived makes login() wait for a fresh login record rather than find the
		// earlier one.
		Cocos2dxHelper.sReceived.clear();
		login();

		// Inside the main frame the same logout does not allow a new login; it shows a dialog
		// telling the player to enter the game again.
		Cocos2dxHelper.sInMainFrame = true;
		sdk.logout();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("您已退出账号登录，请重新进入游戏!", shadowOf(exit).getMessage());
	}

	@Test
	public void gameControls() throws Exception {
		// With login_info cleared, getLoginInfo still answers a LoginInfo, with result 1, rather
		// than null.
		uc.login_info = null;
		assertEquals(1, uc.getLoginInfo().login_result);

		LastLoginHelp.mPuid = "uc_7";
		LastLoginHelp.mServerID = 3;
		LastLoginHelp.mPlayerName = "hero";
		// Outside the main frame feedback only shows a not-yet-available toast. Inside it, a
		// FeedBackDialog loads the feedback URL built from LastLoginHelp's puid and server id.
		uc.callPlatformFeedback();
		assertFalse(ShadowDialog.getLatestDialog() instanceof FeedBackDialog);
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
		Cocos2dxHelper.sInMainFrame = true;
		uc.callPlatformFeedback();
		FeedBackDialog feedback = (FeedBackDialog) ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(feedback.isShowing());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
				YouaiConfig.UrlFeedBack + "?puid=uc_7&gameId=null_and&serverId=3&playerId="));

		// no app takes the forum's empty address
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The assert shows the forum call started no activity.
		uc.callPlatformGameBBS();
		assertNull(shadowOf(activity).getNextStartedActivity());

		LastLoginHelp.mPlayerId = "p9";
		LastLoginHelp.mlv = 12;
		// onLoginGame hands the SDK's loginGameRole data the role id, the level and the server id
		// as zone.
		uc.onLoginGame();
		assertEquals("p9", sdk.getExtendData("loginGameRole").getString("roleId"));
		assertEquals(12, sdk.getExtendData("loginGameRole").getInt("roleLevel"));
		assertEquals(3, sdk.getExtendData("loginGameRole").getInt("zoneId"));
	}
}
