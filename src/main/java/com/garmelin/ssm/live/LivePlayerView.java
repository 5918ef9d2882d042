package com.garmelin.ssm.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garmelin.ssm.common.AbstractPlayerView;
import com.garmelin.ssm.common.BaseTextRenderer;
import com.garmelin.ssm.common.CameraView;
import com.garmelin.ssm.util.ElapsedTimer;

import java.util.ArrayList;

/**
 * Live view of several camera streams. selectedIndex -1 means grid mode; 0 or more picks one
 * stream relative to scrollIndex.
 */
public class LivePlayerView extends AbstractPlayerView {
	private long lastUpdateTime = 0;
	private boolean isSwitching = false;
	private boolean isPaused = false;
	private ElapsedTimer stats = new ElapsedTimer();
	private boolean isLocked = false;
	private int location = 0;
	private int baseLocation = 0;
	private boolean isAutoRefresh = true;
	protected ArrayList favoriteChannels = new ArrayList();
	private int frameCount = 0;
	private long startTime = 0;
	private long endTime = 0;
	private double fpsHistory[] = null;

	public LivePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens only the chosen stream when one is selected or just one view exists. Otherwise it lays
	 * out the grid only when pageSize > 1, so a one-slot page with no selection opens
	 * nothing.
	 */
	private void tryOpenStreams() {
		if ((this.selectedIndex > -1) || (this.streamViews.size() == 1))
			layoutStream(this.scrollIndex + this.selectedIndex);
		else if (this.pageSize > 1)
			layoutStreams();
	}

	/**
	 * Average frame rate per page slot, or 0 before startTime is set. Example: 300 frames over 5000
	 * ms is 60 fps; with pageSize 4 that gives 15.
	 */
	private double getFpsOfWholeFrames() {
		if (this.startTime == 0)
			return 0.0D;
		double elapsedSeconds = (this.endTime - this.startTime) / 1000.0D;
		double fps = this.frameCount / elapsedSeconds;
		return fps / this.pageSize;
	}

	public int getCameraCount() {
		return this.streamViews.size();
	}

	/**
	 * Index into streamViews. Example: scrollOffset 4 with selectedIndex 1 gives 5; in grid mode
	 * it gives 4, the first visible view.
	 */
	public int getCurCamIndex() {
		if (this.selectedIndex >= 0)
			return this.selectedIndex + this.scrollOffset;
		return this.scrollOffset;
	}

	public ArrayList getFavoriteChannel() {
		return this.favoriteChannels;
	}

	public int getStandAlong() {
		return this.selectedIndex;
	}

	public int getStartIndex() {
		return this.scrollOffset;
	}

	/**
	 * 0 records the current location as the base; other values count from that base. Example: base
	 * 2, argument 3 gives location 5.
	 */
	public void setLocation(int offset) {
		if (offset == 0)
			this.baseLocation = this.location;
		else
			this.location = (offset + this.baseLocation);
	}

	/**
	 * A non-negative index switches to one stream and a negative one back to the grid. With a
	 * single view, this only resets the indices to 0 and reconnects nothing.
	 */
	public void setStandalong(int index) {
		if (this.streamViews.size() != 1) {
			this.paused = true;
			Log.d("LivePlayerView", "[SetStandalong] index = " + index);
			resetAllStreams();
			this.isSwitching = true;
			// This must run before selectedIndex is overwritten, because it compares the previous
			// selection.
			if ((this.selectedIndex != this.scrollIndex) && (this.isLocked == true))
				this.isLocked = false;
			this.selectedIndex = index;
			this.scrollIndex = this.scrollOffset;
			this.location = 0;
			this.baseLocation = 0;
			for (int i = 0; i < this.streamViews.size(); i++) {
				this.streamViews.get(i)
						.setExtraPadding(this.location);
			}
			this.isSwitching = false;
			// Shows the streams about to be laid out as connecting: the chosen one, or the visible
			// page.
			if (this.selectedIndex >= 0) {
				setStreamConnecting(this.selectedIndex
						+ this.scrollIndex, false);
			} else {
				int pageEnd = this.scrollIndex + this.pageSize;
				// Stops at the end of the page or the end of the list, whichever comes first.
				for (int j = this.scrollIndex;; j++) {
					if ((j >= pageEnd) || (j >= this.streamViews.size()))
						break;
					setStreamConnecting(j, false);
				}
			}
			tryOpenStreams();
			for (int k = 0; k < this.streamViews.size(); k++) {
				if (this.selectedIndex >= 0) {
					this.streamViews
							.get(k).updateTitle(true, true,
							BaseTextRenderer.colorBlue);
					this.streamViews.get(k).setTimeInfo(
							true, 0, -1);
					this.streamViews.get(k)
							.setStandalone(true);
				} else {
					this.streamViews.get(k).updateTitle(
							false, true, -1);
					this.streamViews.get(k).setTimeInfo(
							false, 0, -1);
					this.streamViews.get(k)
							.setStandalone(false);
				}
			}
			if (!this.isAutoRefresh)
				postEvent(20, 0, 0, null);
			// Streams are closed and reconnected only after every view has its new title, time
			// info and standalone flag.
			closeAllStreams();
			reconnect();
			return;
		}
		this.scrollOffset = 0;
		this.scrollIndex = 0;
		this.selectedIndex = 0;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("LivePlayerView", "##### surfaceCreated #####");
		this.exiting = false;
		// When the surface is recreated, existing views are reused. Only those in [scrollOffset,
		// scrollOffset + pageSize) are activated and the rest show disconnected. The loop then
		// returns, so no views are added and tryOpenStreams is not reached.
		if (this.streamViews.size() > 0) {
			int count = Math.min(this.streamViews.size(), this.scrollOffset
					+ this.pageSize);
			for (int i = 0;; i++) {
				if (i >= this.streamViews.size())
					return;
				if ((this.scrollOffset > i) || (i >= count)) {
					this.streamViews.get(i)
							.showDisconnected();
					continue;
				}
				this.streamViews.get(i).showConnecting(false);
			}
		}
		// On first creation there is one view per streamParams entry. Only the first pageSize
		// views are activated.
		for (int j = 0, count = this.streamParams.size(); j < count; j++) {
			CameraView cameraView = new CameraView(
					getContext(), this.eventHandler,
					this.streamParams.get(j)
							.getCameraUid(), this.streamUrl);
			cameraView
					.setState(this.streamParams
							.get(j).getFlags());
			cameraView.setVideoTimeout(true, 60.0F);
			cameraView.setLiveMode(true);
			if (j < this.pageSize) {
				cameraView.showConnecting(false);
			} else {
				cameraView.showDisconnected();
			}
			cameraView.updateTitle(false, true,
					-1);
			cameraView.setLocked(this.securityMode);
			this.streamViews.add(cameraView);
		}
		// A lone camera is always shown standalone with the selected title colour.
		if (this.streamViews.size() == 1) {
			this.selectedIndex = 0;
			this.streamViews.get(0).updateTitle(true, true,
					BaseTextRenderer.colorBlue);
			this.streamViews.get(0).setTimeInfo(true, 0,
					-1);
			this.streamViews.get(0).setStandalone(true);
		}

		tryOpenStreams();
	}
}
