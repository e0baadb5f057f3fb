/*
 * Builds the payment-method chooser dialog: a dark vertical panel with a header showing the user
 * id, a thin rule, and a list with one ListButton per channel name plus a final
 * "unfinishTransaction" row. The constructor builds the view, fills the list through
 * ChooserAdapter and sets a click handler that runs the tapped row's callback and then closes the
 * dialog. The dialog must be opened through this class's show(). That method stores the
 * AlertDialog the click handler closes and routes cancellation to the listener's onCancel.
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

public class PaymentChooserBuilder extends AlertDialog.Builder{
	
	private Activity mActivity;
	private DorraraBase mDorrara;
	private String userIdentity;
	private View dialogView;
	private ListView buttonList;
    private ArrayList<ListButton> items;
    private AlertDialog dialog;
    private DialogListener listener;
    private String mAppId;
    private String serv;
    private String customId;
    private boolean consumable;
     
    public PaymentChooserBuilder( Activity activity, DorraraBase dorrara,
    		ArrayList<String> channels, ArrayList<String> googleproducts, ArrayList<String> googleProductdesc, ArrayList<String> smsproducts, ArrayList<String> smsProductdesc,
    		String identity, String itemId, boolean consumable, String serv, String customId,DialogListener dialogListener) throws JSONException {
        super(activity);

        mActivity = activity;
        // A valid session replaces the passed identity with the player id. This must run before
        // makeDialogView, because the header text reads userIdentity.
        userIdentity =  dorrara.isSessionValid() ? dorrara.getPlayerId() : identity;
        this.serv = serv;
        this.customId = customId;
 
        // makeDialogView also assigns buttonList, which the adapter and click handler below depend
        // on.
        dialogView = makeDialogView();
        setView(dialogView);

        mDorrara = dorrara;
        listener = dialogListener;
        this.consumable = consumable;
        mAppId = dorrara.getAppId();

        items = new ArrayList<ListButton>();
        for(int i = 0; i < channels.size(); i++) {
            ListButton item = new ListButton( mActivity, mDorrara, channels.get(i), userIdentity, itemId, this.consumable, serv, customId, googleproducts, googleProductdesc, smsproducts, smsProductdesc, listener);
            items.add(item);
        }

        // Added after the channel loop, so it is always the last row; with an empty channel list
        // it is the only row.
        ListButton unFinishTransactionItem = new ListButton( mActivity, mDorrara, "unfinishTransaction", userIdentity, itemId, this.consumable, serv, customId, googleproducts, googleProductdesc, smsproducts, smsProductdesc, listener);
        items.add(unFinishTransactionItem);
              
        ChooserAdapter adapter = new ChooserAdapter( mActivity, items);
        buttonList.setAdapter(adapter);

        buttonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position indexes items directly, because the adapter was built from
				// the same list in the same order.
				items.get(position).callback();
				// dialog is set only in show(), so the builder must have been opened through it
				// before any row can be tapped.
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

    	// The custom view has a parent only once the dialog is shown. Zeroing that parent's
    	// padding lets the dark panel reach the dialog edges.
    	ViewGroup parent = (ViewGroup) dialogView.getParent();
    	parent.setPadding(0, 0, 0, 0);
    	
    	return dialog;
	}
	
	/**
	 * Multiplies dp by the screen density and truncates, e.g. 16 dp at density 1.5 gives 24 px and
	 * 1 dp at 1.5 gives 1 px.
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
		tv.setText(MText.getText("UserId:") + " " + userIdentity);
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);
		
	    // A full-width rule 2 dp tall separates the header from the list.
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
