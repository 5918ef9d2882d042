/*
 * Holds the display state of one camera tile: the current frame bitmap, a connection status,
 * status and title text, overlay flags, timers and an audio output device. Icons shared by all
 * instances live in static fields that the first successful construction decodes; the paints are
 * then built per instance. The show methods move the tile between connecting, failed and
 * disconnected, and each drops any current frame (showConnecting only when not paused). The failed
 * and disconnected paths also post a message to the owner's handler. Audio packets go through
 * onAudioInfo, which opens an AudioDevice lazily, and release closes it; both hold audioLock so
 * they cannot interleave.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.garmelin.ssm.R;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.util.ElapsedTimer;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.ipolis.stream.AudioInfo;

public class CameraView {
	/**
	 * Static flag shared by every instance; once set, later constructions skip decoding and reuse
	 * the static icons below.
	 */
	private static boolean bitmapsLoaded = false;

	private static Bitmap cameraLossIcon = null;
	/**
	 * Twenty copies of the progress drawable, where frame i is rotated by i * 18 degrees; filled
	 * by loadBitmaps.
	 */
	private static Bitmap[] progressFrames = null;
	private static Bitmap hdIcon = null;
	/**
	 * Index 0, 1 and 2 hold the live_network_100, live_network_50 and live_network_20 drawables,
	 * in that order.
	 */
	private static Bitmap[] networkIcons = null;
	private static Bitmap lockIcon = null;
	private static Bitmap favoriteIcon = null;
	private static Bitmap logoIcon = null;
	private static Bitmap disconnectIcon = null;

	/**
	 * Each status-change method recycles this bitmap before nulling it, so any other holder of the
	 * old reference must not draw it afterwards.
	 */
	private Bitmap frameBitmap;
	private AudioDevice audioDevice;
	private PinchZoomController zoomController;
	/**
	 * connectionStatus is 0 while connecting, 1 after a failure and 4 when disconnected.
	 */
	private int state = 1;
	/**
	 * Written by showConnecting, showConnectionFailed and showDisconnected; setLocked reads it to
	 * decide whether to refresh the connecting text.
	 */
	private int connectionStatus = 0;
	private Context context = null;
	private Handler handler = null;
	private int progressIndex = 0;
	private String connectingText = "";
	private boolean locked = false;
	private boolean selected = false;
	private boolean highlighted = false;
	private Paint outlinePaint = null;
	private Paint textPaint = null;
	private Paint borderPaint = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int extraPadding = 0;
	private boolean dimmed = false;
	private int titleSize = 0;
	/**
	 * Stays -1 until setHandle is called.
	 */
	private int handle = -1;
	private int cameraId = 0;
	private boolean ready = true;
	private boolean expanded = false;
	private boolean paused = false;
	/**
	 * Guards audioDevice, so release cannot stop and null the device between its creation and a
	 * write in onAudioInfo.
	 */
	private Object audioLock = new Object();
	private boolean active = false;
	private boolean progressVisible = false;
	private float connectTimeout = 60.0f;
	/**
	 * Each timer is restarted by one method: connectingTimer by showConnecting, pauseTimer by
	 * setPaused and failTimer by showConnectionFailed.
	 */
	private ElapsedTimer connectingTimer = new ElapsedTimer();
	private ElapsedTimer frameTimer = new ElapsedTimer();
	private boolean timeoutEnabled = false;
	private ElapsedTimer pauseTimer = new ElapsedTimer();
	private float timeoutSeconds = 60.0f;
	private ElapsedTimer failTimer = new ElapsedTimer();
	private String statusText = "";
	private boolean firstFrame = true;
	private boolean showChannelName = false;
	private boolean showCameraName = false;
	private int titleColor = -1;
	private String channelName = "";
	private String cameraName = "";
	private String title = "";
	private boolean timeVisible = false;
	private long timestamp = 0L;
	private int timeColor = -1;
	private boolean mirrored = false;
	private int rotation = 0;
	private boolean muted = false;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int videoCodec = 0;
	private PlaybackSettings playbackSettings;
	private boolean liveMode = false;
	private boolean showNetwork = false;

	/**
	 * Needs a non-null context, because the connecting text is read from its resources right away.
	 * Channel name and title both start as name, and playback settings are fetched for this camera
	 * id before the shared icons are loaded.
	 */
	public CameraView(Context context, Handler handler, int cameraId, String name) {
		this.context = context;
		this.handler = handler;
		this.cameraId = cameraId;
		channelName = name;
		title = name;
		playbackSettings = SessionManager.getPlaybackSettings(this.cameraId);
		connectingText = context.getText(R.string.Connecting).toString();

		loadBitmaps();
		initPaints();
	}

	/**
	 * Does nothing when no handler was given. The message comes from the handler's own pool, so
	 * the handler is also its target.
	 */
	private void postMessage(int what, int arg1, int arg2, Object obj) {
		if (this.handler != null) {
			Message message = this.handler.obtainMessage();
			message.what = what;
			message.arg1 = arg1;
			message.arg2 = arg2;
			message.obj = obj;
			this.handler.sendMessage(message);
		}
	}

	private void setStatusText(String text) {
		this.statusText = text;
	}

	/**
	 * Decodes every shared icon and builds the spinner frames under the context's monitor. The
	 * flag is set only after all decoding succeeds, so a throw part way leaves it false and the
	 * next construction tries again.
	 */
	private synchronized void loadBitmaps() {
		if (!bitmapsLoaded) {
			synchronized (this.context) {
				cameraLossIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_camera_loss_small);
				hdIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_hd);
				lockIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.live_lock);
				favoriteIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.live_favorite_icon);
				logoIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.samsung);
				disconnectIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.disconnect);
				networkIcons = new Bitmap[3];
				networkIcons[0] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.live_network_100);
				networkIcons[1] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.live_network_50);
				networkIcons[2] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.live_network_20);
				Bitmap progress = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.progress);
				int width = progress.getWidth();
				int height = progress.getWidth();
				// Spinner frames rotated in 18 degree steps
				progressFrames = new Bitmap[20];
				// Covers 0 to 342 degrees; for example, frame 5 is turned 90 degrees. Filtering is
				// on, which smooths the rotated edges.
				for (int i = 0; i < 20; i++) {
					Matrix matrix = new Matrix();
					matrix.postScale(1.0f, 1.0f);
					matrix.postRotate(i * 18);
					progressFrames[i] = Bitmap.createBitmap(progress, 0, 0, width, height, matrix, true);
				}
				bitmapsLoaded = true;
			}
		}
	}

	/**
	 * outlinePaint and textPaint share the 19dp size and left alignment, so a black 2px stroke and
	 * a white fill of the same text line up when drawn over each other.
	 */
	private void initPaints() {
		this.outlinePaint = new Paint();
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setTextAlign(Paint.Align.LEFT);
		this.outlinePaint.setTextSize(CommonUtil.dpToPx(this.context, 19));
		this.outlinePaint.setColor(Color.BLACK);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setStrokeWidth(2.0f);
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTextSize(CommonUtil.dpToPx(this.context, 19));
		this.textPaint.setColor(Color.WHITE);
		this.borderPaint = new Paint();
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(Color.WHITE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(2.0f);
	}

	/**
	 * After this, a later onAudioInfo with a positive rate opens a new device.
	 */
	public void release() {
		synchronized (this.audioLock) {
			if (this.audioDevice != null) {
				this.audioDevice.stop();
			}
			this.audioDevice = null;
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Stores the size, recomputes titleSize, rebuilds the title from the current flags and, if a
	 * zoom controller is set, passes the new size on to it.
	 */
	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		// Title size is a tenth of the view height, kept between 10dp and 15dp
		int size = height / 10;
		int sizeDp = CommonUtil.pxToDp(this.context, size);
		if (sizeDp < 10) {
			this.titleSize = CommonUtil.dpToPx(this.context, 10);
		} else if (sizeDp > 15) {
			this.titleSize = CommonUtil.dpToPx(this.context, 15);
		} else {
			// In range, the raw pixel value is kept rather than converted back from dp; for
			// example, height 120 keeps 12px if that lies within 10 to 15dp.
			this.titleSize = size;
		}
		updateTitle(showChannelName, showCameraName, titleColor);
		if (zoomController != null) {
			zoomController.setDisplaySize(this.viewWidth, this.viewHeight);
		}
	}

	/**
	 * A null packet is ignored. Packets that arrive before one with a positive rate are dropped,
	 * because no device exists to take them.
	 */
	public void onAudioInfo(AudioInfo audioInfo) {
		if (audioInfo != null) {
			synchronized (this.audioLock) {
				if (this.audioDevice == null) {
					int rate = audioInfo.getRate();
					if (rate > 0) {
						int channels = audioInfo.getChannels();
						int format = audioInfo.getFormat();
						// The device is fixed to the first usable packet's rate, channels and
						// format; later packets are written to it even if theirs differ.
						this.audioDevice = new AudioDevice(rate, channels, format);
					}
				}
				if (this.audioDevice != null) {
					this.audioDevice.write(audioInfo.getData());
				}
			}
		}
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
		updateTitle(showChannelName, showCameraName, titleColor);
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public void setVideoTimeout(boolean timeoutEnabled, float timeoutSeconds) {
		this.timeoutEnabled = timeoutEnabled;
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setTimeInfo(boolean timeVisible, long timestamp, int timeColor) {
		this.timeVisible = timeVisible;
		this.timestamp = timestamp;
		this.timeColor = timeColor;
	}

	/**
	 * Example with channel "Ch1" and camera "Door": with both flags set the title is "Ch1 - Door".
	 * With both flags set but an empty camera name it falls to "Ch1". With neither flag set, the
	 * title keeps its previous value.
	 */
	public void updateTitle(boolean showChannelName, boolean showCameraName, int titleColor) {
		this.showChannelName = showChannelName;
		this.showCameraName = showCameraName;
		this.titleColor = titleColor;
		if (showChannelName && showCameraName && this.cameraName != null && !this.cameraName.equals("")) {
			this.title = String.format("%s - %s", new Object[]{this.channelName, this.cameraName});
		} else if (showChannelName) {
			this.title = this.channelName;
		} else if (showCameraName) {
			this.title = this.cameraName;
		}
	}

	public void setExtraPadding(int extraPadding) {
		this.extraPadding = extraPadding;
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	/**
	 * Moves the tile relative to the position last given by setOffset.
	 */
	public void addOffset(int dx, int dy) {
		this.offsetX += dx;
		this.offsetY += dy;
	}

	/**
	 * Sets status 1 and restarts failTimer. The status text is either the localized failure string
	 * or empty. Reading the string locks the same context monitor as loadBitmaps.
	 */
	public void showConnectionFailed(boolean showError) {
		if (this.frameBitmap != null) {
			this.frameBitmap.recycle();
		}
		this.frameBitmap = null;
		this.connectionStatus = 1;
		this.failTimer.reset();
		if (showError) {
			synchronized (this.context) {
				setStatusText(this.context.getText(R.string.Connection_Failed).toString());
			}
		} else {
			setStatusText("");
		}
		postMessage(1, 0, 0, null);
	}

	public boolean isReady() {
		return this.ready;
	}

	public int getState() {
		return this.state;
	}

	public void showConnecting(boolean progressVisible) {
		// While paused, the connecting state is ignored and the current frame is kept.
		if (!this.paused) {
			if (this.frameBitmap != null) {
				this.frameBitmap.recycle();
			}
			this.frameBitmap = null;
			// Unlike the failed and disconnected paths, this posts no message to the handler.
			this.connectionStatus = 0;
			this.progressVisible = progressVisible;
			this.connectingTimer.reset();
			setStatusText(this.connectingText);
		}
	}

	public int getHandle() {
		return this.handle;
	}

	/**
	 * The status text is refreshed only while connecting (status 0); otherwise it is left as it
	 * is.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if (this.connectionStatus == 0) {
			setStatusText(this.connectingText);
		}
	}

	public int getCameraId() {
		return this.cameraId;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		// Restarted on both pause and resume.
		this.pauseTimer.reset();
		// Pausing with no frame falls back to the disconnected display.
		if (paused && this.frameBitmap == null) {
			showDisconnected();
		}
	}

	/**
	 * Sets status 4 and posts the same message as a failure, but leaves the status text and all
	 * timers untouched.
	 */
	public void showDisconnected() {
		if (this.frameBitmap != null) {
			this.frameBitmap.recycle();
		}
		this.frameBitmap = null;
		this.connectionStatus = 4;
		postMessage(1, 0, 0, null);
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setStandalone(boolean expanded) {
		this.expanded = expanded;
	}

	public void setLiveMode(boolean liveMode) {
		this.liveMode = liveMode;
	}

	public void setShowNetwork(boolean showNetwork) {
		this.showNetwork = showNetwork;
	}
}
