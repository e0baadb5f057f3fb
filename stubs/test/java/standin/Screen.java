/*
 * Part of the start commands: prints what an activity's screen shows (its views, dialogs and
 * toasts) and what the game side received from the platform layer.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public final class Screen {

	public static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + " is up");
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("== the game received:");
		for (String kind : Cocos2dxHelper.sReceived.keySet()) {
			Object info = Cocos2dxHelper.sReceived.get(kind);
			System.out.println("  " + kind + (info == null ? "" : " " + new JSONObject(fields(info))));
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private static java.util.Map<String, Object> fields(Object info) {
		java.util.Map<String, Object> fields = new java.util.TreeMap<>();
		for (java.lang.reflect.Field field : info.getClass().getFields()) {
			try {
				fields.put(field.getName(), field.get(info));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return fields;
	}
}
