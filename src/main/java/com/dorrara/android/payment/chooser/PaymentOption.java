/*
 * Gathers payment channel data from the JSON cached under PAYMENT_JSON and opens
 * PaymentChooserBuilder with it. showDialog first calls uiPaymentList, which collects product ids
 * and descriptions for the googlewallet and sms channels, and then gathers every channel name.
 * dataExist records that the cache was read, so later calls reuse channelNames and the product
 * lists. If the cache is empty, a toast is shown, DorraraBase is asked for payment info with this
 * object, and the next call reads the cache again. The constructors differ only in which of
 * service, custom id and display name they set.
 */
package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.DorraraBase.DialogListener;
import com.dorrara.android.Util;
import com.dorrara.android.language.MText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOption {
	private Activity act;
	private DorraraBase mDorrara;
	private String displayName;
	private String userIdentity;
	private DialogListener listener;
	private JSONArray channels;
	private String itemId;
	private ArrayList<String> channelNames;
	private String serv = null;
	private String customId = null;
    private boolean consumable = true; //default is consumable
    
    /**
     * Becomes true only after cached JSON is found; until then every showDialog call rereads
     * preferences.
     */
    private boolean dataExist;
    
	public PaymentOption(Activity act, DorraraBase mDorrara, String identity, DialogListener dialogListener){
		this.act = act;
		this.userIdentity = identity;
		this.listener = dialogListener;
		this.mDorrara = mDorrara;
		this.dataExist = false;
	}
	
	public PaymentOption(Activity act, DorraraBase mDorrara, String identity, DialogListener dialogListener, String service){
		this.act = act;
		this.userIdentity = identity;
		this.listener = dialogListener;
		this.serv = service;
		this.mDorrara = mDorrara;
		this.dataExist = false;
	}
	
	public PaymentOption(Activity act, DorraraBase mDorrara, String identity, DialogListener dialogListener, String service, String customImsi){
		this.act = act;
		this.userIdentity = identity;
		this.listener = dialogListener;
		this.serv = service;
		this.customId = customImsi;
		this.mDorrara = mDorrara;
		this.dataExist = false;
	}

	public PaymentOption(Activity act, DorraraBase mDorrara, String identity, String displayName, DialogListener dialogListener){
		this.act = act;
		this.userIdentity = identity;
		this.listener = dialogListener;
		this.mDorrara = mDorrara;
		this.displayName = displayName;
		this.dataExist = false;
	}
	
	public void showDialog(){
		
		if(!dataExist){
			SharedPreferences sharedPref = act.getSharedPreferences("ITEM_PAYMENT_METHOD", Context.MODE_PRIVATE);
			String json = sharedPref.getString("PAYMENT_JSON", null);
			
			uiPaymentList();
			// Created before the cache check, so channelNames is never null after the first call.
			// The chooser therefore opens even when the cache was empty, holding just its trailing
			// unfinishTransaction row.
			channelNames = new ArrayList<String>();
			
			if(json != null){
				dataExist = true;
				try {
					JSONObject obj = new JSONObject(json);
					channels = obj.optJSONArray("channels");
					for (int i = 0; i < channels.length(); i++){
						JSONObject currentChannel = channels.getJSONObject(i);
						String name = currentChannel.optString("name");
						channelNames.add(name);
						Util.log("NAME", channelNames.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(act,MText.getText("Please Wait..."),Toast.LENGTH_SHORT).show();
				mDorrara.getPaymentInfo(true, this);
			}
		}
		if(channelNames != null){
			PaymentChooserBuilder builder;
			try {
				// A product list stays null for any channel that uiPaymentList did not find.
				builder = new PaymentChooserBuilder( act, mDorrara, channelNames, googleproducts, googleProductdesc, smsproducts, smsProductdesc, userIdentity, itemId, consumable, serv, customId, listener);
				builder.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
		//for google product
		private JSONArray channelList;
		private JSONObject productList;
		private ArrayList<String> googleproducts;
		private ArrayList<String> googleProductdesc;
		
		//for sms product
		private ArrayList<String> smsproducts;
		private ArrayList<String> smsProductdesc;
		
		/**
		 * Reads the same cache as showDialog. For each of googlewallet and sms, it finds the
		 * channel entry and, when present, fills that channel's id and description lists.
		 * productList holds the channel found by the latest getChannels call and getProducts reads
		 * it, so each pair of calls must stay in this order.
		 */
		public void uiPaymentList(){
			String json = act.getSharedPreferences("ITEM_PAYMENT_METHOD",Context.MODE_PRIVATE).getString("PAYMENT_JSON", null);
			
			if(json != null){
			JSONObject Obj;
			try {
				Obj = new JSONObject(json);
				channelList = Obj.optJSONArray("channels");
				
				productList = getChannels("googlewallet");//get googlewallet json
			    if(productList != null){
			    	getProducts("googlewallet");//get googlewallet products
			    }
			    productList = getChannels("sms");//get sms json
			    if(productList != null){
			    	getProducts("sms");//get sms products
			    }
			} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(act, MText.getText("Please Wait..."), Toast.LENGTH_SHORT).show();
				mDorrara.getPaymentInfo(true, this);
			}
		}
		
		/**
		 * Returns the first channel whose name matches, or null. channelList must already be set
		 * by uiPaymentList.
		 */
		public JSONObject getChannels(String channel) throws JSONException {		
			for(int i = 0; i < channelList.length(); i++) {
				JSONObject item = channelList.getJSONObject(i);
				if(item.optString("name").equals(channel)) {
					Util.log("JSON OBJ ITEM", item.toString());
					return item;
				}
			} 
			return null;
		}
		
		/**
		 * Fills the id and description lists from productList's "items" array. The lists go into
		 * the fields before they are filled, so the fields see every entry added. Both loops walk
		 * the same array, so the id and description at one index belong to the same product. Any
		 * other channel name fills only local lists, and the return value is always null.
		 */
		public ArrayList<String> getProducts(String channel) throws JSONException{
	        JSONArray product = productList.optJSONArray("items");
	        ArrayList<String> products = new ArrayList<String>();
	        ArrayList<String> productdesc = new ArrayList<String>();
	        
	        if(channel.equals("googlewallet")){
	        	googleproducts = products;
	        	googleProductdesc = productdesc;
	        }else if(channel.equals("sms")){
	        	smsproducts = products;
	        	smsProductdesc = productdesc;
	        }
	        for (int i = 0; i < product.length();i++){
	        		JSONObject currentProduct = product.getJSONObject(i);
		        	String id = currentProduct.optString("id");
		        	products.add(id);
	        }
	        Util.log("NAME", products.toString());
	        
	        for (int i = 0; i < product.length();i++){
        		JSONObject currentProduct = product.getJSONObject(i);
	        	String desc = currentProduct.optString("description");
	        	productdesc.add(desc);
	        }
	        		
			return null;
		}

	public String getDisplayName() {
		return displayName;
	}


}
