// Stand-in for the AMap search SDK's forward-geocoding result (maps and geocoding are devices/services outside this project).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
