/*
 * Collects share entries in a fixed order: Facebook, whatsapp, Line, We Chat. Each is added only
 * when its check passes. Facebook depends on Util.isFBShareShow reading params, and each of the
 * others depends on Util.checkApplicationExist finding that app's package. The list is empty when
 * no check passes, and getShareArrayList returns the same list instance each time.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

import java.util.ArrayList;

public class TWShareArrayList implements ShareArrayList {

	private ArrayList<ShareListItem> list;
	private Activity act;
	public TWShareArrayList(Context c,DorraraBase mDorrara, Bundle params, DorraraBase.DialogListener listener) {
		list = new ArrayList<ShareListItem>();
		// The cast needs c to be an Activity, because every ShareListItem is built with it.
		act = (Activity) c;
		if (Util.isFBShareShow(params)) {
			ShareListItem item = new ShareListItem(act, "Facebook", mDorrara, params, listener);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.whatsapp_package)) {
			ShareListItem item = new ShareListItem(act, "whatsapp", mDorrara, params, listener);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.Line_package)) {
			ShareListItem item = new ShareListItem(act, "Line", mDorrara, params, listener);
			list.add(item);
		}
		if (Util.checkApplicationExist(act, ShareListString.weChat_package)) {
			ShareListItem item = new ShareListItem(act, "We Chat", mDorrara, params, listener);
			list.add(item);
		}
	}
	@Override
	public ArrayList<ShareListItem> getShareArrayList() {
		return list;
	}

}
