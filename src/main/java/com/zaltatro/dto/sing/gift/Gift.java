/*
 * Only id, img, isFree, leftHours, name and price have setters, so those are the values that can
 * change after a Gift exists. The big-gift fields, coupon count, getTime, hot, tagImg and
 * warehouseDuration are read-only.
 */
package com.zaltatro.dto.sing.gift;

/**
 * A gift that can be sent, with its price, image and big-gift resources.
 */
public class Gift {
	private int bigGiftId;
	private String bigGiftMiddlePack;
	private int bigGiftVersion;
	private int couponNum;
	/**
	 * The field is named getTime, so its getter comes out as getGetTime.
	 */
	private long getTime;
	private String hot;
	private int id;
	private String img;
	private int isFree;
	private int leftHours;
	private String name;
	/**
	 * price is a plain int with no unit stated here; leftHours and warehouseDuration are plain
	 * ints as well.
	 */
	private int price;
	private String tagImg;
	private int warehouseDuration;

	public int getBigGiftId() {
		return bigGiftId;
	}

	public String getBigGiftMiddlePack() {
		return bigGiftMiddlePack;
	}

	public int getBigGiftVersion() {
		return bigGiftVersion;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public long getGetTime() {
		return getTime;
	}

	public String getHot() {
		return hot;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getLeftHours() {
		return leftHours;
	}

	public void setLeftHours(int leftHours) {
		this.leftHours = leftHours;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTagImg() {
		return tagImg;
	}

	public int getWarehouseDuration() {
		return warehouseDuration;
	}
}
