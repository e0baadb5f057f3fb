/*
 * Builds the SMS product chooser dialog. It is laid out like the payment chooser but adds a
 * waiting-time notice to the header and has one SMSListButton per SMS product. Each row takes its
 * label from smsProductdesc and its item id from smsproducts at the same index, so smsproducts
 * must be at least as long. Tapping a row starts its SMS flow and closes the dialog. The dialog
 * must be opened through this class's show(), which stores the dialog the click handler closes and
 * maps cancel to the listener's onCancel.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraBase.DialogListener;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

import org.json.JSONException;

public class SMSPaymentBuilder extends AlertDialog.Builder{
	
	private Activity mActivity;
	private DorraraBase mDorrara;
	private String userIdentity;
	private View dialogView;
	private ListView buttonList;
    private ArrayList<SMSListButton> items;
    private AlertDialog dialog;
    private DialogListener listener;
    private String serv;
    private String customId;
    private boolean consumable;
     
    public SMSPaymentBuilder( Activity activity, DorraraBase dorrara,
    		ArrayList<String> smsProductdesc, ArrayList<String> smsproducts,
    		String userIdentity, boolean consumable, String serv, String customId, DialogListener dialogListener) throws JSONException {
        super(activity);

        mActivity = activity;
        // The session's player id takes precedence over the passed identity. It is set before
        // makeDialogView because the header displays it.
        this.userIdentity =  dorrara.isSessionValid() ? dorrara.getPlayerId() : userIdentity;
        this.serv = serv;
        this.customId = customId;
        dialogView = makeDialogView();
        setView(dialogView);

        mDorrara = dorrara;
        listener = dialogListener;
        this.consumable = consumable;

        items = new ArrayList<SMSListButton>();
        // Rows follow smsProductdesc's order and count; an empty list yields a dialog with only
        // the header and rule.
        for(int i = 0; i < smsProductdesc.size(); i++) {
            SMSListButton item = new SMSListButton( mActivity, mDorrara, smsProductdesc.get(i), smsproducts.get(i), this.userIdentity, this.consumable, serv, customId, listener);
            items.add(item);
        }
              
        SMSChooserAdapter adapter = new SMSChooserAdapter( mActivity, items);
        buttonList.setAdapter(adapter);

        buttonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// dialog is assigned in show(), so this handler works only after the builder has
				// been opened that way.
				items.get(position).callback();
				dialog.hide();
				dialog.dismiss();
			}
        	
		});

    }
    
    @Override
	public AlertDialog show(){
    	dialog = super.show();
    	dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});

    	// The parent exists only after the dialog is shown. Removing its padding lets the dark
    	// panel fill the dialog.
    	ViewGroup parent = (ViewGroup) dialogView.getParent();
    	parent.setPadding(0, 0, 0, 0);
    	
    	return dialog;
	}
	
	/**
	 * Multiplies dp by the density and truncates, e.g. 2 dp at density 0.75 gives 1 px.
	 */
	public int dp2px(int dp){
		int padding_in_px = 0;
		float scale = mActivity.getResources().getDisplayMetrics().density;
		padding_in_px = (int) (dp*scale);
		return padding_in_px;
	}
	
	private View makeDialogView(){
		LinearLayout ll = new LinearLayout(mActivity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.parseColor("#333333"));
		
		TextView tv = new TextView(mActivity);
		// The header adds a second line with the waiting-time notice, localized through MText like
		// the user id label.
		tv.setText(MText.getText("UserId:") + " " + userIdentity + "\n" + MText.getText("SMS Pay attention:20s ~ 40s waiting time"));
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);
		
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, dp2px(2));
	    View line = new View(mActivity);
	    line.setLayoutParams(layoutParams);
	    line.setBackgroundColor(Color.parseColor("#cccccc"));
		
		buttonList = new ListView(mActivity);
	    ColorDrawable divider = new ColorDrawable(Color.parseColor("#666666"));
	    buttonList.setDivider(divider);
	    buttonList.setDividerHeight(dp2px(1));
	    buttonList.setCacheColorHint(Color.TRANSPARENT);
		
		ll.addView(tv);
		ll.addView(line);
		ll.addView(buttonList);
			
		return ll;
	}
	
}
