package com.zaltatro.ktv.android.live.protocol;

import com.zaltatro.common.userCenter.UserCenterResponse;
import com.zaltatro.common.userCenter.protocol.FollowUserProtocol;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Follows an anchor from the live room through the host's user centre, off the main thread; the
 * answer reaches the observer on the main thread. Nothing is sent when the user already follows
 * him (followStatus 1 or 3).
 */
public class FollowRequest {

	public void send(final int source, final int followStatus, final int playerId, Observer<UserCenterResponse> observer) {
		if (followStatus == 1 || followStatus == 3) {
			return;
		}
		Observable.create(new Observable.OnSubscribe<UserCenterResponse>() {
			@Override
			public void call(Subscriber<? super UserCenterResponse> subscriber) {
				subscriber.onNext(new FollowUserProtocol().request(source, playerId));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}
}
