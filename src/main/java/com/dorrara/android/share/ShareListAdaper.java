/*
 * Turns the ShareListItem list into rows built in code: a 64dp row holding a 48dp icon and a grey
 * label. getView reuses a row only when its tag is a ViewHolder and otherwise builds a new one. It
 * then binds the item's name and loads its icon by file name from the app's assets on every bind.
 */
package com.dorrara.android.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareListAdaper extends BaseAdapter {
	private Activity activity;
	private Object[] shareListItem;
	
	public ShareListAdaper(Activity activity, ArrayList<ShareListItem> morelist) {
		this.activity = activity;	
		// toArray copies the items once, so later changes to the passed list do not appear in this
		// adapter.
		shareListItem = morelist.toArray();
	}
	
	@Override
	public int getCount() {
		return shareListItem.length;
	}
		
	@Override
	public Object getItem(int index) {
		// Returns the position, not the ShareListItem. A caller that wants the item must look it
		// up by this index in the list it passed in.
		return index;
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout ll;
		LinearLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams layoutParams1;
		
		ImageView iv;
		TextView tv;
		
		ViewHolder holder;
		
		// A recycled view whose tag is not a ViewHolder is replaced by a fresh row, so the cast in
		// the else branch cannot fail.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			holder = new ViewHolder();
			AbsListView.LayoutParams absLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px(64));
			ll = new LinearLayout(activity);
			ll.setLayoutParams(absLayoutParams);
			
			layoutParams = new LinearLayout.LayoutParams(dp2px(48), dp2px(48));
			layoutParams.setMargins(dp2px(8),dp2px(8),dp2px(8),dp2px(8));
			iv = new ImageView(activity);
			iv.setLayoutParams(layoutParams);
			iv.setId(1);
			
			layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tv = new TextView(activity);
			tv.setLayoutParams(layoutParams1);		
			tv.setPadding(dp2px(8),dp2px(8),dp2px(8),dp2px(8));
			tv.setTextColor(Color.parseColor("#cccccc"));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setId(2);
			
			ll.addView(iv);
			ll.addView(tv);
			
			convertView = ll;
		
			holder.iv = iv;
			holder.tv = tv;
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag(); 
	
		ShareListItem item =  (ShareListItem) shareListItem[position];
		holder.tv.setText(item.getName());
		holder.image = item.getIcon();
		
		try
		{
			// An empty icon name clears the image, so a recycled row does not keep the previous
			// item's icon.
			if(!holder.image.equals("")) {
				InputStream icon = activity.getAssets().open(holder.image);
				holder.iv.setImageDrawable(Drawable.createFromStream(icon, null));
				icon.close();
			} else
				holder.iv.setImageDrawable(null);
		}
		catch (IOException e) {
			// If the asset is missing or unreadable, the image view keeps whatever drawable it
			// held.
			e.printStackTrace();
		}
		
		return convertView;
	}
	

	private class ViewHolder {
		ImageView iv;
		TextView tv;
		String image;
	}

	/**
	 * Same truncating dp-to-pixel conversion as ShareList: at density 2.0, dp2px(64) gives the
	 * 128px row height.
	 */
	public int dp2px(int dp)
	{
		float scale =  activity.getResources().getDisplayMetrics().density;

		return (int) (dp * scale);
	}
}
