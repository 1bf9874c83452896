package com.zaltatro.ktv.android.live.socket.entity;

/**
 * One socket message of the live room: a command number and its JSON content.
 */
public class SocketEntity {
	public int cmd;
	public String content;

	public SocketEntity() {
	}

	public SocketEntity(int cmd, String content) {
		this.cmd = cmd;
		this.content = content;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * content is JSON text itself and is put in as it is.
	 */
	public String toJsonString() {
		return "{\"cmd\":" + cmd + ",\"content\":" + content + "}";
	}

	@Override
	public String toString() {
		return "SocketEntity{cmd=" + cmd + ", content=" + content + "}";
	}
}
