/*
 * Represents one payment method in the main chooser. The constructor maps the type string to a
 * localised label and an asset icon name, which ChooserAdapter reads through `getName` and
 * `getIcon`. `callback` routes the tap. "googlewallet" opens GooglePaymentBuilder with the Google
 * product lists, and "sms" opens SMSPaymentBuilder with the SMS lists. Types in a fixed array go
 * to `DorraraBase.payment`, and any other type is passed as a product id to a Google Play billing
 * flow.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;
import com.dorrara.android.language.MText;
import com.dorrara.android.payment.GooglePlayInAppBillingHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class ListButton {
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
    private boolean consumable;
    private String userIdentity;
    private ArrayList<String> googleproducts;
    private ArrayList<String> googleProductdesc;
    private ArrayList<String> smsproducts;
    private ArrayList<String> smsProductdesc;

    /**
     * Argument order: userIdentity comes before itemId here, unlike GoogleListButton.
     */
    public ListButton(Activity act, DorraraBase dorrara, String type, String userIdentity, String itemId,
            boolean consumable, String serv, String customId, ArrayList<String> googleproducts,
            ArrayList<String> googleProductdesc, ArrayList<String> smsproducts, ArrayList<String> smsProductdesc,
            DorraraBase.DialogListener listener) {
        paymentType = type;
        this.itemId = itemId;
        mDorrara = dorrara;
        this.listener = listener;
        this.consumable = consumable;
        this.serv = serv;
        this.customId = customId;
        this.userIdentity = userIdentity;
        this.googleproducts = googleproducts;
        this.googleProductdesc = googleProductdesc;
        this.smsproducts = smsproducts;
        this.smsProductdesc = smsProductdesc;

        mActivity = act;

        // Uses exact, case-sensitive matches; paymentType must not be null or `equals` throws
        // NullPointerException.
        if (paymentType.equals("googlewallet")) {
            name = MText.getText("Google Wallet");
            icon = "googleWallet_80X80.png";
        } else if (paymentType.equals("paypal")) {
            name = MText.getText("Paypal");
            icon = "paypal_80X80.png";
        } else if (paymentType.equals("mycard")) {
            name = MText.getText("MyCard PrePaid Card");
            icon = "mycard_80X80.png";
        } else if (paymentType.equals("ecard")) {
            name = MText.getText("Ecard");
            icon = "ecard_80X80.png";
        } else if (paymentType.equals("memorikicode")) {
            name = MText.getText("Dorrara Code");
            // An empty icon makes ChooserAdapter clear the row's image.
            icon = "";
        } else if (paymentType.equals("mycardbilling")) {
            name = MText.getText("MyCard Billing");
            icon = "mobile_80X80.png";
        } else if (paymentType.equals("mycardmember")) {
            name = MText.getText("MyCard Member");
            icon = "mycard_80X80.png";
        } else if (paymentType.equals("mol")) {
            name = MText.getText("MOL");
            icon = "mol_80X80.png";
        } else if (paymentType.equals("gash")) {
            name = MText.getText("Gash Taiwan");
            icon = "gash_80X80.png";
        } else if (paymentType.equals("gashhk")) {
            name = MText.getText("Gash Hong Kong");
            icon = "gash_80X80.png";
        } else if (paymentType.equals("unfinishTransaction")) {
            name = MText.getText("Check unfinish transaction");
            icon = "pending_80X80.png";
        } else if (paymentType.equals("cs")) {
            name = MText.getText("Customer Service");
            icon = "cs_80X80.png";
        } else if (paymentType.equals("sms")) {
            name = MText.getText("sms");
            icon = "sms_80X80.png";
        } else {
            // Unrecognised types show the raw type string with no icon.
            name = paymentType;
            icon = "";

        }

    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void callback() {

        // The first two branches are checked first, so only types not equal to "googlewallet" or
        // "sms" are tested against this array.
        String[] paypal = { "paypal", "mycard", "ecard", "mycardbilling", "mycardmember", "mol", "gashhk", "gash",
                "sms", "unfinishTransaction" };
        Util.log("paymentType", paymentType);
        if (paymentType.equals("googlewallet")) {
            try {
                // Opens a second dialog for the Google product list. A JSONException is only
                // printed, and no dialog appears.
                GooglePaymentBuilder google = new GooglePaymentBuilder(mActivity, mDorrara, googleProductdesc,
                        googleproducts, userIdentity, consumable, serv, customId, listener);
                google.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (paymentType.equals("sms")) {
            try {
                // Passes the SMS lists in description-then-product order, matching the Google
                // builder's argument layout.
                SMSPaymentBuilder sms = new SMSPaymentBuilder(mActivity, mDorrara,
                        smsProductdesc, smsproducts, userIdentity,
                        consumable, serv, customId, listener);
                sms.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (Arrays.asList(paypal).contains(paymentType)) {
            // These web or card methods go through DorraraBase.payment with the fixed itemId.
            mDorrara.payment(userIdentity, paymentType, itemId, serv, customId, listener);
        } else {
            // Any type not handled above is used directly as the product id for `startFlow`, with
            // an empty finish callback.
            GooglePlayInAppBillingHelper gWallet = new GooglePlayInAppBillingHelper(mDorrara, userIdentity, serv,
                    customId, listener);
            gWallet.startFlow(paymentType, serv, customId, new GooglePlayInAppBillingHelper.OnFinishedListener() {

                @Override
                public void onFinished() {

                }
            });
        }

    }

}
