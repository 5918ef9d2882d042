/*
 * Runs a live camera view: onCreate chooses the cameras from intent extras, builds a CameraChannel
 * list parallel to them and hands both to LiveGLStreamView, which shows a page of streamCount
 * tiles when getStandAlong() is below 0 and one channel alone otherwise. Touches on the stream
 * view go through onTouch either to page dragging or to the PTZ gesture tracker, and a
 * GestureDetector turns them into tap, double tap and long press callbacks. Buttons and gestures
 * end in handleButtonClick, which sends camera commands through the HTTP client or, in
 * pinchZoomMode, zooms the picture locally. Control visibility is recomputed from controlsShown,
 * pinchZoomMode and per-camera CameraState whenever these change.
 */
package com.garmelin.ssm.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelin.ssm.R;
import com.garmelin.ssm.common.GLState;
import com.garmelin.ssm.common.GestureDispatcher;
import com.garmelin.ssm.common.NetworkReceiver;
import com.garmelin.ssm.common.PinchZoomController;
import com.garmelin.ssm.common.TouchGestureTracker;
import com.garmelin.ssm.common.GestureListener;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.cgi.HttpRequestClient;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.sdk.model.CameraDetail;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.sdk.model.PresetListResponse;
import com.samsung.techwin.sdk.model.StreamInfo;
import com.samsung.techwin.sdk.data.layout.Layout;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.PlaybackSettings;
import com.samsung.techwin.sdk.channel.CameraChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;

public class LivePlayerActivity extends Activity implements View.OnClickListener, View.OnTouchListener, GestureListener, HttpResultListener {
    /**
     * Last touch position on any view that has this activity as its touch listener, set by
     * onTouch. onDoubleTap and onLongPress pass it to selectChannelAt to find the tile under the
     * finger.
     */
    private int touchX = 0;

    private int touchY = 0;

    LiveGLStreamView streamView;

    RelativeLayout headerLayout;

    private TextView titleText;

    private TextView channelText;

    private Button favoriteButton;

    private Button cameraInfoButton;

    private Button gotoCameraButton;

    private RelativeLayout panTiltLayout;

    private Button panLeftButton;

    private Button panRightButton;

    private Button tiltUpButton;

    private Button tiltDownButton;

    private RelativeLayout cameraInfoLayout;

    private TextView modelNameText;

    private TextView videoText;

    private TextView resolutionText;

    private TextView audioText;

    RelativeLayout infoLayout;

    private RelativeLayout presetListLayout;

    private ListView presetListView;

    PresetListAdapter presetAdapter;

    private RelativeLayout presetLandscapeLayout;

    private RelativeLayout presetPortraitLayout;

    private Button presetLandscapeButton;

    private Button presetPortraitButton;

    private RelativeLayout gotoCameraLayout;

    private ListView gotoCameraListView;

    private BaseAdapter cameraAdapter;

    private LinearLayout bottomLayout;

    private RelativeLayout captureLayout;

    private Button captureButton;

    private Button flipButton;

    private RelativeLayout zoomLayout;

    private Button zoomInButton;

    private Button zoomOutButton;

    private RelativeLayout focusLayout;

    private Button focusNearButton;

    private Button focusFarButton;

    private LinearLayout divisionLayout;

    private Button division4Button;

    private Button division9Button;

    private Button division16Button;

    /**
     * Full-size snapshot of the stream view, taken in onPrepareDialog each time dialog 3 is shown.
     */
    Bitmap snapshotBitmap;

    /**
     * X position at an ACTION_DOWN inside the content. ACTION_MOVE drags the page by the distance
     * from this point.
     */
    private float touchStartX;

    /**
     * Screen-bright wake lock created in onCreate, acquired in every onResume and released in
     * releaseResources only while it is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * One spinner dialog shared by dialog ids 0 and 1. onCreateDialog only changes its message, so
     * both ids return the same object.
     */
    private ProgressDialog progressDialog;

    /**
     * Created in initCameraList. The ids returned by requestCameraDetail and requestPresetList are
     * stored so onHttpResult can tell the replies apart.
     */
    HttpRequestClient apiClient = null;

    /**
     * The single Timer for every repeating command. Each start method cancels the previous timer
     * first, so at most one repeat runs at a time; cancelTimer and releaseResources stop it.
     */
    private Timer timer = null;

    private GestureDetector gestureDetector = null;

    private GestureDispatcher gestureListener = null;

    /**
     * Singleton from PinchZoomController.getInstance(). It is attached to the current channel only
     * in pinchZoomMode and reset by onBackPressed.
     */
    PinchZoomController pinchZoomController;

    /**
     * Recomputed by every updateButtonStates call. onPtzTouch reads it to decide whether pan, tilt
     * and zoom gestures send commands.
     */
    private boolean canControl = false;

    /**
     * Index-aligned with cameraItems: entry i is the CameraChannel for item i, or null when the
     * item or its device is missing. Commands use the entry at getCurCamIndex().
     */
    ArrayList cameraList = new ArrayList();

    /**
     * PlaybackSettings for each tile in display order. onCreate may replace this list with one
     * from SessionManager, and adds a blank placeholder when the list is empty.
     */
    ArrayList cameraItems = new ArrayList();

    /**
     * Per-profile StreamInfo from the last camera detail reply. updateStreamInfo looks it up by
     * video uid first, then by camera uid.
     */
    private SparseArray streamInfoMap = new SparseArray();

    /**
     * Presets of the current camera, cleared before each preset request and replaced by the reply.
     * The field is reassigned rather than filled, so onHttpResult must hand the new map to the
     * adapter.
     */
    private SparseArray presetList = new SparseArray();

    /**
     * CameraState keyed by camera uid. A missing entry makes updateButtonStates treat the camera
     * as having no PTZ, and makes refreshButtonStates change nothing in the single view.
     */
    SparseArray cameraStateMap = new SparseArray();

    /**
     * Set by onPause, by releaseResources and by onBackPressed before closing. onHttpResult drops
     * every reply while it is set, and onResume clears it.
     */
    boolean destroyed = false;

    /**
     * Keeps closeActivity from running twice and makes onBackPressed ignore presses. onPause skips
     * releaseResources while it is set, and onResume clears it.
     */
    private boolean closing = false;

    /**
     * Mirror state applied to every channel at once. When set, the pan and tilt buttons send each
     * other's command codes.
     */
    boolean flipped = false;

    /**
     * -1 until the first request. Only the latest id of each kind is kept, so a reply to an older
     * request matches neither id and is ignored.
     */
    private int cameraDetailRequestId = -1;

    private int presetRequestId = -1;

    /**
     * Whether the header and bottom controls are shown. Taps toggle it, and back and onPause set
     * it to false; in landscape, refreshStreamLayout and refreshButtonStates reserve extra height
     * while it is set.
     */
    boolean controlsShown = false;

    /**
     * Set by refreshButtonStates when the camera on screen has a CameraState but no usable PTZ.
     * Zoom then acts on the picture through pinchZoomController, and pan and tilt clicks are
     * ignored.
     */
    private boolean pinchZoomMode = false;

    int favoriteDeleteChoice = 0;

    /**
     * Maps a device uid to the index of its item in cameraItems. When a device has several
     * cameras, the last index written wins.
     */
    private SparseIntArray cameraIndexMap = new SparseIntArray();

    /**
     * Tiles per page, taken from the streamCount extra with 4 as the default. The division buttons
     * restart the activity to change it.
     */
    int streamCount = 4;

    /**
     * Selects the branch in onCreate that fills cameraItems. It is -1 when the extra is missing,
     * which leaves the list empty until the placeholder is added.
     */
    int playType = -1;

    /**
     * Header text. It stays empty unless the branch chosen in onCreate sets it.
     */
    private String titleValue = "";

    ServerInfo serverInfo;

    /**
     * Created on the first resume with messageHandler as its target, and set back to null whenever
     * releaseResources unregisters it.
     */
    private NetworkReceiver networkReceiver = null;

    private IntentFilter intentFilter = null;

    /**
     * Reused by showToast, so a new message updates the same toast instead of creating another.
     */
    private Toast toast;

    /**
     * Collects pointer positions for one PTZ gesture in the single view. onPtzTouch reads
     * getGestureType() at ACTION_UP.
     */
    TouchGestureTracker touchTracker = new TouchGestureTracker();

    /**
     * Given to the stream view and to the network receiver (with code 24). It is created during
     * construction on the main thread, so it handles their messages on that thread.
     */
    Handler messageHandler = new LiveMessageHandler(this);

