/*
 * Loads the user's best competition work, as MyCompetitionBestOpus, for an activity and panel
 * through MyCompetitionBestOpusProtocol. Each public method wraps the request in a callback that
 * hands the result to notifySuccess or the error to notifyFailure on the base loader. The load
 * path tags success with CommandEvent.LOAD and uses the protocol's get call. The refresh path tags
 * it REFRESH and uses the fetch call. The protocol is created from the fragment's activity when
 * the loader is built.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.MyCompetitionBestOpusProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class BestOpusLoader extends BaseDataLoader<MyCompetitionBestOpus> {

    private MyCompetitionBestOpusProtocol bestOpusApi;

    public BestOpusLoader(KtvBaseFragment fragment) {
        super(fragment);
        bestOpusApi = new MyCompetitionBestOpusProtocol(fragment.getActivity());
    }

    public void loadBestOpus(int activityId, int panelId) {
        MyCompetitionBestOpusProtocol.MyCompetitionBestOpusCallback callback = new MyCompetitionBestOpusProtocol.MyCompetitionBestOpusCallback() {
            @Override
            public void onSuccess(MyCompetitionBestOpus myCompetitionBestOpus) {
                notifySuccess(myCompetitionBestOpus, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Same arguments as the refresh path; only the protocol method and the event tag differ.
        bestOpusApi.getMyCompetitionBestOpus(activityId, panelId, callback);
    }

    public void refreshBestOpus(int activityId, int panelId) {
        MyCompetitionBestOpusProtocol.MyCompetitionBestOpusCallback callback = new MyCompetitionBestOpusProtocol.MyCompetitionBestOpusCallback() {
            @Override
            public void onSuccess(MyCompetitionBestOpus myCompetitionBestOpus) {
                notifySuccess(myCompetitionBestOpus, CommandEvent.REFRESH);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Success here is tagged REFRESH so listeners can replace the shown data rather than treat
        // it as a first load.
        bestOpusApi.fetchMyCompetitionBestOpus(activityId, panelId, callback);
    }
}
