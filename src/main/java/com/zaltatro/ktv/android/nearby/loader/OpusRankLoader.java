/*
 * Fetches a page of opus rankings through NearbyOpusByTypeProtocol by type, page and page size,
 * with or without coordinates. Location results are tagged LOAD and the others
 * LOAD_WITHOUT_LOCATION before they reach BaseLoader; failures pass through. loadOpusNearby and
 * loadOpus are thin entry points onto the two loaders, and only loadOpusNearby changes its
 * arguments, by reordering the coordinates.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.NearbyOpusByTypeProtocol;
import com.zaltatro.ktv.android.protocol.ranking.NearbyOpusByTypeProtocol.NearbyOpusByTypeCallback;

public class OpusRankLoader extends BaseLoader<SLBSOpus> {

    private NearbyOpusByTypeProtocol request;

    public OpusRankLoader(KtvBaseFragment fragment) {
        super(fragment);
        request = new NearbyOpusByTypeProtocol(fragment.getActivity());
    }

    /**
     * Takes latitude first and longitude second.
     */
    public void loadOpusRankByLocation(int type, int page, int pageSize, float latitude, float longitude) {
        NearbyOpusByTypeCallback callback = new NearbyOpusByTypeCallback() {
            @Override
            public void onSuccess(SLBSOpus reuslt) {
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // The protocol receives the coordinates as longitude then latitude, the reverse of this
        // method's own parameter order.
        request.loadNearbyOpusByType(type, page, pageSize, longitude, latitude, callback);
    }

    public void loadOpusRank(int type, int page, int pageSize) {
        NearbyOpusByTypeCallback callback = new NearbyOpusByTypeCallback() {
            @Override
            public void onSuccess(SLBSOpus reuslt) {
                notifySuccess(reuslt, CommandEvent.LOAD_WITHOUT_LOCATION);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        request.loadNearbyOpusByTypeWithoutLocation(type, page, pageSize, callback);
    }

    /** A location-based page; the caller passes longitude before latitude. */
    public void loadOpusNearby(int type, int page, int pageSize, float longitude, float latitude) {
        // Puts the longitude-first arguments back into loadOpusRankByLocation's latitude-first
        // order. A call with (…, 116.4f, 39.9f) arrives there as latitude 39.9 and longitude
        // 116.4.
        loadOpusRankByLocation(type, page, pageSize, latitude, longitude);
    }

    public void loadOpus(int type, int page, int pageSize) {
        // Same as loadOpusRank, with no change to the arguments.
        loadOpusRank(type, page, pageSize);
    }

}
