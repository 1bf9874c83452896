package com.zaltatro.dto.sing.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the gift panel and the gifts in it.
 */
public class AllGift {
	private List<Gift> giftList = new ArrayList<Gift>();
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
