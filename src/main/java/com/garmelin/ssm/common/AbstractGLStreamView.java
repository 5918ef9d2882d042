/*
 * Runs the stream life cycle for a page of camera slots: each slot of channelList moves through
 * the channelStatus states, and one MediaStream does the opening and closing. The expected order
 * is initialize (pads the device list and sizes the status array), initStream (creates the
 * MediaStream and sets prepared), then openAll, with destroy undoing the last two. openAll only
 * marks slots as waiting, and checkPendingOpen opens them once no slot is opening, open, closing
 * or waiting to reopen. MediaStream callbacks (onEvent, onMediaError, onMediaClose) move slots to
 * open, idle or closed and then call checkPendingOpen again, so queued opens go ahead as capacity
 * frees. Audio and video callbacks are dropped unless started is set and the view is neither
 * exiting nor paused.
 */
package com.garmelin.ssm.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.util.CommonUtil;
import com.garmelin.ssm.login.ServerInfo;
import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.EventInfo;
import com.samsung.techwin.ipolis.stream.MediaStream;
import com.samsung.techwin.ipolis.stream.VideoInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;

/**
 * Base GL view that shows one page of camera channels and drives one MediaStream for them. Slot i
 * of channelList is tracked by channelStatus[i]. Each open passes a Point as user data, and
 * onEvent reads its x (slot) and y (channel) fields back to find the slot.
 */
public abstract class AbstractGLStreamView extends GLSurfaceView implements MediaStream.OnMediaListener
{
    public int videoWidth;
    protected int groupId;
    protected Handler handler;
    protected int videoBottom;
    protected int videoHeight;

    private boolean audioMuted;
    
    protected String groupName;

    protected int verticalOffset;

    protected int firstIndex;
    protected int cameraCount;

    protected int selectedIndex;

    protected ArrayList<StreamMesh> channelList;
    protected int maxChannels;

    // per-channel state: 0 idle, 1 waiting to open, 2 opening, 3 open, 4 closing, 5 closed, 6 reopen after close
    private int[] channelStatus;
    protected StreamConfig streamConfig;

    private boolean firstVideoReceived;

    protected int gridSize;
        
    protected ArrayList channelListeners;
    
    protected GLSurfaceView.Renderer renderer;
    
    protected MediaStream mediaStream;
    private boolean prepared;
    
    protected boolean exiting;
    protected boolean paused;
    boolean started;
        
    protected ServerInfo serverInfo;
    protected ArrayList<PlaybackSettings> devices;
    
    private boolean connectFailed;
    private boolean unauthorized;
    
    protected Context context;
    
    protected static final String[] QUALITY_SUFFIXES = new String[] { "", "/H", "/M", "/L" };
    
    protected AbstractGLStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("AbstractGLStreamView","##### AbstractGLStreamView #####");
        this.videoWidth = 0;
        this.exiting = false;
        this.paused = false;
        this.audioMuted = true;
        this.started = false;
        this.connectFailed = false;
        this.unauthorized = false;
        this.channelList = new ArrayList();
        this.cameraCount = 0;
        this.maxChannels = 1;
        this.gridSize = 1;
        this.channelListeners = new ArrayList();
        this.firstIndex = 0;
        this.groupId = 0;
        this.renderer = null;
        this.prepared = false;
        this.firstVideoReceived = false;
        this.selectedIndex = -1;
        this.verticalOffset = 140;
        this.devices = new ArrayList();

