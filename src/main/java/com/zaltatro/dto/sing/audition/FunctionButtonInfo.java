/*
 * Describes a button by an int type code, an image address and a name.
 */
package com.zaltatro.dto.sing.audition;

public class FunctionButtonInfo {
	private int buttonType;
	private String imgUrl;
	private String name;

	public int getButtonType() {
		return buttonType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}
}
