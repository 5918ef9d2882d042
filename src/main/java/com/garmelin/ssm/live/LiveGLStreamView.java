/*
 * Shows live camera streams either as a paged grid of StreamMesh tiles or as one full-screen tile.
 * channelList holds one mesh per device, grouped into pages of maxChannels. cameraCount and
 * firstIndex hold the first index of the current page, and selectedIndex is the full-screen slot
 * on that page, or negative in grid mode. onSetup builds one RTSP config per device,
 * surfaceCreated builds the meshes, and handleVideo gives each decoded frame to the mesh whose
 * handle matches. A swipe moves GLState's horizontal offset by one page in finishSwipe, and a
 * later frame in handleVideo closes and reopens the streams for the new page.
 */
package com.garmelin.ssm.live;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.util.ElapsedTimer;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.common.AbstractGLStreamView;
import com.garmelin.ssm.common.BaseTextRenderer;
import com.garmelin.ssm.common.GLState;
import com.garmelin.ssm.common.StatusIconRenderer;
import com.garmelin.ssm.common.StreamMesh;
import com.garmelin.ssm.login.SessionManager;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.Extras;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveGLStreamView extends AbstractGLStreamView {

	private long lastFrameTime = 0;

	/**
	 * Set only while the GL offset is being changed; handleVideo drops every frame that arrives
	 * while it is true.
	 */
	private boolean isSwitching = false;
	private boolean dragging = false;
	/**
	 * Reset when a swipe commits a page change; handleVideo reopens streams only after more than
	 * half a second has passed since that reset.
	 */
	private ElapsedTimer elapsedTimer = new ElapsedTimer();

	boolean animating = false;

	/**
	 * True from a committed swipe until handleVideo reopens the streams; while true, setLocation
	 * ignores drag updates.
	 */
	private boolean swipePending = false;
	/**
	 * Current horizontal drag in pixels, mirrored into GLState; a negative value drags toward the
	 * next page.
	 */
	int dragOffset = 0;
	private boolean autoRefresh = true;
	protected ArrayList favoriteChannels = new ArrayList();

	private int frameCount = 0;
	private long startTime = 0, endTime = 0;
	/**
	 * Sized to maxChannels and zeroed in onSetup.
	 */
	private double fpsPerChannel[] = null;

	public LiveGLStreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("LiveGLStreamView", "##### LiveGLStreamView #####");
	}

	/**
	 * True when slot pos on the page starting at cameraCount maps to an existing mesh; with
	 * cameraCount 4 and 6 meshes, slot 1 is valid (4+1 < 6) and slot 2 is not.
	 */
	private boolean isValidIndex(int pos) {
		return cameraCount + pos < channelList.size();
	}

	/**
	 * Frames per second per grid slot: frameCount over the seconds between startTime and endTime,
	 * divided by maxChannels; for example 240 frames over 10 s with 4 slots gives 6. It is 0 while
	 * startTime is 0.
	 */
	private double getFpsOfWholeFrames() {
		double fps = 0;

		if (startTime == 0) {
			fps = 0;
		} else {
			double elapsedSecond = (endTime - startTime) / 1000.0;
			fps = frameCount / elapsedSecond / maxChannels;
		}
		return fps;
	}

	// ########################################################################################################################//
	// #
	// # monitoring
	// #
	// ########################################################################################################################//

	public void updateChannelStates(int playType, SparseArray channelDataMap) {
		// A null map leaves every mesh's status and audio-on flag unchanged.
		if (channelDataMap != null) {
			int size = channelList.size();
			for (int i = 0; i < size; i++) {
				int cameraUid = channelList.get(i).getChannel();
				// Status -1 means no settings, 0 means no state or not alive, 1 means video on, 2
				// means anything else.
				int status = -1;
				boolean audioOn = false;

				// The map is keyed by the mesh's channel value, the same uid used to look up the
				// playback settings.
				CameraState state = (CameraState) channelDataMap.get(cameraUid);
				PlaybackSettings settings = SessionManager.getPlaybackSettings(cameraUid);
				if (settings == null) {
					status = -1;
					audioOn = false;
				} else if (state == null) {
					status = 0;
					audioOn = false;
				} else if (state != null) {

					Extras extra = settings.getExtras();
					boolean videoOn = extra.isVideoOn();
					audioOn = extra.isAudioOn();
					boolean covertOn = extra.isCovertOn();

					int permissions = SessionManager.getUserGroup().getPermission();
					// Video on together with covert on counts as status 1 only when bit 0x100000 of
					// the user's permissions is set.
					boolean hasCovertPermission = ((permissions & 0x100000) != 0);

					// Any camera status other than 1 gives 0, whatever the video and covert flags
					// are.
					if (state.getStatus() != 1) {
						status = 0;
					} else if ((videoOn && covertOn && hasCovertPermission) || (videoOn && !covertOn)) {
						status = 1;
					} else {
						status = 2;
					}
				}
				channelList.get(i).setVideoStatus(status);
				channelList.get(i).setAudioOn(audioOn);
			}
		}
	}

	@Override
	public void handleVideo(VideoInfo info) {

		if (!isSwitching) {
			if (selectedIndex < 0 && channelList.size() > 1) {
				// A committed swipe is applied only when a frame arrives more than half a second
				// after finishSwipe. The drag offset is then cleared, and if the page really
				// changed, every mesh is blanked and all streams are reopened for the new page.
				if (swipePending && elapsedTimer.getElapsedSeconds() > 0.5f) {
					swipePending = false;
					dragOffset = 0;
					GLState.setDragOffsetX(dragOffset, videoWidth);
					if (this.firstIndex != cameraCount) {
						Log.d("LiveGLStreamView", "[onDeliverVideo] Swipe = " + cameraCount);
						if (!autoRefresh)
							postMessage(20, 0, 0, null);
						this.firstIndex = cameraCount;
						closeActive();
						// showEmpty
						for (int i = 0; i < channelList.size(); i++) {

							channelList.get(i).showEmpty();
						}
						openAll();
					}
				}

				// draw frame on screen
				int startIndex = Math.max(cameraCount - maxChannels, 0);
				int stopIndex = Math.min(startIndex + maxChannels * 3, channelList.size());

				while (startIndex < stopIndex) {
					// While paused, each visited mesh is given null instead of the frame.
					if (paused) {
						info = null;
					}

					StreamMesh mesh = channelList.get(startIndex);
					synchronized (channelList) {
						// Only the mesh whose handle equals the frame's stream handle receives it,
						// and only such matches advance frameCount and endTime; every other mesh
						// is passed null.
						if (info != null && info.getStreamHandle() == channelList.get(startIndex).getHandle()) {
							mesh.onReceiveVideo(info);
							endTime = System.currentTimeMillis();
							frameCount += 1;
						} else {
							mesh.onReceiveVideo(null);
						}
					}
					startIndex++;
				}
			} else {

				// In full-screen mode only the selected mesh of the page at firstIndex is fed.
				int meshIndex = firstIndex + selectedIndex;
				if (paused) {
					info = null;
				}

				// draw frame on screen
				synchronized (channelList) {
					if (info != null && info.getStreamHandle() == channelList.get(meshIndex).getHandle()) {
						channelList.get(meshIndex).onReceiveVideo(info);

					} else {
						channelList.get(meshIndex).onReceiveVideo(null);
					}
				}
			}
		}
	}

	public boolean hitTestChannel(int idx, int x, int y) {
		return channelList.get(idx).hasCoordinate(x, y, videoWidth, videoHeight, videoBottom);
	}

	/**
	 * Builds an RGB_565 snapshot. In grid mode each slot's last frame is scaled to a cell of
	 * width/gridSize by height/gridSize and placed row by row; with gridSize 2 and width 800, slot
	 * 3 lands at x 400, y height/2. In full-screen mode the selected mesh's frame fills the
	 * bitmap, and slots with no frame are left unpainted.
	 */
	public Bitmap buildBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		if (selectedIndex < 0 && channelList.size() > 1) {
			for (int i = 0; i < maxChannels; i++) {
				synchronized (channelList) {
					int index = firstIndex + i;
					if (index >= channelList.size())
						break;

					Bitmap bmp = channelList.get(index).getLastBitmap(width / gridSize, height / gridSize);
					if (bmp != null) {
						canvas.drawBitmap(bmp, (i % gridSize * width) / gridSize, (i / gridSize * height) / gridSize, null);
					}
				}
			}
		} else {
			synchronized (channelList) {
				int index = firstIndex + selectedIndex;
				Bitmap bmp = channelList.get(index).getLastBitmap(width, height);
				if (bmp != null) {
					canvas.drawBitmap(bmp, 0, 0, null);
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onSetup() {
		// Exactly one entry is added to channelListeners per device, with null for a missing
		// playback setting or device, so positions stay aligned with devices.
		int size = devices.size();
		for (int i = 0; i < size; i++) {
			PlaybackSettings ps = devices.get(i);
			if (ps == null) {
				channelListeners.add(null);
				continue;
			}

			DeviceInfo device = SessionManager.getDeviceInfo(ps.getDeviceUid());
			if (device == null) {
				channelListeners.add(null);
				continue;
			}

			ChannelInfo ch = SessionManager.getChannelInfo(device.getUid());
			String address = ch.getAddress();
			int port = ch.getPort();
			String fileId = ch.getFileId();
			boolean isFile = ch.isFile();
			int cameraUid = ps.getCameraUid();
			int channel = ps.getVideoUid();
			// A video uid of 0 or -1 falls back to getVideoUidl(), and -1 there becomes 0.
			if (channel == 0 || channel == -1) {
				channel = ps.getVideoUidl();
				if (channel == -1) {
					channel = 0;
				}
			}

			RtspConfig config;
			// File sources are built from the file id with the port set separately; network
			// sources are built from the address and port.
			if (isFile) {
				config = new RtspConfig(serverInfo.userId, serverInfo.password, fileId, cameraUid, channel, true, -1, false, "");
				config.setPort(port);
			} else {
				config = new RtspConfig(serverInfo.userId, serverInfo.password, address, port, cameraUid, channel, true, -1, false, "");
			}

			channelListeners.add(config);
		}
		// The stream config is created and started only after every listener config has been
		// queued.
		this.streamConfig = new StreamConfig(false, true);
		this.streamConfig.start();
		fpsPerChannel = null;
		fpsPerChannel = new double[maxChannels];

		for (int i = 0; i < fpsPerChannel.length; i++) {
			fpsPerChannel[i] = 0.0d;
		}

	}

	/**
	 * An index outside channelList is ignored.
	 */
	public void setChannelFavorite(int index, boolean favorite) {
		if (index >= 0 && index < channelList.size()) {
			channelList.get(index).setFavorite(favorite);
		}
	}

	/**
	 * Only the vertical position is tested; x does not affect the result.
	 */
	public boolean isInsideContent(int x, int y) {
		int contentBottom = getHeight();
		int contentTop = 0;

		// in portrait the video area is a 4:3 band below the top offset
		if (getWidth() < getHeight()) {
			contentTop = verticalOffset;
			// For example, a width of 1080 gives a band 810 px tall starting at verticalOffset. In
			// landscape the whole height counts.
			contentBottom = contentTop + getWidth() * 3 / 4;
		}

		return contentTop <= y && y <= contentBottom;
	}

	/**
	 * A null cursor leaves favoriteChannels and every mesh's favorite flag unchanged. Otherwise
	 * both are rebuilt from the group.
	 */
	public void loadFavoriteChannels(int serverId) {

		// load group-camera information from the database
		Cursor cursor = BookmarkManager.queryFavorites(serverId);

		if (cursor != null) {
			favoriteChannels.clear();
			ArrayList taggedUids = new ArrayList();

			// Each column is looked up by name on every row.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					FavoriteItem item = new FavoriteItem();
					item.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
					item.image = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
					// camera_uid holds a serialized int[]. taggedUids collects each uid only once.
					item.cameraUids = (int[]) CommonUtil.deserialize(cursor.getBlob(cursor.getColumnIndex("camera_uid")));
					item.comment = cursor.getString(cursor.getColumnIndex("comment"));
					item.sortIndex = cursor.getInt(cursor.getColumnIndex("sequence"));
					favoriteChannels.add(item);

					int len = item.cameraUids.length;
					for (int i = 0; i < len; i++) {
						int uid = item.cameraUids[i];
						if (!taggedUids.contains(uid)) {
							taggedUids.add(item.cameraUids[i]);
						}
					}

				} while (cursor.moveToNext());

			}
			cursor.close();

			// 즐겨찾기에 속한 카메라만 보여줌
			for (int i = 0; i < channelList.size(); i++) {
				// Every mesh's mark is cleared first, so a camera removed from all groups loses
				// its mark.
				setChannelFavorite(i, false);

				int searchedId = channelList.get(i).getChannel();
				int size = taggedUids.size();

				for (int j = 0; j < size; j++) {
					// Channel 0 is never marked, even if it is tagged.
					if (searchedId == ((Integer) taggedUids.get(j)).intValue() && searchedId != 0) {
						setChannelFavorite(i, true);
					}
				}
			}
		}
	}

	/**
	 * Finds the first mesh whose area contains the point and reduces its index to a slot on a
	 * page; with maxChannels 4, a hit on mesh 6 gives slot 2. That slot goes full screen only if
	 * cameraCount plus the slot is an existing mesh.
	 */
	public boolean selectChannelAt(int x, int y) {
		boolean selected = false;
		int index = -1;
		for (int i = 0; i < channelList.size(); i++) {
			if (hitTestChannel(i, x, y)) {
				index = i % maxChannels;
				break;
			}
		}
		if (index != -1 && isValidIndex(index)) {
			setStandalong(index);
			selected = true;
		}
		return selected;
	}

	/**
	 * Moves to the page and slot that hold an absolute index; with maxChannels 4, index 9 gives
	 * page 2, slot 1, and from firstIndex 4 the difference is -1 page. Nothing happens with a
	 * single mesh, when the grid is already on that page, or when full screen already shows that
	 * index. Returns true when the streams were reopened.
	 */
	public boolean changeViewChannel(int index) {
		boolean changed = false;
		if (channelList.size() != 1) {
			Log.d("LiveGLStreamView", "[changeViewChannel] Index = " + index);
			int newPageNo = index / maxChannels;
			int newIndex = index % maxChannels;
			int diff = (this.firstIndex / maxChannels - newPageNo);

			if ((this.selectedIndex < 0 && diff != 0) || (this.selectedIndex >= 0 && this.firstIndex + this.selectedIndex != index)) {
				isSwitching = true;
				// The GL offset shifts by videoWidth per page of difference.
				GLState.addOffsetX(videoWidth * diff, videoWidth);
				isSwitching = false;
				
				// The old full-screen mesh and the shared static text, time and icon
				// configuration go back to grid layout before the new mesh is set to full screen.
				if (this.selectedIndex >= 0) {
					int meshIndex = this.selectedIndex + this.firstIndex;
					StreamMesh mesh = channelList.get(meshIndex);
					mesh.clearFullScreen();
					StreamMesh.setTextConfig(false, true, -1);
					StreamMesh.setTimeInfo(false, 0, -1);
					mesh.updateLabel();
					BaseTextRenderer.updateLayout(context, videoWidth, videoHeight, gridSize);
					StatusIconRenderer.setIconSize(false);
					StatusIconRenderer.setScreenSize(videoWidth, videoHeight);
					mesh.updateInfo();
					mesh.startOverlay();
					// Full-screen mode carries over to the slot of the target index.
					this.selectedIndex = newIndex;
				}
				
				this.firstIndex = newPageNo * maxChannels;
				// After a direct jump, cameraCount and firstIndex both hold the new page's first
				// index.
				cameraCount = this.firstIndex;

				elapsedTimer.reset();

				for (int i = 0; i < channelList.size(); i++) {

					channelList.get(i).showEmpty();
				}

				if (this.selectedIndex >= 0) {
					int meshIndex = this.selectedIndex + this.firstIndex;
					StreamMesh mesh = channelList.get(meshIndex);
					mesh.setFullScreen();
					StreamMesh.setTextConfig(true, true, BaseTextRenderer.colorBlue);
					StreamMesh.setTimeInfo(true, 0, -1);
					mesh.updateLabel();
					BaseTextRenderer.updateLayout(context, videoWidth, videoHeight, 1.0f);
					StatusIconRenderer.setIconSize(true);
					StatusIconRenderer.setScreenSize(videoWidth, videoHeight);
					mesh.updateInfo();
					mesh.startOverlay();
					setChannelConnecting(meshIndex, false);
				} else {
					// In grid mode every mesh on the new page is marked as not connecting.
					for (int i = this.firstIndex; i < this.firstIndex + maxChannels && i < channelList.size(); i++) {
						setChannelConnecting(i, false);
					}
				}

				if (!autoRefresh)
					postMessage(20, 0, 0, null);

				// Reopen all
				closeActive();
				openAll();

				changed = true;
			}
		}
		return changed;
	}

	public void setAllFlipped(boolean flipped) {
		for (int i = 0; i < channelList.size(); i++) {
			channelList.get(i).setFlipped(flipped);
		}
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public int getCameraCount() {
		return channelList.size();
	}

	/**
	 * Absolute index of the full-screen mesh, or of the first mesh on the page in grid mode.
	 */
	public int getCurCamIndex() {
		int index = cameraCount;
		if (selectedIndex >= 0) {
			index += selectedIndex;
		}
		return index;
	}

	public ArrayList getFavoriteChannel() {
		return favoriteChannels;
	}

	public int getStandAlong() {
		return selectedIndex;
	}

	public int getStartIndex() {
		return cameraCount;
	}

	/**
	 * A drag commits when it reaches half of videoWidth. Negative drags go to the next page if one
	 * exists; positive drags go to the previous page. dragOffset moves by one page so the
	 * remainder can animate. For example, with videoWidth 1000, a drag of -600 advances a page and
	 * leaves 400. The settle thread starts even when no page changes.
	 */
	public void finishSwipe() {
		if (dragOffset != 0 && !animating) {
			animating = true;

			if (Math.abs(dragOffset) >= videoWidth * 0.5f) {
				if (dragOffset < 0) {
					// A next page exists only if its first index falls inside channelList.
					if (cameraCount + maxChannels < channelList.size()) {
						isSwitching = true;
						GLState.addOffsetX(-videoWidth, videoWidth);
						isSwitching = false;
						cameraCount += maxChannels;
						dragOffset += videoWidth;
						swipePending = true;
						elapsedTimer.reset();
					}
				} else {
					if (cameraCount - maxChannels >= 0) {
						isSwitching = true;
						GLState.addOffsetX(videoWidth, videoWidth);
						isSwitching = false;
						cameraCount -= maxChannels;
						dragOffset -= videoWidth;
						swipePending = true;
						elapsedTimer.reset();
					}
				}
			}
			new Thread(new SwipeSettleRunnable(this)).start();
		}
	}

	/**
	 * Captures the current mesh to a PNG named from site, device, label and a timestamp; the
	 * timestamp has millisecond precision, so captures within the same second still get distinct
	 * names. The device list is indexed by the same absolute index as the meshes.
	 */
	public void saveSnapshot() {
		int curIndex = getCurCamIndex();
		String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS").format(new Date());
		PlaybackSettings ps = devices.get(curIndex);
		DeviceInfo device = SessionManager.getDeviceInfo(ps.getDeviceUid());
		String filename = String.format("%s-%s-%s-%s.%s", serverInfo.siteName, device.getName(), ps.getLabel(), timestamp, "png");
		channelList.get(curIndex).onCapture(filename);
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Drag updates are ignored while a committed swipe waits for handleVideo, so the settled
	 * offset is not overwritten.
	 */
	public void setLocation(int offset) {
		if (!swipePending) {
			dragOffset = offset;
			GLState.setDragOffsetX(dragOffset, videoWidth);
		}
	}

	/**
	 * With one mesh, that mesh is pinned full screen at index 0. Otherwise frames are paused,
	 * channels are reset, the page base becomes cameraCount and the drag is cleared. A
	 * non-negative index puts that slot full screen and blanks the rest of the page. A negative
	 * index returns every mesh on the page to grid layout. Streams are then closed and reopened.
	 */
	public void setStandalong(int index) {
		if (channelList.size() == 1) {
			cameraCount = 0;
			this.firstIndex = 0;
			this.selectedIndex = 0;
		} else {

			paused = true;

			Log.d("LiveGLStreamView", "[SetStandalong] mesh index = " + index);
			resetChannels();

			// Change to standalone
			isSwitching = true;
			if (this.selectedIndex != this.firstIndex && swipePending) {
				swipePending = false;
			}
			this.selectedIndex = index;
			this.firstIndex = cameraCount;

			dragOffset = 0;
			GLState.setDragOffsetX(dragOffset, getWidth());
			isSwitching = false;

			if (this.selectedIndex >= 0) {
				int meshIndex = this.selectedIndex + this.firstIndex;

				for (int i = this.firstIndex; i < this.firstIndex + maxChannels && i < channelList.size(); i++) {
					StreamMesh mesh = channelList.get(i);
					if (i == meshIndex) {
						mesh.setFullScreen();
						StreamMesh.setTextConfig(true, true, BaseTextRenderer.colorBlue);
						StreamMesh.setTimeInfo(true, 0, -1);
						mesh.updateLabel();
						BaseTextRenderer.updateLayout(context, videoWidth, videoHeight, 1.0f);
						StatusIconRenderer.setIconSize(true);
						StatusIconRenderer.setScreenSize(videoWidth, videoHeight);
						mesh.updateInfo();
						mesh.startOverlay();
						setChannelConnecting(meshIndex, false);
					} else {

						mesh.showEmpty();
					}
				}
			} else {
				for (int i = this.firstIndex; i < this.firstIndex + maxChannels && i < channelList.size(); i++) {
					StreamMesh mesh = channelList.get(i);
					mesh.clearFullScreen();
					StreamMesh.setTextConfig(false, true, -1);
					StreamMesh.setTimeInfo(false, 0, -1);
					mesh.updateLabel();
					BaseTextRenderer.updateLayout(context, videoWidth, videoHeight, gridSize);
					StatusIconRenderer.setIconSize(false);
					StatusIconRenderer.setScreenSize(videoWidth, videoHeight);
					mesh.updateInfo();
					mesh.startOverlay();
					setChannelConnecting(i, false);
				}
			}

			if (!autoRefresh)
				postMessage(20, 0, 0, null);

			// Reopen all
			closeActive();
			openAll();

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);

		Log.d("LiveGLStreamView", "##### surfaceCreated #####");

		exiting = false;

		// When the surface is recreated the meshes already exist: those on the current page that
		// were showing video show connecting again, and all the others are blanked.
		if (channelList.size() > 0) {
			int count = channelList.size();
			int pageEnd = Math.min(count, cameraCount + maxChannels);
			for (int i = 0; i < count; i++) {
				StreamMesh mesh = channelList.get(i);
				if (cameraCount <= i && i < pageEnd && mesh.isVideoShowing()) {
					mesh.showConnecting(false);
				} else {
					mesh.showEmpty();
				}
			}
			Log.d("LiveGLStreamView", "[surfaceCreated] horizontal offset: " + GLState.getOffsetX());

		} else {

			int nChannel = devices.size();
			// On first creation, a single device forces a 1x1 grid shown full screen.
			if (nChannel == 1) {
				maxChannels = 1;
				gridSize = 1;
				selectedIndex = 0;
				StreamMesh.setTextConfig(true, true, BaseTextRenderer.colorBlue);
				StreamMesh.setTimeInfo(true, 0, -1);
			} else {
				StreamMesh.setTextConfig(false, true, -1);
				StreamMesh.setTimeInfo(false, 0, -1);
			}
			for (int i = 0; i < nChannel; i++) {
				PlaybackSettings ps = devices.get(i);

				int cameraUid = ps.getCameraUid();
				// Each mesh is placed by page and slot; with maxChannels 4, device 6 goes to page
				// 1, slot 2.
				int page = i / maxChannels;
				int slot = i % maxChannels;

				StreamMesh mesh = new StreamMesh(getContext(), page, slot, gridSize, this.handler, cameraUid, groupName, ps.getLabel());
				mesh.setVideoTimeout(true, 60.0f);
				mesh.setAspectFit(true);

				// Only meshes on the first page start as connecting.
				if (i < maxChannels) {
					mesh.showConnecting(false);
				} else {
					mesh.showEmpty();
				}
				mesh.setLocked(securityMode);
				channelList.add(mesh);
			}
		}

	}

}
