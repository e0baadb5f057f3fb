package com.dorrara.android.payment.util;

/**
 * A purchase as Google Play answered it: its JSON and the signature over it.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String originalJson, String signature) {
		mOriginalJson = originalJson;
		mSignature = signature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
