/*
 * Builds a dark share dialog with a title, a thin rule and a list of share targets chosen from the
 * current locale string. The constructor builds the view first, which also creates buttonList. It
 * then picks a ShareArrayList implementation by locale and binds that list's items to the ListView
 * through an adapter. Tapping a row calls that item's sendMessage and closes the dialog stored in
 * the dialog field, which only show() sets. Cancelling the shown dialog forwards to the
 * DialogListener.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

public class SharingListBuilder extends AlertDialog.Builder {
	
	private View shareDialogView;
	private Context context;
	private ArrayList<ShareListItem> items;
	private ListView buttonList;
	private AlertDialog dialog;
	private final DorraraBase.DialogListener listenerDialog;
	public SharingListBuilder(Context c,DorraraBase mDorrara, DorraraBase.DialogListener listener, Bundle params) {
		super(c);
		context = c;
		// makeDialogView must run before the adapter lines below, because it is what creates
		// buttonList; swapping the order would leave buttonList null at setAdapter.
		shareDialogView = makeDialogView();
		setView(shareDialogView);
		listenerDialog = listener;
		// Locale strings are compared exactly, so "zh_TW" and "zh_HK" both select the TW list. Any
		// locale not matched here, such as "en_US", falls through to that same TW list in the else
		// branch.
		if (getLocale().equals("zh_TW") || getLocale().equals("zh_HK")) {
			ShareArrayList arrayList = new TWShareArrayList(c, mDorrara, params, listenerDialog);
			items = arrayList.getShareArrayList();
		}else if (getLocale().equals("zh_CN")){
			ShareArrayList arrayList = new CNShareArrayList(c, mDorrara, params, listenerDialog);
			items = arrayList.getShareArrayList();
		}else if (getLocale().equals("ko_KR")) {
			ShareArrayList arrayList = new KRShareArrayList(c, mDorrara, params, listenerDialog);
			items = arrayList.getShareArrayList();
		}else if (getLocale().equals("ja_JP")) {
			ShareArrayList arrayList = new JPShareArrayList(c, mDorrara, params, listenerDialog);
			items = arrayList.getShareArrayList();
		}
		else {
			ShareArrayList arrayList = new TWShareArrayList(c, mDorrara, params, listenerDialog);
			items = arrayList.getShareArrayList();
		}		
		
		// The cast needs c to be an Activity; any other Context type throws ClassCastException
		// here.
		ShareListAdaper adapter = new ShareListAdaper((Activity) c, items);
		buttonList.setAdapter(adapter);
		buttonList.setOnItemClickListener(new ListView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
					// position indexes items directly because the adapter was built from this same
					// list, so row order and list order match.
					items.get(position).sendMessage();
					// dialog is only assigned in show(), so closing here depends on the dialog
					// having been opened through this builder's show().
					dialog.hide();
					dialog.dismiss();
            }
		});
	}
	
	public String getLocale() {
		return MText.getLocaleStr();
	}
	
	public String[] getArray() {
		String[] itemArray = new String[10];
		return itemArray;
	}
	/**
	 * Converts dp to pixels by multiplying by the screen density and truncating. For example, 16
	 * dp at density 1.5 gives 24 px, and 1 dp at density 0.75 gives 0. makeDialogView calls this
	 * during construction, so context has to be set before that call, as the constructor does.
	 */
	public int dp2px(int dp) {
		float d = context.getResources().getDisplayMetrics().density;
		int px = (int) (dp * d);
		return px;
	}
    @Override
    public AlertDialog show () {
    	// The shown dialog is kept so the item click handler can hide and dismiss it.
    	dialog = super.show();
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				listenerDialog.onCancel();
			}
    		
    	});
    	// remove the default padding around the custom view
    	ViewGroup parent = (ViewGroup) shareDialogView.getParent();
    	// The custom view has a parent only after super.show() has attached it, so this step must
    	// follow that call.
    	parent.setPadding(0, 0, 0, 0);
		return dialog;
    }
    private View makeDialogView() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.parseColor("#333333"));
		
		TextView tv = new TextView(context);
		tv.setText(MText.getText("select share method"));
		tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
		tv.setTextColor(Color.parseColor("#cccccc"));
		tv.setTextSize(20);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(2));
		View line = new View(context);
		line.setLayoutParams(layoutParams);
		line.setBackgroundColor(Color.parseColor("#cccccc"));
		
		buttonList = new ListView(context) ;
		ColorDrawable divider = new ColorDrawable(Color.parseColor("#666666"));
		buttonList.setDivider(divider);
		buttonList.setDividerHeight(dp2px(1));
		// A transparent hint turns off the scroll cache colour, so the dark background stays visible
		// while scrolling.
		buttonList.setCacheColorHint(Color.TRANSPARENT); 

		ll.addView(tv);
		ll.addView(line);
		ll.addView(buttonList);
		return ll;
	}

}
