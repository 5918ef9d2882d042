/*
 * Tests HttpRequestClient and the parsers in ResponseParser and WebResponseParser, the client
 * against a ManagementServer loaded from a JSON file. The server is started with port 0 and the
 * channel uses the port it reports back. The test class is its own HttpResultListener:
 * asynchronous calls return a request id, onHttpResult appends each result to results, and await
 * idles the main looper until the result for that id appears. request() instead answers at once
 * with a status, and the parser tests need no server at all.
 */
package com.samsung.techwin.cgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
    /**
     * Each entry is request id, error code and response, in arrival order; await takes the first
     * entry whose id matches.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped after it, so each test sees the file's data fresh.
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
        // Up to 500 rounds with a 10 ms sleep, about five seconds; each round idles the main
        // looper first so that callbacks posted to it have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] r : results) {
                if ((Integer) r[0] == id) {
                    assertEquals(expectedCode, r[1]);
                    HttpResponse response = (HttpResponse) r[2];
                    // A failed request may carry no response, so null is returned instead of
                    // parsed data.
                    return response == null ? null : response.getData();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result for request " + id);
    }

    @Test
    public void listParsersGiveNullWithoutTheirListElement() throws Exception {
        // The root element here is none of the lists or infos the parsers look for, so each of
        // them returns null rather than an empty result.
        assertNull(ResponseParser.parseSiteList("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseLayoutList("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseSiteInfo("<OTHER></OTHER>"));
        assertNull(ResponseParser.parseTimeline("<OTHER></OTHER>"));
    }

    private static ByteArrayInputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void streamParsersSkipTheObjectsAndArraysOfOtherFields() throws Exception {
        // The Info object comes before the Device array, so the parser must step over a whole
        // object and still count the one device.
        assertEquals(1, WebResponseParser.parseDeviceListStream(json(
                "{\"Info\":{\"Count\":1},\"Device\":[{\"UID\":10,\"ParentUID\":1,\"Name\":\"NVR-A\"}]}")).size());
        UserGroupMappingList mappings = WebResponseParser.parseUserGroupMappingStream(json("{\"Info\":{\"Count\":1},"
                + "\"UserGroupMapping\":{\"Group\":{\"UID\":2},\"SiteUserGroupMapping\":[{\"Tags\":[1,2],\"SiteUID\":3,"
                + "\"ParentUID\":2,\"UserGroupMappingUIDList\":[{\"Type\":8,\"ParentUID\":3,\"UID\":20}]}]}}"));
        // get(3) looks the mapping up by its SiteUID of 3, the only site mapping present; the Tags
        // array and the Group object before it are skipped.
        SiteUserGroupMapping site = (SiteUserGroupMapping) mappings.getMapping().getSiteMappings().get(3);
        assertEquals(2, site.getParentUid());
        assertEquals(1, site.getUids().size());
    }

    @Test
    public void streamParserReadsAnEmptyMappingArrayAsNoMapping() throws Exception {
        // An array where an object is expected reads as an empty list, and an object with an empty
        // site array as a mapping with no sites, its Name ignored.
        assertTrue(WebResponseParser.parseUserGroupMappingStream(json("{\"UserGroupMapping\":[]}")).isEmpty());
        assertEquals(0, WebResponseParser.parseUserGroupMappingStream(json(
                "{\"UserGroupMapping\":{\"SiteUserGroupMapping\":[],\"Name\":\"All\"}}")).getMapping().getSiteMappings().size());
    }

    @Test
    public void panTiltCode9004SendsNothing() throws Exception {
        client.sendPanTilt(channel, 9004, 11); // zoom in is a sendPtz code, not a pan or tilt one
        client.sendPanTilt(channel, 9000, 11);
        // Waits up to three seconds for the first command, then 100 ms more so that a second
        // command, had code 9004 sent one, would be recorded too.
        for (int i = 0; i < 300 && server.getCommands().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(Arrays.asList("/cgi-bin/sdk/ptz.cgi?uid=11&move=left&move=stop"), server.getCommands());
    }

    @Test
    public void refusedRequestsGiveTheirFailureCode() throws Exception {
        // A wrong password is refused with HTTP 401 from the synchronous call.
        assertEquals(401, client.request(channel,
                "/cgi-bin/sdk/user.cgi?msubmenu=login&action=view&userid=admin&password=wrong").getStatus());
        // Month 13 is refused by the server with 400, and the result has no data.
        assertNull(await(client.requestCalendar(channel, 10, 11, 2026, 13), 400));
        server.stop();
        // With the server stopped the connection fails, giving -1 and no response.
        assertNull(await(client.requestPresetList(channel, 11), -1));
        // A null channel gives -1 from the call itself.
        assertEquals(-1, client.request(null, "/").getStatus());
    }
}
