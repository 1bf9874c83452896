package com.zaltatro.ktv.android.live.flower;

/**
 * Callbacks for the combo tap gesture. onFlowerClick fires during the combo, onClickComplete once
 * at its end.
 */
public interface OnFlowerClickListener {

	/**
	 * 连续点击达到2次及以上时，每次点击都回调
	 * @param clickNumber 点击次数
	 */
	void onFlowerClick(int clickNumber);

	/**
	 * 点击后1秒内未继续点击就回调此处
	 * @param clickNumber 点击次数
	 */
	void onClickComplete(int clickNumber);

}
