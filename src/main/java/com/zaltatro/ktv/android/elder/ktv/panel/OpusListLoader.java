/*
 * Wraps a ProtocolDataLoader supplied by a subclass through getLoader. loadOpusList subscribes the
 * given success and error actions to that loader, and refresh forwards to it; both do nothing when
 * getLoader returns null. Subclasses implement fetchOpusPage to request a page by user, opus ids,
 * page index and task ids.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.common.loader.ProtocolDataLoader;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;

import java.util.List;

import rx.functions.Action1;

public abstract class OpusListLoader {
    private final AbsFrameworkFragment fragment;

    public OpusListLoader(AbsFrameworkFragment absFrameworkFragment) {
        this.fragment = absFrameworkFragment;
    }

    public void loadOpusList(Action1<ProtocolDataResult> onSuccess, Action1<Throwable> onError) {
        if (getLoader() != null) {
            getLoader().subscribe(onSuccess, onError);
        }
    }

    public void refresh() {
        if (getLoader() != null) {
            getLoader().refresh();
        }
    }

    public abstract void fetchOpusPage(long userId, List<Long> opusIds, int pageIndex, List<Long> taskIds);

    public abstract ProtocolDataLoader getLoader();
}
