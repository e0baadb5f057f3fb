/*
 * Handles the intents GCMBroadcastReceiver forwards, on the IntentService worker thread. A
 * registration reply either keeps the new id and registers it, clears the kept id and unregisters
 * it, or logs GCM's error. A received message goes to the subclass's handleMessage.
 */
package com.dorrara.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the registration id GCM answers and registers it on the server; messages go to
 * handleMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				DorraraPush.setRegisterId(context, regId);
				// The user is bound only when the server accepted the registration and a session
				// already exists, so a device that registers without a session stays unbound.
				if (ServerUtilities.register(context, regId) && DorraraPush.isLogin(context)) {
					ServerUtilities.bindUser(context, DorraraPush.getAccessToken(context));
				}
			} else if (intent.getStringExtra("unregistered") != null) {
				// The old id is read before it is cleared so the server can still be told which
				// registration to drop.
				String oldId = DorraraPush.getRegisterId(context);
				DorraraPush.setRegisterId(context, null);
				ServerUtilities.unregister(context, oldId);
			} else {
				DorraraPush.log("GCM", "registration failed: " + intent.getStringExtra("error"));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			handleMessage(context, intent);
		}
	}

	protected abstract void handleMessage(Context context, Intent intent);
}
