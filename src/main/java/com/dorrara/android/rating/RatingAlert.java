/*
 * Shows a localized "rate this game" dialog once the app has made a set number of calls to check.
 * check keeps a counter in the private preferences file "mRatePreferences" and calls show when the
 * counter reaches dialogOpenCount. show builds the dialog on the UI thread with the four strings
 * from getContentArray, and its confirm button opens the Play Store page for gameId.
 */
package com.dorrara.android.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorrara.android.Util;
import com.dorrara.android.language.MText;

public class RatingAlert {

	private Activity act;
	private String gameId;
	/**
	 * The counter value that opens the dialog. It is compared for equality, and the stored count
	 * keeps rising after it, so the dialog opens once, when the count reaches it.
	 */
	private int dialogOpenCount;

	private String preferenceCounterKey = "gameOpenCount";


	public RatingAlert(Activity act,String gameId , int dialogOpenCount){
		this.act = act;
		this.gameId = gameId;
		this.dialogOpenCount = dialogOpenCount;
	}

	/**
	 * The first call stores 1 and shows nothing, and each later call adds one. With
	 * dialogOpenCount 3 the dialog opens on the third call and not after. A value of 1 or less is
	 * never matched.
	 */
	public void check(){
		SharedPreferences preferences = act.getSharedPreferences("mRatePreferences", Context.MODE_PRIVATE);

		if(preferences.contains(preferenceCounterKey)){
			SharedPreferences.Editor editor = preferences.edit();
			int preferencesCounter = preferences.getInt(preferenceCounterKey,1);
			editor.remove(preferenceCounterKey).commit();

			preferencesCounter++;

			editor.putInt(preferenceCounterKey, preferencesCounter).commit();

			if(preferencesCounter==this.dialogOpenCount){
				show();
			}
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(preferenceCounterKey,1);
			editor.commit();
		}
	}

	public void show(){
		Util.log("rating" , "alert show rating");

    	// AlertDialog must be built and shown on the UI thread, so show can be called from any
    	// thread.
    	act.runOnUiThread(new Runnable() {
    	    public void run() {
    			String locale = MText.getLocaleStr();
    			String content[] = getContentArray(locale);
				AlertDialog.Builder alertView = new AlertDialog.Builder(act);


				// The title is set only when the localized title is non-empty; otherwise the
				// dialog has just a message and buttons.
				if( !content[0].equals("") || content[0].length() > 0)
					alertView.setTitle(content[0]);

    	        alertView.setMessage(content[1]);
    	        // 確定鍵監聽器
				alertView.setPositiveButton(content[2], new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+gameId));

						act.startActivity(intent);
					}
				});

				// 取消鍵監聽器
				alertView.setNegativeButton(content[3], new DialogInterface.OnClickListener() {
					// The empty listener means this button only closes the dialog. The counter is
					// not reset, so the dialog does not come back.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertView.show();
    	    }
    	});
	}

	/**
	 * Returns {title, message, confirm label, cancel label} in the order show indexes them. zh_TW
	 * and zh_HK share one set, and any locale not listed, such as "fr_FR", gets the English set.
	 */
	public String[] getContentArray( String locale ){
		String content[] = new String[4];

		if( locale.equals("zh_TW") || locale.equals("zh_HK") ){
			content[0] = RatingAlertString.ALERT_TITLE_TW;
			content[1] = RatingAlertString.ALERT_CONTENT_TW;
			content[2] = RatingAlertString.ALERT_CONFIRM_TW;
			content[3] = RatingAlertString.ALERT_CANCEL_TW;
		} else if( locale.equals("zh_CN") ){
			content[0] = RatingAlertString.ALERT_TITLE_CN;
			content[1] = RatingAlertString.ALERT_CONTENT_CN;
			content[2] = RatingAlertString.ALERT_CONFIRM_CN;
			content[3] = RatingAlertString.ALERT_CANCEL_CN;
		} else if( locale.equals("ko_KR") ){
			content[0] = RatingAlertString.ALERT_TITLE_KR;
			content[1] = RatingAlertString.ALERT_CONTENT_KR;
			content[2] = RatingAlertString.ALERT_CONFIRM_KR;
			content[3] = RatingAlertString.ALERT_CANCEL_KR;
		} else if( locale.equals("ja_JP") ){
			content[0] = RatingAlertString.ALERT_TITLE_JP;
			content[1] = RatingAlertString.ALERT_CONTENT_JP;
			content[2] = RatingAlertString.ALERT_CONFIRM_JP;
			content[3] = RatingAlertString.ALERT_CANCEL_JP;
		} else{
			content[0] = RatingAlertString.ALERT_TITLE_EN;
			content[1] = RatingAlertString.ALERT_CONTENT_EN;
			content[2] = RatingAlertString.ALERT_CONFIRM_EN;
			content[3] = RatingAlertString.ALERT_CANCEL_EN;
		}

		return content;
	}
}
