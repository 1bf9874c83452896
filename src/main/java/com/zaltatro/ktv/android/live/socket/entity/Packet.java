package com.zaltatro.ktv.android.live.socket.entity;

/**
 * One packet of the chat connection: a command number and its JSON content.
 */
public class Packet {
	public int cmd;
	public String content;

	public Packet() {
	}

	public Packet(int cmd, String content) {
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
	 * The packet as it goes over the wire; content is JSON text and is put in as it is.
	 */
	public String toWireString() {
		return "{\"cmd\":" + cmd + ",\"content\":" + content + "}";
	}

	@Override
	public String toString() {
		return "Packet{cmd=" + cmd + ", content=" + content + "}";
	}
}
