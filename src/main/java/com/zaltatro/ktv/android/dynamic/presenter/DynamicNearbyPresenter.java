package com.zaltatro.ktv.android.dynamic.presenter;

import com.zaltatro.dto.sing.event.EventDynamicNearbyInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.NearbyEventListProtocol;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the nearby dynamic page and hands each answer to the page as a {@link LoadResult} that
 * says whether it answers a first-page request. After cancel, answers still on their way are
 * dropped.
 */
public class DynamicNearbyPresenter {

    private final KtvBaseFragment fragment;
    private final PublishSubject<LoadResult> results = PublishSubject.create();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** Bumped by cancel: answers of older requests are dropped. */
    private int generation;

    public DynamicNearbyPresenter(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Subscription subscribe(Action1<LoadResult> onResult, Action1<Throwable> onError) {
        Subscription s = results.subscribe(onResult, onError);
        subscriptions.add(s);
        return s;
    }

    /** The first page around the position (a cached copy first). */
    public void loadFirstPage(int type, String gaodeId, int page, double latitude, double longitude) {
        request(type, gaodeId, page, latitude, longitude, true, LoadResult.SOURCE_FIRST_PAGE);
    }

    /** A later page, from the network. */
    public void loadPage(int type, String gaodeId, int page, double latitude, double longitude) {
        request(type, gaodeId, page, latitude, longitude, false, LoadResult.SOURCE_NEXT_PAGE);
    }

    private void request(int type, String gaodeId, int page, double latitude, double longitude,
                         boolean withCache, final int source) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        final int requestGeneration = generation;
        new NearbyEventListProtocol(fragment.getActivity()).request(type, gaodeId, page, latitude, longitude,
                withCache, new NearbyEventListProtocol.Callback() {
                    @Override
                    public void onSuccess(EventDynamicNearbyInfo result) {
                        deliver(requestGeneration, LoadResult.success(result, source));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        deliver(requestGeneration, LoadResult.fail(errorCode, errorMessage, source));
                    }
                });
    }

    private void deliver(int requestGeneration, LoadResult result) {
        if (requestGeneration == generation && fragment.isAlive()) {
            results.onNext(result);
        }
    }

    /** Drops the answers of the requests sent so far and ends the subscriptions. */
    public void cancel() {
        generation++;
        subscriptions.clear();
    }
}
