/*
 * Requests the audition activity configuration for one activity ID. It keeps the raw JSON reply in
 * AuditionPreference and hands the parsed ActivityConfigInfo, or the error, to an optional
 * ActivityConfigCallback. setSaveData(true) is called in the constructor, so it is in place before
 * any request can be made.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 活动配置信息
 */
public class ActivityConfigProtocol extends BaseProtocol {

    public ActivityConfigProtocol(Context context) {
        super(context);
        // Set once here rather than per call, so it holds for every getActivityConfig request made
        // through this instance.
        setSaveData(true);
    }

    public void getActivityConfig(int activityId, final ActivityConfigCallback callback) {
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ACTIVITY_CONFIG;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ActivityConfigInfo>(ActivityConfigInfo.class) {
            @Override
            public void onResponse(String result, boolean fromSaveData) {
                // Stores the unparsed reply before super.onResponse parses it, whether the reply
                // came from the network or from saved data; the stored copy is the raw string, not
                // the ActivityConfigInfo.
                AuditionPreference.getInstance().setConfigJson(result);
                super.onResponse(result, fromSaveData);
            }

            @Override
            public void onSuccess(ActivityConfigInfo object, boolean fromSaveData) {
                // A null callback is allowed; the parsed result is then dropped.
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

    public interface ActivityConfigCallback extends ProtocolCallback<ActivityConfigInfo> {
    }

}
