/*
 * Part of the stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here).
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	public boolean allowContinuousPay;
	public String customInfo;
	public int serverId;
	public float amount;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
