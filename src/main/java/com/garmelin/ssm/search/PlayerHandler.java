/*
 * Turns numeric message codes into UI work on SearchSinglePlayerActivity: toasts, dialogs, closing
 * channels, position updates and re-enabling the playback controls. Every message is ignored once
 * the activity's closing flag is set. Code 222 carries a result kind in arg1 and a status in arg2.
 * It pairs with ScaleItemClickListener, which disables the controls and saves the previous speed
 * before requesting a new one.
 */
package com.garmelin.ssm.search;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garmelin.ssm.R;

class PlayerHandler extends Handler {
  final SearchSinglePlayerActivity activity;

  PlayerHandler(SearchSinglePlayerActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      // Once closing is set, no case below runs, including replies that arrive late.
      if (activity.closing) {
        return;
      }

      switch (msg.what) {
        case 1:
          // Code 1 re-applies visibility only when the controls are already shown, so hidden
          // controls stay hidden.
          if (activity.controlsShown) {
            activity.setControlsVisible(activity.controlsShown);
          }
          break;

        case 11:
          activity.showToast( msg.arg1 );
          break;

        case 17:
              Toast.makeText( activity, R.string.MegaPixel_DVR, Toast.LENGTH_LONG ).show();
          break;

        case 19:
          activity.playerView.closeChannel( msg.arg1 );
          break;

        case 20:
          activity.showToast( R.string.No_Permission_Search );
          break;

        case 24:// NETWORK_DISCONNECT
          // Only arg1 2 reacts: it shows the disconnect dialog, marks the video as lost and closes
          // the active stream. PlayerPostRunnable sends exactly this code and arg1 when the
          // network is down.
          switch(msg.arg1){
            case 2:
              activity.showDialog( SearchSinglePlayerActivity.DIALOG_NETWORK_DISCONNECTED );
              activity.playerView.setLossVideo( true );
              activity.playerView.closeActive();
              break;
            default:

              break;
          }
          break;

        case 111:
          // Both fields take the same position from msg.obj, which must be a Double or the cast
          // throws.
          activity.timeOffset = ((Double)msg.obj).doubleValue();
          activity.elapsedSeconds = ((Double)msg.obj).doubleValue();
          activity.updatePlayback( activity.timeOffset );
          break;
        case 222:
          switch( msg.arg1 ){
          // Result 20 re-enables the controls. If the activity is paused, it replays a
          // pause-button click through onClick.
          case 20:
            activity.controlsEnabled = true;
            activity.updateButtons( activity.controlsShown );

            if( activity.paused ){
              activity.onClick( activity.pauseButton );
            }
            break;

          case 2:
            // ScaleItemClickListener sets speedChangePending while a speed change is pending. arg2 0 keeps
            // the new speed; any other code restores the saved speed and position.
            if( activity.speedChangePending ) {
              activity.speedChangePending = false;
              switch( msg.arg2 ){
              case 0:
                activity.speedText.setText( String.format("x%d", activity.playSpeed) );
                break;
              case 401:
                activity.playerView.setLossVideo( true );
                activity.playSpeed = activity.savedSpeed;
                activity.speedPosition = activity.savedSpeedPosition;
                break;
              default:
                activity.playSpeed = activity.savedSpeed;
                activity.speedPosition = activity.savedSpeedPosition;
                break;
              }
            }else switch(msg.arg2){
              case 0:
                break;
              default:
                activity.playerView.setLossVideo( true );
                break;
            }

            activity.controlsEnabled = true;
            activity.updateButtons( activity.controlsShown );
            break;

          case 1:
            activity.controlsEnabled = true;
            activity.updateButtons( activity.controlsShown );
            break;
        }
        break;

        case 333:
          activity.showErrorDialog( R.string.No_Permission );
          break;

      case 486:

        String msgText = "";

        switch (msg.arg1)
        {
        case 720:
          msgText = activity.getString(R.string.Transcode_Msg_720);
          break;
        case 721:
          msgText = activity.getString(R.string.Transcode_Msg_721);
          break;
        }

        // Only arg1 720 or 721 shows a toast.
        if(!"".equals(msgText))
        {
          Toast.makeText(activity, msgText, Toast.LENGTH_SHORT).show();
        }

        break;
      }
    }
  }
