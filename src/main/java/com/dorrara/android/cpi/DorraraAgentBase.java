/*
 * A static holder for the install trackers' ids. The protected setters store the ids, and register
 * starts each tracker with them, then records an install event with the package name. The ids are
 * read only inside register, so a setter called afterwards reaches no tracker already started, and
 * an unset id is passed as null. The lifecycle methods record resume, pause and destroy events.
 */
package com.dorrara.android.cpi;

import android.app.Activity;
import android.content.Context;

import com.dorrara.android.DorraraBase;

import standin.CpiTrackers;

/**
 * Hands the install trackers their ids and the game's lifecycle. The ids must be set before
 * register().
 */
public class DorraraAgentBase {
	private static String sTapjoyAppId;
	private static String sTapjoySecret;
	private static String sAppsFlyerKey;
	private static String sSponsorPayAppId;
	private static String sMetapsAppId;

	protected static void setTapjoy(String appId, String secret) {
		sTapjoyAppId = appId;
		sTapjoySecret = secret;
	}

	protected static void setAppsFlyer(String devKey) {
		sAppsFlyerKey = devKey;
	}

	protected static void setSponsorPay(String appId) {
		sSponsorPayAppId = appId;
	}

	protected static void setMetaps(String appId) {
		sMetapsAppId = appId;
	}

	public static void register(Context context) {
		CpiTrackers.start("tapjoy", sTapjoyAppId, sTapjoySecret);
		CpiTrackers.start("appsflyer", sAppsFlyerKey);
		CpiTrackers.start("sponsorpay", sSponsorPayAppId);
		CpiTrackers.start("metaps", sMetapsAppId);
		CpiTrackers.event("install", context.getPackageName());
	}

	public static void onResume(Activity activity, DorraraBase dorrara) {
		// The player id is null until sign-in or a resumed session has set it.
		CpiTrackers.event("resume", dorrara.getPlayerId());
	}

	public static void onPause(Activity activity) {
		CpiTrackers.event("pause", activity.getLocalClassName());
	}

	public static void onDestroy(Activity activity) {
		CpiTrackers.event("destroy", activity.getLocalClassName());
	}
}
