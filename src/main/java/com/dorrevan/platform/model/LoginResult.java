/*
 * Plain holder of a login's fields: the device IMEI, the user id and type, and the game's name and
 * package. Every field starts null, and each setter only stores its argument.
 */
package com.dorrevan.platform.model;

public class LoginResult {

	private String imei;
	private String userId;
	private String userType;
	private String gameName;
	private String gamePackage;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}
}
