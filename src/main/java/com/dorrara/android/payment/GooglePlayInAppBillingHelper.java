package com.dorrara.android.payment;

import android.util.Base64;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraError;
import com.dorrara.android.Util;
import com.dorrara.android.payment.util.Purchase;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import standin.PlayBilling;

/**
 * Buys a product through Google Play and, once its signature holds against the app's Google key,
 * records the purchase on the payment server, whose signed reply reaches the listener as
 * payment_sig.
 */
public class GooglePlayInAppBillingHelper extends SMSInAppBillingHelper {

	private DorraraBase mDorrara;
	private String mSnid;
	private DorraraBase.DialogListener mDialogListener;

	public GooglePlayInAppBillingHelper(DorraraBase dorrara, String snid, String serv, String customId,
			DorraraBase.DialogListener dialogListener) {
		super(dorrara, snid, serv, customId, dialogListener);
		mDorrara = dorrara;
		mSnid = snid;
		mDialogListener = dialogListener;
	}

	@Override
	public void startFlow(String sku, String serv, String customId, OnFinishedListener listener) {
		String payload = Util.md5(mSnid + sku + Long.toString(System.currentTimeMillis()));
		String[] bought = PlayBilling.buy(mDorrara.getActivity().getPackageName(), sku, payload);
		if (bought == null) {
			mDialogListener.onCancel();
		} else {
			Purchase purchase = new Purchase(bought[0], bought[1]);
			if (verified(purchase)) {
				postToPaymentServer(purchase);
			} else {
				mDialogListener.onError(new DorraraError("Purchase signature verification failed"));
			}
		}
		listener.onFinished();
	}

	/** Whether the signature over the purchase JSON holds against the app's Google public key. */
	private boolean verified(Purchase purchase) {
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mDorrara.getBase64PublicKey(), Base64.DEFAULT))));
			check.update(purchase.getOriginalJson().getBytes("UTF-8"));
			return check.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		} catch (Exception e) {
			Util.log("dorrara", "purchase signature check failed: " + e);
			return false;
		}
	}
}
