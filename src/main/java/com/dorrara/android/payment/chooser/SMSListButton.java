/*
 * Holds one SMS purchase choice. Its label is the type string passed in, its icon is a fixed asset
 * name, and callback starts SMSInAppBillingHelper's flow for the stored item id, service and
 * custom id. The DialogListener is handed to the helper, and the finish callback given to
 * startFlow is empty.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraBase.DialogListener;
import com.dorrara.android.payment.SMSInAppBillingHelper;

import java.util.ArrayList;

public class SMSListButton {
	private static final String TAG = "ListButton";
	
	private String userIdentity;
    private String name;
    private String icon;
    private String paymentType;
    private ArrayList<String> products;
    private ArrayList<String> smsProductdesc;
    private Activity mActivity;
    private DorraraBase mDorrara;
    private String itemId;
    private String serv;
    private String customId;
    private DialogListener listener;
    
    public SMSListButton(Activity act, DorraraBase mDorrara, String type, String itemId, String userIdentity, boolean consumable, String serv, String customId, DialogListener dialogListener ) {
    	name = "";
        icon = "";
        paymentType = type;
        this.mDorrara = mDorrara;
        this.listener = dialogListener;
        this.itemId = itemId;
        this.serv = serv;
        this.customId = customId;
        this.userIdentity = userIdentity;
        this.products = smsProductdesc;
        this.mActivity = act;
    }
    
    public String getName(){
		name = paymentType;
        return name;
    }
	
    public String getIcon(){
    	icon = "coins_80X80.png";
        return icon;
    }
    
	/**
	 * A new helper is created on every call, built from the same fields that are then passed to
	 * startFlow.
	 */
	public void callback() {
		SMSInAppBillingHelper mHelper = new SMSInAppBillingHelper(mDorrara, userIdentity, serv, customId, listener);
		mHelper.startFlow(itemId, serv, customId, new SMSInAppBillingHelper.OnFinishedListener(){

			@Override
			public void onFinished() {}
		});
	}
}
