/*
 * Checks that Util's signed requests decode only as signed. With the signing key the result is
 * error "false" plus the JSON payload, while a changed first character, a different key or null
 * input each give error "true".
 */
package com.dorrara.android;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void aSignedRequestDecodesOnlyWithItsKeyAndSignature() throws Exception {
		Bundle params = new Bundle();
		params.putString("transactionId", "T1");
		String signed = Util.generateSignedRequest(params, "secret");

		Bundle good = Util.decodeSignedRequest(signed, "secret");
		assertEquals("false", good.getString("error"));
		assertEquals("T1", new JSONObject(good.getString("payload")).getString("transactionId"));

		char first = signed.charAt(0);
		// Choosing between A and B guarantees the first character really changes, whatever it was.
		String changed = (first == 'A' ? 'B' : 'A') + signed.substring(1);
		assertEquals("true", Util.decodeSignedRequest(changed, "secret").getString("error"));
		assertEquals("true", Util.decodeSignedRequest(signed, "other").getString("error"));
		assertEquals("true", Util.decodeSignedRequest(null, "secret").getString("error"));
	}
}
