package com.zaltatro.ktv.android.song.view;

import android.view.View;

public class CityPopupWindow {
	public interface OnCitySelectListener {
		void onCitySelected(View anchor, int selectedType, int newCityCode, String tabTitle);
		void onDismiss();
	}

	private OnCitySelectListener onCitySelectListener;

	public void setOnCitySelectListener(OnCitySelectListener arg0) {
		this.onCitySelectListener = arg0;
	}
}
