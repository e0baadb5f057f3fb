/*
 * Checks ShareList's dialog on a FacebookActivity with WhatsApp and LINE marked installed. It
 * covers which rows each locale lists, what a tap sends, the Facebook and Twitter feed pages
 * opened in a dialog, and the direct WhatsApp message. Each show sets MText's locale, which
 * taiwan() resets after every test.
 */
package com.dorrara.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraError;
import com.dorrara.android.language.MText;
import com.dorrara.thai.xwlgj.FacebookActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testing.Await;
import testing.Views;

@RunWith(RobolectricTestRunner.class)
public class ShareListTest {
	private FacebookActivity activity;
	/**
	 * The name, description and link become the shared text, and a test may add fb_share to this
	 * bundle.
	 */
	private final Bundle params = new Bundle();
	private Bundle shared;
	/**
	 * onComplete keeps the values, so the test can compare them with the post id the feed page
	 * produced.
	 */
	private final DorraraBase.DialogListener listener = new DorraraBase.DialogListener() {
		public void onComplete(Bundle values) {
			shared = values;
		}

		public void onError(DorraraError error) {
		}

		public void onCancel() {
		}
	};

	@Before
	public void start() throws Exception {
		StandInServer.start();
		activity = Robolectric.setupActivity(FacebookActivity.class);
		params.putString("name", "xwlgj");
		params.putString("description", "Come and play");
		params.putString("link", "https://xwlgj.example/");
		// Only WhatsApp and LINE are marked installed, and Facebook and Twitter are left without
		// apps, which makes them share through the feed pages.
		for (String app : new String[] { ShareListString.whatsapp_package, ShareListString.Line_package }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	@After
	public void taiwan() {
		MText.setLocale(Locale.TAIWAN);
	}

	private AlertDialog show(Locale locale) {
		MText.setLocale(locale);
		new ShareList(activity, activity.getDorrara(), params, listener).showDialog();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void eachLocaleListsFacebookAndTheInstalledApps() {
		// Names and order differ by locale. Taiwan spells WhatsApp and LINE, Korea drops Line and
		// adds Twitter, and Japan lists Twitter and Line before whatsapp. For the US list,
		// fb_share set to false removes Facebook.
		assertEquals(Arrays.asList("Facebook", "WhatsApp", "LINE"), Views.rows(show(Locale.TAIWAN)));
		assertEquals(Arrays.asList("Facebook", "whatsapp", "Line"), Views.rows(show(Locale.CHINA)));
		assertEquals(Arrays.asList("Facebook", "Twitter", "whatsapp"), Views.rows(show(Locale.KOREA)));
		assertEquals(Arrays.asList("Facebook", "Twitter", "Line", "whatsapp"), Views.rows(show(Locale.JAPAN)));
		params.putString("fb_share", "false");
		assertEquals(Arrays.asList("whatsapp", "Line"), Views.rows(show(Locale.US)));
	}

	@Test
	public void aTapSendsToThatApp() {
		// Tapping LINE starts an ACTION_SEND for result, aimed at the LINE package. The name,
		// description and link are joined by newlines, and LINE_SHARE_MID is the request code.
		Views.tap(show(Locale.TAIWAN), "LINE");
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertEquals(ShareListString.Line_package, sent.intent.getPackage());
		assertEquals("xwlgj\nCome and play\nhttps://xwlgj.example/", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(ShareListString.LINE_SHARE_MID, sent.requestCode);
	}

	@Test
	public void facebookAndTwitterWithoutItsAppShareThroughTheFeedPage() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f1e7a90c2d84b65");
		// A valid session is needed before the Facebook feed page is opened.
		activity.getDorrara().login(2, listener);
		Await.until("session", () -> activity.getDorrara().isSessionValid());
		Views.tap(show(Locale.TAIWAN), "Facebook");
		WebView page = Views.first(ShadowDialog.getLatestDialog(), WebView.class);
		assertTrue(loaded().startsWith(DorraraBase.getBaseUrl() + "feed?"));
		// Redirects are turned off so the test can read the Location header the feed URL answers.
		// It then hands that header to the page's WebViewClient, as the WebView would on a
		// redirect.
		HttpURLConnection feed = (HttpURLConnection) new URL(loaded()).openConnection();
		feed.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, feed.getHeaderField("Location")));
		// The last recorded post must carry the post id returned through onComplete, the
		// description and the player's id.
		JSONObject post = StandInServer.sPosts.get(StandInServer.sPosts.size() - 1);
		assertEquals(post.getString("post_id"), shared.getString("post_id"));
		assertEquals("Come and play", post.getString("description"));
		assertEquals(activity.getDorrara().getPlayerId(), post.getString("player_id"));

		// Korea's list has Twitter, whose page loads under twitter/feed.
		Views.tap(show(Locale.KOREA), "Twitter");
		assertTrue(loaded().startsWith(DorraraBase.getBaseUrl() + "twitter/feed?"));
	}

	/**
	 * Answers the URL last loaded by the first WebView in the newest dialog's window.
	 */
	private String loaded() {
		List<WebView> views = Views.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		return shadowOf(views.get(0)).getLastLoadedUrl();
	}

	@Test
	public void aMessageGoesToWhatsApp() {
		// The two-string constructor with ShowMessageDialog starts a send aimed at WhatsApp,
		// carrying the message as its text.
		new ShareList(activity, activity.getDorrara(), "xwlgj", "Come and play").ShowMessageDialog();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareListString.whatsapp_package, sent.getPackage());
		assertEquals("Come and play", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
