/*
 * Shows a listen tip on the judging home page at most once per day until a permanent flag is set.
 * scheduleTipCheck returns early when JudgesPreferences reports the tip as shown for good or for
 * today. Otherwise it sends the message to the title delegate. 7000 ms later, if the fragment is
 * still alive and the permanent flag is unset, notifyTip replays the pending message and records
 * today.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

public class JudgeMainTipDelegate {
    private Activity activity;
    private View anchorView;
    private KtvBaseFragment fragment;
    private String userId;

    private JudgeMainTitleDelegate callback;

    public void setCallback(JudgeMainTitleDelegate callback) {
        this.callback = callback;
    }

    public JudgeMainTipDelegate(Activity activity, KtvBaseFragment fragment, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.fragment = fragment;
        // Today's date string is stored in userId and serves as the per-day key for the tip
        // preferences.
        userId = DateUtil.getToday();
    }

    public void scheduleTipCheck() {
        if (JudgesPreferences.getInstance().isListenTipsShown() || JudgesPreferences.getInstance().isListenTipsDay(userId)) {
            return;
        }
        if(callback != null) {
            callback.showMessage(activity.getString(ResourceIds.KtvStringResource.judge_listen_tip));
        }
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAlive() || JudgesPreferences.getInstance().isListenTipsShown()) {
                    return;
                }
                // The false path records only the day, so the tip can appear again on a later day.
                // The permanent flag is set only when showAll is true, which no call here passes.
                notifyTip(false);
            }
        }, 7000);
    }

    private void notifyTip(boolean showAll) {
        if(callback != null) {
            callback.replayPendingMessage();
        }
        if (showAll) {
            JudgesPreferences.getInstance().setListenTipsShown();
        } else {
            JudgesPreferences.getInstance().setListenTipsDay(userId);
        }
    }
}
