package com.dorrara.android.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Messages that carry m_action become notifications here. Every other message goes to onMessage.
 */
public abstract class PushBaseIntentService extends GCMBaseIntentService{

	private static final String TAG = "PushIntentService";

	private static final int MAX_ATTEMPT = 5;

	private static final int BACKOFF_MILLI_SECONDS = 2000;
	
	/**
	 * The sender ids are read once, when the service is constructed, so setGCMSenderId must
	 * already have run in this process.
	 */
	public PushBaseIntentService() {
		super(DorraraPush.getGCMSenderId());
	}
		
	@Override
	protected final void handleMessage(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String action = b.getString(DorraraPush.EXTRA_ACTION);
		
		if(action == null){
			onMessage(context, intent);
		}else{
			String title = b.getString(DorraraPush.EXTRA_TITLE);
			String message = b.getString(DorraraPush.EXTRA_MESSAGE);
			String iconUrl = b.getString(DorraraPush.EXTRA_ICON);
			
			// The pushed icon is tried first. If there is no URL or the download fails, the
			// default large icon resource is used.
			Bitmap largeIcon = null;
			if(iconUrl != null)
				largeIcon = loadBitmapByUrl(iconUrl);
			if(largeIcon == null)
				largeIcon = BitmapFactory.decodeResource(context.getResources(), DorraraPush.getDefaultLargeIcon());
			
			// An action other than "open_url" or "open_app" shows nothing.
			if(action.equals("open_url")){
				String url = b.getString(DorraraPush.EXTRA_URL);
				if(url != null){
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse(url));
					generatorNotification(context, title, message, largeIcon, resultIntent);
				}else{
					Log.e(TAG, "url is empty");
				}
			}
			else if(action.equals("open_app")){
				Class<?> c = DorraraPush.getMainActivity();
				if(c != null){
					Intent resultIntent = new Intent(context, c);
					// if the activity already existed, just bring it front!
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					generatorNotification(context, title, message, largeIcon, resultIntent);
				}else{
					Log.e(TAG, "no found main activity");
				}
			}
		}
		
		DorraraPush.log(TAG, "handle message");
	}
	
	/**
	 * this method will be call if your push message is not come from dorrara.<br>
	 * so this method usually do nothing. you can determine if the push message come from dorrara.<br>
	 * the dorrara push message extra keys are {@link DorraraPush#EXTRA_ACTION EXTRA_ACTION},
	 * {@link DorraraPush#EXTRA_TITLE EXTRA_TITLE}, {@link DorraraPush#EXTRA_MESSAGE EXTRA_MESSAGE}.
	 */
	abstract protected void onMessage(Context context, Intent intent);
	
	private void generatorNotification(Context context, String title, String message, Bitmap largeIcon, Intent resultIntent){
		// Every message uses NOTIFY_ID, so a new notification replaces the one already showing.
		generatorNotification(context, title, message, largeIcon, resultIntent, DorraraPush.NOTIFY_ID);
	}
	
	/**
	 * this method only be called if push message is from dorrara, it can be override to modify notification.<br>
	 * normally use simple notification, it is depend what action you send in push message.
	 * @param context
	 * @param title
	 * @param message
	 * @param largeIcon
	 * @param resultIntent
	 * @param id
	 */
	protected void generatorNotification(Context context, String title, String message, Bitmap largeIcon, Intent resultIntent, int id){
		DorraraPush.log(TAG, "generator notification ");
		
		@SuppressWarnings("deprecation")
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(DorraraPush.getSmallIcon())
						.setLargeIcon(largeIcon)
						.setDefaults(android.app.Notification.DEFAULT_ALL)
						.setContentTitle(title)
						.setContentText(message)
						.setAutoCancel(true);
								
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras with the new
		// ones.
		PendingIntent nofifyIntent = PendingIntent.getActivity(context, 0, resultIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(nofifyIntent);
		
		NotificationManager mManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.notify(id, mBuilder.build());
	}
	
	/**
	 * Blocks for up to 5 tries with a 2 s sleep after each IOException, about 10 s at worst. A
	 * malformed URL stops at once. Returns null on failure or when the data does not decode.
	 */
	private final Bitmap loadBitmapByUrl(String url){
		URL u;
		Bitmap b = null;
		for(int i = 0; i < MAX_ATTEMPT; i++){
			try {
				u = new URL(url);
				InputStream in = u.openStream();
				b = BitmapFactory.decodeStream(in);
				in.close();
				break;
			} catch (MalformedURLException e) {
				break;
				}catch (IOException e) {
					try {
						Thread.sleep(BACKOFF_MILLI_SECONDS);
					} catch (InterruptedException e1) {
					}
				}
		}
		
		return b;
	}
}
