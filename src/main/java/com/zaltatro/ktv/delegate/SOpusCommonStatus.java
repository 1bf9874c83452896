package com.zaltatro.ktv.delegate;

/**
 * The part of an opus's status the host gives when it opens a live room for the opus: its song,
 * singer and cover, the vocal opus to sing along with, and the lead/follow segment info.
 */
public class SOpusCommonStatus {
	private String albumURL;
	private String singerName;
	private String leadFollowSegmentInfo;
	private String songHash;
	private String vocalOpusHash;
	private String vocalOpusUrl;

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getLeadFollowSegmentInfo() {
		return leadFollowSegmentInfo;
	}

	public void setLeadFollowSegmentInfo(String leadFollowSegmentInfo) {
		this.leadFollowSegmentInfo = leadFollowSegmentInfo;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public String getVocalOpusUrl() {
		return vocalOpusUrl;
	}

	public void setVocalOpusUrl(String vocalOpusUrl) {
		this.vocalOpusUrl = vocalOpusUrl;
	}
}
