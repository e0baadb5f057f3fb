/*
 * Part of the stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here).
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public final boolean payHistory;
	public final boolean logout;

	public FeatureSwitch(boolean payHistory, boolean logout) {
		this.payHistory = payHistory;
		this.logout = logout;
	}
}
