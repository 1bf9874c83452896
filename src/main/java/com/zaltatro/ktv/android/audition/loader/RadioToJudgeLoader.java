/*
 * Loads a page of radio items awaiting judgment for a panel and reports it through the base
 * loader, always tagged CommandEvent.LOAD. The activity id is not a parameter: it is read from
 * AuditionPreference at call time, so it must be set there before loading.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.RadioToJudgeList;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.RadioJudgeListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class RadioToJudgeLoader extends BaseDataLoader<RadioToJudgeList> {

    private RadioJudgeListProtocol radioJudgeApi;

    public RadioToJudgeLoader(KtvBaseFragment fragment) {
        super(fragment);
        radioJudgeApi = new RadioJudgeListProtocol(fragment.getActivity());
    }

    public void loadRadioToJudge(int panelId, int startIdx, int size) {
        RadioJudgeListProtocol.RadioJudgeListCallback callback = new RadioJudgeListProtocol.RadioJudgeListCallback() {

            @Override
            public void onSuccess(RadioToJudgeList res) {
                notifySuccess(res, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };

        // If no activity id was ever stored, getActivityId returns 0, and that 0 is sent to the
        // protocol; startIdx and size set the window.
        radioJudgeApi.loadRadioJudgeList(panelId, AuditionPreference.getInstance().getActivityId(), startIdx, size, callback);
    }
}
