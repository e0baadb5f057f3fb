/*
 * Shared sharing constants: the five key names ShareListItem matches on, the package names checked
 * for installation and used as Intent targets, and request codes 1010 to 1017. getNameByKey turns
 * a request code back into its key name.
 */
package com.dorrara.android.share;

import java.util.HashMap;
import java.util.Map;

public class ShareListString {
	/**
	 * These values must equal the literals ShareListItem compares against, including the space in
	 * "We Chat".
	 */
	public static final String whatsapp = "whatsapp";
	public static final String line = "Line";
	public static final String wechat = "We Chat";
	public static final String twitter = "Twitter";
	public static final String facebook = "Facebook";

	public static String whatsapp_package = "com.whatsapp";
	public static String weChat_package = "com.tencent.mm";
	public static String twitter_package = "com.twitter.android";
	public static String Line_package = "jp.naver.line.android";
	public static String Facebook_package = "com.facebook.katana";

	/**
	 * Used as startActivityForResult request codes, so they must stay distinct.
	 */
	public static int FACEBOOK_SHARE_MID = 1010;
	public static int WECHAT_SHARE_MID = 1011;
	public static int WEIBO_SHARE_MID = 1012;
	public static int KAKAO_SHARE_MID = 1013;
	public static int LINE_SHARE_MID = 1014;
	public static int TWITTER_SHARE_MID = 1015;
	public static int WHATSAPP_SHARE_MID = 1016;
	public static int OTHERS_SHARE_MID = 1017;
	private static Map<Integer, String> map = new HashMap<>();

	static {
		map.put(FACEBOOK_SHARE_MID, facebook);
		map.put(WECHAT_SHARE_MID, wechat);
		map.put(LINE_SHARE_MID, line);
		map.put(TWITTER_SHARE_MID, twitter);
		map.put(WHATSAPP_SHARE_MID, whatsapp);
	}

	public static String getNameByKey(int key){
		// Only the five codes put in the map resolve: getNameByKey(1014) gives "Line", while 1012,
		// 1013 and 1017 give null.
		return (map.get(key) != null ) ? map.get(key) : null;
	}
}
