/*
 * Lists PaymentOption entries as text-only 64dp rows, taking each label from `getDisplayName`.
 * Unlike the other adapters, it keeps the caller's list itself rather than a copy, so `getCount`
 * and `getView` read the list as it is at call time. Rows are reused, and the label is found again
 * by view id on every bind.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MorePaymentChooserAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PaymentOption> morelist;

    public MorePaymentChooserAdapter(Activity act, ArrayList<PaymentOption> morelist) {
        activity = act;

        // Stores the reference; later changes to the caller's list are visible on the next
        // `getCount`.
        this.morelist = morelist;
    }

    public int getCount() {
        return morelist.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the PaymentOption; MorePaymentListBuilder indexes its own list
        // on click.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds a row with a label for each payment option
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any non-null row is reused without checking its type, so it must contain a TextView with
        // id 2.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            AbsListView.LayoutParams aLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(64));
            LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(aLayoutParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
            tv.setTextColor(Color.parseColor("#cccccc"));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // `getView` finds the label again by this id.
            tv.setId(2);

            ll.addView(tv);

            convertView = ll;

        }

        // Bind the option's display name to the label
        TextView tv = (TextView) convertView.findViewById(2);
        // Looks the label up by id 2 on each bind instead of keeping a holder.
        tv.setText(morelist.get(position).getDisplayName());

        return convertView;
    }

    /**
     * Converts dp to pixels by density and truncates, so 64dp at density 1.5 gives 96px.
     */
    public int dp2px(int dp) {
        float d = activity.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d);
        return px;
    }

}
