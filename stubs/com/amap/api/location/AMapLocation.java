// Stand-in for the AMap location SDK's location fix (location is a device service outside this project).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	/** No position is known to the stand-in (neither a test nor the start example gave one). */
	public static final int ERROR_CODE_FAILURE_LOCATION = 12;

	private int errorCode;
	private String errorInfo = "success";
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String address;
	private String aoiName;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
		if (location instanceof AMapLocation) {
			AMapLocation other = (AMapLocation) location;
			errorCode = other.errorCode;
			errorInfo = other.errorInfo;
			province = other.province;
			city = other.city;
			cityCode = other.cityCode;
			district = other.district;
			address = other.address;
			aoiName = other.aoiName;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAoiName() {
		return aoiName;
	}

	public void setAoiName(String aoiName) {
		this.aoiName = aoiName;
	}
}
