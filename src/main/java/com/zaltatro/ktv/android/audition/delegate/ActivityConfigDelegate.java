/*
 * Fetches the contest configuration for a photo tab through ActivityConfigProtocol and stores a
 * non-null result in the AuditionPreference singleton. The other delegates read that stored config
 * back to replace their default tip texts.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.content.Context;

import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.protocol.audition.ActivityConfigProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 大赛配置信息代理类
 */
public class ActivityConfigDelegate {
    private ActivityConfigProtocol configRequester;

    public ActivityConfigDelegate(Context context){
        configRequester = new ActivityConfigProtocol(context);
    }

    public void requestActivityConfig(int photoTab){
        configRequester.getActivityConfig(photoTab, new ActivityConfigProtocol.ActivityConfigCallback() {
            @Override
            public void onSuccess(ActivityConfigInfo activityConfigInfo) {
                // A null result is dropped, so a config stored earlier is not overwritten with
                // null.
                if(activityConfigInfo != null){
                    AuditionPreference.getInstance().setConfigInfo(activityConfigInfo);
                }
            }

            // Failures are ignored, so the caller gets no signal and any config stored earlier
            // stays in use.
            @Override
            public void onFail(int errorCode, String message, ProtocolError error) {

            }
        });
    }
}
