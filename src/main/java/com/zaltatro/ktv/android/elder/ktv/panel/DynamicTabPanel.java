/*
 * Fetches each page of followed players' works through OpusDynamicProtocol and passes the answer
 * to a private loader that getLoader exposes. fetchOpusPage reads the paging cursor from opusIds
 * and chooses the cached or plain request by page index. Its callback forwards success or failure
 * to TabLoader, which delivers them through ProtocolDataLoader.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.event.EventDynamicInfo;
import com.zaltatro.ktv.android.common.loader.ProtocolDataLoader;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.OpusDynamicProtocol;

import java.util.List;

/**
 * The square's friends feed: pages of the works of the players the user follows, each page after
 * the last feed shown (the first page with a cached copy first).
 */
public class DynamicTabPanel extends OpusListLoader {

    /**
     * Number of works asked for per page; it is sent with every request.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_TYPE_FRIENDS = 1;

    private final AbsFrameworkFragment fragment;
    private final TabLoader loader;

    public DynamicTabPanel(AbsFrameworkFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        this.loader = new TabLoader(fragment);
    }

    /** opusIds holds the id of the last feed shown (0 for the first page). */
    @Override
    public void fetchOpusPage(long userId, List<Long> opusIds, int pageIndex, List<Long> taskIds) {
        // No activity means no request and no delivery to the loader.
        if (fragment.getActivity() == null) {
            return;
        }
        // Only the first id is used: [987, 5] gives 987, while null, an empty list or a null first
        // entry give 0.
        long lastFeedId = opusIds != null && !opusIds.isEmpty() && opusIds.get(0) != null ? opusIds.get(0) : 0L;
        OpusDynamicProtocol.Callback callback = new OpusDynamicProtocol.Callback() {
            @Override
            public void onSuccess(EventDynamicInfo result) {
                loader.success(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                loader.fail(errorCode, errorMessage, error);
            }
        };
        OpusDynamicProtocol protocol = new OpusDynamicProtocol(fragment.getActivity());
        // Page index 0 or 1 takes the cached request; page 2 and later use the plain request with
        // the same arguments.
        if (pageIndex <= 1) {
            protocol.requestWithCache(PAGE_TYPE_FRIENDS, PAGE_SIZE, 0L, userId, lastFeedId, callback);
        } else {
            protocol.request(PAGE_TYPE_FRIENDS, PAGE_SIZE, 0L, userId, lastFeedId, callback);
        }
    }

    @Override
    public ProtocolDataLoader getLoader() {
        return loader;
    }

    /**
     * Wraps the callback's outcomes into deliverResult and deliverError.
     */
    private static class TabLoader extends ProtocolDataLoader<EventDynamicInfo> {
        TabLoader(AbsFrameworkFragment fragment) {
            super(fragment);
        }

        void success(EventDynamicInfo result) {
            deliverResult(result, ProtocolDataResult.SUCCESS);
        }

        void fail(int errorCode, String errorMessage, ProtocolError error) {
            deliverError(errorCode, errorMessage, error);
        }
    }
}
