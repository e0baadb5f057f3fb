/*
 * Reports payment and login results to a fixed server as form-encoded POST requests, using one
 * shared AsyncHttpClient. Each method copies the fields of its model object into RequestParams and
 * sets a 5000 ms timeout on the shared client. It then posts with a handler that prints the status
 * code to standard output. Because the client is shared, the timeout set by one call stays in
 * force for every later request.
 */
package com.dorrevan.platform.http;

import com.dorrevan.platform.model.LoginResult;
import com.dorrevan.platform.model.PayResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class HttpRequestUtil {
	private static AsyncHttpClient asyncHttpClient;
	public static int errorCode = 0;
	public static int successCode = 1;
	public static final int PAY_RESULT = 1001;
	public static final int LOGIN_RESULT = 1002;

	/**
	 * Both endpoint URLs are built from this base, so changing it moves both of them.
	 */
	public static final String URL_BASE = "https://connect.gamecenter.example/api";
	public static final String URL_PAY_RESULT = URL_BASE + "/Payinfos/Index";
	public static final String URL_LOGIN_RESULT= URL_BASE + "/Userinfos/Index";
	
	/**
	 * It is synchronized so that several threads calling it at once still create only one client.
	 */
	private synchronized static AsyncHttpClient getInstance() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
	
	/**
	 * A null result throws NullPointerException at the first getter call, before any request is
	 * sent.
	 */
	public static void getPayResult(PayResult result,IApiCallBack<Object> iApiCall){
		RequestParams params = new RequestParams();
		params.put("userID", result.getUserID());
		params.put("paidID", result.getPaidID());
		params.put("describe", result.getDescribe());
		params.put("amount", result.getAmount());
		params.put("paidType", result.getPaidType());
		params.put("status", result.getStatus());
		getInstance().setTimeout(5000);
		// The handler prints onSuccess or onFailure followed by the status code, and the response
		// body is not read.
		AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("onSuccess"+statusCode);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				System.out.println("onFailure"+statusCode+error.toString());
			}
		};
		// post returns at once, and the handler runs later, when a response or an error arrives.
		getInstance().post(URL_PAY_RESULT,params,h);
	}
	
	public static void getLoginResult(LoginResult result,IApiCallBack<Object> iApiCall){
		RequestParams params = new RequestParams();
		params.put("imei", result.getImei());
		params.put("userID", result.getUserId());
		params.put("userType", result.getUserType());
		params.put("gameName", result.getGameName());
		params.put("gamePackage", result.getGamePackage());
		getInstance().setTimeout(5000);
		AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("onSuccess"+statusCode);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				System.out.println("onFailure"+statusCode+error.toString());
			}
		};
		getInstance().post(URL_LOGIN_RESULT,params,h);
	}
	
}
