/*
 * One row of a fans contribution ranking: a PlayerBase plus the top gift's id, image and count, a
 * small gift image, and the total price as both a long and a display string. FansDevotePage holds
 * a list of these rows. The two total fields are independent and the class never derives one from
 * the other, so callers must set both.
 */
package com.zaltatro.dto.sing.gift;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**粉丝贡献榜
 */
public class FansDevote {
	private PlayerBase player;
	private int topGiftId;
	private String topGiftImg;
	private int topGiftNum;  //最高档礼物数量
	private String smallGiftImg;	//小礼物的图片
	/**
	 * A long can hold accumulated totals larger than Integer.MAX_VALUE.
	 */
	private long totalPrice;
	/**
	 * Set separately from totalPrice, so the formatted text can drift from the number unless both
	 * are updated together.
	 */
	private String totalPriceStr;
	/**
	 * Starts false, so a row reads as not the viewer's own unless setIsMySendGift(true) is called.
	 */
	private boolean isMySendGift = false;
	/**
	 * Starts at 0 and stays 0 until setRank assigns a position.
	 */
	private int rank = 0;
	
	
	public boolean isMySendGift() {
		return isMySendGift;
	}
	
	public void setIsMySendGift(boolean isMySendGift) {
		this.isMySendGift = isMySendGift;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public long getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(long totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getTotalPriceStr() {
		return totalPriceStr;
	}
	public void setTotalPriceStr(String totalPriceStr) {
		this.totalPriceStr = totalPriceStr;
	}
	public PlayerBase getPlayer() {
		return player;
	}
	public void setPlayer(PlayerBase player) {
		this.player = player;
	}
	public int getTopGiftId() {
		return topGiftId;
	}
	public void setTopGiftId(int topGiftId) {
		this.topGiftId = topGiftId;
	}
	public String getTopGiftImg() {
		return topGiftImg;
	}
	public void setTopGiftImg(String topGiftImg) {
		this.topGiftImg = topGiftImg;
	}
	public int getTopGiftNum() {
		return topGiftNum;
	}
	public void setTopGiftNum(int topGiftNum) {
		this.topGiftNum = topGiftNum;
	}

    public void setSmallGiftImg(String smallGiftImg) {
        this.smallGiftImg = smallGiftImg;
    }

    public String getSmallGiftImg() {
        return smallGiftImg;
    }

	
	
}
