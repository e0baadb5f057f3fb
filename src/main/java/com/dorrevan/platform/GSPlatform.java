/*
 * Forwards payment and login results to the GSPlatformService singleton, which sends them on over
 * HTTP.
 */
package com.dorrevan.platform;

import com.dorrevan.platform.model.LoginResult;
import com.dorrevan.platform.model.PayResult;

public class GSPlatform {

	private static GSPlatform gsPlatform = null; 
	
	/**
	 * Created on the first call, and every later call returns that same object.
	 */
	public static GSPlatform getInstance(){
		if(gsPlatform== null){
			gsPlatform = new GSPlatform();
		}
		return gsPlatform;
	}
	
	public void payResult(PayResult result){
		GSPlatformService.getInstance().payResult(result);
	}
	
	public void loginResult(LoginResult result){
		GSPlatformService.getInstance().loginResult(result);
	}

}
