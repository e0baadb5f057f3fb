/*
 * Builds the share targets in display order. Facebook comes first when Util.isFBShareShow(params)
 * allows it, then Twitter always, then Line and WhatsApp only when installed. Twitter is added
 * even without its app, flagged isAppExist false, so that ShareListItem.sendMessage falls back to
 * mDorrara.feedDialog instead of an Intent.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class JPShareArrayList implements ShareArrayList {

	private ArrayList<ShareListItem> list = new ArrayList<ShareListItem>();
	private Activity act;
	
	public JPShareArrayList(Context context, DorraraBase mDorrara, Bundle params, DorraraBase.DialogListener listener) {
		
		// The context must be an Activity; any other Context throws ClassCastException here.
		act = (Activity) context;
	
		if (Util.isFBShareShow(params))
		{
			ShareListItem item = new ShareListItem(act, ShareListString.facebook, mDorrara, params, listener);
			list.add(item);
		}
				
		if (Util.checkApplicationExist(act , ShareListString.twitter_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.twitter, mDorrara, params, listener);
			list.add(item);
		}else {
			// The row looks the same as an installed Twitter; only the false flag changes how
			// sendMessage shares.
			ShareListItem item = new ShareListItem(act, ShareListString.twitter, mDorrara, params, listener, false);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act , ShareListString.Line_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.line, mDorrara, params, listener);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act , ShareListString.whatsapp_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.whatsapp, mDorrara, params, listener);
			list.add(item);
		}
	}

	@Override
	public ArrayList<ShareListItem> getShareArrayList() {
		return list;
	}
}
