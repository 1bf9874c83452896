/*
 * Card record with id, name, image, count, the int flags isToOpen and isValid, and the boolean
 * flags getKcard, mysteryCard and toGiftWarehouse. Most fields have both a getter and a setter,
 * but img can only be read and toGiftWarehouse can only be written, so nothing here reads that
 * flag back.
 */
package com.zaltatro.dto.sing.match;

public class KCard {
	/**
	 * The boolean field named getKcard is read through isGetKcard, not through a method named
	 * getKcard.
	 */
	private boolean getKcard;
	private int id;
	private String img;
	private int isToOpen;
	private int isValid;
	private boolean mysteryCard;
	private String name;
	private int num;
	private boolean toGiftWarehouse;

	public boolean isGetKcard() {
		return getKcard;
	}

	public void setGetKcard(boolean getKcard) {
		this.getKcard = getKcard;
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

	public int getIsToOpen() {
		return isToOpen;
	}

	public void setIsToOpen(int isToOpen) {
		this.isToOpen = isToOpen;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public boolean isMysteryCard() {
		return mysteryCard;
	}

	public void setMysteryCard(boolean mysteryCard) {
		this.mysteryCard = mysteryCard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setToGiftWarehouse(boolean toGiftWarehouse) {
		this.toGiftWarehouse = toGiftWarehouse;
	}
}
