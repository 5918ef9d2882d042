/*
 * Plays back recorded video for a search screen on a GL surface, feeding decoded frames into the
 * first StreamMesh in channelList. onSetup builds one RtspConfig per playback device plus a new
 * StreamConfig, and surfaceCreated then reuses or creates the mesh. play and pause drive the media
 * stream through the channel's handle, while handleVideo checks each frame against lastTimestamp
 * and maxTime and posts the playback position. The endPlayback flag, set through setEndPlayback,
 * blocks play, pause and surface setup until it is cleared.
 */
package com.garmelin.ssm.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.garmelin.ssm.common.AbstractGLStreamView;
import com.garmelin.ssm.common.BaseTextRenderer;
import com.garmelin.ssm.common.StreamMesh;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.Extras;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;

import java.util.GregorianCalendar;

public class SearchGLStreamView extends AbstractGLStreamView {

	/**
	 * Stored by setCameraUid and passed to the StreamMesh built in surfaceCreated.
	 */
	private int cameraUid;
	/**
	 * Subtracted from every frame timestamp; it is taken from the first frame only when that
	 * frame's timestamp is negative, otherwise it stays 0.
	 */
	double timeOffset = 0d;
	/**
	 * Cleared after the first non-null frame so the offset is captured once; nothing here sets it
	 * back to true.
	 */
	boolean firstFrame = true;
	private double playbackTime = 0.0;
	/**
	 * Lower bound for accepted frames, since a frame whose adjusted time falls below it ends
	 * playback; play sets it to the requested time, while pause and setEndPlayback(false) reset it
	 * to 0.
	 */
	private double lastTimestamp = 0.0;
	/**
	 * Exclusive upper bound for adjusted frame times; 3600 unless setMaxTime changes it.
	 */
	private int maxTime = 3600;
	private boolean endPlayback = false;

	/**
	 * Records time as the new lower bound before starting, so frames earlier than the requested
	 * position count as out of range; does nothing once playback has ended.
	 */
	public void play (int index, double time, int speed) {
		if(endPlayback) return;

		lastTimestamp = time;

		channelList.get(index).setPaused(false);
		int handle = channelList.get(index).getHandle();
		mediaStream.play(handle, time, speed);
		Log.i("SearchGLStreamView","[play] Stream Playing, Index: "+index+", Speed: "+speed+", Handle: "+handle);
	}

	/**
	 * Shifts each frame time by timeOffset and accepts it only within [lastTimestamp, maxTime).
	 * Example: a first timestamp of -2.0 gives timeOffset -2.0, and a later 10.0 becomes 12.0,
	 * accepted when lastTimestamp is at most 12 and maxTime is 3600. A rejected frame is replaced
	 * by null, lastTimestamp drops to 0 and playbackTime becomes maxTime - timeOffset, here 3602.
	 */
	@Override
	public void handleVideo(VideoInfo info) {
		if(info != null) {
			double timeStamp = info.getTimeStamp();
			if(firstFrame) {
				if(timeStamp < 0) {
					timeOffset = info.getTimeStamp();
				}
				firstFrame = false;
			}
			double adjustedTimeStamp = timeStamp - timeOffset;
			if(adjustedTimeStamp < lastTimestamp || adjustedTimeStamp >= maxTime) {
				Log.d("SearchGLStreamView","[onDraw] VideoInfo timestamp out of range.");
				Log.d("SearchGLStreamView","[onDraw] Initiating closing playback.");
				Log.d("SearchGLStreamView","[onDraw] timeStamp: "+timeStamp+" / adjustedTimeStamp: "+adjustedTimeStamp+" / last timestamp: "+lastTimestamp+" / mMaxTime: "+maxTime);
				info = null;
				lastTimestamp = 0.0;
				playbackTime = maxTime - timeOffset;
			} else {
				lastTimestamp = adjustedTimeStamp;
				playbackTime = adjustedTimeStamp;
			}
			// The position is posted for every non-null incoming frame, whether it was accepted or
			// rejected.
			postMessage(111, 0, 0, playbackTime);
		}

		// Runs even when info is null, so channel 0 receives null both when no frame arrived and
		// when a frame was rejected above.
		channelList.get(0).onReceiveVideo(info);
	}

	public SearchGLStreamView (Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("SearchGLStreamView","##### SearchGLStreamView #####");
	}

	public void setSearchRange(GregorianCalendar start, GregorianCalendar current, GregorianCalendar end, boolean utc, int overlap, int speed) {
		// onSetup replaces streamConfig with a new object, so a range set before onSetup lands on
		// the discarded one.
		streamConfig.setSearchRange(start, current, end, utc, overlap, speed);
	}

	public void setSpeed(boolean isPlaying, float speed) {
		// Only channel 0's video timeout changes, however many channels exist.
		channelList.get(0).setVideoTimeout(isPlaying, speed);
	}

