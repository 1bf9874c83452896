/*
 * Pairs a city name with an int city code; the no-argument constructor leaves them null and 0.
 */
package com.zaltatro.ktv.android.event.song;

public class CityEvent {
	public String city;
	public int cityCode;

	public CityEvent() {
	}

	public CityEvent(String city, int cityCode) {
		this.city = city;
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public int getCityCode() {
		return cityCode;
	}
}
