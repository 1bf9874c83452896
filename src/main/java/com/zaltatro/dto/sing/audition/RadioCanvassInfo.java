/*
 * Holds the data for canvassing on a finalist work: the player, the work id, a message for when
 * the limit is reached, an image URL, and a title and description. All fields are plain values
 * with accessors and no validation.
 */
package com.zaltatro.dto.sing.audition;

/**
 * 广播剧
 * 
 * 入围作品拉票活动接口
 *
 */
public class RadioCanvassInfo {

	private AuditionPlayer player;
	
	private long opusId;
	
	private String canvassUpperLimitMessage;
	
	/**
	 * 原型图URL
	 */
	private String canvassUrl;
	
	/**
	 * 红包活动标题
	 */
	private String title;
	
	/**
	 * 红包活动内容描述
	 */
	private String descr;

	public String getCanvassUpperLimitMessage() {
		return canvassUpperLimitMessage;
	}

	public void setCanvassUpperLimitMessage(String canvassUpperLimitMessage) {
		this.canvassUpperLimitMessage = canvassUpperLimitMessage;
	}

	public AuditionPlayer getPlayer() {
		return player;
	}

	public void setPlayer(AuditionPlayer player) {
		this.player = player;
	}

	/**
	 * opusId is a long, like PlayerRankInfo's opus id, and is 0 until set.
	 */
	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getCanvassUrl() {
		return canvassUrl;
	}

	public void setCanvassUrl(String canvassUrl) {
		this.canvassUrl = canvassUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
	
	
}
