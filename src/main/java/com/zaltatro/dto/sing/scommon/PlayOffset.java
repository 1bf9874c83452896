/*
 * Holds one mutable frame count, which stays zero until it is set.
 */
package com.zaltatro.dto.sing.scommon;

public class PlayOffset {

	private int frameCounts;
	
	public int getFrameCounts() {
		return frameCounts;
	}
	public void setFrameCounts(int frameCounts) {
		this.frameCounts = frameCounts;
	}

}
