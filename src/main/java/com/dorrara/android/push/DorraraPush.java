/*
 * Keeps push configuration in static fields and drives GCM registration. Configuration is set
 * through the setters, and the sender id must be set before register and before the push service
 * is created. register stores the app id and key, then runs the device and manifest checks. If an
 * id is already stored, register posts it to the server in the background unless the stored flag
 * says that was already done, and then records "gcm" as the support type. Any exception along this
 * path is caught and passed to an empty fallback. ServerUtilities and PushBaseIntentService read
 * state back through the package-level getters.
 */
package com.dorrara.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

/**
 * A static facade for push setup. Settings live in static fields; registration and binding flags
 * persist in the "dorrara_push" preferences.
 */
public final class DorraraPush{
	
	/**
	 * PushBaseIntentService posts every notification under this one id, so a newer push
	 * notification replaces the one already shown.
	 */
	public static final int NOTIFY_ID = 100;
	
	private static final String PROPERTY_REGISTER_ID = "register_id";
	private static final String PROPERTY_BIND_USE = "bind_user";
	private static final String PROPERTY_ON_SERVER = "on_server";
	private static final String PROPERTY_PUSH_USER_ID = "push_user_id";
	private static final String PROPERTY_SUPPORT = "support";
	private static final String PUSH_TYPE_GCM = "gcm";
	
	/**
	 * These are the keys read from incoming message extras. A non-null m_action marks a message
	 * that the base service turns into a notification itself.
	 */
	public static final String EXTRA_MESSAGE = "message",
							   EXTRA_TITLE = "title",
							   EXTRA_URL = "m_url",
							   EXTRA_ACTION = "m_action",
							   EXTRA_ICON = "m_icon",
							   EXTRA_ID = "id";
	
	private static final String TAG = "DorraraPush";
	private static final String LOG_PREFIX = "DorraraPush_";
	
	private static final String PREFERENCES = "dorrara_push";
	
	/**
	 * Both preference handles are cached on first use and reused for any later Context.
	 */
	private static SharedPreferences sPreferencePush;
	private static SharedPreferences sPreferenceDorrara;
	
	/**
	 * Passed to GCMRegistrar.register and read by the PushBaseIntentService constructor, so it
	 * must be set before either runs.
	 */
	private static String[] sGCMSenderId = null;	
	private static String sAppId;
	private static String sAppKey;
	private static boolean sIsDebug = false;
	private static String sPushIntentServiceName;
	private static int sSmallIcon;
	private static int sDefaultLargeIcon;
	private static Class<?> sMainActivity;
	
	/**
	 * Varargs: setGCMSenderId("a", "b") stores a two-element array.
	 */
	public static void setGCMSenderId(String...senderId){
		sGCMSenderId = senderId;
		log(TAG, "set gcm sender id " + senderId);
	}
	
	static String[] getGCMSenderId(){
		return sGCMSenderId;
	}
	
	/**
	 * @param context Android application context
	 * @param appId the registered application id
	 * @param appKey the registered application key
	 */
	public static void register(Context context, String appId, String appKey){
		// Only null is rejected here. Empty strings are accepted.
		if(appId == null || appKey == null)
			throw new IllegalArgumentException("app id or app key can not be null");
		
		sAppId = appId;
		sAppKey = appKey;
		
		// Any exception from the GCM steps is caught and logged, so apart from the argument check
		// register does not throw. On that path setSupport is skipped and the stored support type
		// keeps its previous value.
		try{
			GCMRegister(context);
		}catch(Exception e){
			log(TAG, "gcm disable : " + e.getMessage());
			jpushInit(context);
		}
	}
	
	private static void jpushInit(Context context){
		// 目前支援GCM就好
	}
	
	/**
	 * The checks run first, so a failing check throws before any registration request or
	 * support-type write.
	 */
	private static void GCMRegister(Context context) throws Exception{
		log(TAG, "check device");
		GCMRegistrar.checkDevice(context);
		
		log(TAG, "check manifest");
		GCMRegistrar.checkManifest(context);
		
		log(TAG, "gcm register");
		String regId = GCMRegistrar.getRegistrationId(context);
		// An empty stored id leads to a registration request. On this branch nothing is posted to
		// the server from this method.
		if(regId.equals("")){
			GCMRegistrar.register(context, sGCMSenderId);
		}else{
			log(TAG,"already registered \n " + regId);
			// The on_server preference flag stops a repeat post of an id that is already
			// registered on the server.
			if(!isRegisteredOnServer(context)) registerToServer(context, regId);
			else log(TAG, "already registered to server");
		}
		
		log(TAG, "set push type to GCM");
		// The value stored here is what ServerUtilities.register sends as the "support" parameter.
		setSupport(context, PUSH_TYPE_GCM);
	}
	
