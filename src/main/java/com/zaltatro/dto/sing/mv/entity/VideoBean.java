package com.zaltatro.dto.sing.mv.entity;

import com.zaltatro.android.common.entity.MV;

/**
 * A music video to play: file, hash, play address and size, with the user and position it was opened with.
 */
public class VideoBean {
	public long current;
	public long lastPosition;
	public int width;
	public int height;
	public String title;
	public String cover;
	public String fileName;
	public String mvHash;
	public int ext;
	public String playUrl;
	public String playFileHash;
	public int quality;
	public String userName;
	public String videoName;
	private int isKtv;
	private int offset;

	public String getFileName() {
		return fileName;
	}

	public int getIsKtv() {
		return isKtv;
	}

	public String getMvHash() {
		return mvHash;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Builds the player's MV for this video, keyed by its hash.
	 */
	public MV getMV(String source) {
		MV mv = new MV(source);
		mv.setHash(mvHash);
		return mv;
	}
}
