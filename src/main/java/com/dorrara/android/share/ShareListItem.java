/*
 * One share target, which also performs the share. The constructor turns an English key name into
 * a localized label, an asset icon file and a request code, and builds the share text from params.
 * sendMessage maps the label back to a package and then either calls mDorrara.feedDialog or starts
 * an ACTION_SEND Intent for a result. Both steps go through MText.getText, so the locale must not
 * change between building an item and sending it.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;
import com.dorrara.android.language.MText;

public class ShareListItem{

	private Activity act;
	private Bundle bundleParams;
	private DorraraBase.DialogListener listener;
	private String name;
	private String icon;
	private String subject;
	private String message;
	private DorraraBase mDorrara;
	private int shareChannelId;
	private boolean isAppExist;

	public ShareListItem(Activity activity, String name, DorraraBase dorrara, Bundle params, DorraraBase.DialogListener listener) {

		this(activity,name,dorrara,params,listener,true);
	}

	
	/**
	 * params must hold "description" and "link": getString returns null for a missing key, and
	 * concat then throws NullPointerException. A name other than the five known keys leaves name
	 * and icon null and shareChannelId 0.
	 */
	public ShareListItem(Activity activity, String name, DorraraBase dorrara, Bundle params, DorraraBase.DialogListener listener , boolean isAppExist) {
		act = activity;
		this.listener = listener;
		
		subject = params.getString("name"); 
		// A description "Fun" and a link "x" give the message "Fun\nx".
		message = params.getString("description").concat("\n").concat(params.getString("link")); 
		bundleParams = params;
		
		mDorrara = dorrara;
		this.isAppExist = isAppExist;
		
		
		if (name.equals("whatsapp")){
			this.name = MText.getText(name);
			this.icon = "whatsapp_80X80.png";
			this.shareChannelId = ShareListString.WHATSAPP_SHARE_MID;
		}
		else if(name.equals("Line")){
			this.name = MText.getText(name);
			this.icon = "line_80x80.png";
			this.shareChannelId = ShareListString.LINE_SHARE_MID;
		}
		else if (name.equals("We Chat")){
			this.name = MText.getText(name);
			this.icon = "weChat_80X80.png";
			this.shareChannelId = ShareListString.WECHAT_SHARE_MID;
		}
		else if (name.equals("Twitter")){
			this.name = MText.getText(name);
			this.icon = "twitter_80X80.png";
			this.shareChannelId = ShareListString.TWITTER_SHARE_MID;
		}
		else if (name.equals("Facebook")){
			this.name = MText.getText(name);
			this.icon = "fb_80X80.png";		
			this.shareChannelId = ShareListString.FACEBOOK_SHARE_MID;
		}
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getMessage(){
		return message;
	}

	public String getName() {	
		return this.name;
	}
	
	public String getIcon() {
		return this.icon;
	}


	public void sendMessage() {
		Util.log("ShareListItem" , "text name is 1 "+ this.getName());
		// The label only matches because it is compared against the same MText.getText lookups the
		// constructor used; a label that matches none leaves app empty.
		String app  = "";
		if (this.getName().equals(MText.getText("whatsapp") ) )
			app = ShareListString.whatsapp_package;
		else if (this.getName().equals( MText.getText("Line") ) )
			app = ShareListString.Line_package;
		else if (this.getName().equals(MText.getText( "We Chat" )))
			app = ShareListString.weChat_package;
		else if (this.getName().equals(MText.getText("Twitter")))
			app = ShareListString.twitter_package;
		else if (this.getName().equals(MText.getText("Facebook")))
			app = ShareListString.Facebook_package;
	
		
		// 判斷是否有安裝該Apps
		if (isAppExist){ 
			// Facebook is shared through mDorrara.feedDialog with the original params rather than
			// an Intent.
			if( app.equals(ShareListString.Facebook_package) ){
				mDorrara.feedDialog(bundleParams, listener);
			} 
			else{
				Bundle bundleVal = new Bundle();
				
				bundleVal.putString("sharingType", this.getName());
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// With an empty app the Intent has no package, so the system may resolve it to any
				// app that accepts plain text.
				if( !app.equals("") ) 
					intent.setPackage( app ); // include Line , WeChat, whatsapp , Twitter,
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, this.getSubject()+"\n"+this.getMessage());
				// shareChannelId comes back as the request code in the Activity's
				// onActivityResult, where ShareListString.getNameByKey can turn it into the
				// channel name.
				act.startActivityForResult(intent, shareChannelId);
			}
		} 
		else{
			// Without its app only Twitter has a fallback: a feed dialog whose text is the message
			// without the subject. Other absent apps do nothing.
			if(app.equals(ShareListString.twitter_package)){
				Bundle params = new Bundle();
				params.putString("text", getMessage());
				mDorrara.feedDialog(params, "twitter", listener);
			}
		}
	}
}
