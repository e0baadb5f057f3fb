/*
 * Checks RatingAlert's counting and texts. With a count of 3 the dialog appears on the third check
 * and not on the fourth. Its texts follow MText's locale, which is static, so each test resets it
 * to Taiwan afterwards.
 */
package com.dorrara.android.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorrara.android.language.MText;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingAlertTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@After
	public void taiwan() {
		MText.setLocale(Locale.TAIWAN);
	}

	@Test
	public void showsOnTheNthOpenOnlyAndOpensTheStore() {
		MText.setLocale(Locale.TAIWAN);
		RatingAlert rating = new RatingAlert(activity, "com.dorrara.thai.xwlgj", 3);
		rating.check();
		rating.check();
		// The first two checks show no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		rating.check();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你喜歡這個游戲嗎？", shadowOf(dialog).getMessage());
		// The positive button opens the Play Store page for the package, and idling the main
		// looper lets any queued work from the click run before the started intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.dorrara.thai.xwlgj", store.getDataString());

		// reset clears the latest dialog, so a null result proves the fourth check showed none.
		ShadowAlertDialog.reset();
		rating.check();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void textsFollowTheLocale() {
		MText.setLocale(Locale.JAPAN);
		new RatingAlert(activity, "g", 2).show();
		assertEquals("あなたはこのゲームが好きですか？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Germany gets the English text.
		MText.setLocale(Locale.GERMANY);
		new RatingAlert(activity, "g", 2).show();
		assertEquals("Like it ? , Rate it", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
