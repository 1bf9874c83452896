/*
 * Fetches one group's info through TangInfoProtocol, either by id alone or by id plus province,
 * city and coordinates. Both methods send their result to BaseLoader's notifySuccess, but with
 * different tags: LOAD_WITHOUT_LOCATION for the id-only request and LOAD for the location request.
 * A receiver can use the tag to tell which request answered. Failures pass through unchanged.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangInfoProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangInfoProtocol.TangInfoCallback;

public class TangInfoLoader extends BaseLoader<GetTangInfo> {

    private TangInfoProtocol request;

    public TangInfoLoader(KtvBaseFragment fragment) {
        super(fragment);
        request = new TangInfoProtocol(fragment.getActivity());
    }

    public void loadTangInfo(long tangId) {
        TangInfoCallback callback = new TangInfoCallback() {
            @Override
            public void onSuccess(GetTangInfo reuslt) {
                // The id-only request is tagged LOAD_WITHOUT_LOCATION.
                notifySuccess(reuslt, CommandEvent.LOAD_WITHOUT_LOCATION);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        request.loadTangInfo(tangId, callback);
    }

    public void loadTangInfoByLocation(long tangId, String province, String city, double latitude, double longitude) {
        TangInfoCallback callback = new TangInfoCallback() {
            @Override
            public void onSuccess(GetTangInfo reuslt) {
                // The location request is tagged LOAD.
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // The province, city and coordinates are passed through unchanged.
        request.loadTangInfoByLocation(tangId, province, city, latitude, longitude, callback);
    }

}
