/*
 * Builds an AlertDialog titled "Please select:" that lists PaymentOption entries through
 * MorePaymentChooserAdapter. Tapping an entry calls that option's `showDialog` and then closes
 * this dialog; cancelling calls `listener.onCancel`. The click handler uses the dialog field that
 * only `show()` sets, so the dialog must be opened through this class's `show()`.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

public class MorePaymentListBuilder extends AlertDialog.Builder {
    private Context context;

    private AlertDialog dialog;
    private ListView buttonList;
    private View dialogView;

    private DorraraBase.DialogListener listener;
    private ArrayList<PaymentOption> morelist;

    public MorePaymentListBuilder(Context c, DorraraBase dorrara, ArrayList<PaymentOption> _morelist,
            DorraraBase.DialogListener listener) {
        super(c);
        context = c;

        // Assigns `buttonList` as a side effect, so it must come before `setAdapter`.
        dialogView = makeDialogView();
        setView(dialogView);

        this.listener = listener;

        morelist = _morelist;

        // Connect ListView and initial data with MorePaymentChooserAdapter
        MorePaymentChooserAdapter adapter = new MorePaymentChooserAdapter((Activity) context, morelist);
        // The adapter is built with the context cast to Activity, so c must be an Activity or
        // construction throws ClassCastException.
        buttonList.setAdapter(adapter);

        // Handling click event
        buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The chosen option's dialog is opened before this one is dismissed.
                morelist.get(position).showDialog();

                // The dialog field is filled only by `show()` below.
                dialog.hide();
                dialog.dismiss();
            }

        });
    }

    public AlertDialog show() {
        // Keeps the shown instance so the click handler can close it and cancels reach the
        // listener.
        dialog = super.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface arg0) {
                listener.onCancel();
            }

        });
        return dialog;
    }

    public int dp2px(int dp) {
        // Converts dp to pixels by density and truncates, so 2dp at density 1.5 gives 3px.
        float d = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d);
        return px;
    }

    private View makeDialogView() {
        // Master layout
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#333333"));

        // Title
        TextView tv = new TextView(context);
        // The title text is looked up through MText by its key.
        tv.setText(MText.getText("Please select:"));
        tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
        tv.setTextColor(Color.parseColor("#cccccc"));
        tv.setTextSize(20);

        // Horizontal Line
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                dp2px(2));
        // A 2dp full-width line separates the title from the list.
        View line = new View(context);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Color.parseColor("#cccccc"));

        // Button List
        buttonList = new ListView(context);
        ColorDrawable divider = new ColorDrawable(Color.parseColor("#666666"));
        buttonList.setDivider(divider);
        buttonList.setDividerHeight(dp2px(1));
        // A transparent hint lets the #333333 background show while the list scrolls.
        buttonList.setCacheColorHint(Color.TRANSPARENT);

        // add to master layout
        ll.addView(tv);
        ll.addView(line);
        ll.addView(buttonList);

        return ll;

    }
}