        this.context = context;
        // Replaces the 140 default with the status bar height plus 70 dp converted to pixels.
        this.verticalOffset = TheApp.getStatusBarHeight() + CommonUtil.dpToPx(this.getContext(),70);
        // Requests an OpenGL ES 2.0 context. It has to come before initRenderer, because
        // GLSurfaceView accepts the client version only before a renderer is set.
        this.setEGLContextClientVersion(2);
        this.initRenderer();
    }
        
    /**
     * Hook with an empty body, called last by initialize once the padded device list and the
     * status array exist.
     */
    protected void onSetup() {
        
    }
    
    /**
     * count must be positive, since curSize % count throws ArithmeticException for zero. gridSize
     * is the truncated square root, so 4 gives 2, 9 gives 3 and 6 gives 2; one channel keeps the
     * default of 1. The device list passed in is stored and padded in place, so the caller's list
     * grows as well.
     */
    public void initialize(int count, ServerInfo serverInfo, ArrayList devices, Handler handler, String groupName, int groupId) {
        this.maxChannels = count;
        if(maxChannels > 1) this.gridSize = (int)Math.sqrt(maxChannels);
        
        this.handler = handler;
        this.serverInfo = serverInfo;
        this.devices = devices;
        this.groupName = groupName;
        this.groupId = groupId;
        
        int curSize = this.devices.size();
        // With 10 devices and count 4, lastCount is 2 and addCount is 2, so two empty labelled
        // entries bring the list to 12. With 8 devices, lastCount is 0 and the padding is skipped,
        // even though addCount is 4.
        int lastCount = curSize % count;
        int addCount = count - lastCount;
                
        // pad the device list with empty entries up to a full page
        if(addCount > 0 && lastCount > 0) {
            for(int i=0; i<addCount; i++) {
                PlaybackSettings setting = new PlaybackSettings();
                setting.setLabel("");
                this.devices.add(setting);
            }
        }
        
        // One status per padded device entry, all starting idle.
        this.channelStatus = new int[this.devices.size()];
        for(int i=0; i<this.channelStatus.length; i++) this.channelStatus[i] = 0;
        
        this.onSetup();
    }
    
    public void setAllFavoriteVisible(boolean visible) {
        for(int i=0; i<this.channelList.size(); i++) {
            StreamMesh ch = this.channelList.get(i);
            ch.setShowFavorite(visible);
        }
    }
    
    public void checkIndex(int index, int mode) {
        if (index >= 0 && index >= this.channelList.size()) {
        }
    }
    
    /**
     * Does nothing while no handler is set; otherwise the message is queued to the handler's
     * thread.
     */
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        if(this.handler != null) {
            Message m = this.handler.obtainMessage();
            m.what = what;
            m.arg1 = arg1;
            m.arg2 = arg2;
            m.obj = obj;
            this.handler.sendMessage(m);
        }
    }
    
    /**
     * Sorts the code by range: negative values, RTSP codes below 1000, values below 100000, and
     * the rest. Only 401 (message 11 with the authentication-failed string id) and 701 (message
     * 333) reach the handler; every other case is only logged.
     */
    private void processError(int errCode, int index, int handle) {
        if (errCode < 0) {
            Log.e("AbstractGLStreamView", String.format("[errorProcess] FFmpeg Error : Handle=%d, Value=%d", handle, errCode));
        } else if(errCode < 1000) {
        	if (errCode == 401) {
                this.postMessage(11, R.string.User_Authentication_Failed, 0, null);
        	} else if (errCode == 701) {
                this.postMessage(333, 0, 0, null);
        	}
            Log.e("AbstractGLStreamView", String.format("[errorProcess] RTSP Command Error : Handle=%d, Value=%d", handle, errCode));
        } else if (errCode < 100000) {
            Log.e("AbstractGLStreamView", String.format("[errorProcess] libstream Error : Handle=%d, Value=%d", handle, errCode));
        } else if (errCode >= 100000) {
            Log.e("AbstractGLStreamView", String.format("[errorProcess] Internal Error : Handle=%d, Value=%d", handle, errCode));
        } else {
            Log.e("AbstractGLStreamView", String.format("[errorProcess] Global Error : Handle=%d, Value=%d", handle, errCode));
        }
        
    }

    /**
     * Audio reaches only the first mesh, counting from firstIndex, whose stream handle matches the
     * one in the audio info. Nothing is delivered while audio is muted.
     */
    private void processAudio(AudioInfo info) {
        if (this.audioMuted == false) {
            for (int i = 0; i < this.channelList.size() - this.firstIndex; i++) {
                int index = i + this.firstIndex;
                int handle = this.channelList.get(index).getHandle();
                if(info != null && handle == info.getStreamHandle()) {
                    this.channelList.get(index).onReceiveAudio(info);
                    return;
                }
            }
        }
    }
    
    private void printEventLog(String eventName, int eventInfo, int index, int channel, int handle) {
        Log.i("AbstractGLStreamView", String.format("[printEventLog] %s : Code=%d, Index=%d, Channel=%d, Handle=%d", eventName, eventInfo, index, channel, handle));
    }
    
    /**
     * Out-of-range indexes, such as the -1 onEvent uses for null user data, are ignored. On
     * success (0) the slot becomes open and paused is cleared. On failure a closing or reopen slot
     * keeps its state, so the pending close still settles it; any other slot drops to idle.
     */
    private void setChannelStatus(int index, int result) {
        if (index < 0 || index >= this.channelStatus.length)
            return;

        if (result == 0) {
            this.paused = false;
            this.channelStatus[index] = 3;
        } else if (this.channelStatus[index] == 4 || this.channelStatus[index] == 6) {
            // do nothing
        } else {
            this.channelStatus[index] = 0;
        }
    }
    
    private void handleFirstVideo(VideoInfo videoInfo) {
        if (this.firstVideoReceived == false) {
            this.firstVideoReceived = true;
        } else {
            this.handleVideo(videoInfo);
        }

    }
    
    /**
     * Checks run in order: exiting, mesh visibility, mesh video status, then free capacity. Only
     * when all of them pass is the slot marked opening and a stream opened. If the free count is
     * 0, the slot keeps its previous status, so a waiting slot is tried again by a later
     * checkPendingOpen.
     */
    private void openChannel(int index) {
        if (this.exiting == true) {
            Log.e("AbstractGLStreamView", String.format("isExit = %b, Open Skip", this.exiting));
            return;
        }

        StreamMesh c = this.channelList.get(index);
        boolean available = this.channelList.get(index).isVisible();
        
        // An invisible mesh goes back to idle with its failed overlay hidden. In single view, or
        // when only one channel exists, message 20 is posted as well.
        if(available == false) {
            this.channelStatus[index] = 0;
            
            if(available == false) {
                Log.e("AbstractGLStreamView", String.format("[open] Stream Opening : %d, Auth : %b", index, available));
                if(this.selectedIndex > -1 || this.channelList.size() == 1) {
                    c.showConnectionFailed(false);
                    this.postMessage(20, 0, 0, null);
                }
                else {
                    c.showConnectionFailed(false);
                }
            }
            return;
        }

        // Video status 0 or -1 puts the slot back to idle and hides the connecting indicator
        // without opening.
        int videoStatus = c.getVideoStatus();
        if(videoStatus == 0 || videoStatus == -1) {
            this.channelStatus[index] = 0;
            Log.e("AbstractGLStreamView", String.format("[open] Stream Opening : %d, Video Status : %d", index, videoStatus));
            c.showConnecting(false);
            return;
        }
        
        int avalCount = this.getAvailableCount();
        if(avalCount == 0) {
            Log.e("AbstractGLStreamView", "[open] No count available");
            return;
        }
        
        // Marked opening before the open call, so getAvailableCount counts this slot as busy
        // straight away.
        this.channelStatus[index] = 2;
        // Single view (a selected slot, or only one channel) enables audio when the mesh has audio
        // on. Multi view always opens without audio.
        if(this.selectedIndex >= 0 || this.channelList.size() <= 1) {
            this.streamConfig.setAudioEnabled(c.isAudioOn());
            ((RtspConfig)this.channelListeners.get(index)).setMultiView(false);
        }
        else {
            this.streamConfig.setAudioEnabled(false);
            ((RtspConfig)this.channelListeners.get(index)).setMultiView(true);
        }
        
        // Once unmuted, audio stays on until closeChannel or resetChannels mutes it again.
        if(this.streamConfig.isAudioEnabled()) {
            this.audioMuted = false;
        }
        
        // The Point lets onEvent map events back to the slot and channel. The handle is stored on
        // the mesh because close, error and audio callbacks carry only the handle.
        int handle = this.mediaStream.open(c.getChannel(), (RtspConfig)this.channelListeners.get(index), new Point(index, c.getChannel()), this.streamConfig);
        this.channelList.get(index).setHandle(handle);
        
        // In multi view each stream is scaled to one grid cell. For a 1080x1920 view with gridSize
        // 2, the cell is 540 by 960, and since the view is portrait the height becomes 540 * 3 / 4
        // = 405 in integer arithmetic.
        if(this.selectedIndex < 0 && this.channelList.size() > 1) {
            int viewW = this.getWidth();
            int viewH = this.getHeight();
            int displayW = viewW / this.gridSize;
            int displayH = viewH / this.gridSize;
            
            if(viewW < viewH) displayH = displayW * 3 / 4;
            
            this.mediaStream.setDisplaySize(handle, displayW, displayH);
            Log.d("AbstractGLStreamView","[open] setDisplaySize called: " + displayW + "x" + displayH);
        }
        
        // A mesh the user has paused keeps its paused state and shows no connecting indicator.
        if (!this.channelList.get(index).isPaused()) {
            c.showConnecting(true);
            c.setPaused(false);
        }

        Log.i("AbstractGLStreamView", "[open] Stream Opening : " + index + ", Handle : " + handle);
    }
    
    /**
     * Acts only on the first slot showing this channel, and only if that slot is opening or open.
     * It mutes audio for the whole view and marks the slot closing; releaseChannel later moves it
     * on when the close is reported.
     */
    public void closeChannel(int channel) {
        for(int i=0; i<this.channelList.size(); i++) {
            StreamMesh c = this.channelList.get(i);
            
            if(channel != c.getChannel()) continue; 
            
            if(this.channelStatus[i] == 2 || this.channelStatus[i] == 3) {
                this.audioMuted = true;
                c.releaseAudio();
                
                this.channelStatus[i] = 4;
                
                int handle = this.channelList.get(i).getHandle();  
                this.mediaStream.close(handle);
                Log.i("AbstractGLStreamView", "[close] Stream Closing: " + handle);
            }
            break;
        }

    }
    
    /**
     * A connect failure, an authentication failure or an invisible mesh overrides the request and
     * hides the failed overlay instead.
     */
    public void setChannelConnecting(int index, boolean visible) {
        if (this.channelList.get(index).isVisible()==false
        	    || this.connectFailed==true
        		|| this.unauthorized==true) {
        	this.channelList.get(index).showConnectionFailed(false);
        } else {
        	this.channelList.get(index).showConnecting(visible);
        }
    }
    
    public void setAllCameraName(boolean visible) {
        for(int i=0; i<this.channelList.size(); i++) {
            this.channelList.get(i).setOverlayEnabled(visible);
        }
    }
    
    public void setAllNetworkVisible(boolean visible) {
        for(int i=0; i<this.channelList.size(); i++) {
        	this.channelList.get(i).setShowNetwork(visible);
        }
    }
    
    /**
     * The time overlay can be shown only in single view; in multi view every mesh gets false
     * whatever is passed.
     */
    public void setAllTimeVisible(boolean visible) {
        for(int i=0; i<this.channelList.size(); i++) {
            if(this.selectedIndex >= 0) {
                this.channelList.get(i).setTimeVisible(visible);
            }
            else {
                this.channelList.get(i).setTimeVisible(false); 
            }
        }
    }
    
    public void setLossVideo(boolean visible) {
        for(int i=0; i<this.channelList.size(); i++) {
            this.channelList.get(i).showConnectionFailed(visible);
        }
    }
        
    /**
     * maxChannels minus the slots that are opening, open, closing or waiting to reopen. With
     * maxChannels 4, one open slot and one closing slot, the result is 2.
     */
    private int getAvailableCount() {
        int avalCount = this.maxChannels;
        for (int i = 0; i < this.channelList.size(); i++) {
            if (this.channelStatus[i] == 3 || this.channelStatus[i] == 2
                    || this.channelStatus[i] == 4 || this.channelStatus[i] == 6) {
                avalCount--;
            }
        }
        return avalCount;
    }
    
    /**
     * A slot waiting to reopen goes back to waiting so checkPendingOpen opens it again, a waiting
     * slot stays waiting, and any other slot becomes closed. The handle is reset to -1 so later
     * callbacks with the same handle no longer match this mesh.
     */
    private void releaseChannel(int handle) {
        for (int i = 0; i < this.channelList.size(); i++) {
            if (handle != this.channelList.get(i).getHandle()) continue;

            if (this.channelStatus[i] == 6) {
                this.channelStatus[i] = 1;
            } else if (this.channelStatus[i] == 1) {
                this.channelStatus[i] = 1;
            } else {
                this.channelStatus[i] = 5;
            }
            this.channelList.get(i).setHandle(-1);

            break;
        }
    }
    
    /**
     * The status dump is for the log only.
     */
    private void checkPendingOpen() {
        int availCount = this.getAvailableCount();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.channelList.size(); i++) {
            sb.append(this.channelStatus[i]);
            sb.append(", ");
        }
        Log.i("AbstractGLStreamView", "[checkOpenWait] Status: " + sb.toString());
        Log.i("AbstractGLStreamView", "[checkOpenWait] AvailableCount: " + availCount);

        // Waiting slots are opened only when no slot is busy, so a page change waits until every
        // close has been reported. Inside the loop each openChannel checks the free count again,
        // so at most maxChannels slots start opening in one pass.
        if (this.maxChannels != availCount) {
            return;
        }

        for (int i = 0; i < this.channelList.size(); i++) {
            if (this.channelStatus[i] == 1) {
                this.openChannel(i);
            }
        }
    }
    
    
    /**
     * A connect or authorization failure shows the loss overlay on every mesh and posts message 11
     * with a string id, with no open attempt. Without initStream (prepared false) nothing is
     * marked.
     */
    public void openAll() {
        if(this.connectFailed == true) {
            Log.e("AbstractGLStreamView", "[open] Connect Fail");
            this.setLossVideo(true);
            this.postMessage(11, R.string.Cannot_Connect_To_Server, 0, null);
            return;
        }
        else if(this.unauthorized == true) {
            Log.e("AbstractGLStreamView", "[open] Unauthorized");
            this.setLossVideo(true);
            this.postMessage(11, R.string.Device_Incorrect_ID_Password, 0, null);
            return;
        }

        
        if (this.prepared == false) {
            Log.e("AbstractGLStreamView", "[open] Not Prepared");
            return;
        }
        
        // Multi view marks the visible page: with firstIndex 4 and maxChannels 4, that is slots 4
        // to 7, stopping at the end of the list. A slot that is still closing becomes
        // reopen-after-close, and opening or open slots are left as they are.
        if(this.selectedIndex < 0 && this.channelList.size() > 1) {
            for (int i = 0; i < this.maxChannels; i++) {
                int index = this.firstIndex + i;
                if (index >= this.channelList.size()) break;

                if (this.channelStatus[index] == 4) {
                    this.channelStatus[index] = 6;
                } else if (this.channelStatus[index] != 2 && this.channelStatus[index] != 3) {
                    this.channelStatus[index] = 1;
                }
            }
        }
        else {
            // In single view with no selection (one channel), selectedIndex -1 is clamped to 0, so
            // firstIndex itself is used.
            int index = this.firstIndex + Math.max(this.selectedIndex, 0);
            if (this.channelStatus[index] == 4) {
                this.channelStatus[index] = 6;
            }
            else if(this.channelStatus[index] != 2 && this.channelStatus[index] != 3) {
                this.channelStatus[index] = 1;
            }
        }
        
        this.checkPendingOpen();
    }
        
    /**
     * Goes through closeChannel by channel number, so for each match only the first slot showing
     * that channel is closed.
     */
    public void closeActive() {
        for(int i=0; i<this.channelList.size(); i++) {
            if(this.channelStatus[i] == 2 || this.channelStatus[i] == 3) {
                this.closeChannel(this.channelList.get(i).getChannel());
            }
        }
    }

    @Override
    public void onAudio(AudioInfo audioInfo, Object userData) {
        if (this.exiting == true || this.started == false || this.paused == true) return;
        
        this.processAudio(audioInfo);
    }

    /**
     * Events that arrive before start or during exit are dropped. Null user data leaves index at
     * -1, which setChannelStatus and setChannelLoss ignore.
     */
    @Override
    public void onEvent(EventInfo eventInfo, Object userData) {
        if (this.exiting == true || this.started == false) return;
        if (eventInfo == null) return;
        
        int handle = eventInfo.getStreamHandle();
        int errCode = eventInfo.getEventInfo();

        int channel = -1;
        int index = -1;

        if (userData != null) {
            // Any non-null user data has to be the Point passed to open; any other type throws
            // ClassCastException here.
            Point p = (Point)userData;
            index = p.x;
            channel = p.y;
        }

        int eventType = eventInfo.getEventType();
        switch (eventType) {
        // The open result updates the slot before checkPendingOpen runs, so a failed open frees
        // capacity for waiting slots. On success, message 486 carries the MediaStream transcode
        // code and message.
        case 20:
            this.printEventLog("Stream Open", errCode, index, channel, handle);
            this.setChannelStatus(index, errCode);
            if (errCode == 0) {
                this.postMessage(486, this.mediaStream.getTranscodeMsgCode(), 0, this.mediaStream.getTranscodeMsg());
            } else {
                this.processError(errCode, index, handle);
                // A slot waiting to reopen keeps the loss overlay hidden, because it will be
                // opened again.
                if (index > -1 && this.channelStatus[index] != 6) {
                    this.setChannelLoss(index, true);
                }
            }
            this.checkPendingOpen();
            this.postMessage(222, eventType, errCode, null);
            break;
        case 4:
            this.printEventLog("First Frame", errCode, index, channel, handle);
        	break;
        case 7:
            this.printEventLog("Change Codec", errCode, index, channel, handle);
        	break;
        case 6:
            this.printEventLog("Queue Reset", errCode, index, channel, handle);
        	break;
        case 1:
            this.printEventLog("Stream Pause", errCode, index, channel, handle);
            if (errCode == 0) {
                this.postMessage(222, eventType, 0, null);
            } else {
                this.processError(errCode, index, handle);
            }
            break;
        case 2:
            this.printEventLog("Stream Play", errCode, index, channel, handle);
            if (errCode != 0) {
                this.processError(errCode, index, handle);
            }
            this.postMessage(222, eventType, errCode, null);
            break;
        case 21:
            this.printEventLog("Stream Close", errCode, index, channel, handle);
            // The slot is released before checkPendingOpen so the freed capacity is counted. The
            // index from user data may be -1, which setChannelLoss ignores.
            this.releaseChannel(handle);
            this.checkPendingOpen();
            if (errCode != 0) {
                this.processError(errCode, index, handle);
                this.setChannelLoss(index, true);
            }
            break;
        case 3:
            this.printEventLog("First Packet", errCode, index, channel, handle);
            // Message 555 is posted only when the stream reports more than 30 frames per second.
            int fps = this.mediaStream.getVideoFrameRate(handle);
            Log.i("AbstractGLStreamView", "[onEvent] getVideoFrameRate["+handle+"] : " + fps);
            if (fps > 30) {
                this.postMessage(555, 0, 0, null);
            }
            break;
        case 99:
            this.printEventLog("Event Error", errCode, index, channel, handle);
            // Shows the loss overlay only; the slot status is left unchanged.
            this.setChannelLoss(index, true);
            break;
        default:
            break;
        }
    }

    /**
     * MediaStream reports its own failures only here, never as an event. A failed open goes the
     * way of a failed open event; a failure while the slot is closing releases it like a close
     * event.
     */
    @Override
    public void onMediaError(int error, int handle) {
        for (int i = 0; i < this.channelList.size(); i++) {
            if (handle != this.channelList.get(i).getHandle()) continue;

            if (this.channelStatus[i] == 4 || this.channelStatus[i] == 6) {
                this.releaseChannel(handle);
            } else {
                // Since the slot is neither closing nor waiting to reopen here, a nonzero error
                // drops it to idle and frees capacity for the checkPendingOpen below.
                this.setChannelStatus(i, error);
                this.processError(error, i, handle);
                this.setChannelLoss(i, true);
            }
            break;
        }
        // Runs even when no slot matched the handle.
        this.checkPendingOpen();
    }

    /**
     * Harmless after a close event, which has already reset the mesh handle to -1.
     */
    @Override
    public void onMediaClose(int handle) {
        this.releaseChannel(handle);
        this.checkPendingOpen();
    }

    @Override
    public void onMediaPause(int handle) {
        Log.i("AbstractGLStreamView", "[onMediaPause] Handle=" + handle);
    }

    @Override
    public void onMediaPlay(int handle) {
        Log.i("AbstractGLStreamView", "[onMediaPlay] Handle=" + handle);
    }

    @Override
    public void onMediaTranscodeMsgUpdate(int handle, int value) {
        Log.i("AbstractGLStreamView", "[onMediaTranscodeMsgUpdate] Handle=" + handle + ", Value=" + value);
    }

    @Override
    public void onMediaUpdate(int handle, int key, int value, int offset) {
        Log.i("AbstractGLStreamView", "[onMediaUpdate] Handle=" + handle + ", Key=" + key + ", Value=" + value);
    }

    @Override
    public void onVideo(VideoInfo videoInfo, Object userData) {
        if (this.exiting == true || this.started == false || this.paused == true) return;

        this.handleVideo(videoInfo);
    }
    
    /**
     * Hook with an empty body, called for each video frame that onVideo accepts.
     */
    protected void handleVideo(VideoInfo videoInfo) {
        
    }
    
    /**
     * Returns -1 for an index outside channelList.
     */
    public int getChannel(int index) {
        if (index < 0 || index >= this.channelList.size())
            return -1;

        return this.channelList.get(index).getChannel();
    }
    
    
    /**
     * Reports on the first mesh showing the channel, and false when no mesh shows it.
     */
    public boolean isVideoShowing(int channel) {
    	for(StreamMesh c : this.channelList) {
            if (channel == c.getChannel()) {
            	return c.isVideoShowing();
            }
    	}
        return false;
    }

    public void initRenderer() {
        Log.d("AbstractGLStreamView", "[checkAndSetRenderer] setting new renderer");
        // Passes the live channelList, not a copy. GLSurfaceView accepts setRenderer only once per
        // view; a second call throws IllegalStateException.
        this.renderer = new StreamRenderer(this.context, this, this.channelList);
        this.setRenderer(renderer);
    }
    
    /**
     * Must run before openAll, which returns early while prepared is false. The MediaStream is
     * sized for maxChannels streams and reports back to this view.
     */
    public void initStream() {
        this.prepared = true;
        this.mediaStream = new MediaStream(this);
        this.mediaStream.initialize(this.maxChannels);
    }  
    
    public void setZoomController(int index, PinchZoomController controller) {
        if (index >= 0 && index < this.channelList.size())
            this.channelList.get(index).setZoomController(controller);
    }
    
    /**
     * Order matters here: the failure flags are cleared, audio is muted, open and opening slots
     * are closed, waiting slots are cancelled to closed, and reopen slots are set back to closing.
     * The calling thread then sleeps 100 ms before the MediaStream is destroyed.
     */
    public void destroy(boolean exiting) {
        Log.d("AbstractGLStreamView", "[destory] destory ");
        this.connectFailed = false;
        this.unauthorized = false;
        this.exiting = exiting;
        // Only drops the reference when exiting; the thread is not interrupted here.
        if(this.streamThread != null && this.exiting == true) {
            this.streamThread = null;
        }
        
        this.resetChannels();
        for (int i = 0; i < this.channelList.size(); i++) {
            if (this.channelStatus[i] == 2 || this.channelStatus[i] == 3) {
                this.closeChannel(this.channelList.get(i).getChannel());
            } else if (this.channelStatus[i] == 1) {
                this.channelStatus[i] = 5;
            } else if (this.channelStatus[i] == 6) {
                this.channelStatus[i] = 4;
            }
        }
        
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            Log.e("AbstractGLStreamView", Log.getStackTraceString(e));
        }

        if (this.mediaStream != null) {
            this.mediaStream.destroy();
            this.mediaStream = null;
        }
        // Clearing prepared means initStream must run again before the next openAll.
        this.prepared = false;
        
        // Every slot ends idle, whatever close callbacks are still pending.
        for(int i=0; i<this.channelStatus.length; i++) {
            this.channelStatus[i] = 0;
        }
    }
    
    
    public void setChannelPip(int index, boolean enabled, int offsetX, int offsetY) {
        if (index >= 0 && index < this.channelList.size())
            this.channelList.get(index).setPip(enabled, offsetX, offsetY);
    }
    
   /**
    * Indexes outside channelList, including the -1 used for missing user data, are ignored.
    */
   public void setChannelLoss(int index, boolean visible) {
       if(index < 0 || index >= this.channelList.size()) 
       {
    	   return;    	   
       }
       this.channelList.get(index).showConnectionFailed(visible);
   }
   
   /**
    * Invisible meshes get their failed overlay hidden instead of the connecting indicator.
    */
   public void setConnecting(boolean visible) {
	   for(int i=0; i<this.channelList.size(); i++) {
		   if (this.channelList.get(i).isVisible()==false) {
			   this.channelList.get(i).showConnectionFailed(false);
		   } else {
			   this.channelList.get(i).showConnecting(visible);
		   }
	   }

   }
   
   protected void resetChannels() {
       // Mutes the whole view; only openChannel turns audio back on.
       this.audioMuted = true;
        
       for(int i=0; i<this.channelList.size(); i++) {
           StreamMesh ch = this.channelList.get(i);
           ch.releaseAudio();
       }
   }
   
    Thread streamThread = null;
        
    public void startStreaming() {
        // Clears exiting, which destroy(true) sets, so openChannel and the callbacks work again.
        // The new thread runs a PlayLoop on this view.
        this.exiting = false;
        this.streamThread = new Thread(new PlayLoop(this));
        this.streamThread.start();
    }
    
    /**
     * Stores the mode and applies the lock state to every mesh currently in channelList.
     */
    public void setSecurityMode(boolean secure) {
        this.securityMode = secure;
        for(int i=0; i<this.channelList.size(); i++) {
            this.channelList.get(i).setLocked(secure);
        }
    }
    
    protected boolean securityMode;
}
