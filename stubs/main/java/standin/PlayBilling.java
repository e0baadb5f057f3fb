/*
 * Stand-in for Google Play billing (the Play Store app, not rebuilt here). A purchase answers
 * unpaid unless a test's own call to setPaid says otherwise; a paid one answers the purchase's
 * JSON and a signature over it made with this stand-in's own key.
 */
package standin;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;

public final class PlayBilling {
	private static boolean sPaid = false;
	private static KeyPair sKey;

	/** Only a test's own call sets the store's answer to paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Answers { purchase JSON, signature }, or null when the purchase is not paid.
	 */
	public static synchronized String[] buy(String packageName, String sku, String developerPayload) {
		if (!sPaid) {
			return null;
		}
		try {
			if (sKey == null) {
				sKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			}
			JSONObject purchase = new JSONObject();
			purchase.put("orderId", "GPA." + UUID.randomUUID());
			purchase.put("packageName", packageName);
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("developerPayload", developerPayload);
			purchase.put("purchaseToken", UUID.randomUUID().toString());
			String json = purchase.toString();
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(sKey.getPrivate());
			signer.update(json.getBytes("UTF-8"));
			return new String[] { json, Base64.getEncoder().encodeToString(signer.sign()) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
