/*
 * Plain mutable records with public fields and no behaviour, passed between the game activity, the
 * platform classes and the engine. GameConfig fills GameInfo once for each platform, and
 * GameActivity passes LoginInfo, PayInfo and VersionInfo to the engine as they are.
 */
package com.brinetor;

import android.graphics.Bitmap;

/**
 * The records the game and the platform classes hand each other.
 */
public class PlatformAndGameInfo {

	public static class GameInfo {
		public int debug_mode;
		public int app_id;
		public String app_key;
		public int svr_id;
		public int cp_id;
		public int gameid;
		public String sdk_srv;
		public String secret_key;
	}

	public static class LoginInfo {
		public String login_session;
		public int login_result;
		public String account_uid;
		public String account_nick_name;
		public String account_uid_str;
		public int player_uid;
		public int user_type;
	}

	public static class PayInfo {
		public String product_id;
		public float price;
		public String order_serial;
		public int result;
	}

	public static class VersionInfo {
	}

	public static class ShareInfo {
		public Bitmap bitmap;
		public String img_path;
	}
}
