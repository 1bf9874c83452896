/*
 * Opens the opus share panel for the host page and fills it with share content whose channel id
 * comes from the latest OpusAppendEvent. onEventMainThread stores the out-share text and lyric
 * channel id. When activity info is present, it also stores the activity channel id, its share
 * text and whether it has ended. showShareDialog reads this state through hasActivityChannel,
 * hasOutShareContext and getShareChannelId to build the subtitle. The panel callback handles
 * platform 1 by forwarding the opus unless the host detail marks it private, and platform 8 by
 * opening share-to-friend.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.OpusAppendEvent;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.widget.KtvOpusSharePanel;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Date;

public class OpusSharePresenter {
    private Activity activity;
    private PlayOpusHost host;
    private ShareTipsWindow shareDialog;

    /**
     * Set from append events; getShareChannelId uses it only while hasActivityChannel is true.
     */
    private int activityChannelId = 0;
    private String shareContext;
    private String outShareContext;
    private int lrcChannelId;
    /**
     * Once true it stays true for the life of this presenter, since the event handler never sets
     * it back.
     */
    private boolean activityEnded = false;

    public OpusSharePresenter(Activity activity, PlayOpusHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void showShareDialog() {
        // Without base info there is nothing to share, so a failure toast is shown instead.
        if (host.getOpusBaseInfo() == null) {
            ToastUtils.showFailToast(activity, "作品信息有误");
            return;
        }
        KtvOpusSharePanel panel = new KtvOpusSharePanel(activity, 1, 22, new KtvOpusSharePanel.ClickListener() {

            @Override
            public void onClick(int platform) {
                if (platform == 1) {
                    if (host != null && host.getOpusDetail() != null
                            && host.getOpusDetail().getIsPrivateOpus() == 1) {
                        // 私密作品，点击转发提示
                        ToastUtils.showToast(activity, activity.getString(ResourceIds.StringIds.privateOpusForwardTip));
                    }else{
                        Bundle args = new Bundle();
                        args.putParcelable(KtvIntent.KEY_OPUS_BASE_INFO, host.getOpusBaseInfo());
                        // 转发
                        FragmentLauncher.startFragment(ForwardOpusFragment.class, args, false);
                    }
                }else if (platform == 8) {
                    KtvStatistics.onEvent(activity,
                            "ktv_av_share_private_click");
                    Bundle arg = new Bundle();
                    // Only the opus id is passed to ShareToFriendFragment.
                    arg.putLong("opusId", host.getOpusId());
                    FragmentLauncher.startFragment(ShareToFriendFragment.class, arg);
                }
            }
        });
        OpusBaseInfo info = host.getOpusBaseInfo();
        ShareContent content = ShareContent.fromOpus(info);
        // Subtitle channel: the activity channel when it is set and has ended, otherwise the lyric
        // channel when out-share text exists, otherwise 0. Example: activityChannelId 12 not
        // ended, with lrcChannelId 5 and non-empty text, gives 5.
        if (hasActivityChannel() || hasOutShareContext()) {
            content.setSubtitle(ImageUrlUtils.appendChannel(content.getOpusId(), getShareChannelId()));
        } else {
            content.setSubtitle(ImageUrlUtils.appendChannel(content.getOpusId(), 0));
        }
        // Compares the creation day with today as yyyyMMdd strings; getCreateTime is divided by
        // 1000 before it is formatted as seconds.
        boolean isCreatedToday = DateUtils.formatSeconds(
                info.getCreateTime() / 1000L,
                "yyyyMMdd").equals(DateUtils.formatDate(new Date(), "yyyyMMdd"));
        // The panel is flagged only for the current player's own opus created today.
        if (info.getPlayer() != null
                && UserInfoHelper.getPlayerId() == info.getPlayer().getPlayerId()
                && isCreatedToday) {
            panel.setOwnOpusToday(true);
        }
        panel.setShareContent(content);
        panel.show(activity, host.getShareSource());
    }

    public boolean hasActivityChannel() {
        return activityChannelId > 0 && activityEnded;
    }

    public boolean hasOutShareContext() {
        return lrcChannelId > 0 && !TextUtils.isEmpty(outShareContext);
    }

    public int getShareChannelId() {
        return hasActivityChannel() ? activityChannelId : lrcChannelId;
    }

    /**
     * A null appendInfo leaves all earlier values untouched; a missing lyric object resets
     * lrcChannelId to 0.
     */
    public void onEventMainThread(OpusAppendEvent event) {
        // Without activity info only the lyric channel and out-share text are stored.
        if (event.appendInfo == null)
            return;
        OpusAppendInfo appendInfo = event.appendInfo;
        outShareContext = appendInfo.getOutShareContext();
        lrcChannelId = appendInfo.getOpusLrc() != null ? appendInfo.getOpusLrc().getChannelId() : 0;
        if (appendInfo.getActivityInfo() == null)
            return;
        OpusActivityInfo activityInfo = appendInfo.getActivityInfo();
        if (activityInfo.getIsEnd() == 1) {
            activityEnded = true;
        }
        // The channel id and share text are replaced on every event that has activity info,
        // whether or not that activity has ended.
        activityChannelId = activityInfo.getChannelId();
        shareContext = activityInfo.getShareContext();
    }

}