    /**
     * Creates the HTTP client and walks cameraItems once. Exactly one entry is appended to
     * cameraList per item, which keeps the two lists index-aligned; a null item or an unknown
     * device gives a null entry.
     */
    private void initCameraList(){
        apiClient = new HttpRequestClient(this, null);

        int count = cameraItems.size();

        for(int i = 0; i < count; i++){
            PlaybackSettings settings = (PlaybackSettings) cameraItems.get(i);

            if(settings == null){
                cameraList.add(null);
                continue;
            }

            DeviceInfo device = SessionManager.getDeviceInfo(settings.getDeviceUid());

            if(device == null){
                cameraList.add(null);
                continue;
            }

            int deviceId = device.getUid();
            // The channel info is looked up by device uid. Each CameraChannel connects through
            // serverInfo, so serverInfo must be set before this runs, as onCreate does.
            ChannelInfo channel = SessionManager.getChannelInfo(deviceId);

            String address = channel.getAddress();
            int port = channel.getPort();
            boolean isFile = channel.isFile();
            String fileId = channel.getFileId();

            CameraChannel cameraChannel;

            // Both branches connect through the server's address and port. A file channel passes
            // only its file id, otherwise the channel's own address and port are appended.
            if(isFile)
                cameraChannel = new CameraChannel(serverInfo.address, serverInfo.port, fileId);
            else
                cameraChannel = new CameraChannel(serverInfo.address, serverInfo.port, address, port);

            cameraList.add(cameraChannel);
            cameraIndexMap.put(deviceId, i);
        }

    }

    /**
     * Runs the task at once and then every 1000 ms on a fresh Timer, cancelling any repeat already
     * running. cancelTimer stops it when the button is released.
     */
    private void startZoomInTimer(int curCamIndex, int cameraUid) {
        ZoomInTask task = new ZoomInTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }
    /**
     * Stores a 120x90 PNG thumbnail in the bookmark table and saves the full bitmap as a PNG
     * through saveFavoriteImage. An id of -1 inserts a new favorite with the encoded uids of the
     * displayed channels and the comment, and the returned row id is used for the image. Any other
     * id refreshes only that row's thumbnail and time. Any exception is logged, and no toast is
     * shown.
     */
    void saveFavorite(int id, Bitmap bitmap, String comment) {
        try {
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 120, 90, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            long time = System.currentTimeMillis();
            int[] channels = getDisplayedChannelUids();
            if (id == -1) {
                id = (int) BookmarkManager.insertFavorite(serverInfo.id, imageBytes, CommonUtil.encodeChannels(channels), comment, time);
            }
            else
                BookmarkManager.saveThumbnail(id, imageBytes, time);

            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
            CommonUtil.saveFavoriteImage(this, serverInfo.id, id, imageStream.toByteArray());
            streamView.loadFavoriteChannels(serverInfo.id);

            Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
        }
        catch(Exception e) {
            Log.e("LivePlayerActivity", Log.getStackTraceString(e));
        }
    }
    /**
     * Counts this server's favorites and closes the cursor; a null cursor counts as 0.
     * handleButtonClick compares the result with the limit of 100.
     */
    private int getFavoriteCount() {
        Cursor cursor = BookmarkManager.queryFavorites(serverInfo.id);
        int count = 0;
        if (cursor == null)
            count = 0;
        else {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * The flag goes as is to header and control visibility, and its opposite goes to every
     * channel's camera name, network icon, favorite icon and time label setters.
     */
    void setControlsShown(boolean shown) {
        this.setHeaderVisible(shown);
        this.setControlsVisible(shown);
        this.streamView.setAllCameraName(!shown);
        this.streamView.setAllNetworkVisible(!shown);
        this.streamView.setAllFavoriteVisible(!shown);
        this.streamView.setAllTimeVisible(!shown);
    }

    /**
     * Must run after serverInfo, cameraItems, streamCount and titleValue are set, because
     * streamView.initialize receives them. The four direction buttons and the zoom and focus
     * buttons get touch listeners instead of click listeners, so holding them can start repeating
     * commands through the gesture callbacks. The other buttons and the three overlay layouts use
     * onClick.
     */
    private void bindViews() {
        streamView = (LiveGLStreamView) this.findViewById(R.id.LiveGLStreamView);
        streamView.initialize(streamCount, serverInfo, cameraItems, messageHandler, titleValue, 0);
        streamView.setOnTouchListener(this);
        streamView.setFocusable(true);
        streamView.setFocusableInTouchMode(true);

        headerLayout = (RelativeLayout) this.findViewById(R.id.Header_RelativeLayout);
        titleText = (TextView) this.findViewById(R.id.Title_TextView);
        channelText = (TextView) this.findViewById(R.id.Channel_TextView);
        favoriteButton = (Button) this.findViewById(R.id.Favorite_Button);
        cameraInfoButton = (Button) this.findViewById(R.id.CameraInfo_Button);
        gotoCameraButton = (Button) this.findViewById(R.id.GotoCamera_Button);
        titleText.setText(titleValue);
        favoriteButton.setOnClickListener(this);
        cameraInfoButton.setOnClickListener(this);
        gotoCameraButton.setOnClickListener(this);
        panTiltLayout = (RelativeLayout) this.findViewById(R.id.PanTilt_RelativeLayout);
        panLeftButton = (Button) this.findViewById(R.id.PanLeft_Button);
        panRightButton = (Button) this.findViewById(R.id.PanRight_Button);
        tiltUpButton = (Button) this.findViewById(R.id.TiltUp_Button);
        tiltDownButton = (Button) this.findViewById(R.id.TiltDown_Button);
        panLeftButton.setOnTouchListener(this);
        panRightButton.setOnTouchListener(this);
        tiltUpButton.setOnTouchListener(this);
        tiltDownButton.setOnTouchListener(this);
        cameraInfoLayout = (RelativeLayout) this.findViewById(R.id.CameraInfo_RelativeLayout);
        modelNameText = (TextView) this.findViewById(R.id.ModelName_TextView);
        videoText = (TextView) this.findViewById(R.id.Video_TextView);
        resolutionText = (TextView) this.findViewById(R.id.Resolution_TextView);
        audioText = (TextView) this.findViewById(R.id.Audio_TextView);
        cameraInfoLayout.setOnClickListener(this);
        infoLayout = (RelativeLayout) this.findViewById(R.id.Info_RelativeLayout);
        presetListLayout = (RelativeLayout) this.findViewById(R.id.PresetList_RelativeLayout);
        presetListView = (ListView) this.findViewById(R.id.PresetList_ListView);
        presetLandscapeLayout = (RelativeLayout) this.findViewById(R.id.Preset_Landscape_RelativeLayout);
        presetPortraitLayout = (RelativeLayout) this.findViewById(R.id.Preset_Portrait_RelativeLayout);
        presetLandscapeButton = (Button) this.findViewById(R.id.Preset_Landscape_Button);
        presetPortraitButton = (Button) this.findViewById(R.id.Preset_Portrait_Button);
        presetAdapter = new PresetListAdapter(this);
        // The adapter holds the map given here. After each reply onHttpResult passes the new map,
        // because the presetList field is replaced.
        presetAdapter.setPresets(presetList);
        presetListView.setAdapter(presetAdapter);
        presetLandscapeButton.setOnClickListener(this);
        presetPortraitButton.setOnClickListener(this);
        presetListLayout.setOnClickListener(this);
        presetListView.setOnItemClickListener(new PresetItemClickListener(this));
        gotoCameraLayout = (RelativeLayout) this.findViewById(R.id.GotoCamera_RelativeLayout);
        gotoCameraLayout.setOnClickListener(this);
        gotoCameraListView = (ListView) this.findViewById(R.id.GotoCamera_ListView);
        gotoCameraListView.setOnItemClickListener(new StandaloneItemClickListener(this));
        bottomLayout = (LinearLayout) this.findViewById(R.id.Bottom_RelativeLayout);
        captureLayout = (RelativeLayout) this.findViewById(R.id.Capture_RelativeLayout);
        captureButton = (Button) this.findViewById(R.id.Capture_Button);
        flipButton = (Button) this.findViewById(R.id.Flip_Button);
        zoomLayout = (RelativeLayout) this.findViewById(R.id.Zoom_RelativeLayout);
        zoomInButton = (Button) this.findViewById(R.id.ZoomIn_Button);
        zoomOutButton = (Button) this.findViewById(R.id.ZoomOut_Button);
        focusLayout = (RelativeLayout) this.findViewById(R.id.Focus_RelativeLayout);
        focusNearButton = (Button) this.findViewById(R.id.FocusNear_Button);
        focusFarButton = (Button) this.findViewById(R.id.FocusFar_Button);
        captureButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        zoomInButton.setOnTouchListener(this);
        zoomOutButton.setOnTouchListener(this);
        focusNearButton.setOnTouchListener(this);
        focusFarButton.setOnTouchListener(this);
        divisionLayout = (LinearLayout) this.findViewById(R.id.division_LinearLayout);
        division4Button = (Button) this.findViewById(R.id.division_4_Button);
        division9Button = (Button) this.findViewById(R.id.division_9_Button);
        division16Button = (Button) this.findViewById(R.id.division_16_Button);
        division4Button.setOnClickListener(this);
        division9Button.setOnClickListener(this);
        division16Button.setOnClickListener(this);

        // Layouts with more tiles than the camera count are disabled. For example, 7 cameras leave
        // 4 and 9 enabled, and 3 cameras leave only 4.
        int count = cameraItems.size();
        if (count <= 4) {
            division9Button.setEnabled(false);
            division16Button.setEnabled(false);
        }
        else if (count <= 9) {
            division16Button.setEnabled(false);
        }
        // Highlights the current layout. A streamCount other than 4, 9 or 16 highlights none.
        if (streamCount == 4)
            division4Button.setSelected(true);
        else if (streamCount == 9)
            division9Button.setSelected(true);
        else if (streamCount == 16)
            division16Button.setSelected(true);

    }

    /**
     * Same one-second repeat as startZoomInTimer, using ZoomOutTask. Because the timer is shared,
     * this stops any other held command.
     */
    private void startZoomOutTimer(int curCamIndex, int cameraUid) {
        ZoomOutTask task = new ZoomOutTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * Hiding clears the force-not-fullscreen flag, pulls the header up with a -100 px top margin
     * and hides infoLayout. Showing adds the flag and posts the margin change to the decor view,
     * so TopMarginRunnable runs later on the UI thread and not inside this call.
     */
    private void setHeaderVisible(boolean visible) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        if (visible) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().getDecorView().post(new TopMarginRunnable(this, param));
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            param.setMargins(0, -100, 0, 0);
            headerLayout.setLayoutParams(param);
            infoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In landscape with controls shown, the current channel gets a 45 dp value. Every other case
     * passes 0. The multi view checks every camera.
     */
    private void refreshStreamLayout() {
        if (streamView.getStandAlong() >= 0) {
            int index = streamView.getCurCamIndex();
            // Resources.getSystem() gives the system configuration, not this activity's.
            // refreshButtonStates and updateButtonStates read the orientation the same way.
            int orientation = Resources.getSystem().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (controlsShown) {
                    int height = CommonUtil.dpToPx(this, 45);
                    streamView.checkIndex(index, height);
                }
                else
                    streamView.checkIndex(index, 0);
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT)
                streamView.checkIndex(index, 0);
        }
        else {
            for (int i = 0; i < streamView.getCameraCount(); i++)
                streamView.checkIndex(i, 0);
        }
    }

    /**
     * Same one-second repeat as startZoomInTimer, using PanLeftTask. Because the timer is shared,
     * starting it ends any other held command.
     */
    private void startPanLeftTimer(int curCamIndex, int cameraUid) {
        PanLeftTask task = new PanLeftTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * Showing fills the header counter and refreshes button states. The single view shows
     * channel/count, so index 2 of 5 cameras gives "3/5", and the multi view shows page/pages.
     * Hiding also closes the camera info, go-to-camera and preset overlays. Both paths end with
     * refreshButtonStates and refreshStreamLayout, so PiP margins match the new state.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            headerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            this.updateGotoCameraButton();
            this.updateDivisionLayout();
            if (streamView.getStandAlong() >= 0) {
                cameraInfoButton.setVisibility(View.VISIBLE);
                captureLayout.setVisibility(View.VISIBLE);
                int channel = streamView.getCurCamIndex() + 1;
                int channelCount = streamView.getCameraCount();
                channelText.setText(String.format("%d/%d", channel, channelCount));
                this.updateButtonStates(true);
            }
            else {
                // Pages are numbered from 1. With streamCount 4, start index 4 gives 5/4+1 = 2,
                // and 10 cameras give 9/4+1 = 3 pages.
                int pageIndex = (streamView.getStartIndex() + 1) / streamCount + 1;
                int pageCount = (streamView.getCameraCount() - 1) / streamCount + 1;
                channelText.setText(String.format("%d/%d", pageIndex, pageCount));
                this.updateButtonStates(false);
            }
        }
        else {
            headerLayout.setVisibility(View.INVISIBLE);
            panTiltLayout.setVisibility(View.INVISIBLE);
            cameraInfoLayout.setVisibility(View.GONE);
            gotoCameraLayout.setVisibility(View.GONE);
            presetListLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);
            cameraInfoButton.setVisibility(View.GONE);
            captureLayout.setVisibility(View.INVISIBLE);
            presetLandscapeLayout.setVisibility(View.INVISIBLE);
            presetPortraitLayout.setVisibility(View.INVISIBLE);
        }
        refreshButtonStates();
        refreshStreamLayout();
    }

