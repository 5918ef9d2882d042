package com.garmelin.ssm.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garmelin.ssm.TheApp;
import com.garmelin.ssm.login.ServerInfo;

/** The default shared preferences of the application, the file the Setup screen writes too. */
public class PrefUtil {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(TheApp.getContext());
	}

	/** false when unset. */
	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/** The id is derived from address and port, so favorites stay per server. */
	public static ServerInfo loadServerInfo() {
		SharedPreferences preferences = getPreferences();
		ServerInfo info = new ServerInfo();
		info.address = preferences.getString("server_address", null);
		info.port = preferences.getInt("server_port", -1);
		info.userId = preferences.getString("user_id", null);
		info.password = preferences.getString("password", null);
		info.id = (info.address + ":" + info.port).hashCode() & 0x7fffffff;
		return info;
	}

	public static void saveServerInfo(ServerInfo info) {
		getPreferences().edit().putString("server_address", info.address).putInt("server_port", info.port)
				.putString("user_id", info.userId).putString("password", info.password).commit();
	}
}
