/*
 * Looks up an item's name, currency or price by product id in JSON cached in shared preferences.
 * The JSON string is read once, in the constructor. Each getter reparses it into items and scans
 * it with getItem. When nothing is cached, a getter asks DorraraBase to fetch item info and
 * returns an empty string. This instance keeps the null it read, so only a new instance sees data
 * stored later.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrara.android.DorraraBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentItemInfo {
	
	private Activity act;
	private DorraraBase mDorrara;
	private String json;
	private JSONArray items;
	
	
	public PaymentItemInfo(Activity act, DorraraBase mDorrara){
		this.act = act;
		this.mDorrara = mDorrara;
		json = readSharePref();
	}
	
public String getName(String itemId){
	String itemName = "";
		
		if(json != null){
			try {
				// A missing "items" array leaves items null, so getItem throws and the catch
				// leaves the name empty.
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId) != null){
					itemName = getItem(itemId).optString("name");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
			mDorrara.getPaymentItemInfo();
		}
		
		return itemName;
	}
	
public String getCurrency(String itemId){
	String currency = "";
		
		if(json != null){
			try {
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId) != null){
					currency = getItem(itemId).optString("currency");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
			mDorrara.getPaymentItemInfo();
		}
		
		return currency;
	}

public String getPrice(String itemId){
	String price = "";
		
		if(json != null){
			try {
				items = new JSONObject(json).optJSONArray("items");
				if(getItem(itemId) != null){
					price = getItem(itemId).optString("price");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
			mDorrara.getPaymentItemInfo();
		}
		
		return price;
	}
	
	public String readSharePref(){
		SharedPreferences sharedPref = act.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE);
		String json = sharedPref.getString("PAYMENT_ITEM_NAME_JSON", null);
		return json;
	}
	
	/**
	 * Returns the first entry whose productId equals itemId, or null. items must already have been
	 * parsed by one of the getters.
	 */
	public JSONObject getItem(String itemId) throws Exception{
		for(int i = 0; i < items.length(); i++){
			JSONObject item = items.getJSONObject(i);
			if(item.optString("productId").equals(itemId)){
				return item;
			}
		}
		return null;
	}
}
