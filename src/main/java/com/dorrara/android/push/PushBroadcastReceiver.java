package com.dorrara.android.push;

import android.content.Context;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// GCM intents are handed to the service named by DorraraPush.
		return DorraraPush.getPushIntentServiceName(context);
	}
}
