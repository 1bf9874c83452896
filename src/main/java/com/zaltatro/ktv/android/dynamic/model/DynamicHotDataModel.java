package com.zaltatro.ktv.android.dynamic.model;

import com.zaltatro.dto.sing.event.EventDynamicHotInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.DynamicHotProtocol;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the hot dynamic list for its page and hands each answer to the page as a
 * {@link LoadResult}: the first load (with a cached copy first) as a refresh that replaces the
 * list, later loads as plain loads. Nothing is delivered after the page is gone or the model
 * released.
 */
public class DynamicHotDataModel {

    private final KtvBaseFragment fragment;
    private final PublishSubject<LoadResult> results = PublishSubject.create();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean released;

    public DynamicHotDataModel(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Subscription subscribe(Action1<LoadResult> onResult, Action1<Throwable> onError) {
        Subscription s = results.subscribe(onResult, onError);
        subscriptions.add(s);
        return s;
    }

    /** The first load of the page: a cached copy first, then the network answer. */
    public void loadFirst(long time, List<Long> opusIds, List<Long> liveRoomIds) {
        request(time, opusIds, liveRoomIds, true, LoadResult.TYPE_REFRESH);
    }

    /** A later load (refresh gesture, next page or retry), from the network. */
    public void load(long time, List<Long> opusIds, List<Long> liveRoomIds) {
        request(time, opusIds, liveRoomIds, false, LoadResult.TYPE_LOAD);
    }

    private void request(long time, List<Long> opusIds, List<Long> liveRoomIds, boolean withCache, final int type) {
        if (released || fragment == null || fragment.getActivity() == null) {
            return;
        }
        new DynamicHotProtocol(fragment.getActivity()).request(time, opusIds, liveRoomIds, withCache,
                new DynamicHotProtocol.Callback() {
                    @Override
                    public void onSuccess(EventDynamicHotInfo result) {
                        deliver(LoadResult.success(result).setType(type));
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        deliver(LoadResult.fail(errorCode, errorMessage).setType(type));
                    }
                });
    }

    private void deliver(LoadResult result) {
        if (!released && fragment.isAlive()) {
            results.onNext(result);
        }
    }

    public void release() {
        released = true;
        subscriptions.clear();
    }
}
