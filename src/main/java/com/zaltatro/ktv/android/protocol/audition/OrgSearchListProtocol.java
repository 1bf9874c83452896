/*
 * Requests the organization list used for searching within one activity, where the reply body
 * arrives as a compressed string. The overridden onResponse logs the raw text, unpacks it with
 * GzipUtils.gunzipBase64, logs the result and passes the unpacked JSON to super.onResponse.
 * onSuccess and onFail then forward to the optional OrgSearchListCallback.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.audition.OrgSearchList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.compression.GzipUtils;

/**
 * 赛区列表（搜索用）
 */
public class OrgSearchListProtocol extends BaseProtocol {

    public OrgSearchListProtocol(Context context) {
        super(context);
    }

    public void getOrgSearchList(int activityId, final OrgSearchListCallback callback) {
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ORG_SEARCH_LIST;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<OrgSearchList>(OrgSearchList.class) {
            @Override
            public void onResponse(String result, boolean fromSaveData) {
                // The whole raw reply is written to the debug log, so a large list produces a long
                // log line.
                DebugLog.log("GetOrganizationListZipProtocol", "content = " + result);
                // the response body is compressed; unpack it before parsing
                String json = GzipUtils.gunzipBase64(result);
                DebugLog.log("GetOrganizationListZipProtocol", "json = " + json);
                // super.onResponse receives the unpacked JSON, not the raw reply; replies flagged
                // fromSaveData go through the same unpacking.
                super.onResponse(json, fromSaveData);
            }

            @Override
            public void onSuccess(OrgSearchList object, boolean fromSaveData) {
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

    public interface OrgSearchListCallback extends ProtocolCallback<OrgSearchList> {
    }

}
