package com.zaltatro.ktv.android.event;

public class CityChangeEvent {
	public String cityName;
	public int cityCode;

	public CityChangeEvent() {
	}

	public CityChangeEvent(String cityName, int cityCode) {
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
