/*
 * Checks that TestSession.login fills SessionManager's static session from the local server's
 * data, and what it returns. A login returns 0 on success and the server's status, such as 401, on
 * failure. A failure leaves the previous session in place, and a later success replaces it whole.
 * Between logins, the test reads groups, sites, devices, channels, cameras, playback settings,
 * layouts and camera states through SessionManager getters, which reflect the last successful
 * login.
 */
package com.garmelin.ssm.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.garmelin.ssm.TestSession;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ManagementServer;

/** Logs in against the stand-in server with src/test/resources/server-data.json. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
	/**
	 * Started in setUp and stopped in tearDown; the server id checked below is computed from its
	 * port.
	 */
	private ManagementServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSession.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private int login(String userId, String password) {
		return TestSession.login(server, userId, password);
	}

	/**
	 * Casts each item to PlaybackSettings and joins the labels, each followed by a comma, so an
	 * empty list gives "" and two cameras give "Gate,Hall,".
	 */
	private static String names(ArrayList list) {
		StringBuilder s = new StringBuilder();
		for (Object o : list) {
			s.append(((PlaybackSettings) o).getLabel()).append(',');
		}
		return s.toString();
	}

	@Test
	public void loginFillsTheSessionFromTheServerAndAFailureKeepsThePreviousOne() throws Exception {
		assertEquals(0, login("viewer", "viewer"));
		assertEquals(401, login("admin", "wrong"));
		// Permission 1 is still the viewer's, which shows the failed admin login left the session
		// alone.
		assertEquals(1, SessionManager.getUserGroup().getPermission());

		assertEquals(0, login("admin", "secret"));
		ServerInfo info = SessionManager.getServerInfo();
		assertEquals("Main", info.siteName);
		// The id is the hash of "host:port" with the sign bit masked off, so it is never negative;
		// a hash of -5 would become 2147483643.
		assertEquals(("127.0.0.1:" + server.getPort()).hashCode() & 0x7fffffff, info.id);
		assertEquals(3145987, SessionManager.getUserGroup().getPermission());
		assertEquals("East Annex", SessionManager.getSite(3).getName());
		SiteUserGroupMapping annex = (SiteUserGroupMapping) SessionManager.getUserGroupMappingList().getMapping()
				.getSiteMappings().get(3);
		assertEquals(2, annex.getParentUid());

		assertEquals("NVR-B", SessionManager.getDeviceInfo(20).getModelName());
		ChannelInfo connection = SessionManager.getChannelInfo(20);
		assertEquals("127.0.0.1", connection.getAddress());
		assertEquals(5542, connection.getPort());
		assertEquals("Dock,Store,Roof,", names(SessionManager.getDeviceCameras(2, 20)));
		assertEquals("Gate,Hall,", names(SessionManager.getSiteCameras(1)));
		assertEquals("Gate,Hall,Dock,Store,Annex,", names(SessionManager.getLayoutCameras(2))); // by channel

		// Settings are fetched here by device and camera together, and the fields come straight
		// from the server data.
		PlaybackSettings gate = SessionManager.getPlaybackSettings(10, 11);
		assertEquals(11, gate.getCameraUid());
		assertEquals(10, gate.getDeviceUid());
		assertEquals("Gate", gate.getName());
		assertEquals(111, gate.getVideoUid());
		assertEquals(112, gate.getVideoUidl());
		assertEquals(1, gate.getFlags());
		assertTrue(gate.getExtras().isAudioOn());
		assertFalse(gate.getExtras().isCovertOn());
		assertTrue(SessionManager.getPlaybackSettings(21).getExtras().isCovertOn());
		assertEquals(0, SessionManager.getPlaybackSettings(23).getFlags());
		// Camera 11 with device 20 gives null, because the lookup needs the matching pair and not
		// the camera alone.
		assertNull(SessionManager.getPlaybackSettings(20, 11));

		assertEquals(2, SessionManager.getLayoutList(1).size());
		assertEquals("Five", SessionManager.getLayout(2).getName());
		assertEquals(1, SessionManager.getCameraState(11).getPtzType());
		assertArrayEquals(new int[] { 1, 2, 4, 16 }, SessionManager.getCameraState(11).getLevels());
		assertEquals(0, SessionManager.getCameraState(23).getStatus());

		// a second login replaces the whole session
		assertEquals(0, login("viewer", "viewer"));
		assertEquals(1, SessionManager.getUserGroup().getPermission());
		// Site 2 has no cameras for the viewer, so the admin's data from before is gone.
		assertEquals("", names(SessionManager.getSiteCameras(2)));
	}
}
