/*
 * Publishes load results to the page as CommandEvent objects: subclasses call notifySuccess or
 * notifyFail, and the events reach any subscriber registered through subscribe.
 */
package com.zaltatro.ktv.android.common.event;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 页面的数据请求：结果以 {@link CommandEvent} 交给订阅的页面
 */
public abstract class BasePresenter<T> {

	protected KtvBaseFragment fragment;

	/**
	 * A PublishSubject only delivers events sent after a subscriber registers, so results emitted
	 * before subscribe are lost.
	 */
	private final PublishSubject<CommandEvent> events = PublishSubject.create();

	public BasePresenter(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	/** 页面仍在（未关闭、未销毁）时为 true */
	public boolean isAlive() {
		return fragment != null && fragment.isAlive() && !fragment.destroyed;
	}

	public Subscription subscribe(Action1<CommandEvent> onEvent, Action1<Throwable> onError) {
		return events.subscribe(onEvent, onError);
	}

	protected void notifySuccess(T data, int requestMode) {
		// Success events carry the data and request mode, while failure events carry the message,
		// error and code.
		events.onNext(new CommandEvent(CommandEvent.LOAD, CommandEvent.SUCCESS, data)
				.setRequestMode(requestMode));
	}

	protected void notifyFail(int code, String message, ProtocolError error) {
		events.onNext(new CommandEvent(CommandEvent.LOAD, CommandEvent.FAIL, message, error)
				.setErrorType(code));
	}
}
