package com.zaltatro.ktv.android.protocol.base;

import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.result.ApiResult;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * A screen's data model over a protocol: the screen subscribes once and the model hands every
 * request's outcome to it as an {@link ApiResult}. The latest result is kept, so a screen that
 * subscribes after its first request still gets that request's answer.
 */
public abstract class ApiResultModel {

	protected final KtvBaseFragment fragment;
	private final BehaviorSubject<ApiResult> subject = BehaviorSubject.create();
	private Subscription subscription;
	private boolean cancelled;

	protected ApiResultModel(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	protected Context getContext() {
		return fragment == null ? null : fragment.getActivity();
	}

	public void subscribe(Action1<? super ApiResult> onNext, Action1<Throwable> onError) {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		cancelled = false;
		subscription = subject.subscribe(onNext, onError);
	}

	/** Stops handing results to the screen. */
	public void cancel() {
		cancelled = true;
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected void deliverData(Object data, boolean fromCache) {
		if (!cancelled) {
			subject.onNext(ApiResult.data(data, fromCache ? ApiResult.SOURCE_CACHE : ApiResult.SOURCE_NET));
		}
	}

	protected void deliverError(int errorCode, String errorMessage, ProtocolError error) {
		if (!cancelled) {
			subject.onNext(ApiResult.error(errorCode, errorMessage));
		}
	}
}
