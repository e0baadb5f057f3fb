/*
 * Passes login and payment results to HttpRequestUtil, which builds and posts the HTTP requests.
 */
package com.dorrevan.platform;

import com.dorrevan.platform.http.HttpRequestUtil;
import com.dorrevan.platform.http.IApiCallBack;
import com.dorrevan.platform.model.LoginResult;
import com.dorrevan.platform.model.PayResult;

public class GSPlatformService {

	private static GSPlatformService gsPlatformService;

	/**
	 * Created on the first call without locking, and then reused by GSPlatform for every result.
	 */
	public static GSPlatformService getInstance() {
		if (gsPlatformService == null) {
			gsPlatformService = new GSPlatformService();
		}
		return gsPlatformService;
	}
	
	public void payResult(PayResult result) {
		// The callback methods are empty, so nothing here reacts to the outcome of the request.
		HttpRequestUtil.getPayResult(result, new IApiCallBack<Object>() {
			@Override
			public void onSuccess(Object response, Object... args) {

			}

			@Override
			public void onFailure(Throwable error, Object errorResponse) {

			}
		});
	}
	
	public void loginResult(LoginResult result) {
		HttpRequestUtil.getLoginResult(result, null);
	}
}
