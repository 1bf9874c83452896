package com.zaltatro.ktv.android.playopus.view;

public class WithCBImageView {
	public interface OnSrcChangeListener {
		void onSrcChanged();
	}

	private Object<Object> srcChangeListener;

	public void setSrcChangeListener(Object<Object> arg0) {
		this.srcChangeListener = arg0;
	}
}
