/*
 * Fetches one page of nearby groups through NearbyTangInfoProtocol from a page number, a latitude
 * and longitude, and a group name. It reports the result to BaseLoader, tagged LOAD, or passes the
 * failure through unchanged.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.GetNearbyTangInfoList;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.NearbyTangInfoProtocol;
import com.zaltatro.ktv.android.protocol.nearby.NearbyTangInfoProtocol.NearbyTangInfoCallback;

public class NearbyTangListLoader extends BaseLoader<GetNearbyTangInfoList> {

    // fragment is the field held by BaseLoader, set by the super constructor
    private NearbyTangInfoProtocol request = new NearbyTangInfoProtocol(fragment.getActivity());

    public NearbyTangListLoader(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * Each call builds a new callback object, and all calls share the one protocol instance
     * created with this loader.
     */
    public void loadNearbyTangList(int page, double latitude, double longitude, String tangName) {
        NearbyTangInfoCallback callback = new NearbyTangInfoCallback() {
            @Override
            public void onSuccess(GetNearbyTangInfoList reuslt) {
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // The coordinates are already doubles here, so they are passed on unchanged and in
        // latitude-then-longitude order.
        request.loadNearbyTangInfo(page, latitude, longitude, tangName, callback);
    }

}
