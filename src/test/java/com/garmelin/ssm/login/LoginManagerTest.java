package com.garmelin.ssm.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garmelin.ssm.util.PrefUtil;
import com.samsung.techwin.cgi.HttpResponse;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.PlaybackSettings;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.ManagementServer;

/** Logs in against the stand-in server with src/test/resources/server-data.json. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
	private ManagementServer server;

	@Before
	public void setUp() throws Exception {
		server = ManagementServer.start(0, new File("src/test/resources/server-data.json"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in through LoginManager with these credentials and returns the reported code. */
	private int login(String userId, String password) throws InterruptedException {
		ServerInfo info = new ServerInfo();
		info.address = "127.0.0.1";
		info.port = server.getPort();
		info.userId = userId;
		info.password = password;
		PrefUtil.saveServerInfo(info);
		final int[] code = { Integer.MIN_VALUE };
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginManager.getInstance().login(activity, new HttpResultListener() {
			@Override
			public void onHttpResult(int requestId, int errorCode, HttpResponse response) {
				code[0] = errorCode;
			}
		});
		for (int i = 0; i < 1000 && code[0] == Integer.MIN_VALUE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return code[0];
	}

	private static String names(ArrayList list) {
		StringBuilder s = new StringBuilder();
		for (Object o : list) {
			s.append(((PlaybackSettings) o).getLabel()).append(',');
		}
		return s.toString();
	}

	@Test
	public void loginFillsTheSessionFromTheServerAndAFailureLeavesNone() throws Exception {
		assertEquals(401, login("admin", "wrong"));
		assertFalse(SessionManager.isInitialized());

		assertEquals(0, login("admin", "secret"));
		assertTrue(SessionManager.isInitialized());
		ServerInfo info = SessionManager.getServerInfo();
		assertEquals("Main", info.siteName);
		assertEquals(("127.0.0.1:" + server.getPort()).hashCode() & 0x7fffffff, info.id);
		assertEquals(3145987, SessionManager.getLoginInfo().getPermission());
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

		PlaybackSettings gate = SessionManager.getPlaybackSettings(10, 11);
		assertEquals(11, gate.getMode());
		assertEquals(10, gate.getDelay());
		assertEquals("Gate", gate.getName());
		assertEquals(111, gate.getLevel());
		assertEquals(112, gate.getChannel());
		assertEquals(1, gate.getOffset());
		assertTrue(gate.getExtras().isRecording());
		assertFalse(gate.getExtras().hasVideoLoss());
		assertTrue(SessionManager.getPlaybackSettings(21).getExtras().hasVideoLoss());
		assertEquals(0, SessionManager.getPlaybackSettings(23).getOffset());
		assertNull(SessionManager.getPlaybackSettings(20, 11));

		assertEquals(2, SessionManager.getLayoutList(1).size());
		assertEquals("Five", SessionManager.getLayout(2).getName());
		assertEquals(1, SessionManager.getCameraState(11).getPtzType());
		assertArrayEquals(new int[] { 1, 2, 4, 16 }, SessionManager.getCameraState(11).getLevels());
		assertEquals(0, SessionManager.getCameraState(23).getStatus());

		// a second login replaces the whole session
		assertEquals(0, login("viewer", "viewer"));
		assertEquals(1, SessionManager.getLoginInfo().getPermission());
		assertEquals("", names(SessionManager.getSiteCameras(2)));
	}
}
