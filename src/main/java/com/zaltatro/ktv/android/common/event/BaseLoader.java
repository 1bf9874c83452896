package com.zaltatro.ktv.android.common.event;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen's data loader: each answer goes to the subscribed screen as a {@link CommandEvent}
 * whose type and status are {@link CommandEvent#SUCCESS} or {@link CommandEvent#FAIL}, and whose
 * request type says which load it answers. Nothing is delivered once the screen is gone or the
 * loader released.
 */
public abstract class BaseLoader<T> {

	protected KtvBaseFragment fragment;

	private final PublishSubject<CommandEvent> events = PublishSubject.create();
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private boolean released;

	public BaseLoader(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public boolean isAlive() {
		return !released && fragment != null && fragment.isAlive() && !fragment.destroyed;
	}

	public Subscription subscribe(Action1<CommandEvent> onEvent, Action1<Throwable> onError) {
		Subscription s = events.subscribe(onEvent, onError);
		subscriptions.add(s);
		return s;
	}

	protected void notifySuccess(T data, int requestType) {
		if (!isAlive()) {
			return;
		}
		events.onNext(new CommandEvent(getSuccessType(), CommandEvent.SUCCESS, data)
				.setRequestType(requestType));
	}

	/** The type of the events that carry data: {@link CommandEvent#SUCCESS} unless a loader names its own. */
	protected int getSuccessType() {
		return CommandEvent.SUCCESS;
	}

	protected void notifyFail(int code, String message, ProtocolError error) {
		if (!isAlive()) {
			return;
		}
		events.onNext(new CommandEvent(CommandEvent.FAIL, CommandEvent.FAIL, message, error)
				.setErrorType(code));
	}

	/** Ends the subscriptions; the loader may be subscribed to again. */
	public void unsubscribe() {
		subscriptions.clear();
	}

	/** Ends the subscriptions; later answers are dropped. */
	public void release() {
		released = true;
		subscriptions.clear();
	}
}
