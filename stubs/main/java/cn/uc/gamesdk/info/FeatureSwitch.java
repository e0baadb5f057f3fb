/*
 * Part of the stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here).
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public final boolean first;
	public final boolean second;

	public FeatureSwitch(boolean first, boolean second) {
		this.first = first;
		this.second = second;
	}
}
