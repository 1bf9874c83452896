/*
 * Loads an ActivityInfo for an activity and panel through ActivityInfoProtocol and reports it
 * through the base loader's notify methods. Each public method builds a callback that forwards
 * success or failure. The two methods differ only in the protocol call they make and the
 * CommandEvent they attach, LOAD or REFRESH, which lets listeners tell a first load from a
 * refresh. The protocol is bound to the fragment's activity at construction, so the fragment must
 * already be attached.
 */
package com.zaltatro.ktv.android.audition.loader;

import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.CommandEvent;
import com.zaltatro.ktv.android.protocol.audition.ActivityInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class ActivityInfoLoader extends BaseDataLoader<ActivityInfo> {

    private ActivityInfoProtocol activityApi;

    public ActivityInfoLoader(KtvBaseFragment fragment) {
        super(fragment);
        activityApi = new ActivityInfoProtocol(fragment.getActivity());
    }

    public void loadActivityInfo(int activityId, int panelId) {
        ActivityInfoProtocol.ActivityInfoCallback callback = new ActivityInfoProtocol.ActivityInfoCallback() {
            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                notifySuccess(activityInfo, CommandEvent.LOAD);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Uses the protocol's get call; success is tagged LOAD.
        activityApi.getActivityInfo(activityId, panelId, callback);
    }

    public void refreshActivityInfo(int activityId, int panelId) {
        ActivityInfoProtocol.ActivityInfoCallback callback = new ActivityInfoProtocol.ActivityInfoCallback() {
            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                notifySuccess(activityInfo, CommandEvent.REFRESH);
            }

            @Override
            public void onFailure(int err, String errStr, ProtocolError error) {
                notifyFailure(err, errStr, error);
            }
        };
        // Uses the protocol's fetch call instead of get, and success is tagged REFRESH; failures
        // look the same on both paths.
        activityApi.fetchActivityInfo(activityId, panelId, callback);
    }
}
