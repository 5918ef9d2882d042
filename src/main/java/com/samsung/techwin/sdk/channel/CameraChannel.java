package com.samsung.techwin.sdk.channel;

/**
 * Where the commands go. The device address and port (or the secure path) are kept, but every
 * request is sent to the management server.
 */
public class CameraChannel {
	private final String serverAddress;
	private final int serverPort;
	private String deviceAddress;
	private int devicePort;
	private String securePath;

	public CameraChannel(String serverAddress, int serverPort, String securePath) {
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.securePath = securePath;
	}

	public CameraChannel(String serverAddress, int serverPort,
			String deviceAddress, int devicePort) {
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.deviceAddress = deviceAddress;
		this.devicePort = devicePort;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}
}
