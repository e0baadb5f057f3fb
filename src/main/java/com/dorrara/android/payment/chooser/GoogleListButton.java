/*
 * Represents one product row in the Google product dialog. It stores the purchase parameters given
 * by GooglePaymentBuilder and, when `callback` runs, starts a Google Play in-app billing flow for
 * its itemId through a fresh GooglePlayInAppBillingHelper. The label is the type string passed in,
 * and the icon is one fixed asset name.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.payment.GooglePlayInAppBillingHelper;

import java.util.ArrayList;

public class GoogleListButton {
    private static final String TAG = "ListButton";
    private String name = "";
    private String icon = "";
    private String itemId;
    private String paymentType;
    private DorraraBase mDorrara;
    private DorraraBase.DialogListener listener;
    private Activity mActivity;
    private String serv;
    private String customId;
    private String userIdentity;
    private ArrayList<String> products;
    private ArrayList<String> googleProductdesc;

    /**
     * Note the argument order: itemId comes before userIdentity, the reverse of ListButton's
     * constructor.
     */
    public GoogleListButton(Activity act, DorraraBase dorrara, String type, String itemId, String userIdentity,
            boolean consumable, String serv, String customId, DorraraBase.DialogListener listener) {
        paymentType = type;
        mDorrara = dorrara;
        this.listener = listener;
        this.itemId = itemId;
        this.serv = serv;
        this.customId = customId;
        this.userIdentity = userIdentity;

        products = googleProductdesc;

        mActivity = act;

    }

    public String getName() {
        // Returns the type string given at construction; GooglePaymentBuilder passes the product
        // description there, so that text becomes the row label.
        name = paymentType;
        return name;
    }

    public String getIcon() {
        // Every instance returns the same asset name.
        icon = "coins_80X80.png";
        return icon;
    }

    public void callback() {

        // A new helper is built on each click from the stored identity, serv, customId and
        // listener.
        GooglePlayInAppBillingHelper gWallet = new GooglePlayInAppBillingHelper(mDorrara, userIdentity, serv,
                customId, listener);
        gWallet.startFlow(itemId, serv, customId, new GooglePlayInAppBillingHelper.OnFinishedListener() {

            // The finish callback passed to `startFlow` has an empty body.
            @Override
            public void onFinished() {

            }
        });
    }

}
