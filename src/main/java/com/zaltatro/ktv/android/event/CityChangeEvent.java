package com.zaltatro.ktv.android.event;

/** The city picked on the city page; a page that hears a CityChangedEvent hears it too (one event, two names). */
public class CityChangeEvent extends CityChangedEvent {

	public CityChangeEvent() {
	}

	public CityChangeEvent(String cityName, int cityCode) {
		super(cityName, cityCode);
	}
}
