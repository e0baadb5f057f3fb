package com.brinetor.xwlgj;

/**
 * The player the game last entered a server with; the game fills these fields.
 */
public class LastLoginHelp {
	public static String mPuid;
	public static String mGameid;
	public static int mServerID;
	public static String mPlayerId;
	public static String mPlayerName;
	public static int mVipLvl;
	public static String mPlatform;
	public static int mlv;
	public static String mServerName;
}
