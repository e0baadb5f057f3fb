package com.dorrara.sdk;

import android.content.Context;

import com.dorrara.android.cpi.DorraraAgentBase;

public final class DorraraAgent extends DorraraAgentBase {
	
	/** begin setting */
	public static String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	public static String TAPJOY_SECRET = "YOUR_TAPJOY_SECRET";
	
	public static String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	public static String SPONSORPAY_APP_ID = "YOUR_SPONSORPAY_APP_ID";
	
	public static String METAPS_APP_ID = "YOUR_METAPS_APP_ID";
	/** end setting */
	
	public static void register(Context context) {
		// The fields are public and not final, so they can be reassigned before this runs. The
		// setters must come before DorraraAgentBase.register().
		setTapjoy(TAPJOY_APP_ID, TAPJOY_SECRET);
		setAppsFlyer(APPSFLYER_DEV_KEY);
		setSponsorPay(SPONSORPAY_APP_ID);
		setMetaps(METAPS_APP_ID);
		
		DorraraAgentBase.register(context);
	}
}
