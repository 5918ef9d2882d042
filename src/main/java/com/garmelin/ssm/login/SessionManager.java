/*
 * load turns the device list, components and camera states into four lookup tables keyed by device
 * uid or camera uid. It builds them in locals and assigns them, together with the parsed lists, at
 * the end. Getters then read those static fields: device info and connection records by device
 * uid, PlaybackSettings by camera uid, and camera lists per device, site or layout. Before the
 * first load the maps are empty and the other fields are null. Map lookups then return null, while
 * getters that walk the lists need a loaded session.
 */
package com.garmelin.ssm.login;

import android.util.SparseArray;

import com.samsung.techwin.sdk.data.device.Component;
import com.samsung.techwin.sdk.data.layout.Layout;
import com.samsung.techwin.sdk.data.layout.LayoutCamera;
import com.samsung.techwin.sdk.data.layout.LayoutInfo;
import com.samsung.techwin.sdk.data.layout.LayoutList;
import com.samsung.techwin.sdk.data.session.SessionInfo;
import com.samsung.techwin.sdk.data.user.Site;
import com.samsung.techwin.sdk.data.user.SiteList;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroup;
import com.samsung.techwin.sdk.data.user.UserGroupList;
import com.samsung.techwin.sdk.data.user.UserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingUid;
import com.samsung.techwin.sdk.model.CameraState;
import com.samsung.techwin.sdk.model.SiteInfo;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.settings.ComponentList;
import com.samsung.techwin.settings.Device;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.DeviceList;
import com.samsung.techwin.settings.Extras;
import com.samsung.techwin.settings.PlaybackSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The session of the logged-in user, filled by LoginManager. The lists handed out are new lists
 * (callers add to them); the PlaybackSettings in them are built once per camera by load.
 */
public class SessionManager {
	private static ServerInfo serverInfo;
	private static SessionInfo sessionInfo;
	private static SiteList siteList;
	private static UserGroupList userGroupList;
	private static UserGroupMappingList mappingList;
	private static LayoutList layoutList;
	private static SiteInfo siteInfo;
	/**
	 * Starts empty rather than null so the map getters return null before any login.
	 */
	private static SparseArray<DeviceInfo> devices = new SparseArray<DeviceInfo>();
	private static SparseArray<ChannelInfo> connections = new SparseArray<ChannelInfo>();
	/**
	 * Holds the same PlaybackSettings objects as cameras; each device's list is in getChannels
	 * order.
	 */
	private static SparseArray<ArrayList<PlaybackSettings>> deviceCameras = new SparseArray<ArrayList<PlaybackSettings>>();
	private static SparseArray<PlaybackSettings> cameras = new SparseArray<PlaybackSettings>();

	/** Replaces any previous session. */
	public static synchronized void load(ServerInfo server, SessionInfo session, SiteList sites, UserGroupList groups,
			UserGroupMappingList mappings, DeviceList deviceList, ComponentList components, LayoutList layouts,
			SiteInfo states) {
		// Built in locals so an exception partway through leaves the previous session's tables
		// untouched.
		SparseArray<DeviceInfo> deviceMap = new SparseArray<DeviceInfo>();
		SparseArray<ChannelInfo> connectionMap = new SparseArray<ChannelInfo>();
		SparseArray<ArrayList<PlaybackSettings>> deviceCameraMap = new SparseArray<ArrayList<PlaybackSettings>>();
		SparseArray<PlaybackSettings> cameraMap = new SparseArray<PlaybackSettings>();
		for (Device device : deviceList) {
			int deviceUid = device.getDeviceInfo().getUid();
			deviceMap.put(deviceUid, device.getDeviceInfo());
			// The connection record of the device: address and RTSP port of its component.
			ChannelInfo connection = new ChannelInfo();
			connection.setUid(deviceUid);
			// If several components share the device uid, the last one sets address and port; with
			// none, the record keeps only its uid.
			for (Component component : components) {
				if (component.getUid() == deviceUid) {
					connection.setAddress(component.getAddress());
					connection.setPort(component.getRtspPort());
				}
			}
			connectionMap.put(deviceUid, connection);
			ArrayList<PlaybackSettings> list = new ArrayList<PlaybackSettings>();
			for (ChannelInfo channel : device.getChannels()) {
				PlaybackSettings settings = new PlaybackSettings();
				settings.setCameraUid(channel.getUid());
				settings.setDeviceUid(deviceUid);
				settings.setLabel(channel.getName());
				settings.setName(channel.getName());
				settings.setVideoUid(channel.getVideoUid());
				settings.setVideoUidl(channel.getVideoUidl());
				// A camera missing from the states gets flags 0.
				CameraState state = (CameraState) states.getCameraInfo().get(channel.getUid());
				settings.setFlags(state != null ? state.getFlags() : 0);
				Extras extras = settings.getExtras();
				extras.setAudioOn(channel.getPrivacy().isAudioOn());
				extras.setVideoOn(channel.getPrivacy().isVideoOn());
				extras.setCovertOn(channel.getPrivacy().isCovertOn());
				list.add(settings);
				// A camera uid seen under two devices keeps the later device's settings here,
				// while both device lists keep their own.
				cameraMap.put(channel.getUid(), settings);
			}
			deviceCameraMap.put(deviceUid, list);
		}
		// All fields switch in one step at the end of the synchronized method.
		serverInfo = server;
		sessionInfo = session;
		siteList = sites;
		userGroupList = groups;
		mappingList = mappings;
		layoutList = layouts;
		siteInfo = states;
		devices = deviceMap;
		connections = connectionMap;
		deviceCameras = deviceCameraMap;
		cameras = cameraMap;
	}

