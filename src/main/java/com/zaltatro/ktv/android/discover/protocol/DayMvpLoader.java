/*
 * Requests pages of the day MVP list through a lazily created protocol and publishes each success
 * or failure as a LoadResult on a PublishSubject. Callers subscribe before calling load, because a
 * PublishSubject delivers only results emitted after subscribing.
 */
package com.zaltatro.ktv.android.discover.protocol;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.mvp.DayMvpListProtocol;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Loads pages of the day MVP list and hands each outcome to its subscribers as a LoadResult.
 */
public class DayMvpLoader {

    private final KtvBaseFragment fragment;
    /**
     * One subject serves every load call, so each subscriber sees the results of every page
     * request.
     */
    private final PublishSubject<LoadResult> results = PublishSubject.create();
    private DayMvpListProtocol protocol;

    public DayMvpLoader(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Subscription subscribe(Action1<LoadResult> onResult, Action1<Throwable> onError) {
        return results.subscribe(onResult, onError);
    }

    public void load(int page, int pageSize) {
        // The protocol is built on the first load and reused by later ones.
        if (protocol == null) {
            protocol = new DayMvpListProtocol(fragment.getActivity());
        }
        protocol.request(1, page, pageSize, new DayMvpListProtocol.Callback() {
            @Override
            public void success(Object result) {
                // A result that arrives after the fragment is no longer alive is dropped, so
                // subscribers get nothing for that request.
                if (fragment.isAlive()) {
                    results.onNext(LoadResult.success(result));
                }
            }

            @Override
            public void fail(int code, String msg, ProtocolError error) {
                if (fragment.isAlive()) {
                    results.onNext(LoadResult.fail(code, msg));
                }
            }
        });
    }
}
