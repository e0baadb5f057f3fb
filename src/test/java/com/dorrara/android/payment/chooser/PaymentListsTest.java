/*
 * Exercises the payment chooser's item info and option lists on a FacebookActivity. Both tests
 * rely on data fetched in the background and kept in the ITEM_PAYMENT_METHOD preferences. An
 * instance answers from what is already kept, and only a later instance sees what was fetched.
 */
package com.dorrara.android.payment.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraError;
import com.dorrara.thai.xwlgj.FacebookActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import testing.Await;
import testing.Views;

@RunWith(RobolectricTestRunner.class)
public class PaymentListsTest {
	private FacebookActivity activity;

	@Before
	public void start() throws Exception {
		StandInServer.start();
		activity = Robolectric.setupActivity(FacebookActivity.class);
	}

	@Test
	public void itemInfoFetchesWhenNothingIsKeptThenAnswers() throws Exception {
		// With nothing kept, getName answers an empty string at once and starts the fetch. The
		// wait then polls the preferences until the item JSON is stored.
		assertEquals("", new PaymentItemInfo(activity, activity.getDorrara()).getName("coins_100"));
		Await.until("items kept", () -> activity.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE)
				.contains("PAYMENT_ITEM_NAME_JSON"));

		// A new instance reads the stored JSON, so coins_500 answers its name, currency and price,
		// while an unknown id such as coins_9 still gives an empty price.
		PaymentItemInfo info = new PaymentItemInfo(activity, activity.getDorrara());
		assertEquals("500 Coins", info.getName("coins_500"));
		assertEquals("THB", info.getCurrency("coins_500"));
		assertEquals("160", info.getPrice("coins_500"));
		assertEquals("", info.getPrice("coins_9"));
	}

	@Test
	public void morePaymentsListsOptionsAndOpensTheTappedOne() throws Exception {
		DorraraBase.DialogListener listener = new DorraraBase.DialogListener() {
			public void onComplete(Bundle values) {
			}

			public void onError(DorraraError error) {
			}

			public void onCancel() {
			}
		};
		// Two options share user u1 and the listener, and the builder's dialog lists them by title
		// in the same order.
		ArrayList<PaymentOption> options = new ArrayList<>(Arrays.asList(
				new PaymentOption(activity, activity.getDorrara(), "u1", "Cards", listener),
				new PaymentOption(activity, activity.getDorrara(), "u1", "Wallets", listener)));
		new MorePaymentListBuilder(activity, activity.getDorrara(), options, listener).show();
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Cards", "Wallets"), Views.rows(more));

		Views.tap(more, "Wallets");
		// Before the channels are kept, the tapped option opens a new dialog whose only row is the
		// one for unfinished transactions.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(more, chooser);
		assertEquals(Arrays.asList("檢視未完成交易"), Views.rows(chooser));

		// once the channels are kept, the same option lists them
		Await.until("channels kept", () -> activity.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE)
				.contains("PAYMENT_JSON"));
		// Once the channel JSON is kept, tapping the same option lists Paypal first.
		new MorePaymentListBuilder(activity, activity.getDorrara(), options, listener).show();
		Views.tap(ShadowAlertDialog.getLatestAlertDialog(), "Wallets");
		assertEquals("Paypal", Views.rows(ShadowAlertDialog.getLatestAlertDialog()).get(0));
	}
}
