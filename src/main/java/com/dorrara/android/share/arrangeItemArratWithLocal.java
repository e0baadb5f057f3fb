/*
 * Returns a fixed array of four names; the Activity argument is never read.
 */
package com.dorrara.android.share;

import android.app.Activity;

class arrangeItemArratWithLocal {
	
	public String[] arrangeItemArratWithLocale(Activity act) {

		String[] arrangedit = new String[]{"whatsapp", "Line", "Twitter", "We Chat" };
		return arrangedit;
	}
	


}
