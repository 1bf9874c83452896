/*
 * Fetches a list of nearby feed entries through NearbyDynamicProtocol, either around given
 * coordinates or without a location. Each request uses the feed type, the sort type and a fixed
 * argument of 50. Results go to BaseLoader's notifySuccess, tagged LOAD for the location request
 * and LOAD_WITHOUT_LOCATION for the other, so a receiver can tell which request answered. Failures
 * pass their code, message and error object through unchanged.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.NearbyDynamicProtocol;
import com.zaltatro.ktv.android.protocol.nearby.NearbyDynamicProtocol.DynamicListCallback;

import java.util.List;

public class NearbyDynamicLoader extends BaseLoader<List<NearbyDynamicEntity>> {

    private NearbyDynamicProtocol request;

    public NearbyDynamicLoader(KtvBaseFragment fragment) {
        super(fragment);
        // The protocol is built once, from the activity the fragment holds at construction time,
        // and is shared by both load methods.
        request = new NearbyDynamicProtocol(fragment.getActivity());
    }

    public void loadNearbyByLocation(int feedType, int sortType, float latitude, float longitude) {
        DynamicListCallback callback = new DynamicListCallback() {
            @Override
            public void onSuccess(List<NearbyDynamicEntity> reuslt) {
                // LOAD marks this answer as coming from the location request.
                notifySuccess(reuslt, CommandEvent.LOAD);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        // Goes through the float's decimal string rather than widening it directly. This keeps the
        // short decimal form: 39.9f becomes 39.9, not 39.900001525878906.
        double latitudeDoube = Double.parseDouble(String.valueOf(latitude));
        double longitudeDoube = Double.parseDouble(String.valueOf(longitude));
        request.loadDynamicByLocation(feedType, sortType, 50, latitudeDoube, longitudeDoube, callback);
    }

    public void loadNearby(int feedType, int sortType) {
        DynamicListCallback callback = new DynamicListCallback() {
            @Override
            public void onSuccess(List<NearbyDynamicEntity> reuslt) {
                // LOAD_WITHOUT_LOCATION marks this answer as coming from the request sent without
                // coordinates.
                notifySuccess(reuslt, CommandEvent.LOAD_WITHOUT_LOCATION);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                notifyFail(errorCode, errorMessage, error);
            }
        };
        request.loadDynamic(feedType, sortType, 50, callback);
    }

}
