package testing;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds views on a dialog, and taps list rows by their label, as a player would.
 */
public final class Views {

	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static <T extends View> T first(Dialog dialog, Class<T> type) {
		return all(dialog.getWindow().getDecorView(), type).get(0);
	}

	/** The labels of a dialog's list rows, in order. */
	public static List<String> rows(Dialog dialog) {
		ListView list = first(dialog, ListView.class);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(2)).getText().toString());
		}
		return labels;
	}

	public static void tap(Dialog dialog, String label) {
		ListView list = first(dialog, ListView.class);
		int position = rows(dialog).indexOf(label);
		if (position < 0) {
			fail("no row " + label + " in " + rows(dialog));
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Whether the dialog shows a visible text containing the given part. */
	public static boolean shows(Dialog dialog, String part) {
		for (TextView text : all(dialog.getWindow().getDecorView(), TextView.class)) {
			if (text.isShown() && text.getText().toString().contains(part)) {
				return true;
			}
		}
		return false;
	}
}
