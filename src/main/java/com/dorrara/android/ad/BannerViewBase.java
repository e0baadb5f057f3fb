/*
 * A TextView that, once setGameId is called, fetches that game's banner in the background and
 * shows its "text"; a tap then opens its "link" with ACTION_VIEW. Each successful call fetches
 * again and replaces both the text and the click handler.
 */
package com.dorrara.android.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrara.android.AsyncRequest;
import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's banner: shows the ad the platform answers for the game, and opens its link on a tap.
 */
public class BannerViewBase extends TextView {

	public BannerViewBase(Context context) {
		super(context);
	}

	public void setGameId(String gameId) {
		Bundle params = new Bundle();
		params.putString("game_id", gameId);
		new AsyncRequest(DorraraBase.getBaseUrl() + "ad/banner", Util.Method.get, params) {
			@Override
			protected void onPostExecute(String result) {
				try {
					// A null reply becomes "", which fails to parse; that, or a missing "text",
					// leaves the view as it was.
					final JSONObject ad = new JSONObject(result == null ? "" : result);
					setText(ad.getString("text"));
					setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("link"))));
						}
					});
				} catch (JSONException e) {
					Util.log("BannerView", "no banner: " + result);
				}
			}
		}.execute();
	}
}
