/*
 * Handles rule type "19" by fetching video info for the videoid parameter and then starting
 * VideoContainerFragment with a one-item video list. The request reports back through a callback.
 * On success it builds the bundle and opens the fragment; on failure it only shows a toast.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoInfoRequest;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;

import java.util.ArrayList;
import java.util.Map;

public class VideoContainerLogic extends TypeRuleHandler {
    public int videoId;

    public VideoContainerLogic() {
        super("19");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.videoId = StringUtils.parseInt(map.get("videoid"), 0);
    }

    @Override
    protected void onMatched() {
        // A video id of 0, which is the parse fallback, skips the request entirely.
        if (this.videoId == 0) {
            return;
        }
        new VideoInfoRequest(KGCommonApplication.getContext()).loadVideoInfo(this.videoId, new VideoInfoRequest.VideoInfoCallback() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                // The single fetched video is wrapped in a list and videoIndex 0 points at it, so
                // the container starts on that video. fromType is fixed at 8.
                ArrayList arrayList = new ArrayList();
                arrayList.add(videoInfo);
                Bundle bundle = new Bundle();
                bundle.putInt("videoIndex", 0);
                bundle.putParcelableArrayList("videoList", arrayList);
                bundle.putInt("fromType", 8);
                FragmentLauncher.startFragment(VideoContainerFragment.class, bundle);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                // A failure with an empty message shows nothing.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(KGCommonApplication.getContext(), errorMessage);
                }
            }
        });
    }
}
