package com.zaltatro.ktv.android.common.loader;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * A screen's data loader: it runs the screen's requests and hands each result to the screen as a
 * {@link com.zaltatro.ktv.android.common.event.CommandEvent}. A result's type is SUCCESS or FAIL,
 * its request type the kind of request ({@link CommandEvent#LOAD}, {@link CommandEvent#REFRESH}),
 * and a success carries the data. Like a loader's answers, results reach the screen on the main
 * thread after the call that produced them returns (a cache miss too); results before
 * {@link #subscribe} are not kept.
 */
public class BaseDataLoader<T> {

	protected final KtvBaseFragment fragment;
	private final PublishSubject<com.zaltatro.ktv.android.common.event.CommandEvent> subject = PublishSubject.create();
	private Subscription subscription;
	private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

	public BaseDataLoader(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void subscribe(Action1<com.zaltatro.ktv.android.common.event.CommandEvent> onNext, Action1<Throwable> onError) {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = subject.subscribe(onNext, onError);
	}

	protected void notifySuccess(T data, int requestType) {
		CommandEvent event = new CommandEvent(CommandEvent.SUCCESS, CommandEvent.SUCCESS, data);
		event.setRequestType(requestType);
		deliver(event);
	}

	protected void notifyFailure(int errorCode, String errorMessage, ProtocolError error) {
		CommandEvent event = new CommandEvent(CommandEvent.FAIL, CommandEvent.FAIL, errorMessage, null);
		event.setErrorType(error == null ? errorCode : error.getCode());
		deliver(event);
	}

	private void deliver(final CommandEvent event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				subject.onNext(event);
			}
		});
	}

	protected void onDataLoaded(T data, int requestType) {
		notifySuccess(data, requestType);
	}

	protected void deliverData(T data, int requestType) {
		notifySuccess(data, requestType);
	}

	protected void onLoadFailed(int errorCode, String errorMessage, ProtocolError error) {
		notifyFailure(errorCode, errorMessage, error);
	}

	protected void deliverError(int errorCode, String errorMessage, ProtocolError error) {
		notifyFailure(errorCode, errorMessage, error);
	}

	/** The screen that asked is still open. */
	protected boolean isHostAlive() {
		return fragment != null && fragment.isAlive();
	}

	public void release() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}
}
