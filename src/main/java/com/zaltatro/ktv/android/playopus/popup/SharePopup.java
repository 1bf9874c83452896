package com.zaltatro.ktv.android.playopus.popup;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public class SharePopup {
	public interface Listener {
		void onShare();
		void onFeedback();
		void onCancel();
	}

	public SharePopup(FragmentActivity arg0, int arg1) {
	}

	private Object<Object> listener;

	public void show(ImageView arg0, int arg1) {
	}

	public void setListener(Object<Object> arg0) {
		this.listener = arg0;
	}
}
