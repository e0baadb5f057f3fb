/*
 * Stand-in for the UC game SDK (UC's sign-in and billing service, not rebuilt here). It lets the
 * UC build run: init answers 0; login answers 0 and getSid() then gives a new session id; logout
 * tells the logout-notify listener; pay answers unpaid unless a test's own call to setPaid says
 * otherwise; exitSDK answers "continue" (-703). The float button is a plain button on the screen.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	public static final int CONTINUE_GAME = -703;
	public static final int PAY_UNPAID = -500;

	private static UCGameSDK sDefault;
	private static boolean sPaid = false;

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private UCCallbackListener<String> mLogoutListener;
	private Button mFloatButton;
	private String mSid;
	private int mUserCenterVisits;
	private PaymentInfo mLastPayment;
	private final Map<String, JSONObject> mExtendData = new LinkedHashMap<String, JSONObject>();

	public static UCGameSDK defaultSDK() {
		if (sDefault == null) {
			sDefault = new UCGameSDK();
		}
		return sDefault;
	}

	/** Only a test's own call sets the billing answer to paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	private static void require(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		require(listener);
		mLogoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo params,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		require(listener);
		listener.callback(0, "init success");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		require(listener);
		if (activity == null) {
			throw new UCFloatButtonCreateException("no activity");
		}
		mFloatButton = new Button(activity);
		mFloatButton.setText("UC");
		mFloatButton.setVisibility(View.GONE);
		activity.addContentView(mFloatButton, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		if (mFloatButton != null) {
			mFloatButton.setX((float) x);
			mFloatButton.setY((float) y);
			mFloatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void destoryFloatButton(Activity activity) {
		if (mFloatButton != null && mFloatButton.getParent() != null) {
			((ViewGroup) mFloatButton.getParent()).removeView(mFloatButton);
		}
		mFloatButton = null;
	}

	/** The float button as the screen shows it, or null when there is none. */
	public Button getFloatButton() {
		return mFloatButton;
	}

	public void login(Activity activity, final UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		require(listener);
		mMain.post(new Runnable() {
			@Override
			public void run() {
				mSid = UUID.randomUUID().toString();
				listener.callback(0, "login success");
			}
		});
	}

	public String getSid() {
		return mSid;
	}

	public void logout() throws UCCallbackListenerNullException {
		require(mLogoutListener);
		mSid = null;
		mLogoutListener.callback(0, "logout");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		require(listener);
		mLastPayment = info;
		if (sPaid) {
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.amount, 1, "stand-in"));
		} else {
			listener.callback(PAY_UNPAID, null);
		}
	}

	/** The payment the game last asked for. */
	public PaymentInfo getLastPayment() {
		return mLastPayment;
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		require(listener);
		mUserCenterVisits++;
		listener.callback(0, "user center");
	}

	public int getUserCenterVisits() {
		return mUserCenterVisits;
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(CONTINUE_GAME, "continue");
	}

	public void submitExtendData(String type, JSONObject data) {
		mExtendData.put(type, data);
	}

	public JSONObject getExtendData(String type) {
		return mExtendData.get(type);
	}
}
