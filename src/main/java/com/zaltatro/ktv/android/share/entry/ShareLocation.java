/*
 * Holds a named place as a mutable bean with coordinates, an address, a city and a visibility
 * flag. The five-argument constructor fills everything except visible, which stays false until
 * setVisible runs.
 */
package com.zaltatro.ktv.android.share.entry;

public class ShareLocation {
    private String name;

    private double latitude;

    private double longitude;
    private String address;
    private String city;
    private boolean visible;

    public ShareLocation() {
    }

    /**
     * The parameters put longitude before latitude, the reverse of the field order, so callers
     * must pass the longitude second.
     */
    public ShareLocation(String name, double longitude, double latitude, String address, String city) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
