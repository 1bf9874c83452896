/*
 * Adds zone details to an SPlayerInfo: a constellation code, a description, coordinates and
 * showDist. It also offers helpers that report whether each coordinate is set.
 */
package com.zaltatro.dto.sing.player;

public class SZonePlayerInfo {

	private SPlayerInfo playInfo;
	private int constellation;
	private String descr;
	private float longitude;
	private float latitude;
	private int showDist;
	
	public SPlayerInfo getPlayInfo() {
		return playInfo;
	}

	public void setPlayInfo(SPlayerInfo playInfo) {
		this.playInfo = playInfo;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	
	public int getShowDist() {
		return showDist;
	}

	public void setShowDist(int showDist) {
		this.showDist = showDist;
	}
	//判断是否有经纬度
	public boolean hasLongitude(){
		// Treats exactly 0 as absent. For example, longitude 0.0f (or -0.0f) gives false and
		// 116.4f gives true, so a real point on the prime meridian or the equator also reports
		// false.
		return longitude == 0 ? false : true;
	}
		
	public boolean hasLatitude(){
		return latitude == 0 ? false : true; 
	}
	
}
