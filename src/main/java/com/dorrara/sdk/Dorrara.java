/*
 * Configures the SDK entry object. The constructor hands the base class the static app ID, app
 * key, secret key, PUBLIC_KEY and sandbox flag, together with a zh_TW locale. It then sets
 * GOOGLE_BASE64_PUBLIC_KEY, a separate key, through setBase64PublicKey.
 */
package com.dorrara.sdk;

import android.app.Activity;

import com.dorrara.android.DorraraBase;

import java.util.Locale;

public final class Dorrara extends DorraraBase {

	private static String APP_ID = "YOUR_APP_ID";
	private static String APP_KEY = "YOUR_APP_KEY";
	private static String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Passed to DorraraBase as its payment sandbox flag.
	 */
	private static boolean PAYMENT_SANDBOX = true;
	private static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsflNWs6QR+iDXhjW0J6WnaXecQN3P5mfqP4DDz7tfB3b3Y4D41EMG+ikKVPLPrSGxBRu5t1RkWfTQVOLSaqVU7S4BFcSTcoE5oH8nJT5xqGvaMyMa7sN+a62b8w8nqBxC47m41YLeEr/7l+mJ/Z8Bh9LdL8E5F++vjYFfyCxZn0HUX46VuM/Mdp/BYRSIBXMpDxuJW1NYskQFOnLhlK2fDibQAIhsG6b9b36+AyOCxI0/QhpKDuhOJzwx4dtw+SqBvIWZwLJxq5cg/Mnn5sFqFPlx/yvHO62LNJMAS8KgWyL6kd6RRJ+gBwnE8OzpTSnszoD2eQ+XO8HHh/qXHKAwQIDAQAB";
	private static String GOOGLE_BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvP4TL2xiRzEr/8hK2Fb35ESp/PGqpwxupvMX3eBz5DiBn+ADAn9yWokitUocd1zsu43eWVwy/z6n/pDGAxSLmG6Bp1uP7aqGF3Yw+QFdf1FP+5cJhi7JqMnmGZjzPXRrSqpkwiZhQkT6KG2g3wa/HMREK/H+F3QS1gHTWrSB0v14PeDu/7gzrtj7umyvvLY+Cz4X8ulqNTre7O4P0U6xHjnMpEaV4feA3Me4w9iW5NcgFZuW9c4voGDK7XMn4GZSHTZ1mhet2kkYY+/P8WdK6NguSoRdoWhP7oIG4AusU/0S9amG/x61kfiPyEfOBDJ9LHirg/H3K5sdhSuaG6fK/QIDAQAB";
	
	public Dorrara(Activity activity) {
		super(activity, APP_ID, APP_KEY, SECRET_KEY, PUBLIC_KEY, PAYMENT_SANDBOX,
				new Locale("zh", "TW"));
		
		// Java requires the superclass constructor to run first, so this key can only be set after
		// super() has finished.
		setBase64PublicKey(GOOGLE_BASE64_PUBLIC_KEY);
	}
}
