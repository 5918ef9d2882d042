package stub.server;

// Stands in for the video management server, which is not rebuilt: a plain HTTP server on
// 127.0.0.1 that answers the app's requests (those of LoginManager and HttpRequestClient) from a
// small JSON data file (shape in stubs/server/sample-data.json), in the XML and JSON formats that
// ResponseParser and WebResponseParser read. Every reply is computed from
// the data for the parameters asked. PTZ and preset goto requests are recorded as received.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public final class ManagementServer {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer http;
	private final JsonNode data;
	private final List<String> commands = new ArrayList<>();

	private ManagementServer(HttpServer http, JsonNode data) {
		this.http = http;
		this.data = data;
	}

	public static ManagementServer start(int port, File dataFile) throws IOException {
		JsonNode data = JSON.readTree(dataFile);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ManagementServer server = new ManagementServer(http, data);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The PTZ (#8) and preset goto (#7) requests received so far, each as its path and query. */
	public List<String> getCommands() {
		synchronized (commands) {
			return new ArrayList<>(commands);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File file = new File(args.length > 1 ? args[1] : "stubs/server/sample-data.json");
		System.out.println("Listening on 127.0.0.1:" + start(port, file).getPort());
	}

	/** An answer other than 200; the message is the body. */
	private static final class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			body = answer(exchange.getRequestURI());
		} catch (Failure f) {
			code = f.code;
			body = f.getMessage();
		}
		String type = body.startsWith("{") ? "application/json" : body.startsWith("<") ? "text/xml" : "text/plain";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(URI uri) {
		String path = uri.getPath();
		String raw = uri.getRawQuery();
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				try {
					q.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					throw new Failure(400, "bad query");
				}
			}
		}
		String request = path + "?" + q.get("msubmenu") + "&" + q.get("action");
		if (path.equals("/cgi-bin/sdk/ptz.cgi") || request.equals("/cgi-bin/sdk/device.cgi?preset&goto")) {
			synchronized (commands) {
				commands.add(uri.getRawPath() + (raw == null ? "" : "?" + raw));
			}
			number(q, path.endsWith("ptz.cgi") ? "uid" : "camerauid");
			if (!path.endsWith("ptz.cgi")) {
				number(q, "PresetNumber");
			}
			return "OK";
		}
		switch (request) {
		case "/cgi-bin/sdk/user.cgi?login&view": return login(q);
		case "/cgi-bin/sdk/user.cgi?site&view": return siteList();
		case "/cgi-bin/sdk/user.cgi?usergroup&view": return userGroupList();
		case "/cgi-bin/sdk/user.cgi?usergroupmapping&view": return mappingList(number(q, "usergroupuid"));
		case "/cgi-bin/sdk/device.cgi?device&view": return deviceList();
		case "/cgi-bin/sdk/device.cgi?component&view": return componentList();
		case "/cgi-bin/sdk/device.cgi?profile&view": return profileList(q);
		case "/cgi-bin/sdk/device.cgi?preset&view": return presetList(number(q, "camerauid"));
		case "/cgi-bin/sdk/layout.cgi?layout&view": return layoutList();
		case "/cgi-bin/sdk/system.cgi?sysinfo&view": return sysinfo(q);
		case "/cgi-bin/sdk/search_sdk.cgi?calendar&view": return calendar(q);
		case "/cgi-bin/sdk/search_sdk.cgi?overlapcount&view": return overlapList(q);
		case "/cgi-bin/sdk/search_sdk.cgi?timeline&view":
		case "/cgi-bin/sdk/search_sdk.cgi?timeline2&view": return timeline(q);
		default: throw new Failure(404, "unknown request " + uri);
		}
	}

	// ---- parameters

	private static int number(Map<String, String> q, String key) {
		String value = q.get(key);
		if (value == null) {
			throw new Failure(400, "missing " + key);
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Failure(400, "bad " + key);
		}
	}

	/** -1 when the parameter is absent or "all", else its number. */
	private static int filter(Map<String, String> q, String key) {
		return q.get(key) == null || q.get(key).equals("all") ? -1 : number(q, key);
	}

	private static LocalDate date(Map<String, String> q) {
		try {
			return LocalDate.parse(String.valueOf(q.get("date")), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			throw new Failure(400, "bad date");
		}
	}

	private static String time(Map<String, String> q, String key) {
		String value = String.valueOf(q.get(key));
		if (!value.matches("([01]\\d|2[0-3])[0-5]\\d[0-5]\\d")) {
			throw new Failure(400, "bad " + key);
		}
		return value;
	}

	// ---- data

	/** The cameras of every device, or of one device when deviceUid is not -1. */
	private List<JsonNode> cameras(int deviceUid) {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode device : data.path("devices")) {
			if (deviceUid == -1 || device.path("uid").asInt() == deviceUid) {
				device.path("cameras").forEach(list::add);
			}
		}
		return list;
	}

	/** The recordings of a camera of that device touching lo..hi (yyyyMMdd'T'HHmmss). */
	private List<JsonNode> recordings(int deviceUid, int cameraUid, String lo, String hi) {
		List<JsonNode> list = new ArrayList<>();
		for (JsonNode camera : cameras(deviceUid)) {
			if (cameraUid == -1 || camera.path("uid").asInt() == cameraUid) {
				for (JsonNode r : camera.path("recordings")) {
					if (r.path("start").asText().compareTo(hi) <= 0 && r.path("end").asText().compareTo(lo) > 0) {
						list.add(r);
					}
				}
			}
		}
		return list;
	}

	private static String stamp(LocalDate day, String hhmmss) {
		return day.format(DateTimeFormatter.BASIC_ISO_DATE) + "T" + hhmmss;
	}

	// ---- replies

	private String login(Map<String, String> q) {
		String id = q.get("userid");
		String password = q.get("password");
		if (id == null || password == null) {
			throw new Failure(400, "missing userid or password");
		}
		for (JsonNode user : data.path("users")) {
			if (user.path("id").asText().equals(id) && user.path("password").asText().equals(password)) {
				Xml x = new Xml().open("Session");
				x.el("UID", user.path("uid")).el("UserGroupUID", user.path("group"));
				x.el("LockTime", user.path("lockTime")).el("SessionId", UUID.randomUUID());
				return x.close("Session").toString();
			}
		}
		throw new Failure(401, "unknown user or wrong password");
	}

	private String siteList() {
		Xml x = new Xml().open("SITELIST");
		for (JsonNode site : data.path("sites")) {
			x.open("SITE").el("UID", site.path("uid")).el("ParentUID", site.path("parent"))
					.el("Name", site.path("name")).close("SITE");
		}
		return x.close("SITELIST").toString();
	}

	private String userGroupList() {
		Xml x = new Xml().open("USERGROUPLIST");
		for (JsonNode group : data.path("groups")) {
			x.open("USERGROUP").el("UID", group.path("uid")).el("Permission", group.path("permission"))
					.close("USERGROUP");
		}
		return x.close("USERGROUPLIST").toString();
	}

	private String mappingList(int groupUid) {
		Xml x = new Xml().open("UserGroupMappingList");
		for (JsonNode mapping : data.path("mappings")) {
			if (mapping.path("group").asInt() != groupUid) {
				continue;
			}
			x.open("UserGroupMapping");
			for (JsonNode site : mapping.path("sites")) {
				// SiteUID and ParentUID come before the first UID list, which holds one entry each.
				x.open("SiteUserGroupMapping").el("SiteUID", site.path("site")).el("ParentUID", site.path("parent"));
				for (JsonNode device : site.path("devices")) {
					x.open("UserGroupMappingUIDList").el("Type", 8).el("ParentUID", site.path("site"))
							.el("UID", device).close("UserGroupMappingUIDList");
				}
				x.close("SiteUserGroupMapping");
			}
			x.close("UserGroupMapping");
		}
		return x.close("UserGroupMappingList").toString();
	}

	private static ArrayNode info(ArrayNode list, String key, Object value) {
		list.addObject().put("Key", key).putPOJO("Value", value);
		return list;
	}

	private String deviceList() {
		ObjectNode root = JSON.createObjectNode();
		ArrayNode devices = root.putArray("Device");
		for (JsonNode d : data.path("devices")) {
			ObjectNode device = devices.addObject().put("UID", d.path("uid").asInt())
					.put("ParentUID", d.path("parent").asInt()).put("Name", d.path("name").asText());
			info(device.putArray("AdditionalInfo"), "model_name", d.path("model").asText());
			ArrayNode channels = device.putObject("ChannelList").putArray("Channel");
			for (JsonNode c : d.path("cameras")) {
				// Type 8 marks a camera channel; the app does not read SubType, but the parser needs it.
				ObjectNode channel = channels.addObject().put("Type", 8).put("UID", c.path("uid").asInt())
						.put("ParentUID", d.path("uid").asInt()).put("Name", c.path("name").asText()).put("SubType", 0);
				ArrayNode more = channel.putArray("AdditionalInfo");
				info(more, "video_uid", c.path("videoUid").asInt());
				info(more, "video_uidl", c.path("videoUidl").asInt());
				info(more, "audio_on", c.path("audioOn").asInt());
				info(more, "video_on", c.path("videoOn").asInt());
				info(more, "covert_on", c.path("covertOn").asInt());
			}
		}
		return root.toString();
	}

	private String componentList() {
		ObjectNode root = JSON.createObjectNode();
		ArrayNode components = root.putArray("Component");
		for (JsonNode d : data.path("devices")) {
			ObjectNode component = components.addObject().put("UID", d.path("uid").asInt())
					.put("Address", d.path("address").asText());
			ArrayNode more = component.putArray("AdditionalInfo");
			info(more, "http_port", d.path("httpPort").asInt());
			info(more, "rtsp_port", d.path("rtspPort").asInt());
		}
		return root.toString();
	}

	private String layoutList() {
		Xml x = new Xml().open("LAYOUTLIST").open("LAYOUTINFO");
		for (JsonNode layout : data.path("layouts")) {
			// The layout's own fields come before its cameras.
			x.open("LAYOUT").el("UID", layout.path("uid")).el("Name", layout.path("name"))
					.el("PatternID", layout.path("patternId")).el("ScreenMode", layout.path("screenMode"));
			for (JsonNode cam : layout.path("cameras")) {
				x.open("LAYOUTCAM").el("Channel", cam.path("channel")).el("CamUID", cam.path("camera"))
						.close("LAYOUTCAM");
			}
			x.close("LAYOUT");
		}
		return x.close("LAYOUTINFO").close("LAYOUTLIST").toString();
	}

	private String sysinfo(Map<String, String> q) {
		if (q.get("deviceuid") == null) {
			throw new Failure(400, "missing deviceuid");
		}
		int cameraUid = filter(q, "uid");
		Xml x = new Xml().open("SYSINFO");
		for (JsonNode c : cameras(filter(q, "deviceuid"))) {
			if (cameraUid == -1 || c.path("uid").asInt() == cameraUid) {
				x.open("CAMERA").el("UID", c.path("uid")).el("Status", c.path("status")).el("Flags", c.path("flags"))
						.el("PtzType", c.path("ptzType")).el("PtzSupported", c.path("ptzSupported"))
						.el("Levels", c.path("levels")).close("CAMERA");
			}
		}
		return x.close("SYSINFO").toString();
	}

	private String profileList(Map<String, String> q) {
		int deviceUid = filter(q, "deviceuid");
		int cameraUid = filter(q, "uid");
		int videoUid = filter(q, "videouid");
		Xml x = new Xml().open("PROFILELIST");
		for (JsonNode c : cameras(deviceUid)) {
			if (cameraUid != -1 && c.path("uid").asInt() != cameraUid) {
				continue;
			}
			for (JsonNode p : c.path("profiles")) {
				if (videoUid == -1 || p.path("uid").asInt() == videoUid) {
					x.open("PROFILE").el("UID", p.path("uid")).el("Resolution", p.path("resolution"))
							.el("VideoType", p.path("videoType")).el("AudioType", p.path("audioType")).close("PROFILE");
				}
			}
		}
		return x.close("PROFILELIST").toString();
	}

	private String presetList(int cameraUid) {
		Xml x = new Xml().open("PRESETLIST");
		for (JsonNode c : cameras(-1)) {
			if (c.path("uid").asInt() == cameraUid) {
				for (JsonNode p : c.path("presets")) {
					x.open("PRESET").el("CameraUID", cameraUid).el("Index", p.path("index")).el("Name", p.path("name"))
							.close("PRESET");
				}
			}
		}
		return x.close("PRESETLIST").toString();
	}

	private String calendar(Map<String, String> q) {
		int deviceUid = number(q, "deviceuid");
		int cameraUid = number(q, "uid");
		YearMonth month;
		try {
			month = YearMonth.of(number(q, "year"), number(q, "mon"));
		} catch (java.time.DateTimeException e) {
			throw new Failure(400, "bad year or mon");
		}
		StringBuilder days = new StringBuilder();
		for (int day = 1; day <= month.lengthOfMonth(); day++) {
			LocalDate date = month.atDay(day);
			if (!recordings(deviceUid, cameraUid, stamp(date, "000000"), stamp(date, "235959")).isEmpty()) {
				days.append(days.length() > 0 ? "," : "").append(day);
			}
		}
		return new Xml().open("CALENDAR").el("Days", days).close("CALENDAR").toString();
	}

	private String overlapList(Map<String, String> q) {
		int deviceUid = number(q, "deviceuid");
		LocalDate date = date(q);
		TreeSet<Integer> ids = new TreeSet<>();
		for (JsonNode r : recordings(deviceUid, -1, stamp(date, "000000"), stamp(date, "235959"))) {
			ids.add(r.path("overlap").asInt());
		}
		Xml x = new Xml().open("OVERLAPLIST");
		ids.forEach(id -> x.el("Overlap", id));
		return x.close("OVERLAPLIST").toString();
	}

	/** The camera's recordings of that overlap id on that date, clipped to stime..etime. */
	private String timeline(Map<String, String> q) {
		int deviceUid = number(q, "deviceuid");
		int cameraUid = number(q, "uid");
		int overlap = number(q, "overlap");
		LocalDate date = date(q);
		String lo = stamp(date, time(q, "stime"));
		String hi = stamp(date, time(q, "etime"));
		Xml x = new Xml().open("TIMELINE");
		for (JsonNode r : recordings(deviceUid, cameraUid, lo, hi)) {
			if (r.path("overlap").asInt() == overlap) {
				String start = r.path("start").asText();
				String end = r.path("end").asText();
				x.open("ITEM").el("StartTime", start.compareTo(lo) < 0 ? lo : start)
						.el("EndTime", end.compareTo(hi) > 0 ? hi : end).el("EventType", r.path("event"))
						.el("DstType", r.path("dst")).close("ITEM");
			}
		}
		return x.close("TIMELINE").toString();
	}

	/** A minimal XML writer: elements with escaped text, no attributes. */
	private static final class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		Xml open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		Xml el(String name, Object value) {
			String text = value instanceof JsonNode ? ((JsonNode) value).asText() : String.valueOf(value);
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			return open(name).append(text).close(name);
		}

		private Xml append(String text) {
			sb.append(text);
			return this;
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}
}
