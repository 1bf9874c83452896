/*
 * Loads ActivityInfo for a player and an activity in one of two ways. getActivityInfo sends a
 * network request and records APM success on the KTV_ACTIVITY_INFO entry. fetchActivityInfo only
 * installs a callback and loads the saved copy for the same config key. Both map success and
 * failure onto an optional ActivityInfoCallback, and isCacheable and getApmDataType give fixed
 * answers for every call on this instance.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取活动信息
 */
public class ActivityInfoProtocol extends BaseProtocol {

    public ActivityInfoProtocol(Context context) {
        super(context);
    }

    public void getActivityInfo(int playerId, int activityId, final ActivityInfoCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ACTIVITY_INFO;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ActivityInfo>(ActivityInfo.class) {
            @Override
            public void onSuccess(ActivityInfo object, boolean fromSaveData) {
                // APM success is reported only on the network path; fetchActivityInfo does no APM
                // reporting at all.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_ACTIVITY_INFO, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.KTV_ACTIVITY_INFO, -2l);
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
    }

    /**
     * Returns true for every request, whatever parameters were put.
     */
    protected boolean isCacheable() {
        return true;
    }

    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.KTV_ACTIVITY_INFO;
    }

    /**
     * Makes no network request and puts the same two parameters as getActivityInfo. setCallback is
     * called first so the wrapper is in place when loadSavedData runs.
     */
    public void fetchActivityInfo(int playerId, int activityId, final ActivityInfoCallback callback) {
        putParam("playerId", playerId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ACTIVITY_INFO;
        setCallback(new JsonEntityCallback<ActivityInfo>(ActivityInfo.class) {
            @Override
            public void onSuccess(ActivityInfo object, boolean fromSaveData) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        });
        loadSavedData(configKey);
    }

    public interface ActivityInfoCallback extends ProtocolCallback<ActivityInfo> {
    }

}
