package com.dorrara.android.payment;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;
import com.dorrara.android.payment.util.Purchase;

import standin.PlayBilling;

/**
 * Buys a product through Google Play and records the purchase on the payment server, whose
 * signed reply reaches the listener as payment_sig.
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
			postToPaymentServer(new Purchase(bought[0], bought[1]));
		}
		listener.onFinished();
	}
}
