/*
 * A plain bean of report fields covering the song, its lyric, the kind of error, the reporter and
 * the client. Each field has a getter and a setter with no validation. Fields left unset stay 0
 * for the int fields and null for the string fields, and they go into the report that way.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * A user's report of a wrong lyric, sent as the "data" object of the lyric feedback request.
 */
public class FeedbackLyricEntity {
	private String filename;
	private String hash;
	/**
	 * Stored as a bare int; this class applies no unit or range to it.
	 */
	private int duration;
	private int krcid;
	private int errtype;
	private String explain;
	private int userid;
	private String username;
	private int platform;
	private int version;
	/**
	 * A plain int, like the other numeric fields, so any value given is stored as is.
	 */
	private int addtime;

	public String getFilename() {
		return filename;
	}

	/**
	 * Setters store values as given, so a null filename, hash, explain or username stays null in
	 * the report.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getKrcid() {
		return krcid;
	}

	public void setKrcid(int krcid) {
		this.krcid = krcid;
	}

	public int getErrtype() {
		return errtype;
	}

	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getAddtime() {
		return addtime;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}
}
