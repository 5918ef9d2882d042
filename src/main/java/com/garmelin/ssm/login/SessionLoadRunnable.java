/*
 * Runs on the thread started by LoginManager.login. loadSession logs in, then fetches seven lists
 * through one client and channel, parses them and stores them with SessionManager.load. run then
 * posts the resulting code to the UI thread. Every failure returns early, so SessionManager is
 * touched only when all requests and parses succeeded.
 */
package com.garmelin.ssm.login;

import android.app.Activity;
import android.util.Log;

import com.garmelin.ssm.util.PrefUtil;
import com.samsung.techwin.cgi.ChannelResponse;
import com.samsung.techwin.cgi.HttpRequestClient;
import com.samsung.techwin.cgi.HttpResultListener;
import com.samsung.techwin.cgi.ResponseParser;
import com.samsung.techwin.sdk.channel.CameraChannel;
import com.samsung.techwin.sdk.data.layout.LayoutList;
import com.samsung.techwin.sdk.data.session.SessionInfo;
import com.samsung.techwin.sdk.data.user.Site;
import com.samsung.techwin.sdk.data.user.SiteList;
import com.samsung.techwin.sdk.data.user.UserGroupList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import com.samsung.techwin.sdk.model.SiteInfo;
import com.samsung.techwin.settings.ComponentList;
import com.samsung.techwin.settings.DeviceList;

import java.net.URLEncoder;

/** Loads the session off the UI thread and hands the result code to SessionResultRunnable. */
class SessionLoadRunnable implements Runnable {
	final Activity activity;
	final HttpResultListener listener;

	SessionLoadRunnable(Activity activity, HttpResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		// loadSession finishes on this worker thread before the code is posted, so the listener
		// sees a final result.
		activity.runOnUiThread(new SessionResultRunnable(listener, loadSession()));
	}

	private int loadSession() {
		try {
			ServerInfo server = PrefUtil.loadServerInfo();
			HttpRequestClient client = new HttpRequestClient(null, null);
			CameraChannel channel = new CameraChannel(server.address, server.port, server.address, server.port);
			// User id and password are URL-encoded as UTF-8 so characters such as & or = cannot
			// split the query.
			ChannelResponse reply = client.request(channel, "/cgi-bin/sdk/user.cgi?msubmenu=login&action=view&userid="
					+ URLEncoder.encode(server.userId, "UTF-8") + "&password=" + URLEncoder.encode(server.password, "UTF-8"));
			if (reply.getStatus() != 0) {
				return reply.getStatus();
			}
			SessionInfo session = ResponseParser.parseSession(reply.getBody());
			if (session == null) {
				return -1000000;
			}
			// The order fixes the bodies indices parsed below. The mapping path needs the user
			// group uid, so the login reply must be parsed first.
			String[] paths = { "/cgi-bin/sdk/user.cgi?msubmenu=site&action=view",
					"/cgi-bin/sdk/user.cgi?msubmenu=usergroup&action=view",
					"/cgi-bin/sdk/user.cgi?msubmenu=usergroupmapping&action=view&usergroupuid=" + session.getUserGroupUid(),
					"/cgi-bin/sdk/device.cgi?msubmenu=device&action=view",
					"/cgi-bin/sdk/device.cgi?msubmenu=component&action=view",
					"/cgi-bin/sdk/layout.cgi?msubmenu=layout&action=view",
					"/cgi-bin/sdk/system.cgi?msubmenu=sysinfo&action=view&deviceuid=all" };
			String[] bodies = new String[paths.length];
			// The first non-zero status ends the loop, and the remaining paths are not requested.
			for (int i = 0; i < paths.length; i++) {
				reply = client.request(channel, paths[i]);
				if (reply.getStatus() != 0) {
					return reply.getStatus();
				}
				bodies[i] = reply.getBody();
			}
			SiteList sites = ResponseParser.parseSiteList(bodies[0]);
			UserGroupList groups = ResponseParser.parseUserGroupList(bodies[1]);
			UserGroupMappingList mappings = ResponseParser.parseUserGroupMappingList(bodies[2]);
			DeviceList devices = ResponseParser.parseDeviceList(bodies[3]);
			ComponentList components = ResponseParser.parseComponentList(bodies[4]);
			LayoutList layouts = ResponseParser.parseLayoutList(bodies[5]);
			SiteInfo states = ResponseParser.parseSiteInfo(bodies[6]);
			// One failed parse fails the whole login, leaving any earlier session in
			// SessionManager as it was.
			if (sites == null || groups == null || mappings == null || devices == null || components == null
					|| layouts == null || states == null) {
				return -1000000;
			}
			// Falls back to the address; if several sites have uid 1, the last one's name wins.
			server.siteName = server.address;
			for (Site site : sites) {
				if (site.getUid() == 1) {
					server.siteName = site.getName();
				}
			}
			SessionManager.load(server, session, sites, groups, mappings, devices, components, layouts, states);
			return 0;
		} catch (Exception e) {
			Log.e("LoginManager", Log.getStackTraceString(e));
			return -1000000;
		}
	}
}
