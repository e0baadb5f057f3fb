package com.dorrara.android.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Asks Google services for a GCM registration; the reply comes back to GCMBroadcastReceiver.
 */
public final class GCMRegistrar {
	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";

	/**
	 * Throws UnsupportedOperationException when the device has no Google services.
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws IllegalStateException when the app does not define its C2D_MESSAGE permission.
	 */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/**
	 * The kept registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		String regId = DorraraPush.getRegisterId(context);
		return regId == null ? "" : regId;
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = request(context, ACTION_REGISTER);
		if (senderIds != null) {
			intent.putExtra("sender", TextUtils.join(",", senderIds));
		}
		context.startService(intent);
	}

	public static void unregister(Context context) {
		context.startService(request(context, ACTION_UNREGISTER));
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}
}
