/*
 * Switches transcode mode by restarting the player. A tap always hides the list; a different
 * position also shuts the current activity down once and finishes it. It then starts a fresh
 * SearchSinglePlayerActivity with the same device, camera, time range and overlap extras, plus the
 * tapped position as TranscodeIndex and the current timeOffset as ResumeTimeStamp.
 */
package com.garmelin.ssm.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TranscodeItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final SearchSinglePlayerActivity activity;
  
  TranscodeItemClickListener(SearchSinglePlayerActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void onItemClick(AdapterView av, View view, int position, long id)
  {
    activity.setTranscodeListVisible( false );
    // Tapping the current mode only hides the list.
    if (activity.transcodeIndex != position )
    {
      Log.d("SearchSinglePlayerActivity", "[onItemClick] transcode selected as: " + SearchSinglePlayerActivity.transcodeLabels[position]);
      
      Log.d("SearchSinglePlayerActivity","[onItemclick] Initiating shutdownProgress() for new transcode mode");
      
      // The closed flag keeps shutdown from running a second time if it was already called.
      if(!activity.closed){
        activity.closed = true;
        activity.shutdown();
      }
      
      activity.finish();
        
      Intent intent = new Intent( activity, SearchSinglePlayerActivity.class );
      intent.putExtra( "deviceUid", activity.deviceUid );
      intent.putExtra( "cameraUid", activity.cameraUid );
      intent.putExtra( "Time", activity.startTimeMillis );
      intent.putExtra( "StartTime", activity.startTime );
      intent.putExtra( "EndTime", activity.endTime );
      intent.putExtra( "Overlap", activity.overlap );
      intent.putExtra( "TranscodeIndex", position );
      
      intent.putExtra( "ResumeTimeStamp", activity.timeOffset );
      
      activity.startActivity( intent );
    }
    
  }
  
  

}
