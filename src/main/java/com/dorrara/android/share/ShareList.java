/*
 * Starts a share in one of two ways. The params constructor serves showDialog, which hands the
 * context, DorraraBase, listener and params to SharingListBuilder. The subject/message
 * constructors serve ShowMessageDialog, which sends plain text straight to WhatsApp. Each
 * constructor sets only its own fields, so calling the other method leaves params, or subject and
 * message, null.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

public class ShareList {

	private DorraraBase.DialogListener listener;
	private Context context;
	private String subject;
	private String message;
	private Bundle params;
	private DorraraBase mDorrara;
	
	public ShareList(Activity activity, DorraraBase dorrara, Bundle params, DorraraBase.DialogListener listener) {
		this.context = activity;
		this.listener = listener;
		this.params = params;
		this.mDorrara = dorrara;
		Util.log(" mShare" , "mShare init");
	}
		
	public ShareList(Activity activity, DorraraBase dorrara, String subject, String message, DorraraBase.DialogListener listener) {
		this.context = activity;
		this.listener = listener;
		this.subject = subject;
		this.message = message;
		this.mDorrara = dorrara;
		Util.log(" mShare" , "mShare init");
	}
	
	
	/**
	 * @param activity
	 * @param dorrara
	 * @param subject The message content's Title
	 * @param message The detail message content
	 */
	public ShareList(Activity activity, DorraraBase dorrara, String subject, String message) {
		// No listener is stored here, so it stays null.
		this.context = activity;
		this.mDorrara = dorrara;
		this.subject = subject;
		this.message = message;
	}
	
	public void showDialog() {
		
		SharingListBuilder sharingBuild = new SharingListBuilder(this.context , mDorrara, listener, params);
		sharingBuild.show();	
	}
	
	public void ShowMessageDialog(){
		
		// The Intent is bound to the com.whatsapp package, so startActivity throws
		// ActivityNotFoundException when that app is not installed.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setPackage("com.whatsapp");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(intent);
	}
	
	/**
	 * Converts dp to pixels by screen density and truncates: 10dp at density 1.5 gives 15px, and
	 * 5dp gives 7 (7.5 cut down).
	 */
	public int dp2px(int dp)
	{
		float scale =  context.getResources().getDisplayMetrics().density;

		return (int) (dp * scale);
	}
}
