package com.zaltatro.dto.sing.gift;

import java.util.List;

public class AllGift {
	private List<Gift> giftList;
	private int isFree;
	private long time;
	private String title;

	public List<Gift> getGiftList() {
		return giftList;
	}

	public int getIsFree() {
		return isFree;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
}
