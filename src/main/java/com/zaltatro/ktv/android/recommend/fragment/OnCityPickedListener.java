/*
 * Callback that receives a picked city's key, city name, province name and an int value.
 */
package com.zaltatro.ktv.android.recommend.fragment;

public interface OnCityPickedListener {

	void onCityPicked(long key, String cityName, String provName, int hot);
}
