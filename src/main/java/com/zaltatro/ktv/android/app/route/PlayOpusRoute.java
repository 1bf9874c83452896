/*
 * Starts opus playback for the id in the link. When the link also carries a user id and a source,
 * that source is reported a few seconds later. onParams fills the fields, and onMatched runs
 * playback and the report independently, so either can happen without the other.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.report.SourceReportApi;

import java.util.Map;

public class PlayOpusRoute extends KanchangRuleHandler {
    private int moduleType;
    private long opusId = 0L;
    private int mediaType;
    private String userId;
    private String userSource;

    public PlayOpusRoute() {
        super(2001);
    }

    @Override
    protected void onParams(Map<String, String> params) {
        // A missing or non-numeric kanchangparams leaves 0. That skips playback but not the source
        // report.
        try {
            opusId = Long.parseLong(params.get("kanchangparams"));
        } catch (Exception e) {
            opusId = 0L;
        }
        try {
            userId = params.get("u");
            userSource = params.get("us");
            mediaType = StringUtils.toInt(params.get("media"), 0);
            moduleType = StringUtils.toInt(params.get("module"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMatched() {
        if (opusId > 0L) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
        }
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSource)) {
            // The report runs 3000 ms later and reads the fields at that time, not when it is
            // scheduled. It is sent only when UserManager returns a positive user id.
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getUserId() > 0) {
                        new SourceReportApi(KGCommonApplication.getContext()).report(userId, userSource, mediaType, moduleType);
                    }
                    // Both fields are cleared whether or not the report was sent. The emptiness
                    // check in onMatched then fails until onParams sets them again.
                    userId = "";
                    userSource = "";
                }
            }, 3000L);
        }
    }
}
