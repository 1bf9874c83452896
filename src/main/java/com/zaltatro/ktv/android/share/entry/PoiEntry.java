/*
 * Holds one place entry of a location list: name, address, city and coordinates, plus a selection
 * flag. It is a plain holder: setters store values as given, with no range checks on the
 * coordinates.
 */
package com.zaltatro.ktv.android.share.entry;

/**
 * A place the singer can tag a work with: its name and address, its position, and whether it is
 * the one picked in the list.
 */
public class PoiEntry {
	private String id;
	private String name;
	private String address;
	/**
	 * The five-argument constructor does not take a city, so cityName stays null unless
	 * setCityName is called.
	 */
	private String cityName;
	private double latitude;
	private double longitude;
	/**
	 * Starts false; setting it on one entry changes no other entry, so keeping a single selected
	 * entry is up to the code that holds the list.
	 */
	private boolean selected;

	/**
	 * Leaves the strings null, both coordinates 0.0 and selected false.
	 */
	public PoiEntry() {
	}

	public PoiEntry(String id, String name, String address, double latitude, double longitude) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
