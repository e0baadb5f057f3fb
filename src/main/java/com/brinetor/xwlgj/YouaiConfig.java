/*
 * Holds the feedback page address in a public static field that is not final.
 */
package com.brinetor.xwlgj;

public class YouaiConfig {
	public static String UrlFeedBack = "http://feedback.xwlgj.example/feedback";
}
