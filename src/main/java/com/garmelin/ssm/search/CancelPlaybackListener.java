/*
 * On a dialog click, sets the activity's closing flag before calling closePlayer; once closing is
 * true, PlayerHandler drops every message it receives.
 */
package com.garmelin.ssm.search;

import android.content.DialogInterface;

class CancelPlaybackListener implements android.content.DialogInterface.OnClickListener 
{
  final SearchSinglePlayerActivity activity;
  
  CancelPlaybackListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    activity.closing = true;
    activity.closePlayer();
  }
}
