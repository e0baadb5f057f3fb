/*
 * Checks that GSPlatform.payResult reports a payment to the game center. Each PayResult field must
 * arrive under the same name on the /api/Payinfos/Index request, sent over https.
 */
package com.dorrevan.platform;

import static org.junit.Assert.assertEquals;

import com.dorrevan.platform.model.PayResult;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class GSPlatformTest {

	private static Map<String, String> awaitReport(String path, String userId) throws Exception {
		// The report goes out asynchronously and other reports may share the path, so both the
		// wait and the lookup match on the userID.
		Await.until(path, () -> StandInServer.received(path).stream().anyMatch(r -> userId.equals(r.get("userID"))));
		return StandInServer.received(path).stream().filter(r -> userId.equals(r.get("userID"))).findFirst().get();
	}

	@Test
	public void theGameCenterReceivesPayments() throws Exception {
		StandInServer.start();
		PayResult pay = new PayResult();
		pay.setUserID("gs-pay-1");
		pay.setPaidID("order-7");
		pay.setDescribe("100 coins");
		pay.setAmount("35");
		pay.setPaidType("sms");
		pay.setStatus("1");
		GSPlatform.getInstance().payResult(pay);
		Map<String, String> sent = awaitReport("/api/Payinfos/Index", "gs-pay-1");
		assertEquals("order-7", sent.get("paidID"));
		assertEquals("100 coins", sent.get("describe"));
		assertEquals("35", sent.get("amount"));
		assertEquals("sms", sent.get("paidType"));
		assertEquals("1", sent.get("status"));
		// The scheme StandInServer records for the request must be https, not plain http.
		assertEquals("https", sent.get("scheme"));
	}
}
