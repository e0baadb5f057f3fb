/*
 * Connects the game's login, payment, exit and feedback hooks to the UC game SDK through one
 * lazily created instance. The game registers its three callback objects and then calls init,
 * which installs a logout listener and starts SDK initialization; on success notifyInitComplete
 * reports to the first callback and shows the float button. callLogin gets a session id from the
 * SDK, and notifyLoginResult posts it to a verification server, fills login_info from the reply
 * and sets the logged-in flag. callPayRecharge builds an SDK payment whose order id comes back
 * through the third callback. login_info, pay_info and the logged-in flag are state shared across
 * these calls.
 */
package com.brinetor.xwlgj.platform.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.dorrevan.platform.GSPlatform;
import com.dorrevan.platform.model.LoginResult;
import com.brinetor.IGameActivity;
import com.brinetor.IPlatformLoginAndPay;
import com.brinetor.PlatformAndGameInfo;
import com.brinetor.Util;
import com.brinetor.xwlgj.FeedBackDialog;
import com.brinetor.xwlgj.GameActivity;
import com.brinetor.xwlgj.GameInterface;
import com.brinetor.xwlgj.LastLoginHelp;
import com.brinetor.xwlgj.YouaiConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Most methods pass game_ctx to the SDK, so init must run before them, and the set*Callback
 * methods must run before any SDK result arrives, because the callbacks are called without null
 * checks.
 */
public class PlatformUCLoginAndPay implements IPlatformLoginAndPay {

	private static final String TAG = PlatformUCLoginAndPay.class.getSimpleName();
	public Activity game_ctx = null;
	public PlatformAndGameInfo.GameInfo game_info = null;
	public PlatformAndGameInfo.LoginInfo login_info = null;
	
	/**
	 * Created by the first getInstance call; the SDK init listener reaches notifyInitComplete
	 * through it.
	 */
	private static PlatformUCLoginAndPay sInstance = null;
	private IGameActivity mGameActivity;
	
	/**
	 * mCallback1 is told when init finishes, mCallback2 gets version results, and mCallback3 shows
	 * and hides the waiting view and gets login and pay results.
	 */
	private GameInterface.IPlatformSDKStateCallback mCallback1;
	private GameInterface.IGameUpdateStateCallback mCallback2;
	private GameInterface.IGameAppStateCallback mCallback3;
	
	private boolean mIsInited = false;
	/**
	 * Set only after the server accepts the session; cleared by callLogout and by an SDK logout
	 * notice that arrives before the main frame. callLogin and callAccountManage branch on it.
	 */
	private boolean mIsLogined = false;
	
	private PlatformUCLoginAndPay() {
	}
	
	public static PlatformUCLoginAndPay getInstance() {
		if (sInstance == null) {
			sInstance = new PlatformUCLoginAndPay();
		}
		return sInstance;
	}
	
