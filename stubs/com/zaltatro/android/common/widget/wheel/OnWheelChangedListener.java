// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.OnWheelChangedListener (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public interface OnWheelChangedListener {
	void onChanged(com.zaltatro.android.common.widget.wheel.WheelView wheelView, int value, int value2);
}
