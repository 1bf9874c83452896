// Stand-in for the AMap search SDK's reverse-geocoding result (maps and geocoding are devices/services outside this project).
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeQuery query;
	private final RegeocodeAddress regeocodeAddress;

	public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress regeocodeAddress) {
		this.query = query;
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