	/**
	 * Runs on an AsyncTask because ServerUtilities blocks while retrying. The user is bound only
	 * after the registration post succeeds, and only when the separate preferences show a login.
	 */
	private static void registerToServer(final Context context, final String regId){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				if(ServerUtilities.register(context, regId)){
					if(isLogin(context)){
						ServerUtilities.bindUser(context, getAccessToken(context));
					}
				}
				return null;
			}
			
		}.execute();
	}
	
	public static void unRegister(Context context){
		if (GCMRegistrar.isRegistered(context)) {
			GCMRegistrar.unregister(context);
		}
	}
	
	/**
	 * The user id is read on the calling thread before the task starts. It is null if no
	 * registration reply was ever stored.
	 */
	public static void feedback(final Context context, final String pushId){
		final String userId = getPushUserId(context);
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				ServerUtilities.feedback(context, userId, pushId);
				return null;
			}
			
		}.execute();
	}
	
	/**
	 * send android log if enable debug. <br>
	 * default is disable debug.
	 * @param isDebug  enable debug mode
	 */
	public static void setDebug(boolean isDebug){
		sIsDebug = isDebug;
		log(TAG, "enable dubug mode");
	}
	
	/**
	 * Logs only in debug mode. The tag gets the prefix, so "ServerUtilities" becomes
	 * "DorraraPush_ServerUtilities", and a null message is printed as "(null)".
	 */
	static void log(String tag ,String msg){
		if(sIsDebug)
		Log.v((LOG_PREFIX + tag), (msg == null)? "(null)": msg);
	}
	
	/**
	 * set the Intent serivce maybe name is "your package name + . PushIntentService"
	 * @param pushIntentServiceName
	 */
	public static void setPushIntentServiceName(String pushIntentServiceName){
		sPushIntentServiceName = pushIntentServiceName;
	}
	
	/**
	 * When no name was set, this falls back to the package name: for package "com.example.game" it
	 * gives "com.example.game.PushIntentService".
	 */
	public static String getPushIntentServiceName(Context context){
		return (sPushIntentServiceName == null)? context.getPackageName() + ".PushIntentService": sPushIntentServiceName;
	}
	
	public static String getAppId(){
		return sAppId;
	}
	
	public static String getAppKey(){
		return sAppKey;
	}
	
	public static void setBindUser(Context context, boolean isBind){
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(PROPERTY_BIND_USE, isBind);
		editor.commit();
	}
	
	public static boolean isBindUser(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(PROPERTY_BIND_USE, false);
	}
	
	/**
	 * A null id removes the key, so getRegisterId returns null again.
	 */
	public static void setRegisterId(Context context, String regId){
		log(TAG, "save regid " + regId);
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if(regId == null)
			editor.remove(PROPERTY_REGISTER_ID);
		else
			editor.putString(PROPERTY_REGISTER_ID, regId);
		
		editor.commit();
	}
	
	public static String getRegisterId(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(PROPERTY_REGISTER_ID, null);
	}
	
	/**
	 * Returns null until setSupport has stored a type.
	 */
	static String getSupport(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(PROPERTY_SUPPORT, null);
	}
	
	static void setSupport(Context context, String type){
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_SUPPORT, type);
		editor.commit();
	}
	
	static void setPushUserId(Context context, String userId){
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_PUSH_USER_ID, userId);
		editor.commit();
	}
	
	static String getPushUserId(Context context){
		return getPreferences(context).getString(PROPERTY_PUSH_USER_ID, null);
	}
	
	static boolean isLogin(Context context){
		SharedPreferences pref = getDorraraPreferences(context);
		// Reads the separate DORRARA_SHAREDPREF_KEY file. A missing user_type counts as "0",
		// meaning not logged in.
		return !pref.getString("user_type", "0").equals("0");
	}
	
	/**
	 * Returns null when the other preferences file holds no access_token.
	 */
	static String getAccessToken(Context context){
		SharedPreferences pref = getDorraraPreferences(context);
		return pref.getString("access_token", null);
	}
	
	/**
	 * Defaults to false, which makes GCMRegister post a stored id to the server.
	 */
	public static boolean isRegisteredOnServer(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(PROPERTY_ON_SERVER, false);
	}
	
	public static void setRegisteredOnServer(Context context, boolean flag){
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(PROPERTY_ON_SERVER, flag);
		editor.commit();
	}
	
	/**
	 * Every setter here uses commit, which writes synchronously on the calling thread.
	 */
	private static SharedPreferences getPreferences(Context context){
		if(sPreferencePush == null)
		sPreferencePush = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		
		return sPreferencePush;
	}
	
	private static SharedPreferences getDorraraPreferences(Context context){
		if(sPreferenceDorrara == null)
			sPreferenceDorrara = context.getSharedPreferences("DORRARA_SHAREDPREF_KEY", Context.MODE_PRIVATE);
		
		return sPreferenceDorrara;
	}
	
	/**
	 * set the icon in GCM notification.
	 * @param smallIcon must be in drawable
	 * @param largeIcon must be in drawable
	 */
	public static void setNotificationIcon(int smallIcon, int largeIcon){
		// Until this is called, both getters return 0.
		sSmallIcon = smallIcon;
		sDefaultLargeIcon = largeIcon;
	}
	
	public static int getSmallIcon(){
		return sSmallIcon;
	}
	
	public static int getDefaultLargeIcon(){
		return sDefaultLargeIcon;
	}
	
	/**
	 * set the activity you want to display when push message is arrive.
	 * @param mainActivity
	 */
	public static void setMainActivity(Class<?> mainActivity){
		// If this stays null, the base service logs an error for an "open_app" message and shows
		// no notification.
		sMainActivity = mainActivity;
	}
	
	public static Class<?> getMainActivity(){
		return sMainActivity;
	}
}
