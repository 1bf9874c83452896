/*
 * Requests ActivityInfo for one organization within an activity and forwards the parsed result, or
 * the error, to an optional OrganizationActivityInfoCallback. It shares the ActivityInfo DTO with
 * ActivityInfoProtocol but uses the ORGANIZATION_ACTIVITY_INFO key and has only a network path.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取赛区活动信息
 */
public class OrganizationActivityInfoProtocol extends BaseProtocol {

    public OrganizationActivityInfoProtocol(Context context) {
        super(context);
    }

    public void getOrganizationActivityInfo(int organizationId, int activityId, final OrganizationActivityInfoCallback callback) {
        // organizationId takes the place of the playerId that ActivityInfoProtocol sends.
        putParam("organizationId", organizationId);
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ORGANIZATION_ACTIVITY_INFO;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ActivityInfo>(ActivityInfo.class) {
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
    }

    /**
     * True for every request made by this instance.
     */
    protected boolean isCacheable() {
        return true;
    }

    public interface OrganizationActivityInfoCallback extends ProtocolCallback<ActivityInfo> {
    }

}
