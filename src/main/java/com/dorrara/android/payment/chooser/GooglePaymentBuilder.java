/*
 * Builds an AlertDialog for choosing a Google Play product. It has a header with the user id, a
 * divider line, and a ListView of GoogleListButton rows built from two parallel lists of
 * descriptions and product ids. Tapping a row starts that product's billing flow and then closes
 * the dialog; cancelling calls `listener.onCancel`. The click handler uses the dialog field, which
 * only this class's `show()` sets, so the dialog must be opened through it.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

import org.json.JSONException;

public class GooglePaymentBuilder extends AlertDialog.Builder {
    private Activity mActivity;
    private AlertDialog dialog;
    private ListView buttonList;
    private View dialogView;
    private String userIdentity;
    private DorraraBase mDorrara;
    private DorraraBase.DialogListener listener;
    private ArrayList<GoogleListButton> items;
    private boolean consumable;
    private String customId;
    private String serv;

    /**
     * `googleProductdesc` supplies row labels and `googleproducts` supplies the matching item ids,
     * index by index.
     */
    public GooglePaymentBuilder(Activity c, DorraraBase dorrara, ArrayList<String> googleProductdesc,
            ArrayList<String> googleproducts, String userIdentity, boolean consumable, String serv, String customId,
            DorraraBase.DialogListener listener) throws JSONException {
        super(c);
        mActivity = c;

        // A valid session's player id replaces the passed identity. This is set before
        // `makeDialogView` because the header text reads it.
        this.userIdentity = dorrara.isSessionValid() ? dorrara.getPlayerId() : userIdentity;
        this.serv = serv;
        this.customId = customId;
        // `makeDialogView` also assigns `buttonList`, so it must run before `setAdapter` below.
        dialogView = makeDialogView();
        setView(dialogView);

        mDorrara = dorrara;
        this.listener = listener;
        this.consumable = consumable;
        // Initial data
        items = new ArrayList<GoogleListButton>();

        // Loops over the descriptions. For example, with descriptions [A, B] and ids [x, y], row 0
        // reads A and buys x. An ids list shorter than the descriptions makes `get(i)` throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < googleProductdesc.size(); i++) {
            GoogleListButton item = new GoogleListButton(mActivity, mDorrara, googleProductdesc.get(i),
                    googleproducts.get(i), this.userIdentity, this.consumable, serv, customId, listener);
            items.add(item);
        }

        // Connect ListView and initial data with GoogleChooserAdapter
        GoogleChooserAdapter adapter = new GoogleChooserAdapter(mActivity, items);
        // The adapter copies items now, so the loop above must finish first.
        buttonList.setAdapter(adapter);

        // Handling click event
        buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The position indexes items directly because the adapter rows follow the same
                // order.
                items.get(position).callback();

                // Uses the dialog stored by `show()`.
                dialog.hide();
                dialog.dismiss();
            }

        });
    }

    public AlertDialog show() {
        // `super.show()` creates and displays the dialog. The cancel listener is attached to that
        // instance so back-press or outside-tap cancels reach the listener.
        dialog = super.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface arg0) {
                listener.onCancel();
            }

        });
        // The custom view has a parent only after `show()` attaches it. Clearing that container's
        // padding lets the dark panel reach the dialog edges.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        parent.setPadding(0, 0, 0, 0);
        return dialog;
    }

    /**
     * Converts dp to pixels by density and truncates, so 16dp at density 0.75 gives 12px.
     */
    public int dp2px(int dp) {
        float d = mActivity.getResources().getDisplayMetrics().density;
        int px = (int) (dp * d);
        return px;
    }

    private View makeDialogView() {
        // Master layout
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#333333"));

        // Title
        // Display user id
        TextView tv = new TextView(mActivity);
        // Header text joins the localised UserId label, the identity chosen in the constructor, a
        // newline, and the localised Pay desc label.
        tv.setText(MText.getText("UserId:") + " " + userIdentity + "\n" + MText.getText("Pay desc:"));
        tv.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
        tv.setTextColor(Color.parseColor("#cccccc"));
        tv.setTextSize(20);

        // Horizontal Line
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(2));
        View line = new View(mActivity);
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Color.parseColor("#cccccc"));

        // Button List
        buttonList = new ListView(mActivity);
        // Rows are separated by a 1dp divider drawn in #666666.
        ColorDrawable divider = new ColorDrawable(Color.parseColor("#666666"));
        buttonList.setDivider(divider);
        buttonList.setDividerHeight(dp2px(1));
        // A transparent cache colour hint lets the #333333 background show through while the list
        // scrolls.
        buttonList.setCacheColorHint(Color.TRANSPARENT);

        // add to master layout
        ll.addView(tv);
        ll.addView(line);
        ll.addView(buttonList);

        return ll;

    }
}
