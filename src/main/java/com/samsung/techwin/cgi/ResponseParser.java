/*
 * Parses the server's XML and JSON replies into data objects. The session, site, group, device,
 * component, layout and preset lists are passed to WebResponseParser. The site info, camera
 * detail, timeline, calendar and overlap replies go through readItems, which flattens each
 * repeated element into a map from child tag to trimmed text. Typed values are then read from
 * those maps with NumberParser, parseInts and parseTime, and any exception from them propagates to
 * the caller.
 */
package com.samsung.techwin.cgi;

import android.util.Xml;

import com.samsung.techwin.crypto.NumberParser;
import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.EventType;
import com.samsung.techwin.sdk.data.TimeLine;
import com.samsung.techwin.sdk.data.layout.LayoutList;
import com.samsung.techwin.sdk.data.session.SessionInfo;
import com.samsung.techwin.sdk.data.user.SiteList;
import com.samsung.techwin.sdk.data.user.UserGroupList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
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
import com.samsung.techwin.settings.Preset;
import com.samsung.techwin.settings.PresetList;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The public front for parsing the server's replies. Each parser returns null when the reply's
 * list element never opens, and throws on malformed input.
 */
public final class ResponseParser {

	/**
	 * The class holds no state, and the private constructor keeps it from being instantiated.
	 */
	private ResponseParser() {
	}

	public static SessionInfo parseSession(String xml) throws Exception {
		return WebResponseParser.parseSessionXml(xml);
	}

	public static SiteList parseSiteList(String xml) throws Exception {
		return WebResponseParser.parseSiteListXml(xml);
	}

	public static UserGroupList parseUserGroupList(String xml) throws Exception {
		return WebResponseParser.parseUserGroupListXml(xml);
	}

	public static UserGroupMappingList parseUserGroupMappingList(String xml) throws Exception {
		return WebResponseParser.parseUserGroupMappingListXml(xml);
	}

	public static DeviceList parseDeviceList(String json) throws Exception {
		return WebResponseParser.parseDeviceListJson(json);
	}

	public static ComponentList parseComponentList(String json) throws Exception {
		return WebResponseParser.parseComponentListJson(json);
	}

	public static LayoutList parseLayoutList(String xml) throws Exception {
		return WebResponseParser.parseLayoutListXml(xml);
	}

	/** SYSINFO > CAMERA* > UID, Status, Flags, PtzType, PtzSupported, Levels (e.g. 1,2,4). */
	public static SiteInfo parseSiteInfo(String xml) throws Exception {
		// For <SYSINFO><CAMERA><UID>3</UID><Levels>1,2,4</Levels></CAMERA></SYSINFO>, items holds
		// one map with UID "3" and Levels "1,2,4", so camera 3 gets levels {1, 2, 4}.
		ArrayList<HashMap<String, String>> items = readItems(xml, "SYSINFO", "CAMERA");
		if (items == null) {
			return null;
		}
		SiteInfo siteInfo = new SiteInfo();
		for (HashMap<String, String> item : items) {
			CameraState state = new CameraState();
			state.setUid(NumberParser.parseInt(item.get("UID"), -1));
			state.setStatus(NumberParser.parseInt(item.get("Status"), 0));
			state.setFlags(NumberParser.parseInt(item.get("Flags"), 0));
			state.setPtzType(NumberParser.parseInt(item.get("PtzType"), 0));
			state.setPtzSupported(NumberParser.parseInt(item.get("PtzSupported"), 0) == 1);
			state.setLevels(parseInts(item.get("Levels")));
			// Cameras are keyed by UID, so a later CAMERA with the same UID replaces the earlier
			// one.
			siteInfo.getCameraInfo().put(state.getUid(), state);
		}
		return siteInfo;
	}

	/** PROFILELIST > PROFILE* > UID, Resolution, VideoType, AudioType; keyed by UID. */
	public static CameraDetail parseCameraDetail(String xml) throws Exception {
		ArrayList<HashMap<String, String>> items = readItems(xml, "PROFILELIST", "PROFILE");
		if (items == null) {
			return null;
		}
		CameraDetail detail = new CameraDetail();
		for (HashMap<String, String> item : items) {
			String resolution = item.get("Resolution");
			// A missing Resolution becomes an empty string rather than null. Profiles are keyed by
			// UID, so a repeated UID keeps only the last profile.
			detail.getProfileInfo().put(NumberParser.parseInt(item.get("UID"), -1),
					new StreamInfo(resolution == null ? "" : resolution,
							NumberParser.parseInt(item.get("VideoType"), -1),
							NumberParser.parseInt(item.get("AudioType"), -1)));
		}
		return detail;
	}

	/** The preset list; each preset becomes a ChannelInfo (uid = index), keyed by index. */
	public static PresetListResponse parsePresetList(String xml) throws Exception {
		PresetList presets = WebResponseParser.parsePresetListXml(xml);
		if (presets == null) {
			return null;
		}
		PresetListResponse response = new PresetListResponse();
		for (Preset preset : presets) {
			ChannelInfo info = new ChannelInfo();
			info.setUid(preset.getIndex());
			info.setName(preset.getName());
			response.getPresetList().put(preset.getIndex(), info);
		}
		return response;
	}

