/*
 * Builds the share targets in the fixed order the list shows them. Facebook comes first when
 * Util.isFBShareShow(params) allows it. WhatsApp, Line and WeChat follow, each only if
 * Util.checkApplicationExist finds its package installed. The whole list is decided once, in the
 * constructor.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class CNShareArrayList implements ShareArrayList {
	
	private ArrayList<ShareListItem> list = new ArrayList<ShareListItem>();
	private Activity act;
	
	public CNShareArrayList(Context context, DorraraBase mDorrara, Bundle params, DorraraBase.DialogListener listener) {
		
		// The context must be an Activity; any other Context throws ClassCastException here.
		act = (Activity) context;
	
		if (Util.isFBShareShow(params))
		{
			ShareListItem item = new ShareListItem(act, ShareListString.facebook, mDorrara, params, listener);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act , ShareListString.whatsapp_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.whatsapp, mDorrara, params, listener);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act , ShareListString.Line_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.line, mDorrara, params, listener);
			list.add(item);
		}
		
		if (Util.checkApplicationExist(act , ShareListString.weChat_package) ){
			ShareListItem item = new ShareListItem(act, ShareListString.wechat, mDorrara, params, listener);
			list.add(item);
		}
	}

	@Override
	public ArrayList<ShareListItem> getShareArrayList() {
		// Returns the live list, not a copy.
		return list;
	}
}
