/*
 * Holds the SDK's Traditional Chinese texts in a static map, filled once at class load and keyed
 * by the English text. The locale is static too and is set by DorraraBase's constructor, so every
 * getText caller in the process sees the same language.
 */
package com.dorrara.android.language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's texts. Only zh_TW has texts of its own; any other locale, and a key with no text,
 * answers the key itself.
 */
public class MText {
	/**
	 * This starts as the device default, so the texts follow the device until setLocale runs.
	 */
	private static Locale sLocale = Locale.getDefault();
	private static final Map<String, String> TW = new HashMap<String, String>();

	static {
		TW.put("Cancel", "取消");
		TW.put("Confirm", "確定");
		TW.put("Check unfinish transaction", "檢視未完成交易");
		TW.put("Customer Service", "客服中心");
		TW.put("Dorrara Code", "Dorrara 序號");
		TW.put("Ecard", "Ecard");
		TW.put("Gash Hong Kong", "Gash 香港");
		TW.put("Gash Taiwan", "Gash 台灣");
		TW.put("Google Wallet", "Google 錢包");
		TW.put("MOL", "MOL");
		TW.put("MyCard Billing", "MyCard 小額付費");
		TW.put("MyCard Member", "MyCard 會員");
		TW.put("MyCard PrePaid Card", "MyCard 點數卡");
		TW.put("Pay desc:", "付費說明：");
		TW.put("Paypal", "Paypal");
		TW.put("Please Wait...", "請稍候...");
		TW.put("Please select:", "請選擇：");
		TW.put("SMS Pay attention:20s ~ 40s waiting time", "簡訊付費注意：需等待 20 至 40 秒");
		TW.put("UserId:", "用戶ID：");
		TW.put("You will send a SMS for verification to ", "您將發送一則驗證簡訊至 ");
		TW.put("select share method", "選擇分享方式");
		TW.put("sms", "簡訊付費");
		TW.put("whatsapp", "WhatsApp");
		TW.put("Line", "LINE");
		TW.put("We Chat", "微信");
		TW.put("Twitter", "Twitter");
		TW.put("Facebook", "Facebook");
	}

	public static void setLocale(Locale locale) {
		// A null locale makes getLocaleStr, and so getText, throw.
		sLocale = locale;
	}

	/**
	 * The locale as "zh_TW".
	 */
	public static String getLocaleStr() {
		return sLocale.toString();
	}

	public static String getText(String key) {
		// This needs an exact string match, so zh_TW_#Hant or zh_HK fall back to the key.
		String text = "zh_TW".equals(getLocaleStr()) ? TW.get(key) : null;
		return text != null ? text : key;
	}
}
