/*
 * Plain holder of a payment result's fields, all kept as strings, including the amount and the
 * status. Nothing here parses or checks them, so the amount needs converting before any
 * arithmetic, and each field stays null until its setter runs.
 */
package com.dorrevan.platform.model;

public class PayResult {

	private String userID;
	private String paidID;
	private String describe;
	private String amount;
	private String paidType;
	private String status;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPaidID() {
		return paidID;
	}

	public void setPaidID(String paidID) {
		this.paidID = paidID;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaidType() {
		return paidType;
	}

	public void setPaidType(String paidType) {
		this.paidType = paidType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
