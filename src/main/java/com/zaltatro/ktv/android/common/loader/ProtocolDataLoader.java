package com.zaltatro.ktv.android.common.loader;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen's protocol loads handed on as {@link ProtocolDataResult}s: a success carries the data
 * (a null one has the state {@link ProtocolDataResult#STATE_EMPTY}), a failure the message and
 * the {@link ProtocolError}. Nothing is delivered once the screen is gone or after refresh().
 */
public abstract class ProtocolDataLoader<T> {

	protected AbsFrameworkFragment fragment;

	private PublishSubject<ProtocolDataResult> results = PublishSubject.create();
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public ProtocolDataLoader(AbsFrameworkFragment fragment) {
		this.fragment = fragment;
	}

	public Subscription subscribe(Action1<ProtocolDataResult> onResult, Action1<Throwable> onError) {
		Subscription s = results.subscribe(onResult, onError);
		subscriptions.add(s);
		return s;
	}

	/** A load succeeded with data (code: {@link ProtocolDataResult#SUCCESS}). */
	protected void deliverResult(T data, int code) {
		ProtocolDataResult result = new ProtocolDataResult(CommandEvent.LOAD, code, data);
		if (data == null) {
			result.setState(ProtocolDataResult.STATE_EMPTY);
		}
		deliver(result);
	}

	protected void deliverError(int code, String message, ProtocolError error) {
		ProtocolDataResult result = new ProtocolDataResult(CommandEvent.LOAD, CommandEvent.FAIL, message, null);
		result.setErrorType(code);
		result.setError(error != null ? error : ProtocolError.GENERAL_ERROR);
		deliver(result);
	}

	private void deliver(ProtocolDataResult result) {
		if (fragment != null && fragment.isAlive()) {
			results.onNext(result);
		}
	}

	/** Ends the subscriptions; answers still on their way are dropped. */
	public void refresh() {
		subscriptions.clear();
		results = PublishSubject.create();
	}
}