    /**
     * Same one-second repeat as startZoomInTimer, using PanRightTask.
     */
    private void startPanRightTimer(int curCamIndex, int cameraUid) {
        PanRightTask task = new PanRightTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * In the multi view every channel gets the same 6 dp margins with PiP off, and
     * pinchZoomMode ends.
     */
    final void refreshButtonStates() {
        if (streamView.getStandAlong() < 0){
            for (int i = 0; i < streamView.getCameraCount(); i++)
                streamView.setChannelPip(i, false, CommonUtil.dpToPx(this, 6), CommonUtil.dpToPx(this, 6));

            pinchZoomMode = false;
            return;
        }
        // The single view reads the state of the camera on screen; getChannel turns the tile index
        // into its camera uid.
        int curCamIndex = streamView.getCurCamIndex();
        int cameraUid = streamView.getChannel(curCamIndex);
        CameraState state = (CameraState) cameraStateMap.get(cameraUid);
        boolean hasPtzPermission = false;
        // With no CameraState for the camera yet, nothing below runs and pinchZoomMode keeps
        // whatever value it had before.
        if (state != null) {
            // This is the same check on permission bit value 2 that updateButtonStates makes.
            hasPtzPermission = (SessionManager.getUserGroup().getPermission() & 2) != 0;
            // a camera with real PTZ control uses the PTZ commands instead of the pinch zoom controller
            if (state.isPtzSupported() && hasPtzPermission) {
                for (int i = 0; i < streamView.getCameraCount(); i++)
                    streamView.setChannelPip(i, false, CommonUtil.dpToPx(this, 6), CommonUtil.dpToPx(this, 6));
                pinchZoomMode = false;
                return;
            }
            // Pinch mode hides the pan and tilt pad and attaches the shared controller to the
            // current channel before its PiP margins are set.
            panTiltLayout.setVisibility(View.INVISIBLE);
            streamView.setZoomController(curCamIndex, pinchZoomController);
            int orientation = Resources.getSystem().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (controlsShown) {
                    // In landscape with controls, 53 dp replaces 6 dp for the last margin.
                    int height = CommonUtil.dpToPx(this, 53);
                    streamView.setChannelPip(curCamIndex, true, CommonUtil.dpToPx(this, 6), height);
                } else {
                    streamView.setChannelPip(curCamIndex, true, CommonUtil.dpToPx(this, 6), CommonUtil.dpToPx(this, 6));
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                streamView.setChannelPip(curCamIndex, true, CommonUtil.dpToPx(this, 6), CommonUtil.dpToPx(this, 6));
            }
            pinchZoomMode = true;
        }
    }

    /**
     * Same one-second repeat as startZoomInTimer, using TiltUpTask.
     */
    private void startTiltUpTimer(int curCamIndex, int cameraUid) {
        TiltUpTask task = new TiltUpTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * selected is true for the single view and false for the multi view. Each control's enabled
     * state combines canControl or videoShowing with a check that no overlay (camera info,
     * go-to-camera or preset list) is showing. Opening an overlay therefore disables the other
     * controls until it closes.
     */
    void updateButtonStates(boolean selected) {
        int mediaIndex = streamView.getCurCamIndex();
        int cameraUid = streamView.getChannel(mediaIndex);
        CameraState state = (CameraState) cameraStateMap.get(cameraUid);
        boolean videoOn = ((PlaybackSettings) cameraItems.get(mediaIndex)).getExtras().isVideoOn();
        boolean isPtzType = false;
        if (state != null)
            isPtzType = state.getPtzType() == 1;
        boolean ptzSupported = false;

        if (state != null)
            ptzSupported = state.isPtzSupported();

        int permissions = SessionManager.getUserGroup().getPermission();
        boolean hasPtzPermission = (permissions & 2) != 0;
        boolean videoShowing = streamView.isVideoShowing(cameraUid);

        // canControl needs all five at once: a CameraState reporting PTZ support with PTZ type 1,
        // the item's video on, video showing, and permission bit 2 set.
        if (ptzSupported && videoOn && videoShowing && hasPtzPermission && isPtzType)
            canControl = true;
        else
            canControl = false;
        int orientation = Resources.getSystem().getConfiguration().orientation;
        boolean cameraInfoShown = cameraInfoLayout.isShown();
        boolean gotoCameraShown = gotoCameraLayout.isShown();
        boolean presetListShown = presetListLayout.isShown();

        int[] channels = getDisplayedChannelUids();
        int count = channels.length;
        // If every displayed uid is 0, there is nothing to save and the favorite button stays
        // disabled.
        boolean isEmpty = true;
        for (int i = 0; i < count; i++) {
            if (channels[i] != 0) {
                isEmpty = false;
                break;
            }
        }
        // The multi view has no PTZ pad, zoom or focus, and the preset buttons are hidden in both
        // orientations.
        if (!selected) {
            panTiltLayout.setVisibility(View.INVISIBLE);
            zoomLayout.setVisibility(View.INVISIBLE);
            focusLayout.setVisibility(View.INVISIBLE);
            gotoCameraButton.setEnabled(!cameraInfoShown && !presetListShown);
            favoriteButton.setEnabled(!(cameraInfoShown || gotoCameraShown || isEmpty || presetListShown));
            presetLandscapeLayout.setVisibility(View.INVISIBLE);
            presetPortraitLayout.setVisibility(View.INVISIBLE);
        }
        else {
            focusNearButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            focusFarButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            // Only the preset button for the current orientation is shown. Any other orientation
            // value leaves both buttons as they were.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    presetLandscapeLayout.setVisibility(View.VISIBLE);
                    presetPortraitLayout.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    presetLandscapeLayout.setVisibility(View.GONE);
                    presetPortraitLayout.setVisibility(View.VISIBLE);
                    break;
            }
            presetLandscapeButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown);
            presetPortraitButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown);
            // In pinchZoomMode canControl is forced to true. This happens after the preset buttons
            // have taken the computed value, so presets follow the real permission checks while
            // pan, tilt and zoom do not.
            if (pinchZoomMode) {
                panTiltLayout.setVisibility(View.INVISIBLE);
                canControl = true;
            }
            else
                panTiltLayout.setVisibility(View.VISIBLE);

            flipButton.setEnabled(videoShowing && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            captureButton.setEnabled(videoShowing && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            zoomLayout.setVisibility(View.VISIBLE);
            focusLayout.setVisibility(View.VISIBLE);
            panLeftButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            panRightButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            tiltUpButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            tiltDownButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            zoomInButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            zoomOutButton.setEnabled(canControl && !cameraInfoShown && !gotoCameraShown && !presetListShown);
            favoriteButton.setEnabled(!(cameraInfoShown || gotoCameraShown || isEmpty || presetListShown));
            cameraInfoButton.setEnabled(!gotoCameraShown && !presetListShown);
            gotoCameraButton.setEnabled(!(cameraInfoShown || presetListShown));
        }
        // Without video showing the PTZ and preset buttons use dimmed images, whether or not
        // they are enabled.
        if (!videoShowing) {
            panLeftButton.setBackgroundResource(R.drawable.pan_left_dim);
            panRightButton.setBackgroundResource(R.drawable.pan_right_dim);
            tiltUpButton.setBackgroundResource(R.drawable.tilt_up_dim);
            tiltDownButton.setBackgroundResource(R.drawable.tilt_down_dim);
            focusNearButton.setBackgroundResource(R.drawable.live_focusin_dim);
            focusFarButton.setBackgroundResource(R.drawable.live_focusout_dim);
            zoomInButton.setBackgroundResource(R.drawable.live_zoomin_dim);
            zoomOutButton.setBackgroundResource(R.drawable.live_zoomout_dim);
            presetLandscapeButton.setBackgroundResource(R.drawable.live_preset_btn_dim);
            presetPortraitButton.setBackgroundResource(R.drawable.live_preset_btn_dim);
        }
        else {
            panLeftButton.setBackgroundResource(R.drawable.pan_left_selector);
            panRightButton.setBackgroundResource(R.drawable.pan_right_selector);
            tiltUpButton.setBackgroundResource(R.drawable.tilt_up_selector);
            tiltDownButton.setBackgroundResource(R.drawable.tilt_down_selector);
            focusNearButton.setBackgroundResource(R.drawable.focus_near_selector);
            focusFarButton.setBackgroundResource(R.drawable.focus_far_selector);
            zoomInButton.setBackgroundResource(R.drawable.zoom_in_selector);
            zoomOutButton.setBackgroundResource(R.drawable.zoom_out_selector);
            presetLandscapeButton.setBackgroundResource(R.drawable.live_preset_btn_selector);
            presetPortraitButton.setBackgroundResource(R.drawable.live_preset_btn_selector);
        }
    }

    /**
     * The jump list is hidden when there is nothing to jump to: one camera in the single view, or
     * at most 4 cameras in the multi view whatever streamCount is.
     */
    private void updateGotoCameraButton() {
        int count = cameraItems.size();
        if (streamView.getStandAlong() >= 0) {
            if (count == 1)
                gotoCameraButton.setVisibility(View.GONE);
            else
                gotoCameraButton.setVisibility(View.VISIBLE);
        }
        else {
            if (count <= 4)
                gotoCameraButton.setVisibility(View.GONE);
            else
                gotoCameraButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same one-second repeat as startZoomInTimer, using TiltDownTask.
     */
    private void startTiltDownTimer(int curCamIndex, int cameraUid) {
        TiltDownTask task = new TiltDownTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * The list opens only from GONE, so no second request is sent while it is already shown. Any
     * other call hides it. The request is for the current channel, and its id is kept for
     * onHttpResult.
     */
    void setPresetListVisible(boolean visible) {
        if (visible && presetListLayout.getVisibility() == View.GONE) {
            presetListLayout.setVisibility(View.VISIBLE);

            int curCamIndex = streamView.getCurCamIndex();
            int cameraUid = streamView.getChannel(curCamIndex);

            presetRequestId = apiClient.requestPresetList((CameraChannel) cameraList.get(curCamIndex), cameraUid);
        }
        else {
            presetListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout buttons apply only to the multi view.
     */
    private void updateDivisionLayout() {
        if (streamView.getStandAlong() >= 0)
            divisionLayout.setVisibility(View.GONE);
        else
            divisionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses one Toast, so quick successive calls update its text instead of creating a new toast
     * each time.
     */
    void showToast(int resId) {
        if (toast == null)
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        else
            toast.setText(resId);
        toast.show();
    }

    /**
     * The timer is stopped only while one channel is shown alone with the controls, and only for
     * the listed PTZ button ids. In every other case it keeps running.
     */
    public void cancelTimer(int buttonId) {
        if (streamView.getStandAlong() >= 0) {
            if (controlsShown) {
                switch (buttonId) {
                case R.id.ZoomIn_Button:
                case R.id.ZoomOut_Button:
                case R.id.FocusNear_Button:
                case R.id.FocusFar_Button:
                case R.id.PanLeft_Button:
                case R.id.PanRight_Button:
                case R.id.TiltUp_Button:
                case R.id.TiltDown_Button:
                    if (timer != null)
                        timer.cancel();
                    timer = null;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Opening from GONE hides camera info, refreshes the name list and scrolls it to the current
     * channel. Any other call hides the list.
     */
    private void setGotoCameraVisible(boolean visible) {
        if (visible && gotoCameraLayout.getVisibility() == View.GONE) {
            cameraInfoLayout.setVisibility(View.GONE);
            gotoCameraLayout.setVisibility(View.VISIBLE);
            cameraAdapter.notifyDataSetChanged();
            gotoCameraListView.setSelection(streamView.getCurCamIndex());
            gotoCameraListView.invalidate();
        }
        else {
            gotoCameraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label list from cameraItems in order, so row i of the jump list is camera i. The
     * first call creates the adapter, and later calls swap its names and notify the list.
     */
    private void initCameraAdapter() {
        ArrayList names = new ArrayList();
        int count = cameraItems.size();
        for (int i = 0; i < count; i++) {
            PlaybackSettings settings = (PlaybackSettings) cameraItems.get(i);
            names.add(settings.getLabel());
        }
        if (cameraAdapter == null) {
            cameraAdapter = new CameraNameAdapter(this, this, R.layout.gotocamera_row, names);
            gotoCameraListView.setAdapter(cameraAdapter);
        }
        else {
            ((CameraNameAdapter) cameraAdapter).setNames(names);
            cameraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes control states first, then moves the overlays. In portrait they sit below a 4:3
     * video area measured from the display width. In landscape they sit 40 dp from the top, and
     * the preset list is pinned to the bottom. It is called from onCreate and
     * onConfigurationChanged.
     */
    private void applyOrientation(int orientation) {
        refreshButtonStates();
        refreshStreamLayout();
        setControlsShown(controlsShown);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                Log.i("LivePlayerActivity", "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
                RelativeLayout.LayoutParams presetListParams = (RelativeLayout.LayoutParams) presetListLayout.getLayoutParams();
                // Passing 0 removes the bottom anchor that the landscape branch adds.
                presetListParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int displayWidth = display.getWidth();

                // For example, a 1080 px wide display gives an 810 px video height. The overlays'
                // top margin is then 810 minus 145 dp in pixels, and the info block starts 45 dp
                // below the video.
                int height = displayWidth * 3 / 4;
                int dpToAdd = CommonUtil.dpToPx(this, 145);
                int pxToMargin = height - dpToAdd;
                RelativeLayout.LayoutParams gotoCameraParams = (RelativeLayout.LayoutParams) gotoCameraLayout.getLayoutParams();
                gotoCameraParams.setMargins(0, pxToMargin, CommonUtil.dpToPx(this, 10), 0);
                RelativeLayout.LayoutParams cameraInfoParams = (RelativeLayout.LayoutParams) cameraInfoLayout.getLayoutParams();
                cameraInfoParams.setMargins(0, pxToMargin, CommonUtil.dpToPx(this, 10), 0);

                int videoHeight = displayWidth * 3 / 4;
                int dp45 = CommonUtil.dpToPx(this, 45);
                int vHeight = videoHeight + dp45;
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
                infoParams.setMargins(0, vHeight, CommonUtil.dpToPx(this, 5), 0);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                Log.i("LivePlayerActivity", "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
                RelativeLayout.LayoutParams presetListParams = (RelativeLayout.LayoutParams) presetListLayout.getLayoutParams();
                presetListParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                RelativeLayout.LayoutParams gotoCameraParams = (RelativeLayout.LayoutParams) gotoCameraLayout.getLayoutParams();
                gotoCameraParams.setMargins(0, CommonUtil.dpToPx(this, 40), CommonUtil.dpToPx(this, 10), 0);
                RelativeLayout.LayoutParams cameraInfoParams = (RelativeLayout.LayoutParams) cameraInfoLayout.getLayoutParams();
                cameraInfoParams.setMargins(0, CommonUtil.dpToPx(this, 40), CommonUtil.dpToPx(this, 10), 0);
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
                infoParams.setMargins(0, CommonUtil.dpToPx(this, 5), CommonUtil.dpToPx(this, 5), 0);
                break;
            }
        }
    }

    /**
     * Same one-second repeat as startZoomInTimer, using FocusFarTask.
     */
    private void startFocusFarTimer(int curCamIndex, int cameraUid) {
        FocusFarTask task = new FocusFarTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * Opening from GONE shows the model name at once through updateCameraInfo. Video, resolution
     * and audio are filled when the detail reply reaches updateStreamInfo. Opening also closes the
     * go-to-camera list, and any other call hides the panel.
     */
    private void setCameraInfoVisible(boolean visible) {
        if (visible && cameraInfoLayout.getVisibility() == View.GONE) {
            int curCamIndex = streamView.getCurCamIndex();
            int cameraUid = streamView.getChannel(curCamIndex);
            PlaybackSettings deviceItem = (PlaybackSettings) cameraItems.get(curCamIndex);
            int deviceUid = deviceItem.getDeviceUid();
            PlaybackSettings mediaItem = (PlaybackSettings) cameraItems.get(curCamIndex);
            int videoUid = mediaItem.getVideoUid();
            if (videoUid == 0 || videoUid == -1) {
                videoUid = mediaItem.getVideoUidl();
                if(videoUid == -1)
                    videoUid = 0;
            }
            CameraChannel ch = (CameraChannel) cameraList.get(curCamIndex);
            if(ch != null) {
                // This detail request is stored in cameraDetailRequestId, and onHttpResult reads
                // its data as a CameraDetail. No request is sent when the camera has no channel.
                cameraDetailRequestId = apiClient.requestCameraDetail(ch, deviceUid,
                        cameraUid, videoUid);
            }
            updateCameraInfo();
            cameraInfoLayout.setVisibility(View.VISIBLE);
            gotoCameraLayout.setVisibility(View.GONE);
        }
        else {
            cameraInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all four fields to "-" so no values from the previous camera remain, then fills only
     * the model name. A null or empty name stays "-".
     */
    private void updateCameraInfo() {
        modelNameText.setText("-");
        videoText.setText("-");
        resolutionText.setText("-");
        audioText.setText("-");
        int mediaIndex = streamView.getCurCamIndex();
        PlaybackSettings settings = (PlaybackSettings) cameraItems.get(mediaIndex);
        if (settings == null) {
            modelNameText.setText("-");
            return;
        }
        DeviceInfo device = SessionManager.getDeviceInfo(settings.getDeviceUid());
        if (device == null) {
            modelNameText.setText("-");
            return;
        }
        String name = device.getModelName();
        if (name == null || name.equals(""))
            name = "-";

        modelNameText.setText(name);
    }

    /**
     * Dispatcher for onClick, onSingleTap and PTZ gestures, keyed by view id and acting on the
     * current channel. In pinchZoomMode, pan and tilt are dropped and zoom acts on the picture,
     * but focus still falls through to the camera command below.
     */
    private void handleButtonClick(int buttonId) {
        int mediaIndex = streamView.getCurCamIndex();
        int cameraUid = streamView.getChannel(mediaIndex);
        if (pinchZoomMode) {
            switch (buttonId) {
            case R.id.PanLeft_Button:
            case R.id.PanRight_Button:
            case R.id.TiltUp_Button:
            case R.id.TiltDown_Button:
                return;
            case R.id.ZoomIn_Button:
                pinchZoomController.zoomIn();
                return;
            case R.id.ZoomOut_Button:
                pinchZoomController.zoomOut();
                return;
            default:
                break;
            }
        }
        switch (buttonId) {
        case R.id.Preset_Landscape_Button:
        case R.id.Preset_Portrait_Button: {
            // The old presets are cleared before the request, so the list stays empty until the
            // reply arrives. The states are then refreshed so the open overlay disables the other
            // buttons.
            presetList.clear();
            setPresetListVisible(true);
            if (streamView.getStandAlong() >= 0)
                updateButtonStates(true);
            else
                updateButtonStates(false);
            break;
        }
        case R.id.Capture_Button:
            startCapture();
            break;
        case R.id.Flip_Button:
            // Toggles mirroring for every channel. The pan and tilt codes below follow this flag.
            flipped = !flipped;
            this.streamView.setAllFlipped(flipped);
            break;
        case R.id.GotoCamera_Button:
            setGotoCameraVisible(true);
            if (streamView.getStandAlong() >= 0)
                updateButtonStates(true);
            else
                updateButtonStates(false);
            break;
        case R.id.division_4_Button: {
            // Changing the layout finishes the activity and restarts it with its own intent plus
            // the new streamCount. Choosing the current layout does nothing.
            if(streamCount != 4) {
                Intent intent = getIntent();
                intent.putExtra("streamCount", 4);
                finish();
                startActivity(intent);
            }
            break;
        }
        case R.id.division_9_Button: {
            if(streamCount != 9) {
                Intent intent = getIntent();
                intent.putExtra("streamCount", 9);
                finish();
                startActivity(intent);
            }
            break;
        }
        case R.id.division_16_Button: {
            if(streamCount != 16) {
                Intent intent = getIntent();
                intent.putExtra("streamCount", 16);
                finish();
                startActivity(intent);
            }
            break;
        }
        case R.id.Favorite_Button: {
            // A stored favorite whose uids equal the displayed ones in the same order opens dialog
            // 4 to replace its image. Otherwise dialog 3 offers a new favorite while fewer than
            // 100 exist, and dialog 5 is shown at the limit.
            ArrayList favoriteList = streamView.getFavoriteChannel();
            int[] selectedChannels = getDisplayedChannelUids();
            Iterator iterator = favoriteList.iterator();
            while (iterator.hasNext()) {
                FavoriteItem item = (FavoriteItem) iterator.next();
                if (Arrays.equals(item.cameraUids, selectedChannels)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("rowId", item.rowId);
                    bundle.putString("comment", item.comment);
                    showDialog(4, bundle);
                    return;
                }
            }

            if (getFavoriteCount() < 100) {
                showDialog(3);
            }
            else
                showDialog(5);
            break;
        }
        case R.id.CameraInfo_Button:
            setCameraInfoVisible(true);
            updateButtonStates(true);
            break;
        // When flipped, left and right swap codes 9000 and 9001, and up and down swap 9002 and
        // 9003. Zoom and focus codes do not depend on the flag.
        case R.id.PanLeft_Button:
            if (flipped)
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9001, cameraUid);
            else
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9000, cameraUid);
            break;
        case R.id.PanRight_Button:
            if (flipped)
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9000, cameraUid);
            else
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9001, cameraUid);
            break;
        case R.id.TiltUp_Button:
            if (flipped)
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9003, cameraUid);
            else
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9002, cameraUid);
            break;
        case R.id.TiltDown_Button:
            if (flipped)
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9002, cameraUid);
            else
                apiClient.sendPanTilt((CameraChannel) cameraList.get(mediaIndex), 9003, cameraUid);
            break;
        case R.id.ZoomIn_Button:
            apiClient.sendPtz((CameraChannel) cameraList.get(mediaIndex), 9004, cameraUid);
            break;
        case R.id.ZoomOut_Button:
            apiClient.sendPtz((CameraChannel) cameraList.get(mediaIndex), 9005, cameraUid);
            break;
        case R.id.FocusNear_Button:
            apiClient.sendFocus((CameraChannel) cameraList.get(mediaIndex), 9006, cameraUid);
            break;
        case R.id.FocusFar_Button:
            apiClient.sendFocus((CameraChannel) cameraList.get(mediaIndex), 9007, cameraUid);
            break;
        // Tapping an overlay's background closes it and refreshes button states.
        case R.id.CameraInfo_RelativeLayout:
            setCameraInfoVisible(false);
            updateButtonStates(true);
            break;
        case R.id.GotoCamera_RelativeLayout:
            setGotoCameraVisible(false);
            if (streamView.getStandAlong() >= 0)
                updateButtonStates(true);
            else
                updateButtonStates(false);
            break;
        case R.id.PresetList_RelativeLayout:
            setPresetListVisible(false);
            if (streamView.getStandAlong() >= 0)
                updateButtonStates(true);
            else
                updateButtonStates(false);
            break;
        }
    }

    /**
     * Same one-second repeat as startZoomInTimer, using FocusNearTask.
     */
    private void startFocusNearTimer(int curCamIndex, int cameraUid) {
        FocusNearTask task = new FocusNearTask(this, curCamIndex, cameraUid);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * Stream info is looked up by video uid first, then by camera uid. If neither is found
     * the method returns and the fields keep the "-" set by updateCameraInfo.
     */
    private void updateStreamInfo() {
        String resolutionText = "-";
        String videoText = "-";
        String audioText = "-";

        int mediaIndex = streamView.getCurCamIndex();
        int cameraUid = streamView.getChannel(mediaIndex);
        PlaybackSettings settings = (PlaybackSettings) cameraItems.get(mediaIndex);
        // A video uid of 0 or -1 falls back to getVideoUidl(), and -1 there becomes 0.
        // setCameraInfoVisible uses the same rule, so both agree on the id.
        int videoUid = settings.getVideoUid();
        if (videoUid == 0 || videoUid == -1) {
            videoUid = settings.getVideoUidl();
            if(videoUid == -1)
                videoUid = 0;
        }
        if (streamInfoMap != null) {
            StreamInfo info = (StreamInfo) streamInfoMap.get(videoUid);
            if (info == null) {
                info = (StreamInfo) streamInfoMap.get(cameraUid);
                if (info == null) {
                    return;
                }
            }
            String resolution = info.getResolution();
            int videoType = info.getVideoType();
            int audioType = info.getAudioType();
            Log.d("LivePlayerActivity", "devuser-Info >> resolution : " + resolution + " video : " + videoType + " audio : " + audioType);

            // "0x0" counts as unknown, and a null or empty resolution also stays "-".
            if ("0x0".equals(resolution))
                resolutionText = "-";
            else if (!TextUtils.isEmpty(resolution))
                resolutionText = resolution;

            // Codes 0 to 3 map to four video codec names and audio code 1 maps to one name. Any
            // other code shows "-".
            switch (videoType) {
                case 0: videoText = "MJPEG"; break;
                case 1: videoText = "MPEG4"; break;
                case 2: videoText = "H.264"; break;
                case 3: videoText = "H.265"; break;
                default: videoText = "-"; break;
            }

            switch (audioType) {
                case 1: audioText = "G.711"; break;
                default: audioText = "-"; break;
            }
            this.resolutionText.setText(resolutionText);
            this.videoText.setText(videoText);
            this.audioText.setText(audioText);
        }
    }

    /**
     * Returns to the multi view only when one channel is shown alone, more than one camera exists,
     * controls are hidden, and the id is -1000. That is the view id onTouch sets for touches on
     * the stream view.
     */
    private boolean handleSingleToMulti(int buttonId) {
        boolean result = false;
        Log.d("LivePlayerActivity", "[singleToMulti] works: " + buttonId);
        if ((streamView.getStandAlong() >= 0) && ((streamView.getCameraCount() > 1))) {
            if ((buttonId == -1000) && (!controlsShown)) {
                // Leaving the single view clears mirroring and hides the controls before
                // setStandalong(-1), then refreshes margins for the multi view.
                flipped = false;
                this.streamView.setAllFlipped(flipped);
                controlsShown = false;
                setControlsShown(controlsShown);
                streamView.setStandalong(-1);
                refreshButtonStates();
                refreshStreamLayout();
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows the closing spinner (dialog 1) and runs ClosingRunnable on a new thread. closing stops
     * repeat calls and back presses from starting it again until onResume clears it.
     */
    final void closeActivity() {
        if (!closing) {
            closing = true;
            showDialog(1);
            new Thread(new ClosingRunnable(this)).start();
        }
    }

    /**
     * Sets destroyed first so late HTTP replies are dropped. It then stops the timer, unregisters
     * and clears the network receiver, releases the wake lock if it is held, and destroys the
     * stream view with true. Because the receiver field is cleared, onResume creates a new one.
     */
    final void releaseResources() {
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

        this.streamView.destroy(true);
        Log.d("LivePlayerActivity", "[shutdownProgress] done");
    }

    /**
     * The multi view takes up to streamCount uids starting at the current index, stopping at
     * the camera count. For example, 10 cameras, streamCount 4 and current index 8 give the
     * uids of 8 and 9 only. The single view gives one uid.
     */
    private int[] getDisplayedChannelUids(){
        int[] channels = null;
        int count;
        if ( streamView.getStandAlong() < 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < streamCount; i++) {
                int index = streamView.getCurCamIndex() + i;
                if (index >= streamView.getCameraCount())
                    break;
                list.add(streamView.getChannel(index));
            }

            count = list.size();
            channels = new int[count];

            for (int i = 0; i < count; i++)
                channels[i] = (Integer) list.get(i);

        }
        else {
            int index = streamView.getCurCamIndex();
            channels = new int[] { streamView.getChannel(index) };
        }
        return channels;
    }

    /**
     * Shows the processing spinner (dialog 0) and runs CaptureRunnable on a separate thread.
     */
    private void startCapture() {
        showDialog(0);
        new Thread(new CaptureRunnable(this)).start();
    }

    /**
     * The pinchZoomMode repeats share the same single timer, running at once and then every 500 ms.
     */
    private void startZoomInRepeat() {
        PinchZoomInTask task = new PinchZoomInTask(this);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 500);
    }

    /**
     * Zoom-out counterpart of startZoomInRepeat, on the same shared timer.
     */
    private void startZoomOutRepeat() {
        PinchZoomOutTask task = new PinchZoomOutTask(this);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 0, 500);
    }
    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) means ES
     * 2.0. A null configuration counts as unsupported.
     */
    private boolean isGlEs2Supported() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 131072;
    }
    /**
     * Touch-down is ignored; actions come from the tap, double-tap and long-press callbacks.
     */
    @Override
    public void onTouchDown(int viewId) {
    }
    /**
     * Replies are matched to the last stored request id of each kind. A reply without parsed data
     * leaves the previous stream info map or preset list in place.
     */
    @Override
    public void onHttpResult(int requestId, int errorCode, HttpResponse response) {
        CameraDetail detail = null;
        PresetListResponse presetResponse = null;
        if (destroyed)
            return;

        if (response != null)
            Log.i("LivePlayerActivity", "[onHttpResult] requestType : " + response.getType() + ", errorCode : " + errorCode);
        else
            Log.i("LivePlayerActivity", "[onHttpResult] response is Null");

        Log.i("LivePlayerActivity", "[onHttpResult] requestId : " + requestId + ", errorCode : " + errorCode);

        // Only the stored detail request updates the info panel. updateStreamInfo runs even when
        // the reply carries no data.
        if (requestId == cameraDetailRequestId) {
            if (response != null)
                detail = (CameraDetail) response.getData();
            if (detail != null)
                streamInfoMap = detail.getProfileInfo();
            updateStreamInfo();
        }
        else if (requestId == presetRequestId) {
            if (response != null)
                presetResponse = (PresetListResponse) response.getData();
            if (presetResponse != null) {
                presetList = presetResponse.getPresetList();
            }
            // The adapter is pointed at presetList even without new data, so it keeps showing the
            // list cleared by the preset button.
            presetAdapter.setPresets(presetList);
            presetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dragging moves the multi view page horizontally. The offset is the current x minus the x at
     * touch down, so 300 then 220 gives -80. Shown controls disable this.
     */
    public boolean onStreamTouch(View view, MotionEvent event) {
        boolean consumed = false;

        if (controlsShown)
            return consumed;

        // The mask strips the pointer index bits, so second-finger events arrive as
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP and are ignored here.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the video content only clears the drag flag and is not consumed.
                if (!streamView.isInsideContent((int) touchX, (int) touchY)) {
                    streamView.setDragging(false);
                }
                else {
                   touchStartX = event.getX();
                   streamView.setDragging(true);
                   consumed = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (streamView.isDragging())
                {
                    // setLocation receives the signed offset from the start of the drag, not a
                    // per-move step.
                    float x = touchX - touchStartX;
                    streamView.setLocation((int) x);
                }
                // Moves are consumed even when no drag is active.
                consumed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel, the swipe is finished before the drag flag is cleared.
                streamView.finishSwipe();
                streamView.setDragging(false);
                consumed = true;
                break;
        }
        return consumed;
    }
    @Override
    public void onSingleTap(int viewId) {
        // -1000 toggles the controls. Other ids are treated as button clicks, but only while the
        // controls are shown with one channel shown.
        if(viewId == -1000) {
            controlsShown = !controlsShown;
            setControlsShown(controlsShown);
        }
        else {
            if (controlsShown) {
                // Button taps in the multi view are ignored here. Buttons with click listeners
                // reach handleButtonClick through onClick instead.
                if (streamView.getStandAlong() >= 0)
                    handleButtonClick(viewId);
            }
        }
    }

    /**
     * @return if consumed event or not
     */
    public boolean onPtzTouch(View view, MotionEvent event) {
        boolean consumed = false;

        // Only the single view uses PTZ gestures. Returning false leaves the event unconsumed.
        if (streamView.getStandAlong() < 0)
            return consumed;

        boolean cameraInfoShown = cameraInfoLayout.isShown();
        boolean gotoCameraShown = gotoCameraLayout.isShown();
        // An open camera info or go-to-camera panel blocks gestures, but an open preset list does
        // not.
        if (gotoCameraShown || cameraInfoShown)
            return consumed;

        int mediaIndex = streamView.getCurCamIndex();
        int cameraUid = streamView.getChannel(mediaIndex);
        // While pinchZoomMode is set on a channel showing video, every event goes to the pinch zoom
        // controller and the gesture tracker below never sees it.
        if (pinchZoomMode && streamView.isVideoShowing(cameraUid)) {
            pinchZoomController.onTouchEvent(event);
            consumed = true;
            return consumed;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN starts a gesture. A second finger adds two-pointer tracking through
                // the pointer-down, move and pointer-up calls.
                touchTracker.onDown((int) event.getX(0), (int) event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    touchTracker.updatePointers((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                }
                else {
                    touchTracker.updatePosition((int) event.getX(0), (int) event.getY(0));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                touchTracker.onUp((int) event.getX(0), (int) event.getY(0));
                // Refreshing here, before the gesture switch, recomputes canControl for the
                // current camera. setControlsShown then restores the layouts that the multi-view
                // refresh hid.
                updateButtonStates(false);
                setControlsShown(controlsShown);

                // Gesture types 7 and 8 map to the zoom buttons. In pinchZoomMode,
                // handleButtonClick sends those to pinchZoomController, not to the camera. Types 3
                // to 6 map to pan and tilt, which need canControl and do nothing in pinchZoomMode.
                switch (touchTracker.getGestureType()) {
                    case 7:
                        if(canControl || pinchZoomMode)
                            handleButtonClick(R.id.ZoomIn_Button);
                        break;
                    case 8:
                        if(canControl || pinchZoomMode)
                            handleButtonClick(R.id.ZoomOut_Button);
                        break;
                    case 3:
                        if(canControl)
                            handleButtonClick(R.id.PanLeft_Button);
                        break;
                    case 4:
                        if(canControl)
                            handleButtonClick(R.id.PanRight_Button);
                        break;
                    case 5:
                        if(canControl)
                            handleButtonClick(R.id.TiltUp_Button);
                        break;
                    case 6:
                        if(canControl)
                            handleButtonClick(R.id.TiltDown_Button);
                        break;
                    }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchTracker.onSecondPointerDown((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchTracker.onSecondPointerUp((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
                break;
        }
        // Every event that reaches this point is consumed, including ACTION_CANCEL.
        consumed = true;
        return consumed;
    }
    @Override
    public void onDoubleTap(int viewId) {
        Log.d("LivePlayerActivity", "[onDoubleTab] works: " + viewId);

        // If handleSingleToMulti switches back to the multi view, the tap is fully handled and
        // nothing else runs.
        if (handleSingleToMulti(viewId))
            return;

        if (streamView.getStandAlong() < 0 && viewId == -1000) {
            // In the multi view, a double tap opens the channel under the last touch point, unless
            // the controls are shown.
            if (!controlsShown && streamView.selectChannelAt(touchX, touchY)) {
                refreshButtonStates();
                refreshStreamLayout();
            }
        }
        else {
            if (streamView.getStandAlong() >= 0) {
                // In the single view, only the zoom buttons react to double taps, and only in
                // pinch mode; camera zoom does nothing here.
                if (pinchZoomMode) {
                    switch (viewId) {
                    case R.id.ZoomIn_Button:
                        pinchZoomController.zoomIn();
                        break;
                    case R.id.ZoomOut_Button:
                        pinchZoomController.zoomOut();
                        break;
                    }
                }
            }
        }
    }
    /**
     * On the stream view, a long press takes the same path as onDoubleTap. On a held PTZ button in
     * the single view it starts a repeat: local zoom every 500 ms in pinchZoomMode, otherwise a
     * camera command every 1000 ms. Releasing the button makes onTouch call cancelTimer, which
     * stops either kind.
     */
    @Override
    public void onLongPress(int viewId) {
        Log.d("LivePlayerActivity", "[onLongPress] works: " + viewId);
        if (handleSingleToMulti(viewId))
            return;

        if ((streamView.getStandAlong() < 0) && (viewId == -1000)) {
            if (!controlsShown && streamView.selectChannelAt(touchX, touchY)) {
                refreshButtonStates();
                refreshStreamLayout();
            }
        }
        else {
            if (streamView.getStandAlong() >= 0) {
                if (pinchZoomMode) {
                    switch (viewId) {
                    case R.id.ZoomIn_Button:
                        startZoomInRepeat();
                        break;
                    case R.id.ZoomOut_Button:
                        startZoomOutRepeat();
                        break;
                    }
                }
                else {
                    int mediaIndex = streamView.getCurCamIndex();
                    int cameraUid = streamView.getChannel(mediaIndex);
                    switch (viewId) {
                    case R.id.ZoomIn_Button:
                        startZoomInTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.ZoomOut_Button:
                        startZoomOutTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.FocusNear_Button:
                        startFocusNearTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.FocusFar_Button:
                        startFocusFarTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.PanLeft_Button:
                        startPanLeftTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.PanRight_Button:
                        startPanRightTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.TiltUp_Button:
                        startTiltUpTimer(mediaIndex, cameraUid);
                        break;
                    case R.id.TiltDown_Button:
                        startTiltDownTimer(mediaIndex, cameraUid);
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        Log.d("LivePlayerActivity", "##### onBackPressed #####");
        if (closing)
            return;

        // Back steps out one level at a time: first the controls, then the single view when other
        // cameras exist, and only then the activity closes.
        if (controlsShown) {
            controlsShown = false;
            setControlsShown(controlsShown);
        }
        else {
            if ((streamView.getStandAlong() >= 0) && ((streamView.getCameraCount() > 1))) {
                flipped = false;
                this.streamView.setAllFlipped(flipped);
                controlsShown = false;
                setControlsShown(controlsShown);
                streamView.setStandalong(-1);
                refreshButtonStates();
                refreshStreamLayout();
            }
            else {
                // destroyed is set before closing, so HTTP replies that arrive during shutdown are
                // dropped.
                destroyed = true;
                closeActivity();
            }
            // The pinch zoom state is reset whenever back acts with the controls hidden, including
            // the path that closes the activity.
            pinchZoomController.reset();
        }
    }
    /**
     * bindViews sets click listeners on the header buttons, capture, flip, division and preset
     * buttons, and on the three overlay layouts.
     */
    @Override
    public void onClick(View view) {
        handleButtonClick(view.getId());
    }
    /**
     * Recomputes overlay margins and control states for the new orientation before the superclass
     * call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }
    /**
     * requestWindowFeature must come before setContentView. The activity finishes early when
     * OpenGL ES 2.0 is missing or the session is not initialized. The later order matters too:
     * serverInfo, then initCameraList, bindViews and initCameraAdapter, because each step uses
     * what the one before it built.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(!isGlEs2Supported()) {
            Log.e("LivePlayerActivity", "[onCreate] No support of OpenGL ES 2.0 on this device");
            finish();
            return;
        }
        this.setContentView(R.layout.live_multi_gl_player);
        Log.d("LivePlayerActivity", "[onCreate] ##### onCreate #####");

        if (!SessionManager.isInitialized()) {
            Log.e("LivePlayerActivity", "[onCreate] LoginInfo not Init. fisish Activity!");
            this.finish();
            return;
        }
        // Raises the calling thread's priority to the urgent-display level.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing PlayType matches no branch below, and a missing streamCount gives the
            // default of 4.
            playType = intent.getIntExtra("PlayType", -1);
            streamCount = intent.getIntExtra("streamCount", 4);

            int siteUid = intent.getIntExtra("SiteUid", -1);
            int deviceUid = intent.getIntExtra("DeviceUid", -1);
            int cameraUid = intent.getIntExtra("CameraUid", -1);
            int layoutUid = intent.getIntExtra("LayoutUid", -1);
            int[] favoriteCameraUids = intent.getIntArrayExtra("FavoriteCameraUid");
            String favoriteComment = intent.getStringExtra("FavoriteComment");
            Log.i("LivePlayerActivity", "[onCreate] siteUid : " + siteUid);
            Log.i("LivePlayerActivity", "[onCreate] deviceUid : " + deviceUid);
            Log.i("LivePlayerActivity", "[onCreate] cameraUid : " + cameraUid);
            Log.i("LivePlayerActivity", "[onCreate] LayoutUid : " + layoutUid);
            Log.i("LivePlayerActivity", "[onCreate] favoriteComment " + favoriteComment + " : " + Arrays.toString(favoriteCameraUids));
            Log.i("LivePlayerActivity", "[onCreate] playType : " + playType);

            if(playType == 0) {//site
                titleValue = SessionManager.getSite(siteUid).getName();
                cameraItems = SessionManager.getSiteCameras(siteUid);

            }else if(playType == 1) {//device
                DeviceInfo deviceInfo = SessionManager.getDeviceInfo(deviceUid);
                cameraItems = SessionManager.getDeviceCameras(siteUid, deviceUid);
                titleValue = deviceInfo.getName();
            }else if(playType == 2) {//camera
                DeviceInfo deviceInfo = SessionManager.getDeviceInfo(deviceUid);
                PlaybackSettings item = SessionManager.getPlaybackSettings(deviceUid, cameraUid);
                cameraItems.add(item);
                titleValue = deviceInfo.getName();
            }else if(playType == 3) {//layout
                cameraItems = SessionManager.getLayoutCameras(layoutUid);

                Layout layout = SessionManager.getLayout(layoutUid);
                if(layout != null)
                    titleValue = layout.getName();
            }else if(playType == 4) {//favorite
                // Uids with no stored settings still get a placeholder carrying the uid, so the
                // number and order of tiles match the favorite's uid array.
                for(int i = 0, n = favoriteCameraUids.length; i < n; i++){
                    PlaybackSettings item = SessionManager.getPlaybackSettings(favoriteCameraUids[i]);

                    if(item == null){
                        item = new PlaybackSettings();
                        item.setLabel("");
                        item.setCameraUid(favoriteCameraUids[i]);
                    }
                    cameraItems.add(item);
                }
                titleValue = favoriteComment;
            }
        }

        if(cameraItems != null){
            int playCameraCount = cameraItems.size();
            Log.i("LivePlayerActivity", "[onCreate] playCameraCount : " + playCameraCount);
            // An empty list gets one unlabeled placeholder, so the views always have at least one
            // tile.
            if(playCameraCount == 0){
                PlaybackSettings item = new PlaybackSettings();
                item.setLabel("");
                cameraItems.add(item);
            }
        }

        // serverInfo must be set before initCameraList, which builds each CameraChannel from its
        // address and port.
        serverInfo = SessionManager.getServerInfo();
        PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SSM");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initCameraList();
        bindViews();
        initCameraAdapter();
        // pinchZoomController must be set before setControlsShown. That call reaches
        // refreshButtonStates, which can hand the controller to the stream view.
        pinchZoomController = PinchZoomController.getInstance();
        setControlsShown(controlsShown);
        applyOrientation(Resources.getSystem().getConfiguration().orientation);
        // The shared GL horizontal offset starts at 0 for this activity.
        GLState.setOffsetX(0.0f);
    }
    /**
     * Dialog ids: 0 and 1 are the shared spinner with processing or closing text, 2 is a
     * network-disconnected alert, 3 is the add-favorite memo, 4 is the replace-image confirmation
     * and 5 is the choice shown at the 100-favorite limit. The managed-dialog API calls this only
     * when an id has no dialog yet, so dialog 4's snapshot is taken when it is first built.
     * onPause removes every id, so each dialog is rebuilt after a pause.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        AlertDialog.Builder builder;

        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }

        switch (id) {
        case 0:
            progressDialog.setMessage(this.getString(R.string.Processing));
            return progressDialog;
        case 1:
            progressDialog.setMessage(getText(R.string.Closing));
            return progressDialog;
        case 2:
            builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.Network_Disconnected_try_again);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.OK, new ConfirmClickListener(this));
            dialog = builder.create();
            break;
        case 3:
            builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.favorite_add, null);
            EditText editText = (EditText) dialogView.findViewById(R.id.Memo_EditText);
            builder.setView(dialogView);
            builder.setTitle(R.string.Add_Favorite_List);
            builder.setPositiveButton(R.string.OK, new MemoSaveListener(this, editText, args));
            builder.setNegativeButton(R.string.Cancel, null);
            dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            break;
        case 4:
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            // The snapshot is drawn at display width and 4:3 height, for example 1080 by 810, and
            // then scaled to a 120x90 thumbnail.
            int height = displayWidth * 3 / 4;
            Bitmap snapshot = streamView.buildBitmap(displayWidth, height);
            Bitmap snapshotThumbnail = Bitmap.createScaledBitmap(snapshot, 120, 90, true);
            builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.Favorite_Image_Change);
            builder.setPositiveButton(R.string.OK, new SnapshotSaveListener(this, args, snapshotThumbnail, snapshot));
            builder.setNegativeButton(R.string.Cancel, null);
            dialog = builder.create();
            break;
        case 5: {
            String[] strings = getResources().getStringArray(R.array.Favorite_Delete);

            // The title formats the limit of 100 into its string, and the list starts with item 0
            // checked.
            AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.No_Add_More_Favorite, 100))
                .setSingleChoiceItems(strings, 0, new ChoiceSelectListener(this))
                .setPositiveButton(R.string.OK, new FavoriteDeleteListener(this))
                .setNegativeButton(R.string.Cancel, null);

            dialog = choiceBuilder.create();
            break;
        }
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    /**
     * Pauses the stream view, sets destroyed so HTTP replies are dropped, removes all managed
     * dialogs and hides the controls. Resources are released here unless closeActivity has already
     * begun.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("LivePlayerActivity", "##### onPause #####");

        if (this.streamView != null) {
            streamView.onPause();
        }
        destroyed = true;
        removeDialog(2);
        removeDialog(0);
        removeDialog(1);

        removeDialog(3);
        removeDialog(4);
        removeDialog(5);
        controlsShown = false;
        setControlsShown(controlsShown);
        if (!closing) {
            releaseResources();
        }
    }
    /**
     * Runs each time a dialog is shown. For dialog 3 it takes a fresh 4:3 snapshot into
     * snapshotBitmap, and it clears the memo or fills it from the comment argument with the cursor
     * at its end.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case 3: {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayWidth = metrics.widthPixels;
                int height = displayWidth * 3 / 4;
                snapshotBitmap = streamView.buildBitmap(displayWidth, height);

                EditText memo = (EditText) dialog.findViewById(R.id.Memo_EditText);
                if (memo != null) {
                    if (args == null || args.isEmpty()) {
                        memo.setText("");
                    }
                    else {
                        memo.setText(args.getString("comment"));
                        memo.setSelection(memo.getText().toString().length());
                    }
                }
                break;
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }
    /**
     * Reverses onPause: resumes and starts streaming, clears destroyed and closing, registers for
     * connectivity changes and takes the wake lock. ResumeRunnable is posted to the stream view,
     * so it runs later on the UI thread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LivePlayerActivity", "[onResume] ##### onResume #####");

        streamView.onResume();
        streamView.startStreaming();

        destroyed = false;
        closing = false;

        // register to network change receiver
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            networkReceiver.setTarget(messageHandler, 24);
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        // Registration happens on every resume. releaseResources unregisters the receiver and
        // clears the field, so a new receiver is made on the next resume.
        registerReceiver(networkReceiver, intentFilter);
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        streamView.post(new ResumeRunnable(this));
    }
    /**
     * Records the touch point, creates the gesture detector on first use and tags it with the
     * touched view's id. Stream view events are consumed. Button events return false, so each
     * button keeps its own touch handling, and releasing a button cancels any held-command timer.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        touchX = (int) event.getX();
        touchY = (int) event.getY();
        if (gestureDetector == null) {
            gestureListener = new GestureDispatcher(this);
            gestureDetector = new GestureDetector(this, gestureListener);
        }
        int id = view.getId();
        gestureListener.setViewId(id);

        boolean result = false;
        if (view.equals(streamView)) {
            if (streamView.getStandAlong() < 0)
                onStreamTouch(view, event);
            else
                onPtzTouch(view, event);
            // The view id is reset to -1000 after routing, so gesture callbacks from this event
            // report the stream view rather than a button id.
            gestureListener.setViewId(-1000);
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                gestureListener.reset();
            }

            result = true;
        }
        else {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cancelTimer(id);
                gestureListener.reset();
            }
        }
        return result;
    }
    /**
     * Receives touches that no view consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean inside = streamView.isInsideContent(x, y);
        boolean consumed = false;

        // Touches inside the video content are routed through onTouch as if made on the stream
        // view. A release outside the content toggles the controls.
        if (streamView.getClass().isAssignableFrom(LiveGLStreamView.class) && inside)
            consumed = onTouch(streamView, ev);
        else {
            if (!inside && ev.getAction() == MotionEvent.ACTION_UP) {
                controlsShown = !controlsShown;
                setControlsShown(controlsShown);
            }
            consumed = super.onTouchEvent(ev);
        }
        return consumed;
    }
}
