/*
 * Requests the phrase list for one activity ID. It forwards the parsed GetActivityPhraseList, or
 * the error code, message and ProtocolError, to an optional ActivityPhraseListCallback. It always
 * goes through sendRequest and does not override isCacheable.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.GetActivityPhraseList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 活动选词列表
 */
public class ActivityPhraseListProtocol extends BaseProtocol {

    public ActivityPhraseListProtocol(Context context) {
        super(context);
    }

    public void getActivityPhraseList(int activityId, final ActivityPhraseListCallback callback) {
        // activityId is the only parameter, and it is put before sendRequest is called.
        putParam("activityId", activityId);
        ConfigKey configKey = AuditionConfigKeys.ACTIVITY_PHRASE_LIST;
        super.sendRequest(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<GetActivityPhraseList>(GetActivityPhraseList.class) {
            @Override
            public void onSuccess(GetActivityPhraseList object, boolean fromSaveData) {
                // With a null callback, both success and failure are silently ignored.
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

    public interface ActivityPhraseListCallback extends ProtocolCallback<GetActivityPhraseList> {
    }

}
