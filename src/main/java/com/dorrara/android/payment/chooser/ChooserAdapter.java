/*
 * Shows a list of payment buttons as rows. Each row is built in code: a 64dp-high horizontal
 * layout with a 48dp icon and a text label. `getView` reuses a row only when its tag is this
 * adapter's ViewHolder. It then binds the row to the ListButton at that position, setting the
 * label from `getName` and loading the icon from the app assets named by `getIcon`. The rows come
 * from an array taken once in the constructor.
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

public class ChooserAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds ListButton instances typed as Object, so `getView` casts each element back to
     * ListButton.
     */
    private Object[] buttons;

    public ChooserAdapter(Activity act, ArrayList<ListButton> buttonList) {
        activity = act;

        // Copies the list into an array, so later changes to buttonList are not seen by this
        // adapter.
        buttons = buttonList.toArray();
    }

    public int getCount() {
        return buttons.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed, not the ListButton, so click handlers index their
        // own copy of the list instead.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds a row with an icon and a label for each payment button
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A non-null row whose tag is not this adapter's ViewHolder is not reused, and a fresh row
        // is built in its place.
        if ((convertView == null) || (!(convertView.getTag() instanceof ViewHolder))) {
            // if it's not recycled, initialize some attributes
            holder = new ViewHolder();

            // Row height is 64dp; at density 2.0 that is 128px.
            AbsListView.LayoutParams aLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(64));
            LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(aLayoutParams);

            // A 48dp icon plus 8dp margins above and below gives 8 + 48 + 8 = 64dp, the full row
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(48), dp2px(48));
            layoutParams.setMargins(dp2px(8), dp2px(8), dp2px(8), dp2px(8));

            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(layoutParams);
            // Ids 1 and 2 are set on the icon and label, but this adapter reaches both through the
            // holder rather than findViewById.
            iv.setId(1);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(layoutParams1);
            tv.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
            tv.setTextColor(Color.parseColor("#cccccc"));
            tv.setTextSize(16);
            // Centres the label within the 64dp row height.
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setId(2);

            ll.addView(iv);
            ll.addView(tv);

            convertView = ll;

            holder.iv = iv;
            holder.tv = tv;
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.

        ListButton thisButton = (ListButton) buttons[position];
        holder.tv.setText(thisButton.getName());
        // Records which asset name this row is currently bound to.
        holder.image = thisButton.getIcon();
        try {
            // `getIcon` must not return null here. An empty name clears the image, so a recycled
            // row does not keep the icon of the button it showed before.
            if (!holder.image.equals("")) {
                // The icon name is a path inside the app's assets; if opening or decoding fails,
                // the IOException is printed and the label set above stays in place.
                InputStream icon = activity.getAssets().open(holder.image);
                holder.iv.setImageDrawable(Drawable.createFromStream(icon, null));
                icon.close();
            } else {
                holder.iv.setImageDrawable(null);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return convertView;
    }

    /**
     * Multiplies by screen density and truncates toward zero. For example, 8dp at density 1.33
     * gives 10.64, which becomes 10px.
     */
    public int dp2px(int dp) {
        float d = activity.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d);
        return px;
    }

    /**
     * Stored as each row's tag, so a recycled row hands back its icon and label views without a
     * lookup.
     */
    private class ViewHolder {
        ImageView iv;
        TextView tv;
        String image;
    }
}
