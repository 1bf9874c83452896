/*
 * Runs one of two blocking user-center calls on RxJava's io scheduler and emits the
 * UserRelationResult, then completion, to the given Observer on the Android main thread.
 */
package com.zaltatro.ktv.android.live.protocol;

import com.zaltatro.common.userCenter.UserRelationResult;
import com.zaltatro.common.userCenter.protocol.UserInfoFetcher;
import com.zaltatro.common.userCenter.protocol.UserRelationRequest;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowProtocol {
    public void request(final int type, final int userId, Observer subscriber) {
        Observable.create(new Observable.OnSubscribe<UserRelationResult>() {
            @Override
            public void call(Subscriber<? super UserRelationResult> subscriber) {

                // A type of 1 or 3 sends a UserRelationRequest. Every other type, including 0 and
                // 2, uses UserInfoFetcher instead.
                if (type == 1 || type == 3) {
                    subscriber.onNext(new UserRelationRequest().send(2, userId));
                } else {
                    subscriber.onNext(new UserInfoFetcher().fetch(2, userId));
                }
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
