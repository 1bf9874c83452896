/*
 * Decides whether to show a judge-level upgrade dialog for the logged-in player. loadJudgeInfo
 * either uses a JudgeInfo passed in by the caller or requests a fresh one. In both cases the info
 * goes to showUpgradeIfNeeded, which compares the level id from the last query with the current
 * one. When the level has risen and an upgrade image URL is present, it loads that image with
 * Glide and opens JudgeLevelDialog with it.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.dialog.JudgeLevelDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeInfoRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class JudgeLevelUpgradeDelegate extends BaseDelegate {

    /**
     * Used for the request, for Glide and for the dialog; the dialog is only shown when this is a
     * FragmentActivity.
     */
    private Context context;
    /**
     * True from sending a request until either callback runs, so repeated calls without cached
     * info do not overlap; the cached-info path ignores it.
     */
    private boolean requesting;
    public JudgeLevelUpgradeDelegate(KtvBaseFragment fragment , Context context) {
        super(fragment);
        this.context = context;
    }

    public void loadJudgeInfo(final JudgeInfo cachedInfo) {
        //请求该用户裁判信息
        int playerId = AccountManager.getPlayerId();
        // Without a player id above 0, nothing happens.
        if (playerId > 0) {
            if (cachedInfo == null) {
                if (requesting){
                    return;
                }
                requesting = true;
                new JudgeInfoRequest(context).requestJudgeInfo(playerId, false, 0, 1, new JudgeInfoRequest.JudgeInfoCallback() {
                    @Override
                    public void onSuccess(JudgeInfo judgeInfo) {
                        requesting = false;
                        showUpgradeIfNeeded(judgeInfo);
                    }

                    @Override
                    public void onFail(int i, String message, ProtocolError error) {
                        requesting=false;
                    }
                });
            } else {
                showUpgradeIfNeeded(cachedInfo);
            }
        }
    }

    private void showUpgradeIfNeeded(final JudgeInfo judgeInfo) {
        if (judgeInfo == null) {
            return;
        }
        JudgeLevel judgeLevel = judgeInfo.getJudgeLevel();
        if (judgeLevel == null) {
            return;
        }
        int growthOfLastQuery = judgeInfo.getGrowthOfLastQuery();
        int judgeLevelIdOfLastQuery = judgeInfo.getJudgeLevelIdOfLastQuery();
        //大于-1说明获取到了上次查询的成长值,如果没有升级，则不显示;是否升级根据两次裁判id是否有变化来判断
        if(growthOfLastQuery!=-1){
            // An upgrade means the current level id is greater than the last-queried one. For
            // example, last 2 and now 3 fires the event and may show the dialog, while 3 and 3
            // does nothing.
            if (judgeLevelIdOfLastQuery < judgeLevel.getJudgeLevelId()) {
                KtvStatistics.onEvent(activity,"ktv_pk_myvote_upgrade");
                // With an empty upgrade image the statistics event is still sent, but no dialog
                // appears.
                if (!StringUtils.isEmpty(judgeLevel.getUpgradeImg())) {
                    Glide.with(context).load(ImageUrlUtils.formatUrl(judgeLevel.getUpgradeImg())).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // The image arrives asynchronously, so the activity may have finished
                            // or the host fragment died in the meantime; the dialog opens only if
                            // neither happened.
                            if ((context instanceof FragmentActivity) && !((FragmentActivity) context).isFinishing()&&(getHostFragment()==null||getHostFragment().isAlive())) {
                                new JudgeLevelDialog(context).showJudgeInfo(judgeInfo, bitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable drawable) {
                            DebugLog.d("JudgeLevelUpgradeDelegate", "升级图片下载失败");
                        }
                    });
                }
            }
        }
    }
}
