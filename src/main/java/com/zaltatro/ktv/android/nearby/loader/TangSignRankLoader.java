/*
 * Fetches a page of a group's sign-in ranking through TangSignRankProtocol by ranking type, group
 * id and page. It reports the result to BaseLoader tagged LOAD, or passes the failure through
 * unchanged.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.GetTangSignRankList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangSignRankProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangSignRankProtocol.TangSignRankCallback;

public class TangSignRankLoader extends BaseLoader<GetTangSignRankList> {

    private TangSignRankProtocol request;

    public TangSignRankLoader(KtvBaseFragment fragment) {
        super(fragment);
        request = new TangSignRankProtocol(fragment.getActivity());
    }

    public void loadTangSignRank(int type, long tangId, int page) {
        TangSignRankCallback callback = new TangSignRankCallback() {
            @Override
            public void onSuccess(GetTangSignRankList reuslt) {
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // Adds a fixed count of 50 after the page number, so the protocol receives type, tangId,
        // page, 50.
        request.loadTangSignRank(type, tangId, page, 50, callback);
    }

}
