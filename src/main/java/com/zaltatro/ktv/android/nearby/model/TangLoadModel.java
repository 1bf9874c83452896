package com.zaltatro.ktv.android.nearby.model;

import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.load.TangLoadResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangInfoProtocol;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a group (tang) for its page, by id or by the user's position, and hands each answer to
 * the page as a {@link TangLoadResult}. The first load by id counts as the first one; later loads
 * by id are preloads. Nothing is delivered after the page is gone or the model released.
 */
public class TangLoadModel {

    private final KtvBaseFragment fragment;
    private final PublishSubject<TangLoadResult> results = PublishSubject.create();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean firstLoadDone;
    private boolean released;

    public TangLoadModel(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Subscription subscribe(Action1<TangLoadResult> onResult, Action1<Throwable> onError) {
        Subscription s = results.subscribe(onResult, onError);
        subscriptions.add(s);
        return s;
    }

    /** The group by its id (0: the server's pick for the user). */
    public void loadTang(long tangId) {
        final int type = firstLoadDone ? TangLoadResult.LOAD_TYPE_PRELOAD : TangLoadResult.LOAD_TYPE_FIRST;
        firstLoadDone = true;
        if (!canRequest()) {
            return;
        }
        new TangInfoProtocol(fragment.getActivity()).loadTangInfo(tangId, callback(type));
    }

    /** The group of the place around the user (by the place's map id and name when known). */
    public void loadTangByLocation(long tangId, String gaodeId, String tangName, double latitude, double longitude) {
        firstLoadDone = true;
        if (!canRequest()) {
            return;
        }
        new TangInfoProtocol(fragment.getActivity()).loadTangInfoByLocation(tangId, gaodeId, tangName,
                longitude, latitude, callback(TangLoadResult.LOAD_TYPE_LOCATION));
    }

    private boolean canRequest() {
        return !released && fragment != null && fragment.getActivity() != null;
    }

    private TangInfoProtocol.TangInfoCallback callback(final int type) {
        return new TangInfoProtocol.TangInfoCallback() {
            @Override
            public void onSuccess(GetTangInfo result) {
                deliver(new TangLoadResult(TangLoadResult.STATE_SUCCESS, result, null, type));
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                deliver(new TangLoadResult(TangLoadResult.STATE_FAIL, null, errorMessage, type));
            }
        };
    }

    private void deliver(TangLoadResult result) {
        if (!released && fragment.isAlive()) {
            results.onNext(result);
        }
    }

    public void release() {
        released = true;
        subscriptions.clear();
    }
}
