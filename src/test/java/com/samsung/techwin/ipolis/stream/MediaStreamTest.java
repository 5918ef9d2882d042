package com.samsung.techwin.ipolis.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.samsung.techwin.common.config.RtspConfig;
import com.samsung.techwin.common.config.StreamConfig;

import java.util.GregorianCalendar;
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
    private final List<double[]> frames = new CopyOnWriteArrayList<>(); // handle, time stamp, width, height, nanoTime
    private MediaStream media;

    @Before
    public void setUp() {
        media = new MediaStream(new MediaStream.OnMediaListener() {
            public void onMediaClose(int handle) { log.add("close " + handle); }
            public void onMediaError(int error, int handle) { log.add("error " + error + " " + handle); }
            public void onMediaPause(int handle) { log.add("pause " + handle); }
            public void onMediaPlay(int handle) { log.add("play " + handle); }
            public void onMediaTranscodeMsgUpdate(int handle, int value) { log.add("transcode " + handle); }
            public void onMediaUpdate(int handle, int key, int value, int offset) { log.add("update " + handle); }
            public void onVideo(VideoInfo info, Object userData) {
                frames.add(new double[] { info.getStreamHandle(), info.getTimeStamp(), info.getWidth(), info.getHeight(), System.nanoTime() });
            }
            public void onAudio(AudioInfo info, Object userData) {
                String entry = "audio " + info.getStreamHandle() + " " + info.getRate() + " " + info.getChannels() + " " + info.getFormat();
                if (!log.contains(entry)) log.add(entry);
            }
            public void onEvent(EventInfo info, Object userData) {
                log.add("event " + info.getStreamHandle() + " " + info.getEventType() + " " + info.getEventInfo() + " " + userData);
            }
        });
        media.initialize(2);
    }

    @After
    public void tearDown() {
        media.destroy();
    }

    @Test
    public void liveStreamsCarryTheirHandlesUntilClosed() throws Exception {
        StreamConfig withAudio = new StreamConfig(true, true), live = new StreamConfig(false, true);
        withAudio.start();
        live.start();
        Point tag = new Point(0, 7);
        int first = media.open(7, new RtspConfig("admin", "p@ss", "127.0.0.1", 554, 1, 7, true, -1, false, ""), tag, withAudio);
        int second = media.open(8, new RtspConfig("admin", "p@ss", "127.0.0.1", 554, 1, 8, true, -1, false, ""), new Point(1, 8), live);
        await(() -> log.contains("event " + first + " 20 0 " + tag) && log.contains("audio " + first + " 8000 4 2") && frames(second) > 0);
        assertTrue(log.stream().noneMatch(e -> e.startsWith("audio " + second)));
        assertEquals(MediaStream.STREAM_STATUS_OPEN, media.getStreamStatus(first));
        assertEquals(0, media.getAvailableStream());
        assertEquals(15, media.getVideoFrameRate(first));

        int third = media.open(9, new RtspConfig("admin", "p@ss", "127.0.0.1", 554, 1, 9, true, -1, false, ""), new Point(2, 9), live);
        await(() -> log.contains("error -1 " + third));

        media.setDisplaySize(second, 160, 120);
        await(() -> { double[] f = last(second); return f[2] == 160 && f[3] == 120; });

        media.close(first);
        await(() -> log.contains("close " + first) && log.contains("event " + first + " 21 0 " + tag));
        long count = frames(first);
        quiet();
        assertEquals(count, frames(first));
        assertTrue(frames(second) > 0);
        assertEquals(1, media.getAvailableStream());
    }

    @Test
    public void playbackPausesAndPlaysOnFromTheSeekPosition() throws Exception {
        StreamConfig search = new StreamConfig(false, true);
        search.setSearchRange(new GregorianCalendar(2024, 0, 1, 10, 0, 0), null, new GregorianCalendar(2024, 0, 1, 11, 0, 0), false, 0, 1);
        RtspConfig config = new RtspConfig("admin", "pw", "cam-uuid", 2, 0, true, -1, true, "/H");
        config.setPort(554);
        int handle = media.open(0, config, new Point(0, 0), search);
        await(() -> frames(handle) > 1);
        assertTrue(frames.get(0)[1] < 0.5 && last(handle)[1] > frames.get(0)[1]);

        media.pause(handle);
        await(() -> log.contains("pause " + handle) && log.contains("event " + handle + " 1 0 Point(0, 0)"));
        long count = frames(handle);
        quiet();
        assertEquals(count, frames(handle));

        media.play(handle, 100.0, 2);
        await(() -> log.contains("event " + handle + " 2 0 Point(0, 0)") && frames(handle) > count + 15);
        assertEquals(MediaStream.STREAM_STATUS_PLAY, media.getStreamStatus(handle));
        double[] resumed = frames.get((int) count);
        double[] now = last(handle);
        assertTrue(resumed[1] >= 100.0 && resumed[1] < 100.5);
        double speed = (now[1] - resumed[1]) / ((now[4] - resumed[4]) / 1e9);
        assertTrue("speed " + speed, speed > 1.9 && speed < 2.1);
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
        int handle = media.open(0, slow, new Point(0, 0), live);
        media.close(handle);
        closed.countDown();
        await(() -> log.stream().filter(e -> e.equals("error -100090 " + handle)).count() == 2);
        quiet();
        assertEquals(0, frames(handle));
        assertTrue(log.stream().noneMatch(e -> e.startsWith("event " + handle)));
        assertEquals(MediaStream.STREAM_STATUS_CLOSING, media.getStreamStatus(handle));
        assertEquals(2, media.getAvailableStream());
    }

    private long frames(int handle) { return frames.stream().filter(f -> f[0] == handle).count(); }

    private double[] last(int handle) { return frames.stream().filter(f -> f[0] == handle).reduce((a, b) -> b).orElse(new double[5]); }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.nanoTime() < end);
        }
    }

    private static void quiet() throws InterruptedException { // long enough for 4 frames at 15 fps
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
