/*
 * Opens, tracks and closes camera streams through one shared MediaStream, keeps a small integer
 * state for each entry, and routes the library's callbacks back to the matching entry. reconnect
 * marks the visible entries as waiting. tryOpenStreams then opens them only when no slot on the
 * page is busy, and each open stores the returned handle on its CameraView. Open and close results
 * arrive through onEvent, onMediaError and onMediaClose, which update streamStates by index or by
 * handle and then try the next batch. The layout methods size each entry for a single view or a
 * multi-view page, and UI notices go out as Handler messages through postEvent.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.EventInfo;
import com.samsung.techwin.ipolis.stream.MediaStream;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;

/**
 * Surface view that drives one MediaStream for a list of CameraView entries. streamStates holds
 * one state code per entry, and pageSize is the number of stream slots on a page.
 */
public abstract class AbstractPlayerView extends SurfaceView implements SurfaceHolder.Callback,
		MediaStream.OnMediaListener {
	protected static final String[] qualitySuffixes = new String[] { "", "/H", "/M", "/L" };

	/**
	 * Every entry's handle comes from this engine's open call, and layoutStreams skips display
	 * sizing while this is null.
	 */
	protected MediaStream mediaStream;

	/**
	 * All opens share this object, and openStream rewrites its audio flag before each open call.
	 */
	protected StreamConfig playbackOptions;

	/**
	 * Receives the UI notices from postEvent; while it is null, those notices are dropped.
	 */
	protected Handler eventHandler;

	protected String streamUrl;

	/**
	 * Entries in display order; a list index here is also the index into streamStates and
	 * streamOptions and the x of the Point tag given to open.
	 */
	protected ArrayList<CameraView> streamViews = new ArrayList<CameraView>();
	protected int pageSize = 1;
	protected int gridSize = 1;
	/**
	 * A raw list holding one RtspConfig per entry, indexed like streamViews and cast where it is
	 * used.
	 */
	protected ArrayList streamOptions = new ArrayList();

	/**
	 * Top margin for portrait layouts; the constructor replaces the 140 with the status bar height
	 * plus 70 dp.
	 */
	protected int verticalOffset = 140;

	/**
	 * Index of the first entry on the visible page; reconnect and surfaceChanged add the selected
	 * index to it.
	 */
	protected int scrollIndex = 0;
	/**
	 * layoutStreams divides this by pageSize to get how many pages to shift left.
	 */
	protected int scrollOffset = 0;
	/**
	 * -1 means a multi-view page; 0 or more means one entry is shown alone, and openStream then
	 * enables audio and turns multi-view off.
	 */
	protected int selectedIndex = -1;

	/**
	 * Once this is true, openStream skips its work and the audio, event and video callbacks drop
	 * their data.
	 */
	protected boolean exiting = false;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by the first surfaceChanged and cleared by surfaceDestroyed; renderVideo does nothing
	 * while it is false.
	 */
	private boolean surfaceReady = false;
	/**
	 * reconnect opens nothing while this is false.
	 */
	private boolean prepared = false;
	/**
	 * onAudio, onEvent and onVideo return at once while this is false.
	 */
	private boolean receiving = false;
	private Thread playThread = null;
	/**
	 * Blocks audio and video dispatch; a successful open result clears it.
	 */
	protected boolean paused = false;

	private boolean audioMuted = true;
	/**
	 * When either flag is set, reconnect shows every entry as lost with a matching message instead
	 * of opening anything.
	 */
	private boolean connectFailed = false;
	private boolean unauthorized = false;
	/**
	 * Codes as used here: 1 waits to open, 2 is opening, 3 is open, 4 is closing, 6 is closing and
	 * will reopen, 5 is closed, and 0 is set when an open fails or an entry is not ready; states
	 * 2, 3, 4 and 6 hold a page slot.
	 */
	private int[] streamStates;
	protected boolean securityMode = false;
	protected ArrayList<PlaybackSettings> streamParams = new ArrayList<PlaybackSettings>();
	protected int retryCount = 0;

	protected AbstractPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("AbstractView", "##### AbstractView #####");

		// Registering for callbacks lets surfaceChanged and surfaceDestroyed keep surfaceReady
		// current.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		verticalOffset = TheApp.getStatusBarHeight() + CommonUtil.dpToPx(getContext(), 70);
	}

	/**
	 * A result of 0 marks the entry open (3) and clears paused. Any other result resets it to 0
	 * unless it is closing (4 or 6), so a pending close is not lost. Out-of-range indexes, such as
	 * the -1 from an untagged event, are ignored.
	 */
	private void updateStreamState(int index, int result) {
		if (index >= 0 && index < streamStates.length) {
			if (result == 0) {
				paused = false;
				streamStates[index] = 3;
			} else {
				if (streamStates[index] != 4 && streamStates[index] != 6) {
					streamStates[index] = 0;
				}
			}
		}
	}

	/**
	 * Sorts an error code by range for the log: negative values are FFmpeg errors, values below
	 * 1000 are RTSP status codes, values below 100000 are library errors, and the rest are
	 * internal. Only RTSP 401 and 701 post UI messages; for example, 401 posts message 11 with the
	 * authentication-failed string.
	 */
	private void reportError(int error, int index, int handle)
    {
        if (error < 0) {
            Log.e("AbstractView", String.format("[errorProcess] FFmpeg Error : Handle=%d, Value=%d", new Object[]{
                    Integer.valueOf(handle), Integer.valueOf(error)
            }));
            return;
        }
        if (error < 1000) {
            if (error == 401)
                postEvent(11, R.string.User_Authentication_Failed, 0, null);
            else if (error == 701)
                postEvent(333, 0, 0, null);
            Log.e("AbstractView", String.format("[errorProcess] RTSP Command Error : Handle=%d, Value=%d", new Object[]{
                    Integer.valueOf(handle), Integer.valueOf(error)
            }));
            return;
        }
        if (error < 100000) {
            Log.e("AbstractView", String.format("[errorProcess] libstream Error : Handle=%d, Value=%d", new Object[]{
                    Integer.valueOf(handle), Integer.valueOf(error)
            }));
            return;
        }
        if (error >= 100000) {
            Log.e("AbstractView", String.format("[errorProcess] Internal Error : Handle=%d, Value=%d", new Object[]{
                    Integer.valueOf(handle), Integer.valueOf(error)
            }));
            return;
        }

        Log.e("AbstractView", String.format("[errorProcess] Global Error : Handle=%d, Value=%d", new Object[]{
                Integer.valueOf(handle), Integer.valueOf(error)
        }));
    }

	/**
	 * Audio goes only to the first entry whose handle equals the audio stream handle. audioMuted
	 * is true until an audio-enabled open, and resets set it back.
	 */
	private void dispatchAudio(AudioInfo audio) {
		if (audioMuted) {
			return;
		}

		// The scan starts at scrollIndex, so entries before the visible page never receive audio.
		for (int i = 0; i < streamViews.size() - scrollIndex; ++i) {
			int index = scrollIndex + i;
			int handle = streamViews.get(index).getHandle();
			if (audio != null) {
				if (handle == audio.getStreamHandle()) {
					streamViews.get(index).onAudioInfo(audio);
					break;
				}
			}
		}
	}

	/**
	 * Locks the surface canvas and posts it straight back. The finally block unlocks only a canvas
	 * that was actually obtained, and this also holds after the early return on a null canvas.
	 */
	private void renderVideo(VideoInfo video) {
		if (!surfaceReady) {
			return;
		}
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas();
			if (canvas == null) {
				Log.e("AbstractView", "[AbstractPlayerView] Lock canvas is null returned.");
				return;
			}
		} catch (Exception e) {
			Log.e("AbstractView", "[AbstractPlayerView] onReceiveVideo Exception : " + e);
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Writes one info line per stream event; every case of onEvent uses it.
	 */
	private void logEvent(String title, int statusCode, int streamIndex, int channel, int handle) {
		Log.i("AbstractView", String.format("[AbstractPlayerView] %s : Code=%d, Index=%d, Channel=%d, Handle=%d", new Object[] {
				title, Integer.valueOf(statusCode), Integer.valueOf(streamIndex), Integer.valueOf(channel), Integer.valueOf(handle) }));
	}

	/**
	 * Opens one entry only if it is ready, its CameraView's own state is 1 and a slot is free.
	 * Otherwise the entry is left at 0 and a failure hint or connecting hint is shown instead, or,
	 * when the page is full, the entry is left untouched.
	 */
	private void openStream(int index)
    {
		if (exiting) 
		{
			Log.e("AbstractView", String.format("mbExit = %b, Open Skip", new Object[] { Boolean.valueOf(exiting) }));
			return;
		}
    
		boolean available =  streamViews.get(index).isReady();
		if (!available)
		{
			this.streamStates[index] = 0;
			Log.e("AbstractView", String.format(
					"[AbstractPlayerView] Stream Opening : %d, Auth : %b",
					new Object[] { Integer.valueOf(index), Boolean.valueOf(available) }));

			// A single view (a selected entry or a one-entry list) also posts message 20 for an
			// unready entry.
			if ((this.selectedIndex > -1) || (this.streamViews.size() == 1)) {
				this.streamViews.get(index).showConnectionFailed(false);
				postEvent(20, 0, 0, null);
			} else {
				this.streamViews.get(index).showConnectionFailed(false);
			}
			return;
		}

		int status = this.streamViews.get(index).getState();
		if (status != 1) {
			this.streamStates[index] = 0;
			Log.e("AbstractView", String.format(
					"[AbstractPlayerView] Stream Opening : %d, Video Status : %d",
					new Object[] { Integer.valueOf(index), Integer.valueOf(status) }));
			this.streamViews.get(index).showConnecting(false);
			return;
		} else {
			// This check bounds a batch: on a full page the entry returns still in state 1.
			int availableCount = getAvailableCount();
			if (availableCount == 0) {
				Log.e("AbstractView", "[AbstractPlayerView] No count available");
				return;
			}
			// Setting this before the open call means getAvailableCount already counts this entry
			// on the next pass.
			streamStates[index] = 2;
			// Multi-view pages open without audio and with the RtspConfig in multi-view mode; a
			// single view enables audio when the entry is ready.
			if (selectedIndex < 0 && streamViews.size() > 1) {
				playbackOptions.setAudioEnabled(false);
				((RtspConfig) streamOptions.get(index)).setMultiView(true);
			} else {
				playbackOptions.setAudioEnabled(streamViews.get(index).isReady());
				((RtspConfig) streamOptions.get(index)).setMultiView(false);
			}
			// Audio dispatch resumes only after an open with audio enabled.
			if (playbackOptions.isAudioEnabled()) {
				audioMuted = false;
			}
			int cameraId = streamViews.get(index).getCameraId();
			// The Point tag carries the index and the camera id; onEvent reads them back as x and
			// y.
			int handle = mediaStream.open(cameraId, (RtspConfig) streamOptions.get(index),
					new Point(index, cameraId), playbackOptions);
			streamViews.get(index).setHandle(handle);
			if (selectedIndex > -1 || streamViews.size() == 1) {
			} else {
				// Multi-view opens ask for half the view. In portrait the height is 3/4 of that
				// half width, so 1080x1920 gives 540x405, while 1920x1080 in landscape gives
				// 960x540.
				int width = getWidth() / 2;
				int height = getHeight() / 2;
				if (getWidth() > getHeight()) {
					mediaStream.setDisplaySize(handle, width, height);
				} else {
					mediaStream.setDisplaySize(handle, width, width * 3 / 4);
				}
			}
			// Entries the user paused keep their current overlay; the others show the connecting
			// overlay.
			if (!streamViews.get(index).isPaused()) {
				streamViews.get(index).showConnecting(true);
				streamViews.get(index).setPaused(false);
			}
			Log.i("AbstractView", "[AbstractPlayerView] Stream Opening : " + index
					+ ", Handle : " + handle);
		}
	}

	/**
	 * Because openStream moves each opened entry to state 2, the free count drops on each open, so
	 * one call starts at most pageSize streams.
	 */
	private void tryOpenStreams() {
		int availableCount = getAvailableCount();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < streamViews.size(); ++i) {
			builder.append(streamStates[i]).append(", ");
		}
		Log.i("AbstractView", "[AbstractPlayerView] State : " + builder.toString());
		Log.i("AbstractView", "[AbstractPlayerView] chekOpenWait, AvailableCount : "
				+ availableCount);

		// streams are only opened once every slot is free
		if (pageSize != availableCount) {
			return;
		}
		// Entries in state 1 are tried in list order across all pages. With pageSize 4, all slots
		// free and six waiting entries, entries 0 to 3 move to state 2, the count reaches 0, and
		// entries 4 and 5 stay at 1.
		for (int i = 0; i < streamViews.size(); ++i) {
			if (streamStates[i] == 1) {
				openStream(i);
			}
		}
		return;
	}

	/**
	 * Matched by stream handle. State 6 becomes 1 so the entry reopens, 1 stays 1, and anything
	 * else becomes 5. The handle is set to -1 so later events with that handle match nothing.
	 */
	private void markStreamClosed(int handle) {
		for (int i = 0; i < streamViews.size(); ++i) {
			if (handle != streamViews.get(i).getHandle()) {
				continue;
			} else {
				if (streamStates[i] == 6) {
					streamStates[i] = 1;
				} else if (streamStates[i] == 1) {
					streamStates[i] = 1;
				} else {
					streamStates[i] = 5;
				}

				streamViews.get(i).setHandle(-1);
				break;
			}
		}
	}

	/**
	 * pageSize minus every entry in state 2, 3, 4 or 6 anywhere in the list, so busy entries on
	 * other pages also use slots. pageSize 4 with one open and one closing entry gives 2, and the
	 * result can drop below 0.
	 */
	private int getAvailableCount() {
		int availableCount = pageSize;
		for (int i = 0; i < streamViews.size(); ++i) {
			if (streamStates[i] == 3 || streamStates[i] == 2 || streamStates[i] == 4
					|| streamStates[i] == 6) {
				availableCount--;
			}
		}
		return availableCount;
	}

	/**
	 * pageSize entries fill a page and gridSize entries fill a row; both must be nonzero.
	 * Pages sit side by side, one view width apart.
	 */
	protected void layoutStreams() {
		int width = getWidth();
		int height = getHeight();
		// The division happens before the multiplication: scrollOffset 8, pageSize 4 and width
		// 1000 give -2000, which is two pages to the left.
		int offsetX = -scrollOffset / pageSize * width;
		for (int i = 0; i < streamViews.size(); ++i) {
			CameraView cameraView = streamViews.get(i);
			int cellWidth = width / gridSize;
			int cellHeight;
			int offsetY;
			int cellIndex;
			int handle;
			int column;
			int row;

			// Landscape splits the height into gridSize rows; portrait uses 4:3 cells and shifts
			// them down by verticalOffset.
			if (width > height) {
				cellHeight = height / gridSize;

				offsetY = 0;
			} else {
				cellHeight = cellWidth * 3 / 4;

				offsetY = 1;
			}

			// With pageSize 4 and gridSize 2, entry 5 gets cellIndex 1, which is column 1,
			// row 0 of the second page.
			cellIndex = i % pageSize;
			column = cellIndex % gridSize;
			row = cellIndex / gridSize;

			cameraView.setOffset(cellWidth * column + offsetX, offsetY * verticalOffset + row
					* cellHeight);
			cameraView.setViewSize(cellWidth, cellHeight);
			// Passes the cell size to the stream engine under the entry's current handle.
			if (mediaStream != null) {
				handle = cameraView.getHandle();
				mediaStream.setDisplaySize(handle, cellWidth, cellHeight);
			}

			cameraView.updateTitle(false, true, -1);

			// After the last cell of each page the x offset moves one view width right, so the
			// next page starts one screen further along.
			if ((cellIndex + 1) % pageSize == 0) {
				offsetX += width;
			}
		}
	}

	/**
	 * Lays out one entry on its own: landscape fills the view, and portrait uses a 4:3 box below
	 * verticalOffset, so a width of 1080 gives 1080x810. Unlike layoutStreams it does not call
	 * mediaStream.
	 */
	protected void layoutStream(int index) {
		int width = getWidth();
		int height = getHeight();

		CameraView cameraView = streamViews.get(index);
		if (width > height) {
			cameraView.setOffset(0, 0);
			cameraView.setViewSize(width, height);
		} else {
			cameraView.setOffset(0, verticalOffset);
			cameraView.setViewSize(width, width * 3 / 4);
		}
	}

	/**
	 * Delivers the four values to the handler's thread; codes sent here are 11 (with a string
	 * resource id in arg1), 20, 222, 333 and 555.
	 */
	protected void postEvent(int what, int arg1, int arg2, Object obj) {
		if (eventHandler != null) {
			Message msg = eventHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			eventHandler.sendMessage(msg);
		}
	}

	public void setStreamLoss(int index, boolean isLoss) {
		// Out-of-range indexes do nothing, so an untagged event with index -1 changes no overlay.
		if (index < 0 || index >= streamViews.size()) {
			return;
		}
		streamViews.get(index).showConnectionFailed(isLoss);
	}

	/**
	 * Connection and login failures take priority: every entry is shown lost and message 11 names
	 * the problem. Otherwise, once prepared, the target entries are marked to open: closing ones
	 * (4) become 6 so they reopen after the close, opening or open ones (2, 3) stay as they are,
	 * and the rest become 1. tryOpenStreams runs last.
	 */
	public void reconnect() {
		if (connectFailed) {
			Log.e("AbstractView", "[AbstractPlayerView] Connect Fail");
			setLossVideo(true);
			postEvent(11,
					R.string.Cannot_Connect_To_Server, 0, null);
		} else if (unauthorized) {
			Log.e("AbstractView", "[AbstractPlayerView] Unauthorized");
			setLossVideo(true);
			postEvent(11,
					R.string.Device_Incorrect_ID_Password, 0, null);
		} else if (!prepared) {
			Log.e("AbstractView", "[AbstractPlayerView] Not Prepared");
		} else {
			if ((selectedIndex < 0) && (streamViews.size() > 1)) {
				// Only the visible page is touched, from scrollIndex up to pageSize entries,
				// stopping at the end of the list.
				for (int i = 0; i < this.pageSize; i++) {
					int j = this.scrollIndex + i;
					if (j >= this.streamViews.size()) {
						break;
					}
					if (streamStates[j] == 4) {
						streamStates[j] = 6;
					} else if ((streamStates[j] != 2) && (streamStates[j] != 3)) {
						streamStates[j] = 1;
					}

				}
			} else {
				// A single view targets scrollIndex plus the selected index, or scrollIndex itself
				// when nothing is selected.
				int j = this.scrollIndex + Math.max(this.selectedIndex, 0);
				if (this.streamStates[j] == 4) {
					this.streamStates[j] = 6;
				} else if ((this.streamStates[j] != 2) && (this.streamStates[j] != 3)) {
					this.streamStates[j] = 1;
				}

			}
            tryOpenStreams();
		}
	}

	/**
	 * Acts on the first entry with this camera id, and only if it is opening or open. That entry
	 * is released and marked 4, and its stream is closed by handle; the later close event or
	 * onMediaClose moves it to 5, or to 1 if reconnect changed it to 6 in the meantime.
	 */
	public void closeStream(int cameraId) {
		for (int i = 0; i < streamViews.size(); ++i) {
			if (cameraId != streamViews.get(i).getCameraId()) {
				continue;
			} else {
				if (streamStates[i] == 2 || streamStates[i] == 3) {
					// resetStream also mutes audio for every entry until the next audio-enabled
					// open.
					resetStream(i);
					streamStates[i] = 4;
					int handle = streamViews.get(i).getHandle();
					mediaStream.close(handle);
					Log.i("AbstractView", "[AbstractPlayerView] Stream Closing : " + handle);
				}
				break;
			}
		}
	}

	public void setStreamConnecting(int index, boolean visible) {
		// An unready entry or either failure flag shows the failure overlay instead of the
		// connecting one.
		if (!streamViews.get(index).isReady() || connectFailed || unauthorized) {
			streamViews.get(index).showConnectionFailed(false);
		} else {
			streamViews.get(index).showConnecting(visible);
		}
	}

	/**
	 * Closes every opening or open entry on all pages, each through closeStream.
	 */
	public void closeAllStreams() {
		for (int i = 0; i < streamViews.size(); ++i) {
			if (streamStates[i] == 2 || streamStates[i] == 3) {
				int cameraId = streamViews.get(i).getCameraId();
				closeStream(cameraId);
			}
		}
	}

	/**
	 * Setting audioMuted stops audio dispatch until the next audio-enabled open.
	 */
	public void resetStream(int index) {
		audioMuted = true;
		streamViews.get(index).release();
	}

	/**
	 * Releases every entry's view and mutes audio; the stream states are left unchanged.
	 */
	protected void resetAllStreams() {
		audioMuted = true;
		for (int i = 0; i < streamViews.size(); i++) {
			streamViews.get(i).release();
		}
	}

	@Override
	public void onAudio(AudioInfo audio, Object tag) {
		if (exiting || !receiving)
			return;

		if (paused)
			return;

		dispatchAudio(audio);
	}

	/**
	 * Routes one stream library event by its type. The tag is the Point passed to open, so an
	 * untagged event leaves the index and camera id at -1.
	 */
	@Override
	public void onEvent(EventInfo event, Object tag) {
		if (exiting || !receiving) {
			return;
		}

		if (event == null) {
			return;
		}

		int eventInfo = event.getEventInfo();
		int handle = event.getStreamHandle();

		int streamIndex = -1;
		int cameraId = -1;
		if (tag != null) {
			streamIndex = ((Point) tag).x;
			cameraId = ((Point) tag).y;
		}

		int eventType = event.getEventType();
		switch (eventType) {
		// Open result: the state is updated first, then a failure shows the loss overlay unless a
		// reopen is pending (6), then the next batch is tried, and message 222 carries the type
		// and result.
		case 20:
			logEvent("Stream Open", eventInfo, streamIndex, cameraId, handle);
			updateStreamState(streamIndex, eventInfo);
			if (eventInfo != 0) {
				reportError(eventInfo, streamIndex, handle);
				if (streamIndex > -1 && streamStates[streamIndex] != 6) {
					setStreamLoss(streamIndex, true);
				}
			}
			tryOpenStreams();

			postEvent(222, eventType, eventInfo, null);
			break;
		// The slot is freed by handle before tryOpenStreams runs, so an entry moved from 6 to 1
		// can reopen in the same call.
		case 21:
			logEvent("Stream Close", eventInfo, streamIndex, cameraId, handle);
			markStreamClosed(handle);
			tryOpenStreams();

			if (eventInfo != 0) {
				reportError(eventInfo, streamIndex, handle);
				setStreamLoss(streamIndex, true);
			}
			break;
		case 7:
			logEvent("Change Codec", eventInfo, streamIndex, cameraId, handle);
			break;
		case 1:
			logEvent("Stream Pause", eventInfo, streamIndex, cameraId, handle);
			if (eventInfo == 0) {
				postEvent(222, eventType, 0, null);
			} else {
				reportError(eventInfo, streamIndex, handle);
			}
			break;
		case 2:
			logEvent("Stream Play", eventInfo, streamIndex, cameraId, handle);
			if (eventInfo != 0) {
				reportError(eventInfo, streamIndex, handle);
			}

			postEvent(222, eventType, eventInfo, null);
			break;
		// A frame rate above 30 posts message 555.
		case 3:
			logEvent("First Packet", eventInfo, streamIndex, cameraId, handle);

			int rate = mediaStream.getVideoFrameRate(handle);
			Log.i("AbstractView", "[AbstractView] getVideoFrameRate[" + handle + "] : " + rate);
			if (rate > 30) {
				postEvent(555, 0, 0, null);
			}
			break;
		case 4:
			logEvent("First Frame", eventInfo, streamIndex, cameraId, handle);
			break;
		case 6:
			logEvent("Queue Reset", eventInfo, streamIndex, cameraId, handle);
			break;
		// Error events only show the loss overlay; the entry's state stays unchanged.
		case 99:
			logEvent("Event Error", eventInfo, streamIndex, cameraId, handle);
			setStreamLoss(streamIndex, true);
			break;
		default:
			break;
		}
	}

	/**
	 * MediaStream's own failures arrive only here. A failed open is handled like a failed open
	 * event; a failure while the entry is closing frees it like a close event.
	 */
	@Override
	public void onMediaError(int error, int handle) {
		for (int i = 0; i < streamViews.size(); ++i) {
			if (handle != streamViews.get(i).getHandle()) {
				continue;
			}
			if (streamStates[i] == 4 || streamStates[i] == 6) {
				markStreamClosed(handle);
			} else {
				updateStreamState(i, error);
				reportError(error, i, handle);
				setStreamLoss(i, true);
			}
			break;
		}
		// This runs even when no entry holds the handle.
		tryOpenStreams();
	}

	@Override
	public void onMediaClose(int handle) {
		markStreamClosed(handle);
		tryOpenStreams();
	}

	@Override
	public void onMediaPause(int handle) {
		Log.i("AbstractView", "[onMediaPause] Handle=" + handle);
	}

	@Override
	public void onMediaPlay(int handle) {
		Log.i("AbstractView", "[onMediaPlay] Handle=" + handle);
	}

	@Override
	public void onMediaTranscodeMsgUpdate(int handle, int value) {
		Log.i("AbstractView", "[onMediaTranscodeMsgUpdate] Handle=" + handle + ", Value=" + value);
	}

	@Override
	public void onMediaUpdate(int handle, int key, int value, int offset) {
		Log.i("AbstractView", "[onMediaUpdate] Handle=" + handle + ", Key=" + key + ", Value=" + value);
	}

	@Override
	public void onVideo(VideoInfo video, Object tag) {
		if (exiting || !receiving) {
			return;
		}

		if (!paused) {
			renderVideo(video);
		}
	}

	/**
	 * Unready entries show the failure overlay instead of the connecting one.
	 */
	public void setConnecting(boolean isConnecting) {
		for (int i = 0; i < streamViews.size(); i++) {
			if (!this.streamViews.get(i).isReady()) {
				this.streamViews.get(i).showConnectionFailed(false);
			} else {
				this.streamViews.get(i).showConnecting(isConnecting);
			}
		}
	}

	public void setLossVideo(boolean isLossVideo) {
		for (int i = 0; i < streamViews.size(); i++) {
			this.streamViews.get(i).showConnectionFailed(isLossVideo);
		}
	}

	public void setSecurityMode(boolean securityMode) {
		this.securityMode = securityMode;
		for (int i = 0; i < streamViews.size(); i++) {
			this.streamViews.get(i).setLocked(securityMode);
		}
	}

	/**
	 * The first call only marks the surface ready. Later size changes relayout: a selected entry
	 * or a one-entry list gets the single layout, and pages of more than one slot get the grid;
	 * pageSize 1 with several entries and no selection gets no relayout.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("AbstractView", "[surfaceChanged] width : " + width + ", height : " + height);
		if (!surfaceReady) {
			surfaceReady = true;
		} else {
			if ((selectedIndex > -1) || (this.streamViews.size() == 1)) {
				layoutStream(scrollIndex + Math.max(selectedIndex, 0));
			} else if (pageSize > 1) {
				layoutStreams();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.d("AbstractView", "[surfaceDestroyed] ##### surfaceDestroyed ##### ");
		// Until the next surfaceChanged, renderVideo leaves the surface alone.
		surfaceReady = false;
	}
}
