/*
 * Part of the stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here).
 */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	public int cpId;
	public int gameId;
	public int serverId;
	public FeatureSwitch featureSwitch;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}
}
