package com.dorrara.android;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Opens a URL off the UI thread; the reply body, or null on failure, reaches onPostExecute.
 */
public class AsyncRequest extends AsyncTask<Void, String, String> {
	protected String mUrl;
	protected Util.Method mMethod;
	protected Bundle mBundle;

	public AsyncRequest(String url, Util.Method method, Bundle params) {
		mUrl = url;
		mMethod = method;
		mBundle = params;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return Util.openUrl(mUrl, mMethod, mBundle);
	}
}
