/*
 * Image, nested KtvAdActionData and an action type; the type is write-only, the rest read-only.
 */
package com.zaltatro.dto.sing.main;

public class KtvFloatAd {
	private KtvAdActionData actionData;
	private int actionType;
	private String img;

	public KtvAdActionData getActionData() {
		return actionData;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getImg() {
		return img;
	}
}
