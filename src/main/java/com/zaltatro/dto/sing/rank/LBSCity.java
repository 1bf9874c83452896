package com.zaltatro.dto.sing.rank;

public class LBSCity {
	private Integer cityCode;
	private String cityName;
	private String hotCity;
	private String viewCityName;

	public Integer getCityCode() {
		return cityCode;
	}

	public void setCityCode(Integer cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getHotCity() {
		return hotCity;
	}

	public String getViewCityName() {
		return viewCityName;
	}

	public void setViewCityName(String viewCityName) {
		this.viewCityName = viewCityName;
	}

	/** The city as the city page keeps it in its history and reads it back: "cityCode_viewCityName". */
	@Override
	public String toString() {
		return cityCode + "_" + viewCityName;
	}
}
