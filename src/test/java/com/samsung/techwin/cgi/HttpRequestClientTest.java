package com.samsung.techwin.cgi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;
import com.samsung.techwin.sdk.data.layout.LayoutList;
import com.samsung.techwin.sdk.data.user.SiteList;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingUid;
import com.samsung.techwin.sdk.model.CalendarInfo;
import com.samsung.techwin.sdk.model.CameraDetail;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.sdk.model.OverlapCountInfo;
import com.samsung.techwin.sdk.model.PresetListResponse;
import com.samsung.techwin.sdk.model.SiteInfo;
import com.samsung.techwin.sdk.model.StreamInfo;
import com.samsung.techwin.sdk.model.TimelineInfo;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.ComponentList;
import com.samsung.techwin.settings.DeviceList;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.ManagementServer;

/** The SDK's commands and parsers against the stand-in server and src/test/resources/server-data.json. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestClientTest implements HttpResultListener {
    private ManagementServer server;
    private CameraChannel channel;
    private HttpRequestClient client;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start(0, new File("src/test/resources/server-data.json"));
        channel = new CameraChannel("127.0.0.1", server.getPort(), "127.0.0.1", 5541);
        client = new HttpRequestClient(this, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onHttpResult(int requestId, int errorCode, HttpResponse response) {
        results.add(new Object[] {requestId, errorCode, response});
    }

    /** Waits for the result of request id on the main looper; returns its parsed data. */
    private Object await(int id, int expectedCode) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] r : results) {
                if ((Integer) r[0] == id) {
                    assertEquals(expectedCode, r[1]);
                    HttpResponse response = (HttpResponse) r[2];
                    return response == null ? null : response.getData();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result for request " + id);
    }

    private String get(String path) {
        ChannelResponse response = client.request(channel, path);
        assertEquals(0, response.getStatus());
        return response.getBody();
    }

    @Test
    public void sessionListsParseFromTheServersReplies() throws Exception {
        assertEquals(1, ResponseParser.parseSession(
                get("/cgi-bin/sdk/user.cgi?msubmenu=login&action=view&userid=admin&password=secret"))
                .getUserGroupUid());
        SiteList sites = ResponseParser.parseSiteList(get("/cgi-bin/sdk/user.cgi?msubmenu=site&action=view"));
        assertEquals(3, sites.size());
        assertEquals("East Annex", sites.get(2).getName());
        assertEquals(2, sites.get(2).getParentUid());
        assertEquals(3145987, ResponseParser.parseUserGroupList(
                get("/cgi-bin/sdk/user.cgi?msubmenu=usergroup&action=view")).get(0).getPermission());

        UserGroupMapping mapping = ResponseParser.parseUserGroupMappingList(get(
                "/cgi-bin/sdk/user.cgi?msubmenu=usergroupmapping&action=view&usergroupuid=1")).getMapping();
        SiteUserGroupMapping east = (SiteUserGroupMapping) mapping.getSiteMappings().get(2);
        assertEquals(1, east.getParentUid());
        assertEquals(20, ((UserGroupMappingUid) east.getUids().valueAt(0)).getUid());

        DeviceList devices = ResponseParser.parseDeviceList(get("/cgi-bin/sdk/device.cgi?msubmenu=device&action=view"));
        assertEquals("NVR-B", devices.get(1).getDeviceInfo().getModelName());
        ChannelInfo dock = devices.get(1).getChannels().get(0);
        assertEquals(21, dock.getUid());
        assertEquals(212, dock.getVideoUidl());
        assertTrue(dock.getPrivacy().isRestricted());
        assertFalse(dock.getPrivacy().isRecording());
        ComponentList components = ResponseParser.parseComponentList(
                get("/cgi-bin/sdk/device.cgi?msubmenu=component&action=view"));
        assertEquals(5543, components.get(2).getRtspPort());
        LayoutList layouts = ResponseParser.parseLayoutList(get("/cgi-bin/sdk/layout.cgi?msubmenu=layout&action=view"));
        assertEquals(5, layouts.get(0).get(1).getChannelCount());

        SiteInfo states = ResponseParser.parseSiteInfo(get("/cgi-bin/sdk/system.cgi?msubmenu=sysinfo&action=view&deviceuid=all"));
        assertEquals(6, states.getCameraInfo().size());
        CameraState gate = (CameraState) states.getCameraInfo().get(11);
        assertTrue(gate.isPtzSupported());
        assertArrayEquals(new int[] {1, 2, 4, 16}, gate.getLevels());
        assertEquals(0, ((CameraState) states.getCameraInfo().get(23)).getStatus());
    }

    @Test
    public void listParsersGiveNullWithoutTheirListElement() throws Exception {
        assertNull(ResponseParser.parseSiteList("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseLayoutList("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseSiteInfo("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseTimeline("<OTHER></OTHER>"));
    }

    @Test
    public void searchQueriesAreComputedFromRecordings() throws Exception {
        CalendarInfo calendar = (CalendarInfo) await(client.requestCalendar(channel, 10, 11, 2026, 12), 0);
        boolean[] days = calendar.getRecordedDays();
        assertTrue(days[4] && days[11] && days[19]);
        assertFalse(days[5]);

        OverlapCountInfo overlaps = (OverlapCountInfo) await(client.requestOverlapCount(channel, 10, "20261205"), 0);
        assertArrayEquals(new int[] {1, 2}, overlaps.getOverlaps());

        TimelineInfo timeline = (TimelineInfo) await(
                client.requestTimeline(channel, 10, 11, "20261205", "090000", "235959", 1), 0);
        TimeLine[] items = timeline.getTimeLines();
        assertEquals(2, items.length);
        assertEquals(EventType.Motion, items[1].getEventType());
        assertEquals(9, items[0].getStartTime().get(Calendar.HOUR_OF_DAY));
        TimeLine[] dst = ((TimelineInfo) await(
                client.requestTimeline(channel, 10, 11, "20261220", "000000", "235959", 1), 0)).getTimeLines();
        assertEquals(Arrays.asList(DstType.DST1, DstType.DST2),
                Arrays.asList(dst[0].getDstType(), dst[1].getDstType()));
    }

    @Test
    public void cameraQueriesGivePresetsAndProfiles() throws Exception {
        PresetListResponse presets = (PresetListResponse) await(client.requestPresetList(channel, 11), 0);
        assertEquals("Yard", ((ChannelInfo) presets.getPresetList().get(2)).getName());
        CameraDetail detail = (CameraDetail) await(client.requestCameraDetail(channel, 10, 11, -1), 0);
        assertEquals(2, detail.getPresetInfo().size());
        assertEquals("640x360", ((StreamInfo) detail.getPresetInfo().get(112)).getResolution());
    }

    @Test
    public void ptzAndPresetCommandsReachTheServer() throws Exception {
        client.sendPanTilt(channel, 9000, 11);
        client.sendPtz(channel, 9005, 11);
        client.sendFocus(channel, 9006, 11);
        client.sendPresetCommand(channel, 10, 11, 2);
        client.sendPanTilt(channel, 9004, 11); // not a pan or tilt code: nothing is sent
        for (int i = 0; i < 300 && server.getCommands().size() < 4; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(4, server.getCommands().size());
        assertTrue(server.getCommands().containsAll(Arrays.asList(
                "/cgi-bin/sdk/ptz.cgi?uid=11&move=left&move=stop",
                "/cgi-bin/sdk/ptz.cgi?uid=11&zoom=out&zoom=stop",
                "/cgi-bin/sdk/ptz.cgi?uid=11&focus=near&focus=stop",
                "/cgi-bin/sdk/device.cgi?msubmenu=preset&action=goto&camerauid=11&PresetNumber=2")));
    }

    @Test
    public void refusedRequestsGiveTheirFailureCode() throws Exception {
        assertEquals(401, client.request(channel,
                "/cgi-bin/sdk/user.cgi?msubmenu=login&action=view&userid=admin&password=wrong").getStatus());
        assertNull(await(client.requestCalendar(channel, 10, 11, 2026, 13), 400));
        server.stop();
        assertNull(await(client.requestPresetList(channel, 11), -1));
        assertEquals(-1, client.request(null, "/").getStatus());
    }
}
