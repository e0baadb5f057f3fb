/*
 * Sends an SMS whose body is a token to a service number and reports the outcome through a
 * listener, and also provides static tables that turn payment phase/status codes and API result
 * codes into message text. Create one helper with a DorraraBase, then call startSetup. Its
 * activity is the context for the pending intents and for both broadcast receivers. The two
 * receivers are registered before the message is sent, and each receiver unregisters itself once
 * it has fired.
 */
package com.dorrara.android.payment.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.dorrara.android.DorraraBase;

import java.util.HashMap;
import java.util.Map;

public class SMSHelper {
	/**
	 * For one startSetup call at most one of these methods runs. A failed send calls onSMSFailed.
	 * A delivery report calls one of the two. If no delivery report ever arrives after a
	 * successful send, neither method runs.
	 */
	public static interface onSMSSetupFinishedListener{
		public void onSMSSetupFinished();
		public void onSMSFailed();
	}
	
    private static final String DELIVERED_ACTION = "delivered",
								SENT_ACTION = "send";
    
    /**
     * Maps a two-digit phase key ("01" to "04") to that phase's status-code table. The same code
     * can mean different things in different phases: ST001 maps to different text under "01" and
     * "02".
     */
    private static final Map<String, Map<String, String>> statuscode = new HashMap<String, Map<String, String>>();
    /**
     * Maps five-digit API result codes to their message text. The table is filled once in the
     * static block below.
     */
    private static final Map<String, String> resultcode = new HashMap<String, String>();           
    
    private static final Map<String, String> status1 = new HashMap<String, String>();
    private static final Map<String, String> status2 = new HashMap<String, String>();
    private static final Map<String, String> status3 = new HashMap<String, String>();
    private static final Map<String, String> status4 = new HashMap<String, String>();
    
    static {
            //phase1
            status1.put("ST001", "支付請求成功");
            status1.put("ET002", "黑名單用戶");
            status1.put("ET003", "超出風險管理金額");
            status1.put("ET004", "無法取得簡訊驗證碼");
            status1.put("ET006", "\ufffc非指定電信業者");
            statuscode.put("01", status1);
            
            //phase2
            status2.put("ST001", "交易即將完成");
            status2.put("ET001", "交易逾時");
            status2.put("ET002", "黑名單用戶");
            status2.put("ET003", "超出風險管理金額");
            status2.put("ET005", "扣款失敗");
            status2.put("ET006", "非指定電信業者");
            status2.put("ET008", "\ufffc非商家指定門號");
            statuscode.put("02", status2);
            
            //phase3
            status3.put("ST001", "交易代收成功");
            status3.put("ST002", "支付代收進行中");
            status3.put("ET001", "交易逾時");
            status3.put("ET005", "\ufffc扣款失敗");
            statuscode.put("03", status3);
            
            //phase4
            status4.put("ST001", "交易代收成功");            
            status4.put("ET001", "交易逾時");
            status4.put("ET005", "扣款失敗");
            statuscode.put("04", status4);
                       
            //result codes
            resultcode.put("00000", "API 呼叫成功");
            resultcode.put("99999", "系統發生未知錯誤");
            resultcode.put("00001", "非法 IP 存取");
            resultcode.put("00002", "無效的帳密");
            resultcode.put("00003", "缺少參數");
            resultcode.put("00004", "無效參數");
            resultcode.put("10001", "無效的服務代碼");
            resultcode.put("10002", "重覆的商家交易代碼");
            resultcode.put("10003", "無效的費率代碼");
            resultcode.put("10004", "無此記錄");
            
    }
    /**
     * Returns null in two cases: the phase is unknown, or the status is not defined for that
     * phase. For example, ("03", "ET002") gives null because phase 3 has no ET002.
     */
    public static String getStatuscode(String phase, String status){
    	Map<String, String> allStatus = statuscode.get(phase);
    	if(allStatus != null)
    		return allStatus.get(status);
    	return null;
    }
    
    /**
     * Returns null for any code that is not in the table.
     */
    public static String getResultcode(String _resultcode){
    	return resultcode.get(_resultcode);
    }
    
	private DorraraBase mDorrara;
	private String smstoken;
	private String servicenum;
	/**
	 * Kept in a field so that the sent receiver can unregister it when sending fails. Each
	 * startSetup call overwrites it.
	 */
	private BroadcastReceiver mDeliveredReceiver;

	/**
	 * productCode becomes the destination number and smstoken becomes the message text. Both are
	 * used unchanged by startSetup.
	 */
	public SMSHelper(DorraraBase dorrara, String smstoken,String productCode, String transitionId){
		mDorrara = dorrara;
		this.smstoken = smstoken;
		this.servicenum = productCode;
	}
	
    public void startSetup(final onSMSSetupFinishedListener listener){       	  
        SmsManager smsManager = SmsManager.getDefault();
        // Both pending intents use request code 0 and FLAG_CANCEL_CURRENT, so a later startSetup
        // cancels the intents from an earlier call. Broadcasts are matched to receivers only by
        // the action strings.
        PendingIntent sentPI = PendingIntent.getBroadcast(
        		mDorrara.getActivity(), 0, new Intent(SENT_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(
        		mDorrara.getActivity(), 0, new Intent(DELIVERED_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);

        // A failed send is reported as onSMSFailed, and no delivery report is awaited. Otherwise the
        // listener hears the outcome from the delivery report. Each receiver unregisters itself once
        // it has had its report.
        mDorrara.getActivity().registerReceiver(new BroadcastReceiver() {
        	
        	@Override
			public void onReceive(Context context, Intent intent) {
            	// Unregistering first makes this receiver one-shot.
            	mDorrara.getActivity().unregisterReceiver(this);
            	// When the result is OK, this receiver does nothing and the delivery receiver
            	// gives the final answer.
            	if (getResultCode() != Activity.RESULT_OK) {
            		// Removing the delivery receiver here stops a later delivery report from
            		// sending the listener a second callback after onSMSFailed.
            		mDorrara.getActivity().unregisterReceiver(mDeliveredReceiver);
            		listener.onSMSFailed();
            	}
			}
        }, new IntentFilter(SENT_ACTION));

        mDorrara.getActivity().registerReceiver(mDeliveredReceiver = new BroadcastReceiver() {				
            @Override
            public void onReceive(Context context, Intent intent) {
            	mDorrara.getActivity().unregisterReceiver(this);
            	
            	// Every result code other than RESULT_OK counts as failure.
            	switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        listener.onSMSSetupFinished();
                        break;
                    default:
                        listener.onSMSFailed();
                        break;                        
            	}
            }
        }, new IntentFilter(DELIVERED_ACTION));      
        
                 
        // The message is sent only after both receivers are registered, so an early sent or
        // delivery broadcast is not missed. A null service-centre address makes SmsManager use the
        // default.
        smsManager.sendTextMessage(servicenum, null, smstoken, sentPI, deliveredPI);
    }
}
