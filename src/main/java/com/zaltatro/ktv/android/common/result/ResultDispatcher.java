package com.zaltatro.ktv.android.common.result;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * Hands a screen the results of its requests as {@link ApiResult}s. Results that arrive before the
 * screen subscribes are kept and delivered when it does; nothing is delivered once the screen is
 * closed or the dispatcher released.
 */
public class ResultDispatcher<T> {

	private final KtvBaseFragment fragment;
	private final ReplaySubject<ApiResult> results = ReplaySubject.create();
	private Subscription subscription;
	private boolean released;

	public ResultDispatcher(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void subscribe(Action1<ApiResult> onResult, Action1<Throwable> onError) {
		if (released) {
			return;
		}
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = results.subscribe(onResult, onError);
	}

	public void dispatchData(T data, int source) {
		if (isActive()) {
			results.onNext(ApiResult.data(data, source));
		}
	}

	public void dispatchError(int errorCode, String errorMessage, ProtocolError error) {
		if (isActive()) {
			results.onNext(ApiResult.error(errorCode, errorMessage));
		}
	}

	private boolean isActive() {
		return !released && fragment != null && !fragment.destroyed;
	}

	public void release() {
		released = true;
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}
}
