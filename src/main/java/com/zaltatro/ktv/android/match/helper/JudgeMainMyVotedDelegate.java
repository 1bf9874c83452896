/*
 * Shows and clears a red dot on the judging home page's "my votes" entry. checkRedPoint first
 * consults a per-judge cache in JudgesPreferences holding a date string and a flag. If the cached
 * date equals DateUtil.getToday(), the flag alone decides visibility. Otherwise
 * JudgesRedPointProtocol is queried and a positive answer is shown and cached. jumpMyVoted runs
 * only after login; it opens JudgesCourseFragment and clears both the dot and the cached flag.
 * onNewIntent replaces judgeId with the id from UserManager so later checks use the logged-in
 * user.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgesRedPointProtocol;

/**
 * 点评主页的我投给谁了
 */
public class JudgeMainMyVotedDelegate extends BaseDelegate {
    private View redPointView;
    private View rootView;
    private long judgeId;
    private Context context;
    KtvBaseFragment hostFragment;

    public JudgeMainMyVotedDelegate(Context context, KtvBaseFragment hostFragment, View rootView, long judgeId){
        super(hostFragment);
        this.judgeId = judgeId;
        this.hostFragment = hostFragment;
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    /**
     * judgeId is refreshed from UserManager.getUserId() here, so a checkRedPoint call made after
     * logging in queries for that user instead of returning at the zero check.
     */
    @Override
    public void onNewIntent(Intent intent) {
        //登录状态回来拿一下
        judgeId = UserManager.getUserId();
    }

    private void initViews(){
        redPointView = rootView.findViewById(ResourceIds.ViewIds.judge_my_voted_red_point);
    }

    void checkRedPoint() {
        // A zero id skips both cache and network, leaving the dot as it is.
        if(judgeId == 0){
            return;
        }
        final JudgesPreferences preferences =JudgesPreferences.getInstance();
        String cacheTime = preferences.getRedPointTime(judgeId);
        if (cacheTime != null) {
            String nowTime = DateUtil.getToday();
            // The cache is trusted only when the stored day string equals today's. A null today
            // value or any other stored day falls through to a network request.
            if (nowTime != null && cacheTime.equals(nowTime)) {
                if (preferences.hasRedPoint(judgeId)) {
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
                return;
            }
        }
        JudgesRedPointProtocol protocol = new JudgesRedPointProtocol(context);
        protocol.requestRedPoint(judgeId, new JudgesRedPointProtocol.Callback() {
            @Override
            public void onSuccess(JudgesRedPoint judgesRedPoint) {
                KtvBaseFragment ktvBaseFragment = getFragment();
                if (ktvBaseFragment == null || !ktvBaseFragment.isAlive()) {
                    return;
                }
                if (judgesRedPoint == null) {
                    return;
                }
                // Only a value of 1 shows the dot and writes the cache. Any other value changes
                // neither, so an already visible dot is not hidden here.
                if (judgesRedPoint.getRedPoint() == 1) {
                    redPointView.setVisibility(View.VISIBLE);
                    // The cached day comes from the server's time formatted as yyyy-MM-dd. The
                    // check at the top of checkRedPoint compares it with DateUtil.getToday(), so
                    // it hits only when the two strings are equal.
                    String timeDay = DateUtil.format("yyyy-MM-dd", judgesRedPoint.getTime());
                    preferences.setRedPointTime(judgeId, timeDay);
                    preferences.setHasRedPoint(judgeId, true);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("JudgeMainMyVotedDelegate", "GetJudgesRedPoint fail msg:" + msg);
                }
            }
        });
    }

    public void jumpMyVoted() {
        LoginHelper.runWithLogin(activity, "JudgeMainMyVotedDelegate.jumpMyVoted", new Runnable() {
            @Override
            public void run() {
                KtvBaseFragment ktvBaseFragment = getFragment();
                if(ktvBaseFragment == null || !ktvBaseFragment.isAlive()){
                    return;
                }
                // A fresh empty Bundle is passed, so the opened fragment receives no arguments
                // from here.
                FragmentLauncher.startFragment(JudgesCourseFragment.class, new Bundle());
                // The dot and its cached flag are cleared only when the dot is visible. The cached
                // date stays, so the rest of that day the cache hides the dot without a request.
                if (redPointView.getVisibility() == View.VISIBLE) {
                    redPointView.setVisibility(View.GONE);
                    JudgesPreferences.getInstance().setHasRedPoint(judgeId, false);
                }
            }
        });
    }
}
