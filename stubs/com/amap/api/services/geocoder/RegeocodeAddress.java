// Stand-in for the AMap search SDK's reverse-geocoded address (maps and geocoding are devices/services outside this project).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

	private String formatAddress;
	private String city;
	private String cityCode;
	private String district;
	private List<PoiItem> pois = new ArrayList<PoiItem>();
	private List<AoiItem> aois = new ArrayList<AoiItem>();

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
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

	public List<PoiItem> getPois() {
		return pois;
	}

	public void setPois(List<PoiItem> pois) {
		this.pois = pois;
	}

	public List<AoiItem> getAois() {
		return aois;
	}

	public void setAois(List<AoiItem> aois) {
		this.aois = aois;
	}

	@Override
	public String toString() {
		return formatAddress;
	}
}
