/*
 * Lists Google Play products as rows with an icon and a label, using the same 64dp row layout and
 * ViewHolder reuse as ChooserAdapter but bound to GoogleListButton. The array of buttons is fixed
 * when the adapter is constructed. Each bind sets the label from `getName` and opens the asset
 * named by `getIcon`; because GoogleListButton returns one fixed name, every row shows the same
 * icon.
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
import java.util.ArrayList;

public class GoogleChooserAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Elements are GoogleListButton objects, cast back in `getView`.
     */
    private Object[] buttons;

    public GoogleChooserAdapter(Activity act, ArrayList<GoogleListButton> buttonList) {
        activity = act;

        // Snapshot of the list at construction; later additions to buttonList are not shown.
        buttons = buttonList.toArray();
    }

    public int getCount() {
        return buttons.length;
    }

    public Object getItem(int position) {
        // Gives back the position, not the button; GooglePaymentBuilder's click handler looks up
        // its own items list by that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds a row with an icon and a label for each product button
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a row carrying this adapter's ViewHolder is reused; anything else is rebuilt.
        if ((convertView == null) || (!(convertView.getTag() instanceof ViewHolder))) {
            // if it's not recycled, initialize some attributes
            holder = new ViewHolder();
            AbsListView.LayoutParams aLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(64));
            LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(aLayoutParams);

            // The 48dp icon with 8dp margins fills the 64dp row height exactly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(48), dp2px(48));
            layoutParams.setMargins(dp2px(8), dp2px(8), dp2px(8), dp2px(8));

            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(layoutParams);
            iv.setId(1);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(layoutParams1);
            tv.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
            tv.setTextColor(Color.parseColor("#cccccc"));
            tv.setTextSize(16);
            // Centres the label vertically in the 64dp row.
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setId(2);

            ll.addView(iv);
            ll.addView(tv);

            convertView = ll;

            holder.iv = iv;
            holder.tv = tv;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoogleListButton thisButton = (GoogleListButton) buttons[position];
        holder.tv.setText(thisButton.getName());
        // Remembers the asset name bound to this row.
        holder.image = thisButton.getIcon();
        try {
            if (!holder.image.equals("")) {
                // The asset name is opened from the app's assets and decoded into a drawable; an
                // IOException is printed and the row keeps its label.
                holder.iv.setImageDrawable(Drawable.createFromStream(activity.getAssets().open(holder.image), null));
            } else {
                holder.iv.setImageDrawable(null);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return convertView;
    }

    /**
     * Converts dp to pixels by density and truncates; for example, 48dp at density 1.5 gives 72px.
     */
    public int dp2px(int dp) {
        float d = activity.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d);
        return px;
    }

    private class ViewHolder {
        ImageView iv;
        TextView tv;
        String image;
    }
}
