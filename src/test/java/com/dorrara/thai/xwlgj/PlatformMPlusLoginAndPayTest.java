/*
 * Drives PlatformMPlusLoginAndPay inside a FacebookActivity through sign-in, the channel chooser
 * and each payment route. It checks what reaches the game through Cocos2dxHelper.sReceived and
 * what reaches StandInServer. Before each test the activity is new, the platform is signed out and
 * sReceived is cleared. The helpers chain sign-in, channel fetch and chooser, so a test can begin
 * at a tapped channel. A paid purchase is confirmed twice: the game gets back the same PayInfo,
 * and the server records a delivery for the channel and the player.
 */
package com.dorrara.thai.xwlgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinetor.PlatformAndGameInfo;
import com.dorrara.android.DorraraBase;
import com.dorrara.android.payment.WebViewDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.stream.Collectors;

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

import standin.PlayBilling;
import standin.StandInServer;
import testing.Await;
import testing.Views;

/**
 * The Thai build's sign-in and payment jobs: the test plays the engine (calling the platform),
 * the player (tapping rows), the web page (following its URLs) and the carrier (SMS reports).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformMPlusLoginAndPayTest {
	private FacebookActivity activity;
	private PlatformMPlusLoginAndPay mplus;
	/**
	 * One PayInfo is used for all of a test's calls, so awaitPaid can check by identity that the
	 * game got this very object back.
	 */
	private final PlatformAndGameInfo.PayInfo pay = new PlatformAndGameInfo.PayInfo();

	@Before
	public void start() throws Exception {
		StandInServer.start();
		Cocos2dxHelper.sReceived.clear();
		// A fixed ANDROID_ID is written before the activity is created, so anything read from it
		// is the same in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"9774d56d682e549c");
		activity = Robolectric.setupActivity(FacebookActivity.class);
		mplus = PlatformMPlusLoginAndPay.getInstance();
		// Logging out first keeps a session from an earlier test from carrying into this one.
		mplus.callLogout();
		pay.product_id = "coins_100";
	}

	@After
	public void unpaid() {
		// Both paid switches are set through static calls, so they are turned off after every
		// test; otherwise a later test would start paid.
		StandInServer.setPaid(false);
		PlayBilling.setPaid(false);
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private PlatformAndGameInfo.LoginInfo login() throws Exception {
		mplus.callLogin();
		// Sign-in finishes asynchronously, and the LoginInfo is whatever the platform handed the
		// game under the login key.
		Await.until("login", () -> Cocos2dxHelper.sReceived.containsKey("login"));
		return (PlatformAndGameInfo.LoginInfo) Cocos2dxHelper.sReceived.get("login");
	}

	/** Signs in, keeps the channel list, and opens the chooser. */
	private AlertDialog chooser() throws Exception {
		login();
		// The fetched channel list is kept as PAYMENT_JSON. Waiting for that key makes the next
		// callPayRecharge show the full chooser instead of the fetching one, as
		// theChooserFetchesChannelsThenListsThem shows.
		activity.getDorrara().getPaymentInfo(true, null);
		Await.until("channels", () -> prefs("ITEM_PAYMENT_METHOD").contains("PAYMENT_JSON"));
		mplus.callPayRecharge(pay);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private WebView webView(String channel) throws Exception {
		Views.tap(chooser(), channel);
		// A web channel opens a plain Dialog rather than an AlertDialog, so the latest dialog of
		// any kind is searched for its WebView.
		return Views.first(ShadowDialog.getLatestDialog(), WebView.class);
	}

	private void awaitPaid(String channel) throws Exception {
		Await.until("pay", () -> Cocos2dxHelper.sReceived.containsKey("pay"));
		assertSame(pay, Cocos2dxHelper.sReceived.get("pay"));
		// The record must match both the channel and the signed-in player id, so a delivery left
		// by another test does not end the wait.
		Await.until("delivered", () -> StandInServer.sDelivered.stream()
				.anyMatch(tx -> channel.equals(tx.optString("channel")) && activity.getDorrara().getPlayerId()
						.equals(tx.optString("snid"))));
	}

	@Test
	public void loginSignsTheDeviceInAndKeepsTheSession() throws Exception {
		PlatformAndGameInfo.LoginInfo info = login();

		// The account id is the prefix followed by the numeric uid; for example, player_uid 10042
		// gives Android_Facebook10042.
		assertEquals("Android_Facebook" + info.player_uid, info.account_uid_str);
		assertEquals(2, info.user_type);
		assertEquals("登录成功，点击进入游戏", ShadowToast.getTextOfLatestToast());
		// Preferences keep user_type as the string "2", while LoginInfo carries the int 2.
		assertEquals("2", prefs("DORRARA_SHAREDPREF_KEY").getString("user_type", null));
		assertTrue(prefs("DORRARA_SHAREDPREF_KEY").contains("access_token"));
		assertEquals(Integer.toString(info.player_uid), activity.getDorrara().getPlayerId());

		// signed in, account management starts no new sign-in
		int signIns = StandInServer.received("/login").size();
		mplus.callAccountManage();
		Await.tasks();
		assertEquals(signIns, StandInServer.received("/login").size());
	}

	@Test
	public void theForumWithoutAnAddressOpensNothing() {
		// With checkActivities on, starting an intent that no activity resolves would throw, so
		// the test passes only if nothing is started at all.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		mplus.callPlatformGameBBS();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aRefusedSignInShowsTheError() throws Exception {
		// A second DorraraBase is built with an app id the server refuses. Its error text must
		// reach the player as a toast through mplus's DialogListener, and nothing reaches the
		// game.
		DorraraBase other = new DorraraBase(activity, "UNKNOWN_APP", "k", "s", "p", true, Locale.TAIWAN);
		other.login(2, mplus.new DialogListener());
		Await.until("error toast", () -> "unknown app".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Cocos2dxHelper.sReceived.containsKey("login"));
	}

	@Test
	public void theChooserFetchesChannelsThenListsThem() throws Exception {
		login();
		mplus.callPayRecharge(pay);
		// With no channel list kept yet, the chooser shows a wait toast and offers only the
		// unfinished-transactions row while the fetch runs.
		assertEquals("請稍候...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("檢視未完成交易"), Views.rows(ShadowAlertDialog.getLatestAlertDialog()));
		Await.until("channels kept", () -> prefs("ITEM_PAYMENT_METHOD").contains("PAYMENT_JSON"));
		// It is dismissed so that the dialog opened by the next callPayRecharge is the latest one
		// read.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		mplus.callPayRecharge(pay);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Paypal", "MyCard 點數卡", "Ecard", "MyCard 小額付費", "MyCard 會員", "MOL",
				"Gash 台灣", "Gash 香港", "Google 錢包", "簡訊付費", "檢視未完成交易"), Views.rows(chooser));
		ListView list = Views.first(chooser, ListView.class);
		// Each row view gives its icon id 1 and its label id 2, the id that Views.rows reads.
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(1);
		assertTrue(icon.getDrawable() != null);
	}

	@Test
	public void aWebChannelEndsAtItsCompletionUrl() throws Exception {
		WebView page = webView("Paypal");
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://payment-test.vendor.example/YOUR_APP_ID/paypal?"));

		StandInServer.setPaid(true);
		// The server is set to paid before the page is requested. Redirects are not followed, so
		// the completion URL in the Location header can be handed to the WebViewClient directly.
		HttpURLConnection site = (HttpURLConnection) new URL(url).openConnection();
		site.setInstanceFollowRedirects(false);
		String complete = site.getHeaderField("Location");
		// True means the client handles the completion URL itself instead of loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, complete));
		awaitPaid("paypal");
	}

	@Test
	public void aCompletionWhoseSignatureFailsTellsTheGameThePaymentFailed() throws Exception {
		WebView page = webView("Paypal");
		// A completion whose payment_sig does not verify still ends the purchase: the game gets
		// the PayInfo back with result 1.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"https://payment-test.vendor.example/payment/complete?payment_sig=forged.sig");
		Await.until("pay", () -> Cocos2dxHelper.sReceived.containsKey("pay"));
		assertEquals(1, pay.result);
	}

	@Test
	public void thePagesTransactionInfoIsVerified() throws Exception {
		WebView page = webView("MOL");
		// The delimiter \\A makes the Scanner return the whole page as one token.
		String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next();
		// The regex keeps only the data-transaction value, which is then passed to the interface
		// the WebView exposes as Android, as the page's script would.
		String transaction = html.replaceAll("(?s).*data-transaction=\"([^\"]+)\".*", "$1");

		StandInServer.setPaid(true);
		((WebViewDialog.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android"))
				.getTransactionInfo(transaction);
		awaitPaid("mol");
	}

	@Test
	public void googleWalletUnpaidCancelsAndAPurchaseWhoseSignatureFailsIsRefused() throws Exception {
		Views.tap(chooser(), "Google 錢包");
		AlertDialog products = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("100 coins", "500 coins"), Views.rows(products));
		Views.tap(products, "100 coins");
		// With Play Billing unpaid, choosing a product ends in a cancellation toast.
		assertEquals("Payment cancelled！", ShadowToast.getTextOfLatestToast());

		PlayBilling.setPaid(true);
		mplus.callPayRecharge(pay);
		Views.tap(ShadowAlertDialog.getLatestAlertDialog(), "Google 錢包");
		Views.tap(ShadowAlertDialog.getLatestAlertDialog(), "500 coins");
		// Even when paid, a purchase whose signature does not verify is refused; nothing is
		// recorded on the SMS path and nothing is returned to the game.
		assertEquals("Purchase signature verification failed", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.received("/YOUR_APP_ID/smspayment/record").isEmpty());
		assertFalse(Cocos2dxHelper.sReceived.containsKey("pay"));
	}

	/** Chooses the SMS product, sends the SMS and delivers the carrier's report. */
	private Dialog sms(String report, int result) throws Exception {
		Views.tap(chooser(), "簡訊付費");
		Views.tap(ShadowAlertDialog.getLatestAlertDialog(), "50 coins by SMS");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm text with the number 1922 appears asynchronously, so the test waits for it
		// before tapping.
		Await.until("service number", () -> Views.shows(dialog, "您將發送一則驗證簡訊至 1922"));
		// Only visible buttons labelled 確定 are clicked; hidden buttons are skipped.
		for (Button button : Views.all(dialog.getWindow().getDecorView(), Button.class)) {
			if (button.isShown() && button.getText().equals("確定")) {
				button.performClick();
			}
		}
		assertEquals("1922", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The report comes as an ordered broadcast carrying the result code; its action, delivered
		// or send, picks which report it is.
		activity.sendOrderedBroadcast(new Intent(report), null, null, null, result, null, null);
		return dialog;
	}

	private List<String> transactions(String action) {
		// These are the transactionId values of each request the server got on that SMS-payment
		// path, in the order they arrived.
		return StandInServer.received("/YOUR_APP_ID/smspayment/" + action).stream().map(r -> r.get("transactionId"))
				.collect(Collectors.toList());
	}

	@Test
	public void eachSmsPurchaseChecksOnlyItsOwnTransaction() throws Exception {
		Dialog unpaid = sms("delivered", Activity.RESULT_OK);
		// On an unpaid server a delivered SMS fails the check: the dialog shows an error, a 交易失敗
		// toast appears, and the game gets nothing.
		Await.until("error", () -> Views.shows(unpaid, "错误：\ufffc扣款失敗"));
		assertEquals("交易失敗", ShadowToast.getTextOfLatestToast());
		assertFalse(Cocos2dxHelper.sReceived.containsKey("pay"));

		StandInServer.setPaid(true);
		Dialog paid = sms("delivered", Activity.RESULT_OK);
		// Draining the AsyncTasks queued by the report comes before waiting for the payment.
		Await.tasks();
		awaitPaid("sms");
		assertTrue(Views.shows(paid, "交易成功"));
		List<String> checks = transactions("CheckTransaction");
		// The two purchases give two checks with different ids, and only the paid second one
		// reaches MGetTransaction; for ids [a, b], both are checked but only [b] is fetched.
		assertEquals(2, checks.size());
		assertFalse(checks.get(0).equals(checks.get(1)));
		assertEquals(checks.subList(1, 2), transactions("MGetTransaction"));
	}

	@Test
	public void anSmsThatCannotBeSentFailsThePurchase() throws Exception {
		// The count is taken first, so CheckTransaction requests made before this test are not
		// counted.
		int checks = transactions("CheckTransaction").size();
		// The send report fails with RESULT_ERROR_NO_SERVICE, so the purchase ends before any
		// delivery.
		Dialog dialog = sms("send", SmsManager.RESULT_ERROR_NO_SERVICE);
		Await.until("failure", () -> Views.shows(dialog, "短信發送失敗"));
		assertEquals("Payment cancelled！", ShadowToast.getTextOfLatestToast());

		// no delivery report is awaited any more
		activity.sendOrderedBroadcast(new Intent("delivered"), null, null, null, Activity.RESULT_OK, null, null);
		// The main looper and the AsyncTask queue are both drained, so any check that late report
		// started would already be recorded when the count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		Await.tasks();
		assertEquals(checks, transactions("CheckTransaction").size());
	}
}
