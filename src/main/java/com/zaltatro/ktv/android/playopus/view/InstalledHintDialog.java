package com.zaltatro.ktv.android.playopus.view;

public class InstalledHintDialog {
	public interface Listener {
		void onClose();
	}

	public boolean isShowing() {
		return false;
	}

	public void show() {
	}

	public void dismiss() {
	}
}
