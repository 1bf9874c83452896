package com.zaltatro.ktv.android.withdrawscash.panel;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.withdrawscash.delegate.AlipayAuthPresenter;

/**
 * Step of the withdraw safety steps that binds an Alipay account through Alipay's authorization;
 * the listener hears the server's result (1 bound).
 */
public class AlipayBindStep extends AlipayAuthPresenter {

	public interface AlipayBindListener {
		void onAlipayBindResult(int result);
	}

	public AlipayBindStep(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void startBind() {
		startAuth();
	}

	public void setListener(final AlipayBindListener listener) {
		setCallback(listener == null ? null : new AuthCallback() {
			@Override
			public void onAuthResult(int status) {
				listener.onAlipayBindResult(status);
			}
		});
	}
}
