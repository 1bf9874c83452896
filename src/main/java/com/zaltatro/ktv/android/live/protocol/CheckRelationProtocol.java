/*
 * Runs a blocking RelationCheckRequest for one user on RxJava's io scheduler and emits its single
 * RelationCheckResult, followed by completion, to the given Observer on the Android main thread.
 */
package com.zaltatro.ktv.android.live.protocol;

import com.zaltatro.common.msgcenter.entity.RelationCheckResult;
import com.zaltatro.common.msgcenter.protocol.RelationCheckRequest;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckRelationProtocol {
    /**
     * The Observable is subscribed immediately, so each call starts exactly one check. The
     * raw-typed observer receives a RelationCheckResult.
     */
    public void request(final int userId, Observer subscriber) {
        Observable.create(new Observable.OnSubscribe<RelationCheckResult>() {
            @Override
            public void call(Subscriber<? super RelationCheckResult> subscriber) {
                subscriber.onNext(new RelationCheckRequest().check(userId, 2));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
