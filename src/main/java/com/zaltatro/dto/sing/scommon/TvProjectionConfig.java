/*
 * Holds a description string and an int jump position, with no defaults or checks; jumpPosition
 * reads 0 until set.
 */
package com.zaltatro.dto.sing.scommon;

public class TvProjectionConfig {
	
	private String pathDesc;
	private int jumpPosition;
	
	public String getPathDesc() {
		return pathDesc;
	}
	public void setPathDesc(String pathDesc) {
		this.pathDesc = pathDesc;
	}
	public int getJumpPosition() {
		return jumpPosition;
	}
	public void setJumpPosition(int jumpPosition) {
		this.jumpPosition = jumpPosition;
	}
}
