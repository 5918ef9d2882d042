package com.samsung.techwin.cgi;

import com.samsung.techwin.sdk.channel.CameraChannel;

/*package*/ interface CommandListener {

	/** One synchronous GET; never throws and never returns null. */
	ChannelResponse request(CameraChannel channel, String pathAndQuery);

	void setTimeout(int millis);
}
