/*
 * Runs MediaStream over CNBStream, whose per-slot threads feed frames and events back through the
 * listener built in setUp. The listener records the handle of each frame and a line for each error
 * and event in copy-on-write lists, since decoder threads write them while the test thread reads.
 * await polls every 10 ms for up to five seconds and idles the main looper each round, so
 * callbacks posted through MediaStream's Handler run before the check.
 */
package com.samsung.techwin.ipolis.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** MediaStream over the decoder stand-in; callbacks come from decoder threads and MediaStream's Handler. */
@RunWith(RobolectricTestRunner.class)
public class MediaStreamTest {
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<Integer> frames = new CopyOnWriteArrayList<>(); // the handle of each frame
    private MediaStream media;

    @Before
    public void setUp() {
        media = new MediaStream(new MediaStream.OnMediaListener() {
            public void onMediaClose(int handle) { }
            public void onMediaError(int error, int handle) { log.add("error " + error + " " + handle); }
            public void onMediaPause(int handle) { }
            public void onMediaPlay(int handle) { }
            public void onMediaTranscodeMsgUpdate(int handle, int value) { }
            public void onMediaUpdate(int handle, int key, int value, int offset) { }
            public void onVideo(VideoInfo info, Object userData) { frames.add(info.getStreamHandle()); }
            public void onAudio(AudioInfo info, Object userData) { }
            public void onEvent(EventInfo info, Object userData) {
                log.add("event " + info.getStreamHandle() + " " + info.getEventType() + " " + info.getEventInfo() + " " + userData);
            }
        });
        // Two channels, so the third open in the first test has no slot left.
        media.initialize(2);
    }

    @After
    public void tearDown() {
        media.destroy();
    }

    @Test
    public void anOpenBeyondMaxChannelsGivesMinusOne() throws Exception {
        StreamConfig live = new StreamConfig(false, true);
        live.start();
        int[] handles = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each open gets its own Point and the loop index as its first argument; the returned
            // handles are kept to match the frames and errors to them.
            handles[i] = media.open(i, new RtspConfig("admin", "p@ss", "127.0.0.1", 554, 1, i, true, -1, false, ""), new Point(i, i), live);
        }
        // Frames must come for the first two handles and the -1 error for the third, all within
        // the same wait.
        await(() -> frames(handles[0]) > 0 && frames(handles[1]) > 0 && log.contains("error -1 " + handles[2]));
        // Exactly one error overall: the two open streams report none.
        assertEquals(1, log.stream().filter(e -> e.startsWith("error")).count());
    }

    @Test
    public void closeWhileOpeningSkipsTheDecoderAndFreesTheSlot() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        RtspConfig slow = new RtspConfig("admin", "pw", "127.0.0.1", 554, 1, 0, true, -1, false, "") {
            @Override
            public String getRtspUrl() { // holds the open's worker until close has been called
                try { closed.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
                return super.getRtspUrl();
            }
        };
        StreamConfig live = new StreamConfig(false, true);
        live.start();
        // open returns the handle at once; close then runs before the worker gets the URL, and
        // countDown releases it only afterwards.
        int handle = media.open(0, slow, new Point(0, 0), live);
        media.close(handle);
        closed.countDown();
        await(() -> log.stream().filter(e -> e.equals("error -100090 " + handle)).count() == 2);
        quiet();
        // No frame and no event reached the listener for this handle, so the decoder was never
        // opened.
        assertEquals(0, frames(handle));
        assertTrue(log.stream().noneMatch(e -> e.startsWith("event " + handle)));
        // The stream is left marked as closing, yet both channel slots count as available again.
        assertEquals(MediaStream.STREAM_STATUS_CLOSING, media.getStreamStatus(handle));
        assertEquals(2, media.getAvailableStream());
    }

    private long frames(int handle) { return frames.stream().filter(f -> f == handle).count(); }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is five seconds of nanoTime; the sleep sits in the loop's update so that
        // the first check runs at once.
        for (long end = System.nanoTime() + 5_000_000_000L; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.nanoTime() < end);
        }
    }

    /**
     * Four frames at 15 fps take about 267 ms, so a decoder opened by mistake would have delivered
     * frames within 300 ms.
     */
    private static void quiet() throws InterruptedException { // long enough for 4 frames at 15 fps
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
