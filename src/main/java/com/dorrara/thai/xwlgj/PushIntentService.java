package com.dorrara.thai.xwlgj;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrara.android.push.PushBaseIntentService;

/**
 * The app's push service; Dorrara's messages become notifications in the base class.
 */
public class PushIntentService extends PushBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("PushIntentService", "message: " + intent.getExtras());
	}
}
