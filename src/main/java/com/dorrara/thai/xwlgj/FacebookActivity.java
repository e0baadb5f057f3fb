/*
 * Hosts the game activity and ties the Dorrara SDK to its lifecycle: onCreate builds the Dorrara
 * instance and tries to resume a saved session, and resume, pause and destroy are passed on to
 * DorraraAgent.
 */
package com.dorrara.thai.xwlgj;

import android.os.Bundle;

import com.dorrara.sdk.Dorrara;
import com.dorrara.sdk.DorraraAgent;
import com.brinetor.xwlgj.GameActivity;
import com.brinetor.xwlgj.GameConfig;

public class FacebookActivity extends GameActivity {
    private Dorrara mDorrara;
	public FacebookActivity(){
		super();
		mGameCfg = new GameConfig(this,GameConfig.PLATFORM_MPLUS);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dorrara.setSandBox(true);
        mDorrara = new Dorrara(this);
        mDorrara.resumeSessionIfPossible();
        DorraraAgent.register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        DorraraAgent.onResume(this, mDorrara);
    }

    @Override
    public void onPause() {
        super.onPause();
        DorraraAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
    	 DorraraAgent.onDestroy(this);
         super.onDestroy();
	} 
    
    /**
     * Returns null until onCreate has run; PlatformMPlusLoginAndPay casts its game activity to
     * this class and uses this for login and payment.
     */
    public Dorrara getDorrara(){
    	return mDorrara;
    }
}
