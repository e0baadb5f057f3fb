/*
 * A client for one app on the platform's web API. It signs the device in and keeps the session in
 * private shared preferences, opens payment and share pages in a WebViewDialog, caches payment
 * lists, and reports delivered transactions. Requests run as AsyncRequest subclasses whose
 * onPostExecute handles the reply on the UI thread. login or resumeSessionIfPossible must run
 * first for getPlayerId and the share dialogs to have a player.
 */
package com.dorrara.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrara.android.language.MText;
import com.dorrara.android.payment.Payment;
import com.dorrara.android.payment.SMSInAppBillingHelper;
import com.dorrara.android.payment.WebViewDialog;
import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.android.push.DorraraPush;
import com.dorrara.android.push.ServerUtilities;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Dorrara platform for one app: sign-in and its kept session, payment, sharing and push.
 */
public class DorraraBase {

	/**
	 * The payment and share dialogs forward only onComplete and onCancel to this listener; within
	 * this class, onError comes only from login.
	 */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(DorraraError error);

		void onCancel();
	}

	/**
	 * This is static and set by every constructor, so the last instance built decides which
	 * payment site payment() opens.
	 */
	public static boolean paymentSandBox;
	/**
	 * This is static and read by getBaseUrl for every API call, including calls from other
	 * classes; it is false until setSandBox runs.
	 */
	private static boolean sSandBox;

	private static final String PREFERENCES = "DORRARA_SHAREDPREF_KEY";
	private static final String PAYMENT_PREFERENCES = "ITEM_PAYMENT_METHOD";

	private final Activity mActivity;
	private final String mAppId;
	private final String mSecretKey;
	private String mBase64PublicKey;
	private String mAccessToken;
	private String mPlayerId;
	private SMSInAppBillingHelper mSMSInAppBillingHelper;

	public DorraraBase(Activity activity, String appId, String appKey, String secretKey, String publicKey,
			boolean paymentSandbox, Locale locale) {
		mActivity = activity;
		mAppId = appId;
		mSecretKey = secretKey;
		paymentSandBox = paymentSandbox;
		MText.setLocale(locale);

		DorraraPush.setMainActivity(activity.getClass());
		DorraraPush.register(activity.getApplicationContext(), appId, appKey);
	}

	public static void setSandBox(boolean sandBox) {
		sSandBox = sandBox;
	}

	/**
	 * The platform API, in the sandbox or not.
	 */
	public static String getBaseUrl() {
		return sSandBox ? "https://api-test.vendor.example/" : "https://api.vendor.example/";
	}

	public static Bundle parseSingedRequest(String signedRequest, String secret) {
		return Util.decodeSignedRequest(signedRequest, secret);
	}

	/**
	 * The key Google purchase signatures are checked with.
	 */
	public void setBase64PublicKey(String base64PublicKey) {
		mBase64PublicKey = base64PublicKey;
	}

	public String getBase64PublicKey() {
		return mBase64PublicKey;
	}

	/**
	 * Takes up the session a former sign-in kept, if there is one.
	 */
	public void resumeSessionIfPossible() {
		SharedPreferences pref = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// A stored user_type other than "0" marks a kept session. For example, "2" restores the
		// token and player id, while "0" or nothing stored leaves both fields as they were.
		if (!pref.getString("user_type", "0").equals("0")) {
			mAccessToken = pref.getString("access_token", null);
			mPlayerId = pref.getString("player_id", null);
		}
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	/**
	 * Signs this device in with the given user type. onComplete gets "sig" (the platform's signed
	 * reply), "player_id" and "user_type"; the session is kept for the next start.
	 */
	public void login(final int type, final DialogListener listener) {
		Bundle params = new Bundle();
		params.putString("app_id", mAppId);
		params.putString("type", Integer.toString(type));
		// getIMEI falls back to the Android id, so some device id is sent even when the phone's
		// own id is unavailable.
		params.putString("device_id", Util.getIMEI(mActivity));
		new AsyncRequest(getBaseUrl() + "login", Util.Method.post, params) {
			@Override
			protected void onPostExecute(String result) {
				// A null reply, a reply without a dot, or a bad signature for this app's secret
				// all give error "true".
				Bundle reply = Util.decodeSignedRequest(result, mSecretKey);
				try {
					// The error message is the reply's JSON "error" field, or the whole reply when
					// that field is absent, or "network error" when no reply came; a reply that is
					// not JSON throws and is reported from the catch.
					if (reply.getString("error").equals("true")) {
						listener.onError(new DorraraError(result == null ? "network error"
								: new JSONObject(result).optString("error", result)));
						return;
					}
					JSONObject session = new JSONObject(reply.getString("payload"));
					// A missing access_token or player_id throws before the preferences are
					// written, so nothing is stored.
					mAccessToken = session.getString("access_token");
					mPlayerId = session.getString("player_id");
					// commit writes synchronously, so the session is on disk before the listener
					// hears of it; user_type falls back to the type that was asked for.
					mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
							.putString("access_token", mAccessToken)
							.putString("player_id", mPlayerId)
							.putString("user_type", Integer.toString(session.optInt("user_type", type)))
							.commit();
					bindPushUser();
					Bundle values = new Bundle();
					values.putString("sig", result);
					values.putString("player_id", mPlayerId);
					values.putInt("user_type", session.optInt("user_type", type));
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new DorraraError(result));
				}
			}
		}.execute();
	}

	/**
	 * Binds the signed-in player to this device's push registration, once the push server has it.
	 */
	private void bindPushUser() {
		final Context context = mActivity.getApplicationContext();
		final String token = mAccessToken;
		// This binds only once the push registration is on the server and no user is bound yet;
		// otherwise it does nothing, and a later login tries again.
		if (DorraraPush.isRegisteredOnServer(context) && !DorraraPush.isBindUser(context)) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					ServerUtilities.bindUser(context, token);
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Opens the payment site's page for the channel.
	 */
	public void payment(String userIdentity, String paymentType, String itemId, String serv, String customId,
			DialogListener listener) {
		Bundle params = new Bundle();
		params.putString("appUniqueName", mAppId);
		params.putString("snid", userIdentity);
		params.putString("itemId", itemId);
		params.putString("serv", serv);
		params.putString("customId", customId);
		// The site is chosen by the static paymentSandBox, not by setSandBox, so the payment site
		// and the API can be in different modes.
		String url = paymentSandBox ? "https://payment-test.vendor.example/" : "https://payment-m.vendor.example/";
		new WebViewDialog(this, userIdentity, url, paymentType, params, callback(listener)).show();
	}

	public void feedDialog(Bundle params, DialogListener listener) {
		// mPlayerId is null until login or resumeSessionIfPossible has set it.
		new WebViewDialog(this, mPlayerId, getBaseUrl(), "feed", feed(params), callback(listener)).show();
	}

	public void feedDialog(Bundle params, String type, DialogListener listener) {
		// The type becomes a path prefix, so type "line" passes "line/feed" where the other
		// overload passes "feed".
		new WebViewDialog(this, mPlayerId, getBaseUrl(), type + "/feed", feed(params), callback(listener)).show();
	}

	/**
	 * The shared fields, with the app and the player they are posted for.
	 */
	private Bundle feed(Bundle params) {
		// This works on a copy, so the caller's bundle is left unchanged; app_id and player_id
		// overwrite any values the caller gave.
		Bundle sent = new Bundle(params);
		sent.putString("app_id", mAppId);
		sent.putString("player_id", mPlayerId);
		return sent;
	}

	private static Payment.Callback callback(final DialogListener listener) {
		return new Payment.Callback() {
			@Override
			public void onComplete(Bundle values) {
				listener.onComplete(values);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		};
	}

	/**
	 * Fetches the app's payment channels and keeps them as PAYMENT_JSON.
	 */
	public void getPaymentInfo(boolean consumable, PaymentOption option) {
		keep(getBaseUrl() + "payment/channels", "PAYMENT_JSON");
	}

	/**
	 * Fetches the names, currencies and prices of the app's items and keeps them as
	 * PAYMENT_ITEM_NAME_JSON.
	 */
	public void getPaymentItemInfo() {
		keep(getBaseUrl() + "payment/items", "PAYMENT_ITEM_NAME_JSON");
	}

	/**
	 * Sends app_id as a GET query and, when a reply comes, stores its body under key in
	 * PAYMENT_PREFERENCES.
	 */
	private void keep(String url, final String key) {
		Bundle params = new Bundle();
		params.putString("app_id", mAppId);
		new AsyncRequest(url, Util.Method.get, params) {
			@Override
			protected void onPostExecute(String result) {
				// A failed request answers null and leaves any earlier cached value in place.
				if (result != null) {
					mActivity.getSharedPreferences(PAYMENT_PREFERENCES, Context.MODE_PRIVATE).edit()
							.putString(key, result).commit();
				}
			}
		}.execute();
	}

	/**
	 * Reports a transaction whose item the game has delivered.
	 */
	public void verifyTransaction(String imei, String paymentSig) {
		Bundle params = new Bundle();
		params.putString("app_id", mAppId);
		params.putString("imei", imei);
		params.putString("payment_sig", paymentSig);
		new AsyncRequest(getBaseUrl() + "payment/verify", Util.Method.post, params) {
			@Override
			protected void onPostExecute(String result) {
				// The reply is only logged, and only in debug builds.
				Util.log("dorrara", "verifyTransaction: " + result);
			}
		}.execute();
	}

	public void setSMSInAppBillingHelper(SMSInAppBillingHelper helper) {
		mSMSInAppBillingHelper = helper;
	}
}
