/*
 * Starts the playback streams when run. If the device has no network, it posts code 24 with arg1 2
 * to the activity's eventHandler, the disconnect signal that PlayerHandler handles. Otherwise it
 * stores the session's site camera info in the activity, hands it to the player view, and then
 * initializes and opens all streams.
 */
package com.garmelin.ssm.search;

import android.os.Message;
import android.util.Log;

import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.model.SiteInfo;

class PlayerPostRunnable implements Runnable{
  final SearchSinglePlayerActivity activity;
  
  PlayerPostRunnable(SearchSinglePlayerActivity activity)
  {
      this.activity = activity;
      
  }
  
  @Override
  public void run()
  {
    
    Log.i("SearchSinglePlayerActivity","playerview post");
    
    if( !CommonUtil.isNetworkConnected( activity ) ){
      Log.e("SearchSinglePlayerActivity","Network Disconnect!!");
      
      Message msg = activity.eventHandler.obtainMessage();
      msg.what = 24; // NETWORK_DISCONNECT
      msg.arg1 = 2;
      activity.eventHandler.sendMessage(msg);
      
    }else{
    
      // getSiteInfo must return non-null here, since getCameraInfo is called on the result.
      SiteInfo site = SessionManager.getSiteInfo(); 
    
      activity.cameraStates = site.getCameraInfo();
    
      // Camera info is handed to the player before initStream and openAll run.
      activity.playerView.setCameraInfo(activity.cameraStates);        
          
      activity.playerView.initStream();
      activity.playerView.openAll();
    
    }
  }
}
