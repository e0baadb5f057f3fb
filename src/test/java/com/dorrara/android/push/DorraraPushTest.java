/*
 * Runs push registration, binding, messages, feedback and unregistration from the app's start.
 * When the Google services package is installed, FacebookActivity's start asks GCM to register.
 * deliver() then plays GCM by passing intents through PushBroadcastReceiver into a
 * PushIntentService built by Robolectric. Server calls are checked through the requests
 * StandInServer records for each path. Before each test, DorraraPush's static preference fields
 * are set back to null so that no context from another test is reused.
 */
package com.dorrara.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.dorrara.android.DorraraError;
import com.dorrara.android.DorraraBase;
import com.dorrara.thai.xwlgj.FacebookActivity;
import com.dorrara.thai.xwlgj.PlatformMPlusLoginAndPay;
import com.dorrara.thai.xwlgj.PushIntentService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testing.Await;

/**
 * Push from the app's start; the test plays GCM's device side by handing its intents to the
 * app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DorraraPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FacebookActivity activity;

	@Before
	public void fresh() throws Exception {
		StandInServer.start();
		// DorraraPush keeps the preferences of the first context it saw; each test has a new one
		for (String field : new String[] { "sPreferencePush", "sPreferenceDorrara" }) {
			// The null target passed to set works because both fields are static.
			java.lang.reflect.Field kept = DorraraPush.class.getDeclaredField(field);
			kept.setAccessible(true);
			kept.set(null, null);
		}
		// Sets a fixed Android id before the activity starts, so every test presents the same
		// device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c3a8f0d9e2b4a71");
	}

	/**
	 * Installing the package GCMRegistrar.checkDevice looks up makes the device count as having
	 * Google services. start(false) leaves it out, so no registration is requested.
	 */
	private void start(boolean googleServices) {
		if (googleServices) {
			PackageInfo gsf = new PackageInfo();
			gsf.packageName = GCMRegistrar.GSF_PACKAGE;
			shadowOf(app.getPackageManager()).installPackage(gsf);
		}
		activity = Robolectric.setupActivity(FacebookActivity.class);
	}

	/** GCM hands an intent to the app's receiver, which starts the push service with it. */
	private void deliver(Intent gcm) {
		// Clearing first makes getNextStartedService return the service this delivery started, not
		// one left over from the activity's start.
		shadowOf(app).clearStartedServices();
		new PushBroadcastReceiver().onReceive(app, gcm);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the built service, so the handling finishes on the
		// test thread before deliver returns.
		Robolectric.buildIntentService(PushIntentService.class, started).create().get().onHandleIntent(started);
	}

	private void register(String regId) {
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", regId));
	}

	private Map<String, String> last(String path) {
		// Answers the most recent request recorded for the path, and throws
		// IndexOutOfBoundsException when none was recorded.
		return StandInServer.received(path).get(StandInServer.received(path).size() - 1);
	}

	@Test
	public void theStartRegistersAndTheReplyIsSentToTheServer() throws Exception {
		start(true);
		// The activity's start must already have asked GCM for a registration.
		assertEquals(GCMRegistrar.ACTION_REGISTER, shadowOf(app).getNextStartedService().getAction());
		activity.getDorrara().login(2, new DorraraBase.DialogListener() {
			public void onComplete(Bundle values) {
			}

			public void onError(DorraraError error) {
			}

			public void onCancel() {
			}
		});
		// The session has to exist before the registration reply arrives, so that the one reply
		// both registers and binds.
		Await.until("session", () -> DorraraPush.isLogin(app));

		register("gcm-reg-1");
		assertEquals("gcm-reg-1", DorraraPush.getRegisterId(app));
		// The registration request carries the configured game id, and the server's answer leaves
		// a push user id kept.
		assertEquals("YOUR_APP_ID", last("/push/reg").get("game_id"));
		assertNotNull(DorraraPush.getPushUserId(app));
		assertTrue(DorraraPush.isBindUser(app));
		assertEquals("gcm-reg-1", last("/push/binduser").get("reg_id"));
	}

	@Test
	public void aSignInAfterRegistrationBindsThePlayerOnce() throws Exception {
		start(true);
		// Registering before any session leaves the device unbound, so only the later sign-in can
		// bind it.
		register("gcm-reg-3");
		assertFalse(DorraraPush.isBindUser(app));
		PlatformMPlusLoginAndPay.getInstance().callLogout();
		PlatformMPlusLoginAndPay.getInstance().callLogin();
		Await.until("bound", () -> DorraraPush.isBindUser(app));
		String token = DorraraPush.getAccessToken(app);
		// Exactly one bind carries the first session's token.
		assertEquals(1, StandInServer.received("/push/binduser").stream()
				.filter(r -> token.equals(r.get("access_token"))).count());
		// The bind count is kept so the test can show that the second sign-in sends no further
		// bind.
		int binds = StandInServer.received("/push/binduser").size();

		PlatformMPlusLoginAndPay.getInstance().callLogout();
		PlatformMPlusLoginAndPay.getInstance().callLogin();
		// The test waits for the token to change, then for outstanding tasks to finish, before it
		// counts again.
		Await.until("second session", () -> !token.equals(DorraraPush.getAccessToken(app)));
		Await.tasks();
		assertEquals(binds, StandInServer.received("/push/binduser").size());
	}

	@Test
	public void withoutGoogleServicesNothingIsStored() {
		// Without the services package no registration service starts, and neither a registration
		// id nor a support value is kept.
		start(false);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(DorraraPush.getRegisterId(app));
		assertNull(DorraraPush.getSupport(app));
	}

	@Test
	public void messagesBecomeNotificationsOrGoToOnMessage() {
		start(true);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An open_url message becomes the notification under NOTIFY_ID, and its content intent
		// opens the message's URL.
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("m_action", "open_url")
				.putExtra("title", "News").putExtra("message", "A new event").putExtra("m_url", "https://xwlgj.example/e"));
		Notification note = shadowOf(manager).getNotification(DorraraPush.NOTIFY_ID);
		assertEquals("News", shadowOf(note).getContentTitle());
		assertEquals("https://xwlgj.example/e", shadowOf(note.contentIntent).getSavedIntent().getDataString());

		// An open_app message replaces it under the same id, and its content intent now opens
		// FacebookActivity.
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("m_action", "open_app")
				.putExtra("title", "Back").putExtra("message", "Come back"));
		note = shadowOf(manager).getNotification(DorraraPush.NOTIFY_ID);
		assertEquals(FacebookActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// A message with neither action goes to PushIntentService.onMessage, whose log line
		// contains the extras.
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("other", "hello"));
		assertTrue(ShadowLog.getLogsForTag("PushIntentService").get(0).msg.contains("other=hello"));
	}

	@Test
	public void feedbackAndUnregisterReachTheServer() throws Exception {
		start(true);
		register("gcm-reg-2");
		String pushUser = DorraraPush.getPushUserId(app);

		// Feedback sends the history id together with the push user id that the registration kept,
		// and the wait matches both.
		DorraraPush.feedback(app, "history-9");
		Await.until("feedback", () -> StandInServer.received("/push/feedback").stream()
				.anyMatch(r -> "history-9".equals(r.get("push_history_id")) && pushUser.equals(r.get("push_user_id"))));

		// unRegister only asks GCM. The kept id is cleared when GCM's unregistered reply is
		// delivered, which also sends one request to /push/unreg and marks the device as no longer
		// registered on the server.
		DorraraPush.unRegister(app);
		assertEquals(GCMRegistrar.ACTION_UNREGISTER, shadowOf(app).getNextStartedService().getAction());
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "com.dorrara.thai.xwlgj"));
		assertNull(DorraraPush.getRegisterId(app));
		assertEquals(1, StandInServer.received("/push/unreg").size());
		assertFalse(DorraraPush.isRegisteredOnServer(app));
	}
}