	@Override
	public void init(IGameActivity game_activity, PlatformAndGameInfo.GameInfo game_info) {
		mGameActivity = game_activity;
		game_ctx = game_activity.getActivity();
		
		this.game_info = game_info;
		// Overwrites the caller's values, so the SDK is always initialized with server id 0, and
		// notifyLoginResult uses sdk_srv unless debug_mode is changed to 2 later.
		this.game_info.debug_mode = 1;
		this.game_info.app_id = 0;
		this.game_info.app_key = "";
		this.game_info.svr_id = 0;
		
	    //UC登录退出监听器
	    try {
			// Once the game has entered its main frame, a logout notice shows a dialog, and both
			// confirming and cancelling it end the process with System.exit(0); before that, only
			// the login flag is cleared, so callLogin will open the SDK login again.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>(){
		        @Override
		        public void callback(int statuscode, String data) {
		        String msg ="游戏接收到用户退出通知。" + data;
			    Log.e("UCGameSDK", msg);
			    
			    if (Cocos2dxHelper.nativeHasEnterMainFrame()) {
			    	AlertDialog dlg = new AlertDialog.Builder(
				    		getInstance().game_ctx).
					      setTitle("提示").
					      setMessage("您已退出账号登录，请重新进入游戏!").
					      setPositiveButton("确定",
					    		  new DialogInterface.OnClickListener() {
					    		  public void onClick(DialogInterface dialog, int which) {
					    			  System.exit(0);
					          } }).
					      setOnCancelListener(
					    		  new DialogInterface.OnCancelListener() {
					    		  public void onCancel(DialogInterface dialog) {
					    			  System.exit(0);
					          } }).create();
					    dlg.show();
			    }
			    else {
			    	mIsLogined = false;
			    }
		    }
		    });
		} catch (UCCallbackListenerNullException e) {
		}
	    
	    // 初始化SDK
        try {
            // Built from the caller's cp_id and gameid and the svr_id of 0 set above.
            final GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(this.game_info.cp_id);
            gpi.setGameId(this.game_info.gameid); // 游戏ID
            gpi.setServerId(this.game_info.svr_id);

            FeatureSwitch feaSwitch = new FeatureSwitch(true, false);
            gpi.setFeatureSwitch(feaSwitch);

            // 设置竖屏
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
            // Initialization is asynchronous: code 0 runs notifyInitComplete, while any other code
            // is only logged and no callback hears of it.
            UCGameSDK.defaultSDK().initSDK(game_ctx, UCLogLevel.DEBUG, false, gpi,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK", "UCGameSDK" + "初始化接口返回数据 msg:" + msg + ",code:"
                                    + code + ",debug:" + true + "\n");
                            switch (code) {
                                case 0:
                                    // 初始化成功
                                    sInstance.notifyInitComplete();
                                    break;
                                default:
                                	break;
                            }
                        }
                    });

        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
	}
	
	public void notifyInitComplete() {
		mIsInited = true;
		// mCallback1 must already be set or this throws NullPointerException inside the SDK
		// callback, before the float button is created.
		mCallback1.notifyInitPlatformSDKComplete();
		
		// 悬浮按钮
		try {
			UCGameSDK.defaultSDK().createFloatButton( 
			game_ctx,
					new UCCallbackListener<String>() {
			
						@Override
						public void callback(int statuscode, String data) {
						}
					});
		
			// Uses the same position values as callToolBar, which later shows or hides this
			// button.
			UCGameSDK.defaultSDK().showFloatButton(game_ctx, 100, 50, true);
		
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void unInit() {
	}

	@Override
	public PlatformAndGameInfo.GameInfo getGameInfo() {
		return this.game_info;
	}

	@Override
	public void callLogin() {
		// Stops a second SDK login dialog from opening while a verified login exists.
		if (mIsLogined) {
			return;
		}
		try {
			//执行登录。
			final UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code + ",msg=" + msg);
					// Only code 0 does any work: it reads the SDK session id and verifies it at
					// once inside this callback. The other codes only change the local message.
					switch (code) {
						// SDK登录成功，获取sid后到服务器验证
					case 0:
						PlatformAndGameInfo.LoginInfo login_info = new PlatformAndGameInfo.LoginInfo();
						login_info.login_session = UCGameSDK.defaultSDK().getSid();
						notifyLoginResult(login_info);
						msg = "";
						break;
					// 没有初始化
					case -10:
						msg = "NO_INIT,"+msg;
						break;
					// 登录退出
					case -600:
						msg = "LOGIN_EXIT,"+msg;
						break;
					}
					// Runs for every code; on success notifyLoginResult has already hidden the
					// view with the same arguments.
					mCallback3.showWaitingViewImp(false, -1, "请重新登录");
				}
			};
			UCGameSDK.defaultSDK().login(game_ctx,
					loginCallbackListener);
			// Shown after login() returns, because the result arrives later through the listener
			// above.
			mCallback3.showWaitingViewImp(true, -1, "正在登录");
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyLoginResult(PlatformAndGameInfo.LoginInfo login_result) {
		//调用平台接口，获取accountUID(账号唯一标识)、account_nick_name(账号昵称)
		this.login_info = login_result;
		String serverUrl;
		// Debug mode 2 selects a fixed test endpoint; any other mode uses sdk_srv from the game
		// activity's info.
		if (this.game_info.debug_mode == 2) { 
		 serverUrl = "http://203.0.113.10:81/uc/account.verifySession";
		} else { 
			serverUrl =  mGameActivity.getGameInfo().sdk_srv;
		} 
		
		try { 
			Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", this.login_info.login_session);
            // The request body is a JSON object with a single key, "sid", holding the SDK session
            // id.
            String body = Util.encodeJson(params);
            
            String result = Util.doPost(serverUrl, body);
            // Turns the reply back into bytes as ISO-8859-1 and decodes them as UTF-8, so a UTF-8
            // body that was read as Latin-1 comes out as correct Chinese text.
            String result1 = new String(result.getBytes("iso8859-1"), "utf-8");
            
            Log.w(TAG, "[响应结果]"+result1);
            
            // An empty reply, or one not starting with '{', gets a failure toast and an SDK
            // logout.
            if (result1 == null || result1.equals("") 
            || !result1.startsWith("{")) {
            	mGameActivity.showToastMsg("登录失败，点击重新登录");
                callLogout();
            	Log.w(TAG, "接口返回异常,result:"+result1);
            }
            JSONObject rsp = new JSONObject(result1);
            
            // Server state codes 0 and 1 both count as success. A reply without a state object
            // throws NullPointerException, which is handled by the outer catch.
            if (rsp.optJSONObject("state").optInt("code") == 0  
            || rsp.optJSONObject("state").optInt("code") == 1) {
            	
            	this.login_info.login_result = 0;

            	this.login_info.account_uid = rsp.optJSONObject("data").optString("accountId");
            	this.login_info.account_nick_name = rsp.optJSONObject("data").optString("nickName");
            	// For example, accountId "123" becomes "uc_123", the id later sent as puid in
            	// payment custom info and as the user id to GSPlatform.
            	this.login_info.account_uid_str = "uc_" + this.login_info.account_uid;
            	
            	mGameActivity.showToastMsg("登录成功，点击进入游戏");
            	
            	// The flag is set before mCallback3 is notified, so getLoginInfo called from that
            	// callback already reports result 0.
            	mIsLogined = true;
            	mCallback3.notifyLoginResut(login_info);

                try {
                    LoginResult loginResult = new LoginResult();
                    // The cast needs mGameActivity to be a GameActivity. A ClassCastException
                    // stops only this report, because the inner catch handles it after the game
                    // has been told of the login.
                    String szDevice = ((GameActivity)mGameActivity).getDeviceInfo();
                    loginResult.setImei(szDevice);
                    loginResult.setUserId(this.login_info.account_uid_str);
                    loginResult.setUserType("Android_UC");
                    loginResult.setGameName("xwlgj");
                    loginResult.setGamePackage("com.brinetor.xwlgj.platform.uc");
                    GSPlatform.getInstance().loginResult(loginResult);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
            	mGameActivity.showToastMsg("登录失败，点击重新登录");
                callLogout();
            }
            Log.w(TAG, "调用sidInfo接口结束");
        }catch (Exception e){
        	e.printStackTrace();
        	Log.w(TAG, "接口返回异常");
        }
		
		// Reached on every path, so the waiting view from callLogin is always hidden.
		mCallback3.showWaitingViewImp(false, -1, "请重新登录");
	}

	@Override
	public PlatformAndGameInfo.LoginInfo getLoginInfo() {
		// Gives the stored info only when it exists and the flag is set. Otherwise it returns a
		// new object with login_result 1 and leaves the stored one untouched.
		if (this.login_info != null && mIsLogined) {
			this.login_info.login_result = 0;
		} else {
			// 未登录时返回登录失败的信息
			PlatformAndGameInfo.LoginInfo failed_info = new PlatformAndGameInfo.LoginInfo();
			failed_info.login_result = 1;
			return failed_info;
		}
		return this.login_info;
	}

	@Override
	public void callLogout() {
		try {
			// A listener exception from logout is ignored, and the flag is cleared in either case.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
		
		mIsLogined = false;
	}

	@Override
	public void callCheckVersionUpate() {

	}

	@Override
	public void notifyVersionUpateInfo(PlatformAndGameInfo.VersionInfo version_info) {
		// Stores the new info, possibly null, and forwards it to mCallback2 only when it is
		// non-null.
		this.version_info = null;
		this.version_info = version_info;
		if (this.version_info != null)
		{
			this.mCallback2.notifyVersionCheckResult(version_info);
		}
	}

	public PlatformAndGameInfo.VersionInfo version_info = null;
	@Override
	public int callPayRecharge(PlatformAndGameInfo.PayInfo pay_info) {
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(true);
		Map<String, Object> map = new HashMap<String, Object>();
		// Requires a prior successful login, since login_info is dereferenced here. The custom
		// info becomes a JSON object with puid, goodsId, zone and platform, for example
		// "platform":"Android_UC", with keys in no fixed order.
		map.put("puid", login_info.account_uid_str);
		map.put("goodsId", pay_info.product_id);
		map.put("zone", LastLoginHelp.mServerID);
		map.put("platform", "Android_UC");

		String temp = new JSONObject(map).toString();
		pInfo.setCustomInfo(temp);
		
		pInfo.setServerId(game_info.svr_id);
		
		pInfo.setAmount(pay_info.price);
		// Kept on the instance because the asynchronous pay listener fills order_serial and result
		// on this same object.
		this.pay_info = pay_info;

		PlatformUCLoginAndPay pay = this;
		try {
			 UCGameSDK.defaultSDK().pay(game_ctx, pInfo, new UCCallbackListener<OrderInfo>() {
	
				@Override
				public void callback(int statudcode, OrderInfo orderInfo) {
					// Only status 0 with a non-null order reaches the game, with result 0 and the
					// SDK order id as order_serial; any other status sends nothing.
					if (0 == statudcode) {
						if (orderInfo != null) {
							String ordered =orderInfo.getOrderId();
							orderInfo.getOrderAmount();
							orderInfo.getPayWay();
							orderInfo.getPayWayName();
							pay.pay_info.order_serial = ordered;
							pay.pay_info.result = 0;
							pay.notifyPayRechargeRequestResult(pay.pay_info);
						}

					} 
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
		
		// Returns 0 as soon as the payment is started, before its outcome is known.
		return 0;
	}
	
	public PlatformAndGameInfo.PayInfo pay_info = null;
	@Override
	public void notifyPayRechargeRequestResult(PlatformAndGameInfo.PayInfo pay_info) {
		this.mCallback3.notifyPayRechargeResult(pay_info);
	}

	@Override
	public void callAccountManage() {
		// A user who is not logged in is sent to the SDK login instead of the user center.
		if (!mIsLogined) {
			callLogin();
			return;
		}
		try {
			UCGameSDK.defaultSDK().enterUserCenter(game_ctx, 
	                new UCCallbackListener<String>() {
	 
	                    @Override
	                    public void callback(int statucode, String dumpdata) {
	                    }
	                });
		} catch (UCCallbackListenerNullException e) {
		}
	}

	@Override
	public String generateNewOrderSerial() {
		// A random UUID with its dashes removed, giving 32 hex characters.
		String serial = UUID.randomUUID().toString().replace("-", "");
		return serial;
	}

	@Override
	public void callPlatformFeedback() {
        if (Cocos2dxHelper.nativeHasEnterMainFrame())
        {
	        // The URL is built from the values stored in LastLoginHelp. "_and" is added after
	        // gameId is encoded, and serverId and vipLvl go into the URL unencoded.
	        String _url = YouaiConfig.UrlFeedBack + 
	                "?puid=" + Uri.encode(LastLoginHelp.mPuid) +
	                "&gameId=" + Uri.encode(LastLoginHelp.mGameid) + "_and" +
	                "&serverId=" + LastLoginHelp.mServerID +
	                "&playerId=" + Uri.encode(LastLoginHelp.mPlayerId) +
	                "&playerName=" + Uri.encode(LastLoginHelp.mPlayerName) +
	                "&vipLvl=" + LastLoginHelp.mVipLvl +
	                "&platformId=" + Uri.encode(LastLoginHelp.mPlatform);
	        
	        FeedBackDialog.getInstance(game_ctx, _url).show();
        }
        else
        {
	        // Before the main frame is entered, only a short toast is shown and no URL is built.
	        Toast.makeText(game_ctx, "暂未开通", Toast.LENGTH_SHORT).show();
        }
	}
    /**
     * Holds cp, game, channel and server ids with defaults of 0 and an empty channel string.
     */
    private static class UCGame{
        int cpId = 0;
        int gameId =0 ;
        String channelId ="";
        int serverId=0;

        public int getCpId() {
            return cpId;
        }

        public void setCpId(int cpId) {
            this.cpId = cpId;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }
    }


	/**
	 * Describes a session-verification reply: an id, a state with code and msg, and data with ucid
	 * and nickName.
	 */
	private static class SidInfoResponse{
        long id =0;
        SidInfoResponseState state;
        SidInfoResponseData data;
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public SidInfoResponseState getState() {
            return state;
        }

        public void setState(SidInfoResponseState state) {
            this.state = state;
        }

        public SidInfoResponseData getData() {
            return data;
        }

        public void setData(SidInfoResponseData data) {
            this.data = data;
        }

        /**
         * A non-static inner class, so each instance needs an enclosing SidInfoResponse.
         */
        public class SidInfoResponseData{
            private int ucid;
            private String nickName;

            public int getUcid() {
                return ucid;
            }

            public void setUcid(int ucid) {
                this.ucid = ucid;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
        public class SidInfoResponseState{
            int code;
            String msg;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
    
    
	@Override
	public void callPlatformSupportThirdShare(PlatformAndGameInfo.ShareInfo share_info) {
		// Decodes the image from img_path only when the caller gave no bitmap.
		if (share_info.bitmap == null) {
			share_info.bitmap = BitmapFactory.decodeFile(share_info.img_path);
		}
	}

	@Override
	public void callPlatformGameBBS() {
		Intent intent = new Intent();         
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse("");   //bbs网址
		intent.setData(content_url);  
		// If no activity can handle the view intent, the exception is printed and the game keeps
		// running.
		try {
			game_ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGamePause() {

	}

	@Override
	public void onGameResume() {

	}

	@Override
	public void onGameExit() {
		// Shows the SDK exit prompt. Code -702 destroys the float button and ends the process,
		// -703 keeps playing, and other codes are ignored.
		UCGameSDK.defaultSDK().exitSDK(game_ctx,
		new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					if(-703 == code){
						// 继续游戏
					}else if(-702 == code){
						// 退出SDK
						Log.e("UCGameSDK", "退出SDK");
						UCGameSDK.defaultSDK().destoryFloatButton(game_ctx);
						System.exit(0);
					}
				}
		});
	}

	@Override
	public void setPlatformSDKStateCallback(GameInterface.IPlatformSDKStateCallback callback1) {
		this.mCallback1 = callback1;
	}

	@Override
	public void setGameUpdateStateCallback(GameInterface.IGameUpdateStateCallback callback2) {
		this.mCallback2 = callback2;
	}

	@Override
	public void setGameAppStateCallback(GameInterface.IGameAppStateCallback callback3) {
		this.mCallback3 = callback3;
	}

	@Override
	public int isSupportInSDKGameUpdate() {
		return 0;
	}

	@Override
	public int getPlatformLogoLayoutId() {
		return -1;
	}


	@Override
	public void callToolBar(boolean visible) {
		try {
			// Uses the same position values as notifyInitComplete, with visible deciding whether
			// the button is shown or hidden.
			UCGameSDK.defaultSDK().showFloatButton(game_ctx, 100, 50, visible);

		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isTryUser() {
		return false;
	}

	@Override
	public void callBindTryToOkUser() {
		
	}

	@Override
	public void receiveGameSvrBindTryToOkUserResult(int result) {
		
	}

	@Override
	public void onLoginGame() {
		Log.e("submitExtendData", "submitExtendData");
        try{
            // Reports the current role to the SDK under "loginGameRole", with id, name, level and
            // zone taken from LastLoginHelp. Any JSON or SDK exception is printed and nothing else
            // happens.
            JSONObject jsonData = new JSONObject();
            jsonData.put("roleId", LastLoginHelp.mPlayerId);//角色Id
            jsonData.put("roleName", LastLoginHelp.mPlayerName);//角色名称
            jsonData.put("roleLevel", LastLoginHelp.mlv);//角色等级
            jsonData.put("zoneId", LastLoginHelp.mServerID);//区服Id
            jsonData.put("zoneName", LastLoginHelp.mServerName);//区服名称
            Log.e("loginGameRole", jsonData.toString());
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonData);
        }catch (Exception e){
            e.printStackTrace();
        }


	}
}