	public static boolean isInitialized() {
		return sessionInfo != null;
	}

	public static ServerInfo getServerInfo() {
		return serverInfo;
	}

	/** The user group of the session, or null. */
	public static UserGroup getUserGroup() {
		// Walks userGroupList and reads sessionInfo, so this needs a completed load.
		for (UserGroup group : userGroupList) {
			if (group.getUid() == sessionInfo.getUserGroupUid()) {
				return group;
			}
		}
		return null;
	}

	public static Site getSite(int siteUid) {
		for (Site site : siteList) {
			if (site.getUid() == siteUid) {
				return site;
			}
		}
		return null;
	}

	/** The camera states loaded at login. */
	public static SiteInfo getSiteInfo() {
		return siteInfo;
	}

	public static CameraState getCameraState(int cameraUid) {
		// Unlike getUserGroup, this tolerates a missing session and returns null.
		return siteInfo != null ? (CameraState) siteInfo.getCameraInfo().get(cameraUid) : null;
	}

	public static DeviceInfo getDeviceInfo(int deviceUid) {
		return devices.get(deviceUid);
	}

	/** The connection record of a device (uid = device uid), or null. */
	public static ChannelInfo getChannelInfo(int deviceUid) {
		return connections.get(deviceUid);
	}

	/** The device's cameras in channel order; the device uid alone identifies them. */
	public static ArrayList getDeviceCameras(int siteUid, int deviceUid) {
		ArrayList<PlaybackSettings> list = deviceCameras.get(deviceUid);
		// The copy lets callers add to the result without changing the cached list; the elements
		// are still the shared settings objects.
		return list != null ? new ArrayList<PlaybackSettings>(list) : new ArrayList<PlaybackSettings>();
	}

	/** The cameras of every device the mapping lists for the site, in mapping order. */
	public static ArrayList getSiteCameras(int siteUid) {
		ArrayList result = new ArrayList();
		UserGroupMapping mapping = mappingList != null ? mappingList.getMapping() : null;
		SiteUserGroupMapping site = mapping != null ? (SiteUserGroupMapping) mapping.getSiteMappings().get(siteUid) : null;
		if (site != null) {
			// valueAt walks the site's uids in ascending key order, so devices are appended in
			// that order; an unknown device adds nothing.
			for (int i = 0; i < site.getUids().size(); i++) {
				result.addAll(getDeviceCameras(siteUid, ((UserGroupMappingUid) site.getUids().valueAt(i)).getUid()));
			}
		}
		return result;
	}

	public static PlaybackSettings getPlaybackSettings(int cameraUid) {
		return cameras.get(cameraUid);
	}

	public static PlaybackSettings getPlaybackSettings(int deviceUid, int cameraUid) {
		PlaybackSettings settings = cameras.get(cameraUid);
		// Returns null when the camera belongs to another device, e.g. camera 7 stored under
		// device 2 but asked for with device 3.
		return settings != null && settings.getDeviceUid() == deviceUid ? settings : null;
	}

	/** The layouts of the n-th layout group (1-based), or null. */
	public static ArrayList getLayoutList(int n) {
		// n = 1 reads index 0; n = 0, or n past the last group, gives null instead of an
		// exception.
		return layoutList != null && n >= 1 && n <= layoutList.size() ? layoutList.get(n - 1) : null;
	}

	public static Layout getLayout(int layoutUid) {
		if (layoutList != null) {
			for (LayoutInfo info : layoutList) {
				for (Layout layout : info) {
					// Uids are searched across every group, and the first match is returned.
					if (layout.getUid() == layoutUid) {
						return layout;
					}
				}
			}
		}
		return null;
	}

	/** The layout's cameras ordered by channel; cameras without settings are skipped. */
	public static ArrayList getLayoutCameras(int layoutUid) {
		ArrayList<PlaybackSettings> result = new ArrayList<PlaybackSettings>();
		Layout layout = getLayout(layoutUid);
		if (layout != null) {
			// The copy is sorted so the layout's own camera list keeps its order.
			ArrayList<LayoutCamera> layoutCameras = new ArrayList<LayoutCamera>(layout.getCameras());
			Collections.sort(layoutCameras, new LayoutCameraComparator());
			for (LayoutCamera camera : layoutCameras) {
				// The result can be shorter than the layout's camera count.
				PlaybackSettings settings = cameras.get(camera.getCamUid());
				if (settings != null) {
					result.add(settings);
				}
			}
		}
		return result;
	}

	public static UserGroupMappingList getUserGroupMappingList() {
		return mappingList;
	}
}
