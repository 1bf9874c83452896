package com.zaltatro.ktv.android.protocol.ipinfo;

/**
 * Where the device's IP address is, as the location service answers it ("info" object).
 */
public class IpInfo {
	public String operator;
	public String timezone1;
	public String continentCode;
	public String company;
	public String timezone2;
	public String longitude;
	public String phoneCode;
	public String areaCode;
	public String city;
	public String capital;
	public String country;
	public String ip;
	public String countryCode;
	public String latitude;
}
