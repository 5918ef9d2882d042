package com.garmelin.ssm.live;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garmelin.ssm.R;

/**
 * Messages of the stream view, its meshes and the network receiver, handled on the UI thread.
 */
class LiveMessageHandler extends Handler {
    final LivePlayerActivity activity;

    LiveMessageHandler(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // A tile shows video, or the page or view changed: shown controls are refreshed.
            case 1:
            case 20:
                if (activity.controlsShown)
                    activity.setControlsShown(true);
                break;
            case 3:
                activity.removeDialog(0);
                Toast.makeText(activity, msg.arg2 == 0 ? R.string.Snapshot_Saved : R.string.Snapshot_Failed, Toast.LENGTH_SHORT).show();
                break;
            case 11:
                activity.showToast(msg.arg1);
                break;
            case 19:
                activity.streamView.closeChannel(msg.arg1);
                break;
            case 24:
                if (msg.arg1 == 2)
                    activity.showDialog(2);
                break;
            case 333:
                new AlertDialog.Builder(activity).setMessage(R.string.No_Permission).setPositiveButton(R.string.OK, null).show();
                break;
        }
    }
}
