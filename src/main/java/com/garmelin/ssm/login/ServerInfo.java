package com.garmelin.ssm.login;

/** The management server and the account used on it. */
public class ServerInfo {
	/** Key of the favorites and bookmarks of this server (PrefUtil.loadServerInfo). */
	public int id;
	public String address;
	public int port;
	public String userId;
	public String password;
	/** Name of the root site, or the address when the server has none. */
	public String siteName;
}
