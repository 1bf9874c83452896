/*
 * Turns each page request into one DynamicHotProtocol call and hands the outcome to a private
 * loader. fetchOpusPage sends the request, and the callback passes success or failure to
 * FeedLoader. FeedLoader then delivers it through ProtocolDataLoader to whoever listens on the
 * object getLoader returns. The same loader instance serves every page.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.event.EventDynamicHotInfo;
import com.zaltatro.ktv.android.common.loader.ProtocolDataLoader;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.common.time.ServerTime;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.DynamicHotProtocol;

import java.util.List;

/**
 * The square's recommended feed: pages of hot works by the window of opus ids the page keeps
 * (the first page with a cached copy first).
 */
public class DynamicFeedPanel extends OpusListLoader {

    private final AbsFrameworkFragment fragment;
    private final FeedLoader loader;

    public DynamicFeedPanel(AbsFrameworkFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        this.loader = new FeedLoader(fragment);
    }

    @Override
    public void fetchOpusPage(long userId, List<Long> opusIds, int pageIndex, List<Long> taskIds) {
        // With no activity, no request is sent and the loader receives neither a result nor an
        // error.
        if (fragment.getActivity() == null) {
            return;
        }
        // Sends the current server time with the id windows. The flag is true for page index 0 or
        // 1, so both count as the first page.
        new DynamicHotProtocol(fragment.getActivity()).request(ServerTime.now(), opusIds, taskIds, pageIndex <= 1,
                new DynamicHotProtocol.Callback() {
                    @Override
                    public void onSuccess(EventDynamicHotInfo result) {
                        loader.success(result);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        loader.fail(errorCode, errorMessage, error);
                    }
                });
    }

    @Override
    public ProtocolDataLoader getLoader() {
        return loader;
    }

    /**
     * Turns the protocol callback's two outcomes into the loader's deliverResult and deliverError
     * calls.
     */
    private static class FeedLoader extends ProtocolDataLoader<EventDynamicHotInfo> {
        FeedLoader(AbsFrameworkFragment fragment) {
            super(fragment);
        }

        void success(EventDynamicHotInfo result) {
            deliverResult(result, ProtocolDataResult.SUCCESS);
        }

        void fail(int errorCode, String errorMessage, ProtocolError error) {
            deliverError(errorCode, errorMessage, error);
        }
    }
}
