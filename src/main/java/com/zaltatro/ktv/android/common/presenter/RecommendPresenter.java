package com.zaltatro.ktv.android.common.presenter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BasePresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * A presenter whose loaders report through onSuccess/onFail while its page is still attached.
 */
public class RecommendPresenter<T> extends BasePresenter<T> {

	public RecommendPresenter(KtvBaseFragment fragment) {
		super(fragment);
	}

	/** The page is still open. */
	public boolean isAttached() {
		return isAlive();
	}

	public void onSuccess(T data, int result) {
		notifySuccess(data, result);
	}

	public void onFail(int code, String message, ProtocolError error) {
		notifyFail(code, message, error);
	}
}
