/*
 * Shows one recorded camera stream as a single CameraView. surfaceCreated creates that view on
 * first use from streamUrl and the first stream parameter's label, sets its title and time display
 * from startTime, and lays it out; later calls only hide the connecting indicator. setCameraInfo
 * gives state 0 to views whose camera is off service, and setEndPlayback pauses the first view and
 * keeps surfaceCreated from building anything.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.garmelin.ssm.common.AbstractPlayerView;
import com.garmelin.ssm.common.CameraView;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.Extras;
import com.samsung.techwin.settings.PlaybackSettings;

public class SearchSinglePlayerView extends AbstractPlayerView {

	private int cameraUid;
	private long startTime;
	private double lastTimestamp = 0.0;
	private double playbackTime = 0.0;
	private int maxTime = 3600;
	private boolean endPlayback = false;
	
	public SearchSinglePlayerView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Sizes the view at scrollIndex + selectedIndex in streamViews. Landscape, meaning width
	 * greater than height, fills the player, and a square player takes the portrait branch; for
	 * 720 x 1280 the portrait height is 720*3/4 = 540.
	 */
	private void layoutSelectedStream () {
		
		int pw = this.getWidth();
		int ph = this.getHeight();
		
		int offset = scrollIndex + selectedIndex;
		CameraView streamView = streamViews.get(offset);
		streamView.setOffset(0, 0);
		if(pw > ph) {
			
			streamView.setViewSize(pw, ph);
		} else {
			
			// portrait: 4:3 view placed at the vertical offset
			streamView.setOffset(0, verticalOffset);
			streamView.setViewSize(pw, pw*3/4);
		}
	}
	
	public void setCameraUid (int cameraUid) {
		this.cameraUid = cameraUid;
	}
	
	/**
	 * Uses the same on-service rule as the GL view: status 1, video on, and covert off or
	 * permission bit 0x200000 set. Views that fail the rule, or lack settings or state, get state
	 * 0, and null info changes nothing.
	 */
	public void setCameraInfo(SparseArray info) {
		if(info != null) {
			int length = streamViews.size();
			for(int i=0; i < length; i++) {
				int channel = streamViews.get(i).getCameraId();
				CameraState cameraState = (CameraState) info.get(channel);	
				PlaybackSettings settings = SessionManager.getPlaybackSettings(channel);
				
				boolean isOnService = false;
				if(settings == null || cameraState == null) {
					isOnService = false;
				} else if(cameraState != null) {
					Extras extras = settings.getExtras();
					boolean videoOn = extras.isVideoOn();
					boolean covertOn = extras.isCovertOn();
					boolean hasTitlePermission = (SessionManager.getUserGroup().getPermission() & 0x200000) != 0;
					
					if(cameraState.getStatus() == 1) {
						if(videoOn) {
							if(covertOn && hasTitlePermission) isOnService = true;
							else if(!covertOn) isOnService = true;
						}
					}		
				}
				if(!isOnService) streamViews.get(i).setState(0);
			}
		}
	}
	/**
	 * Pauses only the first view, so at least one view must exist; while the flag is set,
	 * surfaceCreated creates nothing.
	 */
	public void setEndPlayback(boolean enable) {
		streamViews.get(0).setPaused(enable);
		endPlayback = enable;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}
	
	/**
	 * Shown as the time info when surfaceCreated creates the first view.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTranscodeMode(int transcodeMode) {
		
	}

	@Override
	public void surfaceCreated (SurfaceHolder holder) {
		Log.i("SearchSinglePlayerView","##### surfaceCreated #####");
		exiting = false;
		if(endPlayback) {
			Log.e("SearchSinglePlayerView","[surfaceCreated] mbEndPlayback : "+endPlayback);
		} else {
			if(streamViews.size() > 0) {
				streamViews.get(0).showConnecting(false);
			} else {
				CameraView streamView = new CameraView(getContext(), eventHandler, cameraUid, streamUrl);
				streamView.setCameraName(streamParams.get(0).getLabel());
				streamView.setVideoTimeout(true, 60f);
				streamView.setShowNetwork(false);
				streamView.showConnecting(false);
				streamView.setLocked(securityMode);
				streamViews.add(streamView);
				// Title and time settings apply only when this is the sole view, which holds right
				// after creating it in an empty list.
				if(streamViews.size() == 1) {
					selectedIndex = 0;
					streamViews.get(0).updateTitle(true, true, -1);
					streamViews.get(0).setTimeInfo(true, startTime, Color.rgb(177, 177, 177));
				}
				layoutSelectedStream();
			}	
		}
	}
}
