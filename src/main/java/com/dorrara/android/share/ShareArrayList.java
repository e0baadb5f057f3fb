/*
 * Lets callers read the share items an implementation built, in list order.
 */
package com.dorrara.android.share;

import java.util.ArrayList;

public interface ShareArrayList {
	ArrayList<ShareListItem> getShareArrayList();
}
