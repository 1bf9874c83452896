package com.zaltatro.ktv.android.common.event;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Two uses share this base: an event that carries a code (event), a number (type) and a payload
 * (obj or objs), and a screen's data loader that hands its results to the screen as
 * {@link CommandEvent}s.
 */
public class UserInfoFetcher<T> extends BaseEvent {

	public int event;
	public int type;
	public Object obj;
	public Object[] objs;

	protected KtvBaseFragment fragment;
	private PublishSubject<CommandEvent> subject;
	private Subscription subscription;

	public UserInfoFetcher(int event) {
		this.event = event;
	}

	public UserInfoFetcher(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public UserInfoFetcher(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}

	public UserInfoFetcher(int event, int type) {
		this.event = event;
		this.type = type;
	}

	public UserInfoFetcher(KtvBaseFragment fragment) {
		this.fragment = fragment;
		this.subject = PublishSubject.create();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setObjs(Object[] objs) {
		this.objs = objs;
	}

	public Object getObj() {
		return obj;
	}

	public Object[] getObjs() {
		return objs;
	}

	public void subscribe(Action1<CommandEvent> onNext, Action1<Throwable> onError) {
		if (subject == null) {
			return;
		}
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = subject.subscribe(onNext, onError);
	}

	/**
	 * A successful result, tagged with where it came from ({@link CommandEvent#NET} or
	 * {@link CommandEvent#CACHE}).
	 */
	protected void notifyData(T data, int source) {
		if (subject == null) {
			return;
		}
		subject.onNext(new CommandEvent(0, CommandEvent.SUCCESS, data).setSource(source));
	}

	protected void notifyFail(int errorCode, String errorMessage, ProtocolError error) {
		if (subject == null) {
			return;
		}
		CommandEvent event = new CommandEvent(0, CommandEvent.FAIL, errorMessage, null);
		event.setErrorType(error == null ? errorCode : error.getCode());
		subject.onNext(event);
	}

	public void release() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}
}
