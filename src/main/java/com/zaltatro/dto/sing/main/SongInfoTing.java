/*
 * Write-only record of a song: id, name, singer, hash key, krcId, remark, file size, bit rate,
 * creation time and several int flags. Only setters exist, so values are filled field by field and
 * nothing shown reads them back. Unset fields stay 0 or null.
 */
package com.zaltatro.dto.sing.main;

public class SongInfoTing {
	private int bitRate;
	private long createTime;
	private int fileSize;
	private int fromType;
	private String hashKey;
	private int hasPitch;
	private int isHQ;
	private int isTranKrc;
	private int krcId;
	private String remark;
	private String singerName;
	/**
	 * songId is a long, while krcId and fileSize are int, so only songId can hold values past
	 * Integer.MAX_VALUE.
	 */
	private long songId;
	private String songName;

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public void setIsTranKrc(int isTranKrc) {
		this.isTranKrc = isTranKrc;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
}
