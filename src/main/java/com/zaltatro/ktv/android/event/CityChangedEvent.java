/*
 * Carries a city name and code; the no-arg constructor leaves them null and 0, and CityChangeEvent
 * extends this class.
 */
package com.zaltatro.ktv.android.event;

public class CityChangedEvent {
	public String cityName;
	public int cityCode;

	public CityChangedEvent() {
	}

	public CityChangedEvent(String cityName, int cityCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public int getCityCode() {
		return cityCode;
	}
}
