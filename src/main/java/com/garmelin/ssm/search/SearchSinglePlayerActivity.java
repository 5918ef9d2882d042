/*
 * Plays back recorded video from one camera over a searched time range and provides the controls
 * around it. onCreate reads the device, camera, range and transcode choice from the launching
 * intent, then binds the views. onResume starts streaming, registers a connectivity receiver,
 * takes the wake lock and builds the speed and transcode lists. updatePlayback receives each
 * playback position and moves the clock and seek bar, or ends playback at the range limit. The
 * fields elapsedSeconds, paused, ended, seeking and controlsEnabled are shared by the click
 * handlers, the seek bar callbacks and updateButtons, which derives every button's enabled state
 * from them; closing goes through closePlayer once, or through shutdown from onPause.
 */
package com.garmelin.ssm.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelin.ssm.R;
import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.bookmark.BookmarkManager;
import com.garmelin.ssm.common.NetworkReceiver;
import com.garmelin.ssm.login.ServerInfo;
import com.garmelin.ssm.login.SessionManager;
import com.garmelin.ssm.util.CommonUtil;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SearchSinglePlayerActivity extends Activity implements DialogInterface.OnCancelListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SearchSinglePlayerActivity";
    
    /**
     * Dialog ids for showDialog and onCreateDialog: DIALOG_MODE is offered at 100 or more
     * bookmarks, DIALOG_INPUT takes a bookmark memo, DIALOG_PROGRESS shows while closing, and
     * DIALOG_NETWORK_DISCONNECTED reports lost connectivity.
     */
    static final int DIALOG_PROGRESS = 2,
            DIALOG_NETWORK_DISCONNECTED = 3, DIALOG_MODE = 0,
            DIALOG_INPUT = 1;
    /**
     * Indexed by transcodeIndex, in the same order as transcodeLabels. onCreate indexes both
     * arrays directly with the intent's TranscodeIndex, so that extra must be 0 to 3 or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static final int[] transcodeIconIds = new int[] { 
        R.drawable.transcoding_original_selector,
        R.drawable.transcoding_high_selector,
        R.drawable.transcoding_medi_selector,
        R.drawable.transcoding_low_selector };
    static final String[] transcodeLabels = new String[] { "Original", "High",
            "Medium", "Low" };
    private RelativeLayout headerLayout, bottomLayout, speedLayout,
            transcodeLayout;
    private TextView titleView, playTimeView;
    Button flipButton;
    private Button bookmarkButton, transcodeButton;
    private ListView transcodeList;
    private TranscodeAdapter transcodeAdapter;
    private ListView speedList;
    private ScaleAdapter speedAdapter;
    private Toast toast;
    private ProgressDialog progressDialog = null;
    SearchGLStreamView playerView;
    SeekBar timeSeekBar;
    ServerInfo serverInfo;
    /**
     * Keys from the intent, used to look up the device, playback settings and camera state in
     * SessionManager.
     */
    int deviceUid, cameraUid;
    /**
     * Base instant of the displayed clock and of bookmark times; elapsedSeconds and timeOffset are
     * added to it.
     */
    long startTimeMillis;
    /**
     * Parsed with the pattern yyyyMMdd'T'HHmmss. A trailing Z is ignored by the parse, but it is
     * passed to setSearchRange as a flag and stored as the bookmark tag.
     */
    String startTime;
    String endTime;
    /**
     * Length of the playable range in seconds and the seek bar maximum. onResume lowers it when
     * the search starts in hour 23.
     */
    private int maxPlayTime = 3600;
    int overlap;
    /**
     * Set by onStopTrackingTouch when the seek target lies at or past endTime; while true the Play
     * button stays disabled.
     */
    private boolean noRecordPeriod = false;
    /**
     * Holds only the PlaybackSettings of the one camera added in onCreate, and is handed to
     * playerView.initialize.
     */
    private ArrayList cameras = new ArrayList();
    private PowerManager.WakeLock wakeLock = null;
    boolean controlsShown = false;
    /**
     * closed makes closePlayer run only once, and it also makes onPause skip shutdown; onResume
     * clears both closed and closing.
     */
    boolean closing = false;
    boolean closed = false;
    int playSpeed = 1;
    String transcodeName = "Original";
    int transcodeIndex = 0;
    private int transcodeIcon = transcodeIconIds[0];
    private boolean flipped = false;
    private Bitmap snapshot = null;
    /**
     * Playback position in seconds from the start of the range. It is seeded from the
     * ResumeTimeStamp extra, set from the seek bar on release and reset to 0 on replay.
     */
    double elapsedSeconds = 0;
    double timeOffset = 0;
    boolean paused = false;
    private boolean ended = false;
    private Button playButton;
    Button pauseButton, fastForwardButton;
    /**
     * Cleared by Play, Pause, Bookmark and onResume; updateButtons keeps most controls disabled
     * while it is false.
     */
    boolean controlsEnabled = true;
    boolean speedChangePending = false;
    int speedPosition = 0;
    /**
     * Copies of playSpeed and speedPosition, taken on each in-range updatePlayback call.
     */
    int savedSpeed = 1;
    int savedSpeedPosition = 0;
    boolean seeking = false;
    SparseArray<CameraState> cameraStates = new SparseArray<CameraState>();
    TextView speedText;
    private NetworkReceiver networkReceiver = null;
    private IntentFilter networkFilter = null;
    /**
     * The formatter writes into timeBuilder, so formatTime empties the builder before each call;
     * otherwise the returned string would hold every earlier time as well.
     */
    private StringBuilder timeBuilder = new StringBuilder();
    private Formatter timeFormatter = new Formatter(timeBuilder,
            Locale.getDefault());
    int bookmarkDeleteChoice = 0;
    private String title = "";
    /**
     * When true, updateButtons enables the transcode button whatever the playback state.
     */
    boolean transcodeLocked = false;
    /**
     * Passed to the player view in bindViews and to the network receiver in onResume.
     */
    Handler eventHandler = new PlayerHandler(this);

    /**
     * Handles one playback position. Reaching maxPlayTime (compared in whole seconds) or the
     * record end stops playback. For example, with maxPlayTime 3600, an elapsedTime of 3600.4
     * truncates to 3600 and ends playback, while 3599.9 truncates to 3599 and only updates the
     * clock and seek bar.
     */
    void updatePlayback(double elapsedTime) {
        if ((maxPlayTime <= (int) elapsedTime) || isOutOfRecordPeriod()) {
            showToast(R.string.End_Playback);
            // The view is flagged as ended before setEndPlayback destroys it. ended then makes the
            // Play button replay from the start instead of resuming.
            playerView.setEndPlayback(true);
            setEndPlayback();
            ended = true;
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playButton.setEnabled(true);
            pauseButton.setEnabled(false);
            fastForwardButton.setEnabled(false);
            setSpeedListVisible(false);
            flipButton.setEnabled(false);
            speedText.setEnabled(false);
            timeSeekBar.setEnabled(false);
            bookmarkButton.setEnabled(false);
        } else {
            String timeString = formatTime(elapsedTime);
            playTimeView.setText(timeString);
            timeSeekBar.setProgress((int) elapsedTime);
            // Records the speed in effect at this position.
            savedSpeed = playSpeed;
            savedSpeedPosition = speedPosition;
        }
    }

    /**
     * Places the play time text with a 10dp left margin. Portrait always uses a 100dp bottom
     * margin. Landscape uses 100dp only while the bottom bar is shown, so the time sits above the
     * bar, and 10dp otherwise. Any other orientation value leaves the margins unchanged.
     */
    private void onOrientationChanged(int orientation) {

        // Checks the orientation of the screen
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:

            Log.i(TAG, "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playTimeView
                    .getLayoutParams();
            layoutParams.setMargins(CommonUtil.dpToPx(this, 10), 0, 0,
                    CommonUtil.dpToPx(this, 100));
            playTimeView.setLayoutParams(layoutParams);

            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            Log.i(TAG, "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");

            layoutParams = (RelativeLayout.LayoutParams) playTimeView
                    .getLayoutParams();

            if (bottomLayout.isShown()) {
                layoutParams.setMargins(CommonUtil.dpToPx(this, 10), 0, 0,
                        CommonUtil.dpToPx(this, 100));
            } else {
                layoutParams.setMargins(CommonUtil.dpToPx(this, 10), 0, 0,
                        CommonUtil.dpToPx(this, 10));
            }
            playTimeView.setLayoutParams(layoutParams);

            break;
        default:

            break;
        }
    }

    /**
     * Stores a bookmark built from the snapshot taken in onPrepareDialog, scaled to 170x130 and
     * encoded as PNG. Any exception, for example from a missing snapshot or a session lookup, is
     * logged and the success toast is not shown.
     */
    void addBookmark(String memo) {
        try {
            int thumbnailWidth = 170;
            int thumbnailHeight = 130;
            Bitmap thumbnail = Bitmap.createScaledBitmap(snapshot,
                    thumbnailWidth, thumbnailHeight, true);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bs);
            byte[] picture = bs.toByteArray();
            // Bookmark time is startTimeMillis plus timeOffset, cut down to a whole second. For
            // example, 1,000,000 ms plus 12.75 s gives 1,012,750 ms, which is stored as 1,012,000.
            long time = startTimeMillis
                    + (long) (timeOffset * 1000.0d);
            time = time - (time % 1000L);
            String cameraName = SessionManager.getDeviceInfo(deviceUid)
                    .getName();
            String channelName = SessionManager.getPlaybackSettings(
                    deviceUid, cameraUid).getLabel();
            int serverID = SessionManager.getServerInfo().id;
            String tag = "";
            // Marks the bookmark with the same Z flag that the search range string carries.
            if (startTime.endsWith("Z"))
                tag = "Z";
            BookmarkManager.addBookmark(serverID, picture, deviceUid, cameraName,
                    time, memo, cameraUid, channelName, overlap, tag);
            showToast(R.string.Added_Bookmark_List);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Showing the controls passes false to setAllCameraName and setAllTimeVisible, and hiding them passes
     * true.
     */
    void setControlsVisible(boolean visible) {
        setStatusBarVisible(visible);
        setOverlayVisible(visible);
        playerView.setAllCameraName(!visible);
        playerView.setAllTimeVisible(!visible);
    }

    /**
     * Turns an offset from startTimeMillis into an HH:mm:ss wall clock. Hours, minutes and seconds
     * are added separately, and negative offsets count as 0. For example, a start of 10:30:00 plus
     * 3725 s adds 1 h, 2 min and 5 s, giving 11:32:05. Only the time of day is shown, so 23:59:50
     * plus 15 s reads 00:00:05.
     */
    private String formatTime(double elapsedSeconds) {
        double seconds = elapsedSeconds;
        if (seconds < 0)
            seconds = 0;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(startTimeMillis);
        calendar.add(Calendar.HOUR, (int) (seconds / 3600.0d));
        calendar.add(Calendar.MINUTE, (int) ((seconds / 60.0d) % 60.0d));
        calendar.add(Calendar.SECOND, (int) (seconds % 60.0d));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d:%02d", hour, minute, second)
                .toString();
    }

    /**
     * Must run after onCreate has read the intent, because it uses title, cameras, cameraUid,
     * startTimeMillis and transcodeIndex. The seek bar gets the default maxPlayTime here; onResume
     * may lower it later.
     */
    private void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.Header_RelativeLayout);
        titleView = (TextView) findViewById(R.id.Title_TextView);
        titleView.setText(title);

        playerView = (SearchGLStreamView) findViewById(R.id.SearchGLStreamView);
        // The player view receives the server, camera list, event handler, title and transcode
        // index; later calls on playerView rely on this initialization.
        playerView.initialize(1, serverInfo, cameras, eventHandler, title,
                transcodeIndex);

        playerView.setCameraUid(cameraUid);
        playerView.setStartTime(startTimeMillis);

        playTimeView = (TextView) findViewById(R.id.PlayTime_TextView);
        timeSeekBar = (SeekBar) findViewById(R.id.Time_SeekBar);

        speedLayout = (RelativeLayout) findViewById(R.id.Speed_Change_RelativeLayout);
        speedList = (ListView) findViewById(R.id.Speed_Change_ListView);

        playTimeView.setText(formatTime(0));
        timeSeekBar.setMax(maxPlayTime);
        timeSeekBar.setOnSeekBarChangeListener(this);

        speedList
                .setOnItemClickListener(new ScaleItemClickListener(this));
        playerView.setTranscodeMode(transcodeIndex);
        transcodeLayout = (RelativeLayout) findViewById(R.id.Transcode_Change_RelativeLayout);
        transcodeList = (ListView) findViewById(R.id.Transcode_Change_ListView);
        transcodeList
                .setOnItemClickListener(new TranscodeItemClickListener(this));

        transcodeButton = (Button) findViewById(R.id.Transcode_Button);
        transcodeButton.setOnClickListener(this);
        transcodeButton.setBackgroundResource(transcodeIcon);
        bottomLayout = (RelativeLayout) findViewById(R.id.Bottom_RelativeLayout);
        playButton = (Button) findViewById(R.id.Play_Button);
        pauseButton = (Button) findViewById(R.id.Pause_Button);
        fastForwardButton = (Button) findViewById(R.id.FF_Button);

        speedText = (TextView) findViewById(R.id.Speed_TextView);

        flipButton = (Button) findViewById(R.id.Flip_Button);

        bookmarkButton = (Button) findViewById(R.id.Bookmark_Button);

        // Starts with Play hidden and Pause as the visible control, because onResume starts
        // streaming.
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
    }

    /**
     * Built and shown on each call rather than through a showDialog id, so it is never cached or
     * removed in onPause.
     */
    void showErrorDialog(int messageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.OK, new DismissDialogListener(this));
        builder.setMessage(messageID);
        builder.show();
    }

    /**
     * Showing forces the window out of fullscreen and drops the header below the status bar by its
     * height. Hiding clears that flag and moves the header up by a 100 pixel negative margin. The
     * margin is in raw pixels, not dp.
     */
    private void setStatusBarVisible(boolean visible) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                headerLayout.getLayoutParams());
        if (visible) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            layout.setMargins(0, TheApp.getStatusBarHeight(), 0, 0);
            headerLayout.setLayoutParams(layout);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Move the header out of sight
            layout.setMargins(0, -100, 0, 0);
            headerLayout.setLayoutParams(layout);
        }
    }
    
    /**
     * Runs only the first time, because closed is set before anything else. It shows the progress
     * dialog, then runs FinishRunnable on a new background thread.
     */
    final void closePlayer() {
        if (!closed) {
            closed = true;
            showDialog(DIALOG_PROGRESS);
            (new Thread(new FinishRunnable(this))).start();
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the current toast instead of queuing
     * behind it.
     */
    void showToast(int messageID) {
        if (toast == null)
            toast = Toast.makeText(this, messageID, Toast.LENGTH_SHORT);
        else {
            toast.setText(messageID);
        }
        toast.show();
    }

    /**
     * Orientation is read from the system Resources configuration, not from this activity. Hiding
     * keeps the play time text visible, closes both pop-up lists and moves the time down to a 10dp
     * bottom margin in landscape.
     */
    private void setOverlayVisible(boolean visible) {
        if (visible) {

            headerLayout.setVisibility(View.VISIBLE);
            playTimeView.setVisibility(View.VISIBLE);
            timeSeekBar.setVisibility(View.VISIBLE);

            // Button states are refreshed each time the overlay is shown, so they match the
            // current channel state.
            updateButtons(visible);

            bottomLayout.setVisibility(View.VISIBLE);

            if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playTimeView
                        .getLayoutParams();
                layoutParams.setMargins(CommonUtil.dpToPx(this, 10), 0, 0,
                        CommonUtil.dpToPx(this, 100));
                playTimeView.setLayoutParams(layoutParams);
            }
        } else {
            headerLayout.setVisibility(View.INVISIBLE);
            timeSeekBar.setVisibility(View.INVISIBLE);
            setSpeedListVisible(false);
            setTranscodeListVisible(false);
            bottomLayout.setVisibility(View.INVISIBLE);

            if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playTimeView
                        .getLayoutParams();
                layoutParams.setMargins(CommonUtil.dpToPx(this, 10), 0, 0,
                        CommonUtil.dpToPx(this, 10));
                playTimeView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Tears down playback for onPause. The receiver is unregistered and nulled, so a later
     * shutdown or setEndPlayback skips it. The wake lock is released only if held, then the view
     * is destroyed with true.
     */
    final void shutdown() {
        closing = true;

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

        playerView.destroy(true);

        Log.d(TAG, "[shutdownProgress] done");
    }

    /**
     * Does nothing once elapsedSeconds is past maxPlayTime, so the buttons keep the state set when
     * playback ended. While isChannelPaused reports true, fast forward, speed, flip and bookmark stay
     * disabled.
     */
    final void updateButtons(boolean visible) {
    	if (maxPlayTime < (int) elapsedSeconds) return;
    	
    	// Both states come from the view's channel at index 0, the only channel this activity
    	// plays.
    	boolean channelPaused = playerView.isChannelPaused(playerView.getChannel(0));
    	boolean videoShowing = playerView.isVideoShowing(playerView.getChannel(0));
        // Play also requires noRecordPeriod to be false, so a seek past the record end blocks
        // resuming until the user seeks back.
        playButton.setEnabled(videoShowing && controlsEnabled && !noRecordPeriod);
        pauseButton.setEnabled(videoShowing && controlsEnabled);
        timeSeekBar.setEnabled(videoShowing && controlsEnabled && !ended);

        fastForwardButton.setEnabled(!channelPaused && videoShowing && controlsEnabled);
        if (channelPaused || !videoShowing || !controlsEnabled)
            setSpeedListVisible(false);
        speedText.setEnabled(!channelPaused && videoShowing && controlsEnabled);
        // A locked transcode button is always enabled, and its list is not closed here.
        if (transcodeLocked)
            transcodeButton.setEnabled(transcodeLocked);
        else {
            transcodeButton.setEnabled(videoShowing && controlsEnabled);
            if (channelPaused || !videoShowing || !controlsEnabled)
                setTranscodeListVisible(false);
        }
        flipButton.setEnabled(!channelPaused && videoShowing && controlsEnabled);
        // Bookmarking does not depend on controlsEnabled, but it is blocked during a seek drag and
        // after playback has ended.
        bookmarkButton.setEnabled(!channelPaused && videoShowing && !seeking && !ended);
    }

    /**
     * Ends playback without a full shutdown: the wake lock and the closing flag stay as they are,
     * and the view is destroyed with false. The receiver is nulled so that onResume registers a
     * new one on replay.
     */
    private void setEndPlayback() {
        Log.d(TAG, "[setEndPlayback] timeStamp : " + elapsedSeconds);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        playerView.destroy(false);
    }
    
    /**
     * Works as a toggle. Asking to show opens the list only when it is GONE; any other call,
     * including a show request while it is open, hides it, so a second tap on fast forward closes
     * the list. speedAdapter is created in onResume, so showing before then would fail.
     */
    final void setSpeedListVisible(boolean visible) {
        if (visible && (speedLayout.getVisibility() == View.GONE)) {
            speedLayout.setVisibility(View.VISIBLE);
            speedAdapter.notifyDataSetChanged();
            speedList.setSelection(speedPosition);
            speedList.invalidate();
        } else {
            speedLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * When getBookmarks returns null, neither dialog is shown.
     */
    private void showBookmarkDialog() {
        // At 100 bookmarks or more, offer deleting instead of adding
        ArrayList bookmarks = BookmarkManager.getBookmarks(serverInfo.id);
        if (bookmarks != null) {
            if (bookmarks.size() >= 100)
                showDialog(DIALOG_MODE);
            else
                showDialog(DIALOG_INPUT);
        }
    }
    
    /**
     * Same toggle rule as setSpeedListVisible, with the current transcodeIndex selected;
     * transcodeAdapter is also created in onResume.
     */
    final void setTranscodeListVisible(boolean visible) {
        if (visible && (transcodeLayout.getVisibility() == View.GONE)) {
            transcodeLayout.setVisibility(View.VISIBLE);
            transcodeAdapter.notifyDataSetChanged();
            transcodeList.setSelection(transcodeIndex);
            transcodeList.invalidate();
        } else {
            transcodeLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Compares startTime plus whole elapsed seconds against endTime. For example, a start of
     * 10:00:00, an end of 10:30:00 and 1800 elapsed seconds compare equal, which counts as out of
     * range. A parse failure is logged and returns false, so playback is treated as still inside
     * the range.
     */
    private boolean isOutOfRecordPeriod() {
        boolean isOut = false;
        try {
            GregorianCalendar checkTime = new GregorianCalendar();
            GregorianCalendar end = new GregorianCalendar();
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyyMMdd'T'HHmmss");

            checkTime.setTime(df.parse(startTime));
            checkTime.add(Calendar.SECOND, (int) elapsedSeconds);
            end.setTime(df.parse(endTime));

            isOut = (checkTime.compareTo(end) >= 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isOut;
    }
    
    
    /**
     * The first back press hides visible controls and a second one closes the player. Once closed,
     * back presses are ignored.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "##### onBackPressed #####");
        if (!closed) {
            if (controlsShown) {
                controlsShown = false;
                setControlsVisible(controlsShown);
            } else {
            	closing = true; 
                closePlayer();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Flipping toggles the view's mirror state and closes the speed list.
        case R.id.Flip_Button:
            flipped = !flipped;
            playerView.setFlipped(flipped);
            setSpeedListVisible(false);
            break;
					
        case R.id.Play_Button:
            // Replay after the end rewinds everything to offset 0. ended must be cleared before
            // onResume is called directly, because onResume skips its setup while ended is true.
            if (ended) {
                flipped = false;
                playerView.setFlipped(flipped);
                timeSeekBar.setProgress(0);
                playTimeView.setText(formatTime(0));
                playerView.setEndPlayback(false);
                playerView.setConnecting(false);
                elapsedSeconds = 0;
                ended = false;
                onResume();
            } else {
                // Resuming restarts from elapsedSeconds at speed x1 and clears the seek state and
                // its highlight colour. Controls are disabled right after the play request is
                // sent.
                paused = false;
                seeking = false;
                playTimeView.setTextColor(Color.WHITE);
                playerView.setSpeed(true, 60.0f);
                playSpeed = 1;
                speedPosition = 0;
                speedText.setText(String.format("x%d", playSpeed));
                playerView.play(0, elapsedSeconds, playSpeed);
                Log.i(TAG,  "PlayButton onClick : " + elapsedSeconds + ", " + playSpeed);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                controlsEnabled = false;
                pauseButton.setEnabled(false);
                timeSeekBar.setEnabled(false);
                fastForwardButton.setEnabled(false);
                setSpeedListVisible(false);
                speedText.setEnabled(false);
                flipButton.setEnabled(false);
            }
            break;
        case R.id.Pause_Button:
            // Pausing shows Play but disables it, together with the speed, flip and fast forward
            // controls.
            playerView.pause(0);
            paused = true;
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            controlsEnabled = false;
            playButton.setEnabled(false);
            fastForwardButton.setEnabled(false);
            setSpeedListVisible(false);
            speedText.setEnabled(false);
            flipButton.setEnabled(false);
            break;
        case R.id.FF_Button:
            setSpeedListVisible(true);
            break;
        case R.id.Transcode_Button:
            setTranscodeListVisible(true);
            break;
        case R.id.Bookmark_Button:
            // Playback is paused the same way as with the Pause button before the bookmark dialog
            // opens; an already paused player is left as it is.
            if (!paused) {
                playerView.pause(0);
                paused = true;

                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                controlsEnabled = false;
                playButton.setEnabled(false);
                fastForwardButton.setEnabled(false);
                setSpeedListVisible(false);

                speedText.setEnabled(false);
                flipButton.setEnabled(false);
            }
            showBookmarkDialog();
            
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Margins are adjusted before passing the change to the superclass.
        onOrientationChanged(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized session the activity finishes before any view is bound.
        if (!SessionManager.isInitialized()) {
            Log.e(TAG, "[onCreate] LoginInfo not Init. fisish Activity!");
            finish();
        } else {

            setContentView(R.layout.search_playback_gl_player);
            Log.d(TAG, "##### onCreate #####");
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

            Intent intent = getIntent();
            if (intent != null) {
                deviceUid = intent.getIntExtra("deviceUid", 0);
                cameraUid = intent.getIntExtra("cameraUid", 0);
                // The Time extra sets the clock base, and ResumeTimeStamp, read below, sets the
                // starting offset.
                startTimeMillis = intent.getLongExtra("Time", 0);
                startTime = intent.getStringExtra("StartTime");
                endTime = intent.getStringExtra("EndTime");
                overlap = intent.getIntExtra("Overlap", 0);
                transcodeIndex = intent.getIntExtra("TranscodeIndex", 0);
                elapsedSeconds = intent.getDoubleExtra("ResumeTimeStamp", 0);
                // Label and icon follow the transcode index, which must be within the array
                // bounds.
                transcodeName = transcodeLabels[transcodeIndex];
                transcodeIcon = transcodeIconIds[transcodeIndex];

                DeviceInfo deviceInfo = SessionManager
                        .getDeviceInfo(deviceUid);
                PlaybackSettings camSetting = SessionManager
                        .getPlaybackSettings(deviceUid, cameraUid);

                cameras.add(camSetting);
                title = deviceInfo.getName();
            }

            serverInfo = SessionManager.getServerInfo();

            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock is only created here; onResume acquires it and shutdown releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SSM");

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            
            // Views are bound after the intent fields are read, then the controls start hidden
            // because controlsShown is false.
            bindViews();
            
            setControlsVisible(controlsShown);
            
            int orientation = Resources.getSystem().getConfiguration().orientation;
            onOrientationChanged(orientation);
        }
    }

    /**
     * showDialog builds each dialog once per id and reuses it until removeDialog, which onPause
     * calls for all four ids. The progress dialog is also cached in a field and cannot be
     * cancelled.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_NETWORK_DISCONNECTED:
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.Network_Disconnected_try_again)
                    .setCancelable(false)
                    .setPositiveButton(R.string.OK,
                            new CancelPlaybackListener(this)).create();
            break;
        // Title is formatted with the same limit of 100 that showBookmarkDialog checks; the
        // single-choice list starts on item 0.
        case DIALOG_MODE:
            String[] items = getResources().getStringArray(
                    R.array.Bookmark_Delete);
            dialog = new AlertDialog.Builder(this)
                    .setTitle(
                            getString(
                                    R.string.No_Add_More_Bookmark,
                                    100))
                    .setSingleChoiceItems(items, 0, new ModeSelectListener(this))
                    .setPositiveButton(R.string.OK,
                            new ConfirmDialogListener(this))
                    .setNegativeButton(R.string.Cancel, null).create();
            break;
        // The memo field is passed to InputDialogListener, and the keyboard is requested open
        // whenever the dialog shows.
        case DIALOG_INPUT:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.bookmark_add, null);
            EditText memoEdit = (EditText) v.findViewById(R.id.Memo_EditText);
            builder.setView(v);
            builder.setTitle(R.string.Add_Bookmark_List);
            builder.setPositiveButton(R.string.OK, new InputDialogListener(
                    this, memoEdit));
            builder.setNegativeButton(R.string.Cancel, null);
            dialog = builder.create();
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            break;
        case DIALOG_PROGRESS:
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getText(R.string.Closing));
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Restores the default thread priority that onCreate raised for display.
        super.onDestroy();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        Log.d(TAG, "##### onPause #####");
        
        // Pausing tears playback down: the view is paused, cached dialogs are removed so they are
        // rebuilt on the next show, and the controls are hidden. shutdown runs unless closePlayer
        // has already run.
        if(playerView != null) {
        	if(playerView != null) {
        		playerView.onPause();
                closing = true;
                
        		removeDialog(DIALOG_NETWORK_DISCONNECTED);
                removeDialog(DIALOG_INPUT);
                removeDialog(DIALOG_MODE);
                removeDialog(DIALOG_PROGRESS);
        		
        		controlsShown = false;
                setControlsVisible(controlsShown);
                if (!closed) 
                    shutdown();
        	} else { 
        		closing = true;
        		
        		removeDialog(DIALOG_NETWORK_DISCONNECTED);
                removeDialog(DIALOG_INPUT);
                removeDialog(DIALOG_MODE);
                removeDialog(DIALOG_PROGRESS);
        	
                controlsShown = false;
                setControlsVisible(controlsShown);
                if (!closed) 
                    shutdown();
        	}
        }
        
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DIALOG_INPUT:
            // The snapshot is captured and the memo cleared each time the dialog is shown,
            // because the built dialog is reused.
            snapshot = playerView.captureSnapshot(0);
            final EditText memoEdit = (EditText) dialog
                    .findViewById(R.id.Memo_EditText);
            if (memoEdit != null)
                memoEdit.setText("");
            break;
        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Only user drags change the display: the time turns light blue and previews the clock at the
     * dragged second. Calls to setProgress from updatePlayback arrive with touched false and leave
     * the text alone. Play restores the white colour.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int seekTime,
            boolean touched) {
        if (touched) {
            
            playTimeView.setTextColor(Color.rgb(100, 200, 255));
            playTimeView.setText(formatTime(seekTime));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Streaming is restarted on every resume, including a replay after the end; the setup
        // below runs only while ended is false.
        playerView.onResume();
        playerView.startStreaming();
        if (!ended) {
            closing = false;
            closed = false;
            controlsEnabled = false;
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
                // Events from the receiver are delivered through the same handler the player view
                // uses.
                networkReceiver.setTarget(eventHandler, 24);
            }

            if (networkFilter == null) {
                networkFilter = new IntentFilter();
                networkFilter
                        .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }

            registerReceiver(networkReceiver, networkFilter);

            if (wakeLock != null && !wakeLock.isHeld())
                wakeLock.acquire();

            // A paused player keeps its Play button, so returning to the activity does not look as
            // if it resumed.
            if (!paused) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            }

            playSpeed = 1;
            speedPosition = 0;

            speedText.setText(String.format("x%d", playSpeed));

            GregorianCalendar start = new GregorianCalendar();
            GregorianCalendar current = null;
            GregorianCalendar end = new GregorianCalendar();

            try {
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyyMMdd'T'HHmmss");

                start.setTime(df.parse(startTime));

                // A resume position is passed only when playback is mid-range and inside the
                // record period; otherwise current stays null.
                if (elapsedSeconds != 0 && !noRecordPeriod) {
                    current = new GregorianCalendar();
                    current.setTime(start.getTime());
                    current.add(Calendar.SECOND, (int) elapsedSeconds);
                }
                end.setTime(df.parse(endTime));
                // A search starting in the last hour may not run past midnight
                if (start.get(Calendar.HOUR_OF_DAY) == 23) {
                    GregorianCalendar endDateTime = new GregorianCalendar();
                    endDateTime.setTimeInMillis(start.getTimeInMillis());
                    endDateTime.set(Calendar.HOUR_OF_DAY, 23);
                    endDateTime.set(Calendar.MINUTE, 59);
                    endDateTime.set(Calendar.SECOND, 59);
                    endDateTime.set(Calendar.MILLISECOND, 0);
                    // For example, a start of 23:15:00 gives an end of 23:59:59 and a maxPlayTime
                    // of 2699 seconds.
                    maxPlayTime = (int) ((endDateTime.getTimeInMillis() - start
                            .getTimeInMillis()) / 1000);
                    timeSeekBar.setMax(maxPlayTime);
                }
                playerView.setMaxTime(maxPlayTime);
            } catch (Exception e) {
            }

            playerView.setSearchRange(start, current, end,
                    startTime.contains("Z"), overlap, playSpeed);

            transcodeAdapter = new TranscodeAdapter(SearchSinglePlayerActivity.this,
                    SearchSinglePlayerActivity.this);
            transcodeList.setAdapter(transcodeAdapter);

            int[] cameraLevels = null;

            // Speed choices come from the camera's levels, or just x1 when no state is known. The
            // last entry, capped at 8, is the upper bound, and only levels in the range 1 to that
            // bound are kept. For example, {1, 2, 4, 8, 16} gives a bound of 8 and the list {1, 2,
            // 4, 8}. An empty levels array would fail at the index.
            CameraState camState = SessionManager.getCameraState(cameraUid);
            if (camState != null)
                cameraLevels = camState.getLevels();
            else
                cameraLevels = new int[] { 1 };

            int limit = cameraLevels[cameraLevels.length - 1];
            if (limit > 8)
                limit = 8;
            ArrayList levels = new ArrayList();

            for (int level : cameraLevels) {
                if (level > 0 && level <= limit)
                    levels.add(level);
            }

            speedAdapter = new ScaleAdapter(this,
                    this, levels);
            speedList.setAdapter(speedAdapter);
            // Queued on the view's message queue, so it runs on the UI thread after this resume
            // has finished.
            playerView.post(new PlayerPostRunnable(this));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking blocks bookmarking until Play clears it.
        seeking = true;
        bookmarkButton.setEnabled(false);
        // Starting a drag pauses playback through the Pause handler, but only when the channel shows
        // video and isChannelPaused returns false.
        int channel = playerView.getChannel(0);
        if (playerView.isVideoShowing(channel)) {
            if (!playerView.isChannelPaused(channel))
                onClick(pauseButton);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The released position, in whole seconds, becomes the new offset. Playback is not
        // restarted here; Play resumes from this offset.
        elapsedSeconds = seekBar.getProgress();
        if (isOutOfRecordPeriod()) {
            showToast(R.string.No_Record_Period);
            playButton.setEnabled(false);
            noRecordPeriod = true;
        } else {
            playButton.setEnabled(true);
            noRecordPeriod = false;
        }
        // Button states are recomputed so that Play and bookmark reflect the new offset and the
        // range check.
        updateButtons(controlsShown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch release toggles the overlay and the status bar together.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controlsShown = (!controlsShown);
            setControlsVisible(controlsShown);
        }
        return (super.onTouchEvent(event));
    }
}
