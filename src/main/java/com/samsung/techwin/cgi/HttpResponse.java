/*
 * Holds one reply for a result listener: a success flag, a type number, the raw body and the
 * parsed object. The setters are package-private, so only code in this package fills it.
 */
package com.samsung.techwin.cgi;

public class HttpResponse {
	private boolean success;
	private int type;
	private String body;
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}

	public int getType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}

	/** The raw reply. */
	public String getBody() {
		return body;
	}

	void setBody(String body) {
		this.body = body;
	}

	/** The parsed object. */
	public Object getData() {
		return data;
	}

	void setData(Object data) {
		this.data = data;
	}
}
