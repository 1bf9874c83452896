/*
 * Extends SPlayerInfo with the counters of a full user profile: opus, album, gift storage,
 * initiated and received songs, degree and a total size. Each added accessor only stores or
 * returns its field.
 */
package com.zaltatro.dto.sing.player;

public class UserAllInfoEntity extends SPlayerInfo {

	private int opusNum;
	private int albumNum;
	private int giftStorageNum;
	private int initiateSong;
	private int receivedSong;
	private int degree;
	/**
	 * Long, unlike the added int counters, which all start at 0 until set.
	 */
	private long totalKb;
	
	public long getTotalKb() {
		return totalKb;
	}

	public int getDegree() {
		return degree;
	}

	public int getInitiateSong() {
		return initiateSong;
	}

	public int getReceivedSong() {
		return receivedSong;
	}

	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}

	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}

	public int getOpusNum() {
		return opusNum;
	}

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	public int getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	public int getGiftStorageNum() {
		return giftStorageNum;
	}

	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}
	
}
