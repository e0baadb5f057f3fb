package com.dorrevan.platform;

import static org.junit.Assert.assertEquals;

import com.dorrevan.platform.model.LoginResult;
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
		Await.until(path, () -> StandInServer.received(path).stream().anyMatch(r -> userId.equals(r.get("userID"))));
		return StandInServer.received(path).stream().filter(r -> userId.equals(r.get("userID"))).findFirst().get();
	}

	@Test
	public void theGameCenterReceivesLoginsAndPayments() throws Exception {
		StandInServer.start();
		LoginResult login = new LoginResult();
		login.setImei("356938035643809");
		login.setUserId("gs-login-1");
		login.setUserType("Android_UC");
		login.setGameName("xwlgj");
		login.setGamePackage("com.brinetor.xwlgj.platform.uc");
		GSPlatform.getInstance().loginResult(login);
		Map<String, String> sent = awaitReport("/api/Userinfos/Index", "gs-login-1");
		assertEquals("356938035643809", sent.get("imei"));
		assertEquals("Android_UC", sent.get("userType"));
		assertEquals("xwlgj", sent.get("gameName"));
		assertEquals("com.brinetor.xwlgj.platform.uc", sent.get("gamePackage"));

		PayResult pay = new PayResult();
		pay.setUserID("gs-pay-1");
		pay.setPaidID("order-7");
		pay.setDescribe("100 coins");
		pay.setAmount("35");
		pay.setPaidType("sms");
		pay.setStatus("1");
		GSPlatform.getInstance().payResult(pay);
		sent = awaitReport("/api/Payinfos/Index", "gs-pay-1");
		assertEquals("order-7", sent.get("paidID"));
		assertEquals("100 coins", sent.get("describe"));
		assertEquals("35", sent.get("amount"));
		assertEquals("sms", sent.get("paidType"));
		assertEquals("1", sent.get("status"));
	}
}
