package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Real-name verification of the withdraw pages: the user enters his name and ID card number in
 * the page's form, the server checks them, and the outcome (with the verified name) goes to the
 * {@link VerifyCallback}.
 */
public class IvsVerifier {

	public interface VerifyCallback {
		void onVerifyResult(boolean isSuccess, String certifyId);
	}

	private final RealNameAuthDelegate authDelegate;
	private VerifyCallback verifyCallback;

	public IvsVerifier(KtvBaseFragment fragment, View contentView) {
		authDelegate = new RealNameAuthDelegate(fragment, contentView);
		authDelegate.setAuthListener(new RealNameAuthDelegate.AuthResultListener() {
			@Override
			public void onAuthResult(boolean isSuccess, String userName) {
				if (verifyCallback != null) {
					verifyCallback.onVerifyResult(isSuccess, userName);
				}
			}
		});
	}

	public void setVerifyCallback(VerifyCallback callback) {
		this.verifyCallback = callback;
	}
}
