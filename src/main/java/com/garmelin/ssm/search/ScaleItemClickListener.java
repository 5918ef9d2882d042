/*
 * Handles a tap in the speed list. It hides the list, and only when a different position is chosen
 * it saves the current speed and position, applies the new one and asks the player to play from
 * timeOffset at that speed. It then disables the playback controls until PlayerHandler's 222 reply
 * with arg1 2 re-enables them, or restores the saved values.
 */
package com.garmelin.ssm.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ScaleItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final SearchSinglePlayerActivity activity;
  
  ScaleItemClickListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onItemClick(AdapterView av, View view, int position, long id)
  {
    activity.setSpeedListVisible( false );

    if(activity.speedPosition != position)
    {
      activity.playerView.setSpeed( true , 60.0F );
      
      activity.savedSpeed = activity.playSpeed;
      activity.savedSpeedPosition = activity.speedPosition;
      
      activity.speedPosition = position;
      Integer speed = (Integer)( av.getItemAtPosition( position ) );
      // A null item falls back to speed 1.
      if( speed == null ){
        activity.playSpeed = 1;
      }else{
        activity.playSpeed = speed.intValue();
      }
      
      // This marks the pending request that PlayerHandler answers on message 222 with arg1 2.
      activity.speedChangePending = true;
      
      Log.d("SearchSinglePlayerActivity","[onItemClick] SetScale : " + activity.playSpeed
          + " mCurrentTimeStamp : " + activity.timeOffset);
      
      activity.playerView.play( 0, activity.timeOffset, activity.playSpeed );
      
      // Initialize & State update
      activity.controlsEnabled = false;
      activity.pauseButton.setEnabled( false );
      activity.timeSeekBar.setEnabled( false );
      activity.fastForwardButton.setEnabled( false );
      activity.setSpeedListVisible( false );
      activity.speedText.setEnabled( false );
      activity.flipButton.setEnabled( false );
    }
    
  }
  
}