	/** TIMELINE > ITEM* > StartTime, EndTime (yyyyMMdd'T'HHmmss[Z]), EventType, DstType. */
	public static TimelineInfo parseTimeline(String xml) throws Exception {
		ArrayList<HashMap<String, String>> items = readItems(xml, "TIMELINE", "ITEM");
		if (items == null) {
			return null;
		}
		// Items keep document order, so timeLines[i] comes from the i-th ITEM.
		TimeLine[] timeLines = new TimeLine[items.size()];
		for (int i = 0; i < timeLines.length; i++) {
			HashMap<String, String> item = items.get(i);
			// A missing StartTime or EndTime reaches parseTime as null and throws there, which
			// fails the whole reply.
			timeLines[i] = new TimeLine(parseTime(item.get("StartTime")),
					parseTime(item.get("EndTime")), EventType.valueOf(item.get("EventType")),
					DstType.valueOf(item.get("DstType")));
		}
		return new TimelineInfo(timeLines);
	}

	public static TimelineInfo parseTimeline2(String xml) throws Exception {
		return parseTimeline(xml);
	}

	/** CALENDAR > Days: the comma-separated day numbers with recordings. */
	public static CalendarInfo parseCalendar(String xml) throws Exception {
		// The root tag and the item tag are both CALENDAR, so the opening root element also opens
		// the single item, and its Days child is stored in that item.
		ArrayList<HashMap<String, String>> items = readItems(xml, "CALENDAR", "CALENDAR");
		if (items == null) {
			return null;
		}
		CalendarInfo calendar = new CalendarInfo();
		// Day d sets index d-1, so Days "1,15" marks entries 0 and 14. A day of 0, or one beyond
		// the array's length, throws ArrayIndexOutOfBoundsException.
		for (int day : parseInts(items.get(0).get("Days"))) {
			calendar.getRecordedDays()[day - 1] = true;
		}
		return calendar;
	}

	/** OVERLAPLIST > Overlap*: the overlap ids in order. */
	public static OverlapCountInfo parseOverlapCount(String xml) throws Exception {
		// An Overlap element has no children, so readItems stores its own text under the key
		// Overlap.
		ArrayList<HashMap<String, String>> items = readItems(xml, "OVERLAPLIST", "Overlap");
		if (items == null) {
			return null;
		}
		int[] overlaps = new int[items.size()];
		for (int i = 0; i < overlaps.length; i++) {
			overlaps[i] = NumberParser.parseInt(items.get(i).get("Overlap"), -1);
		}
		return new OverlapCountInfo(overlaps);
	}

	/**
	 * The texts of the child elements of each itemTag element (an item without children keeps
	 * its own text under itemTag); null when rootTag never opens.
	 */
	private static ArrayList<HashMap<String, String>> readItems(String xml, String rootTag,
			String itemTag) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// items stays null until rootTag opens, which is how callers recognise a reply without the
		// list element. A second rootTag opening starts the list afresh.
		ArrayList<HashMap<String, String>> items = null;
		HashMap<String, String> item = null;
		// tag names the element whose text is being read. Clearing it at every end tag keeps the
		// whitespace between child elements from overwriting a stored value.
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
				event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if (rootTag.equals(tag)) {
					items = new ArrayList<HashMap<String, String>>();
				}
				// This is tested after the root check, so when rootTag equals itemTag the same
				// element opens both the list and its first item.
				if (itemTag.equals(tag) && items != null) {
					item = new HashMap<String, String>();
					items.add(item);
				}
			} else if (event == XmlPullParser.TEXT && item != null && tag != null) {
				// Whitespace before an item's first child is stored under the item's own tag as an
				// empty string, and a child with text replaces it.
				item.put(tag, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				// Closing the item ends it, so text that follows outside any item is not stored.
				if (itemTag.equals(parser.getName())) {
					item = null;
				}
				tag = null;
			}
		}
		return items;
	}

	private static int[] parseInts(String text) {
		// Null or blank text gives an empty array, so a missing Levels or Days field yields no
		// values. A part that is not an integer, such as the empty part in "1,,2", throws
		// NumberFormatException.
		if (text == null || text.trim().length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	/** yyyyMMdd'T'HHmmss in local time, or in UTC with a trailing Z. */
	private static GregorianCalendar parseTime(String text) throws Exception {
		// A new format is made on each call, since SimpleDateFormat is not safe to share between
		// threads. Without a trailing Z, the text is read in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		if (text.endsWith("Z")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			text = text.substring(0, text.length() - 1);
		}
		GregorianCalendar calendar = new GregorianCalendar();
		// parse throws ParseException for text that does not match the pattern. The resulting
		// instant is placed in a calendar using the default zone, so only the instant itself
		// reflects a UTC reading.
		calendar.setTime(format.parse(text));
		return calendar;
	}
}
