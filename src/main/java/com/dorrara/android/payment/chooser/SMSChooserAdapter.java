/*
 * Supplies list rows for SMSPaymentBuilder, one per SMSListButton. Each row is a horizontal strip
 * 64 dp tall with an icon loaded from the app's assets and the button's name. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.dorrara.android.payment.chooser;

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

public class SMSChooserAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's views so a recycled row skips rebuilding its layout.
	 */
	private class ViewHolder{
		TextView tv;
		ImageView iv;
		String image;
	}
	
	private Activity activity;
	/**
	 * toArray copies the list at construction, so later changes to the list do not reach this
	 * adapter.
	 */
	private Object[] buttons;
	
	public SMSChooserAdapter(Activity act, ArrayList<SMSListButton> buttonList){
		activity = act;
		buttons = buttonList.toArray();
	}
	
	@Override
	public int getCount() {
		return buttons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the button; SMSPaymentBuilder looks rows up in its own
		// list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A view whose tag is not a ViewHolder is rebuilt rather than reused.
		if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
			holder = new ViewHolder();
			
			AbsListView.LayoutParams aLayoutParams = new AbsListView.LayoutParams (AbsListView.LayoutParams.FILL_PARENT, dp2px(64));
			LinearLayout ll = new LinearLayout(activity);
			ll.setLayoutParams(aLayoutParams);
			
			// A 48 dp icon with 8 dp margins above and below fills the 64 dp row height exactly.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (dp2px(48), dp2px(48));
			layoutParams.setMargins(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
			ImageView iv = new ImageView(activity);
			iv.setLayoutParams(layoutParams);
			iv.setId(1);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			TextView tv = new TextView(activity);
			tv.setLayoutParams(layoutParams1);
			tv.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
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
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		SMSListButton thisButton = (SMSListButton) buttons[position];
		holder.tv.setText(thisButton.getName());
		holder.image = thisButton.getIcon();
		
		try {
			// An empty icon name clears the image so a recycled row does not keep the previous
			// row's icon. On IOException the recycled image stays as it was.
			if(!holder.image.equals("")){
				InputStream icon = activity.getAssets().open(holder.image);
				holder.iv.setImageDrawable(Drawable.createFromStream(icon, null));
				icon.close();
			}else{
				holder.iv.setImageDrawable(null);
			}			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Multiplies dp by the density and truncates, e.g. 64 dp at density 2.0 gives 128 px.
	 */
	public int dp2px(int dp){
		int padding_in_px = 0;
		float scale = activity.getResources().getDisplayMetrics().density;
		padding_in_px = (int) (dp*scale);
		return padding_in_px;
	}

}