	/**
	 * Builds one RtspConfig per entry in devices, in order, looking up the address, port and file
	 * details through SessionManager from each device uid.
	 */
	@Override
	protected void onSetup() {
		int length = devices.size();
		for(int i=0; i < length; i++) {
			PlaybackSettings settings = devices.get(i);
			ChannelInfo chInfo = SessionManager.getChannelInfo(SessionManager.getDeviceInfo(settings.getDeviceUid()).getUid());
			String address = chInfo.getAddress();
			int port = chInfo.getPort();
			String fileId = chInfo.getFileId();
			boolean isFile = chInfo.isFile();
			int cameraUid = settings.getCameraUid();
			int channelNumber = settings.getVideoUid();
			boolean noTranscoding = CommonUtil.isTranscodingOff(getContext());
			// A video uid of 0 or -1 falls back to getVideoUidl, and if that is also -1 the
			// channel becomes 0; for example, video uid -1 with videoUidl 3 gives channel 3.
			if(channelNumber == 0 || channelNumber == -1) {
				channelNumber = settings.getVideoUidl();
				if(channelNumber == -1) channelNumber = 0;
			}

			RtspConfig config;
			// File sources pass the file id in place of the address and set the port afterwards;
			// other cameras pass address and port.
			if(isFile) {
				config = new RtspConfig(serverInfo.userId, serverInfo.password, fileId, cameraUid, channelNumber, 
						!noTranscoding, -1, true, QUALITY_SUFFIXES[groupId]);
				config.setPort(port);
			}
			else {
				config = new RtspConfig(serverInfo.userId, serverInfo.password, address, port, cameraUid, channelNumber,
						!noTranscoding, -1, true, QUALITY_SUFFIXES[groupId]);
			}
			channelListeners.add(config);
		}
		// Created after the loop, replacing any earlier StreamConfig.
		streamConfig = new StreamConfig(false, true);
	}

	/**
	 * Reports the first channel's paused flag; an empty list reads as not paused.
	 */
	public boolean isChannelPaused(int channel) {
		if(channelList.isEmpty()) return false;
		
		return channelList.get(0).isPaused();
	}
	
	public Bitmap captureSnapshot (int index) {

		return channelList.get(index).captureBitmap();
	}

	public void setStartTime(long startTime) {

	}

	public void setTranscodeMode(int transcodeMode) {

	}

	public void pause(int index) {
		if(endPlayback || mediaStream == null) return;
		// Reset so that, until play sets a new bound, any frame with an adjusted time of 0 or more
		// passes the lower-bound check.
		lastTimestamp = 0.0;

		channelList.get(index).setPaused(true);
		int handle = channelList.get(index).getHandle();
		mediaStream.pause(handle);
		Log.i("SearchGLStreamView","[pause] Stream Pausing : "+ index +", Handle : "+ handle);
	}

	public void setFlipped (boolean flipped) {

		channelList.get(0).setFlipped(flipped);
	}

	public void setCameraUid (int cameraUid) {
		this.cameraUid = cameraUid;
	}

	/**
	 * A channel is on service only if settings and state exist, the service status is 1, video is
	 * on, and covert is off or the privilege has flag 0x200000. Other channels
	 * get handle 0. Null info changes nothing.
	 */
	public void setCameraInfo(SparseArray info) {
		if(info != null) {
			int length = channelList.size();
			for(int i=0; i < length; i++) {
				int channel = channelList.get(i).getChannel();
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
				if(!isOnService) channelList.get(i).setHandle(0);
			}
		}
	}
	/**
	 * Once set, this blocks play, pause and surface setup; clearing it lets a restart accept
	 * frames from time 0 again.
	 */
	public void setEndPlayback(boolean enable) {
		channelList.get(0).setPaused(enable);
		endPlayback = enable;
		if(!enable) lastTimestamp = 0.0;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}
	@Override
	public void surfaceCreated (SurfaceHolder holder) {
		Log.i("SearchGLStreamView","##### surfaceCreated #####");
		// Cleared even when setup is skipped because playback has ended.
		exiting = false;
		if(endPlayback) {
			Log.e("SearchGLStreamView","[surfaceCreated] mbEndPlayback : "+endPlayback);
		} else {
			super.surfaceCreated(holder);
			// An existing mesh is reused and only its connecting indicator is hidden; otherwise a
			// single-cell mesh is built using the first device's label, which needs at least one
			// device.
			if(channelList.size() > 0) channelList.get(0).showConnecting(false);
			else {
				gridSize = 1;
				selectedIndex = 0;
				// The shared StreamMesh text and time settings are applied before the mesh is
				// constructed.
				StreamMesh.setTextConfig(true, true, -1);
				StreamMesh.setTimeInfo(true, 0, BaseTextRenderer.colorGray);
				StreamMesh streamTexture = new StreamMesh(getContext(), 0, 0, 1, handler, cameraUid, groupName, devices.get(0).getLabel());
				streamTexture.setVideoTimeout(true, 60f);
				streamTexture.setShowNetwork(false);
				streamTexture.showConnecting(false);
				streamTexture.setLocked(securityMode);
				channelList.add(streamTexture);
			}
		}
	}
}
