package com.dorrara.android.payment;

import android.os.Bundle;

public class Payment {
	/** A payment the web page completed. */
	public static final String CallBackType_Normal = "normal";
	/** A payment confirmed by asking the payment site. */
	public static final String CallBackType_Checking = "checking";

	/** The part of a URL that ends a web payment. */
	public static final String mComplete = "payment/complete";
	/** The payment site's path that verifies a transaction. */
	public static final String mVerify = "payment/verify";

	public interface Callback {
		void onComplete(Bundle values);

		void onCancel();
	}
}
