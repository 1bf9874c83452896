/*
 * Fills each list row for a WholeInviteInfo with the opus title, a description that may carry a
 * clickable topic link, counts, creation time, a score icon, and a head image, name and badges for
 * both the performer and the inviter. setList keeps a second list of PBOpusInfo in the same order
 * as the items, so a row position indexes both lists. A tap on a row's click area hands that list
 * and position to the playback helper, then reports the opus id to the registered
 * OpusClickListener. Taps on the topic link go through TalkLinkListener, which opens the topic
 * detail screen.
 */
package com.zaltatro.ktv.android.findfriend.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.log.FeatureFlags;
import com.zaltatro.ktv.android.common.log.ViewTouchHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.topic.activity.TopicDetailFragment;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

import java.util.ArrayList;
import java.util.List;

public class WholeInviteSongAdapter extends BaseListAdapter2<WholeInviteInfo> {

    /**
     * Kept as an Activity, not just a context, because the row click handler passes it to
     * OpusPlaybackHelper.playOpusListFrom.
     */
    private Activity activity;

    public WholeInviteSongAdapter(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Lists every view id that renderData later reads through holder.getView for a row.
        return new int[] {
                ResourceIds.ViewIds.inviter_head, //邀请人头像
                ResourceIds.ViewIds.player_fx_icon,//演者标识用户符号
                ResourceIds.ViewIds.player_star_icon,//演者标识用户符号
                ResourceIds.ViewIds.player_head,//演者头像
                ResourceIds.ViewIds.inviter_fx_icon,//邀请人标识用户符号
                ResourceIds.ViewIds.inviter_star_icon,//邀请人标识用户符号
                ResourceIds.ViewIds.player_name,//演者昵称
                ResourceIds.ViewIds.inviter_name,//邀请人昵称
                ResourceIds.ViewIds.opus_name,//作品名称
                ResourceIds.ViewIds.opus_desc,//作品描述
                ResourceIds.ViewIds.listen_num,//收听数
                ResourceIds.ViewIds.praise_num,//赞数
                ResourceIds.ViewIds.comment_num,//评论数
                ResourceIds.ViewIds.gift_num,//礼物数
                ResourceIds.ViewIds.create_time,//创建时间
                ResourceIds.ViewIds.opus_click_area,//点击区域
                ResourceIds.ViewIds.opus_score_icon,//作品评分
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so the row is not attached to any container here.
        return inflater.inflate(ResourceIds.LayoutIds.whole_invite_song_item, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        final WholeInviteInfo item = getItemT(position);
        final PBOpusInfo opusInfo = item.getOpusInfo();
        // A row whose opus, base info, performer or inviter is null is skipped entirely, so its
        // views keep whatever they showed before and get no new click listener.
        if (opusInfo != null && opusInfo.getBaseInfo() != null
                && opusInfo.getBaseInfo().getInviterPlayer() != null
                && opusInfo.getBaseInfo().getPlayer() != null) {
            ImageView recorderHead = (ImageView) holder.getView(ResourceIds.ViewIds.player_head);
            TextView recorderName = (TextView) holder.getView(ResourceIds.ViewIds.player_name);
            ImageView inviteHead = (ImageView) holder.getView(ResourceIds.ViewIds.inviter_head);
            TextView inviteName = (TextView) holder.getView(ResourceIds.ViewIds.inviter_name);
            SkinCommonIconText opusNameView = (SkinCommonIconText) holder.getView(ResourceIds.ViewIds.opus_name);
            TextView opusDescView = (TextView) holder.getView(ResourceIds.ViewIds.opus_desc);
            TextView listenNumView = (TextView) holder.getView(ResourceIds.ViewIds.listen_num);
            TextView praiseNumView = (TextView) holder.getView(ResourceIds.ViewIds.praise_num);
            TextView commentNumView = (TextView) holder.getView(ResourceIds.ViewIds.comment_num);
            TextView giftNumView = (TextView) holder.getView(ResourceIds.ViewIds.gift_num);
            TextView createTimeView = (TextView) holder.getView(ResourceIds.ViewIds.create_time);
            View more = holder.getView(ResourceIds.ViewIds.opus_click_area);
            View newFxIcon = holder.getView(ResourceIds.ViewIds.player_fx_icon);
            View newStarIcon2 = holder.getView(ResourceIds.ViewIds.player_star_icon);
            View newFxIcon2 = holder.getView(ResourceIds.ViewIds.inviter_fx_icon);
            View newStarIcon3 = holder.getView(ResourceIds.ViewIds.inviter_star_icon);
            ImageView opusScoreIcon = (ImageView) holder.getView(ResourceIds.ViewIds.opus_score_icon);

            // Builds the emoji-aware description first. The topic branch below may wrap it, and
            // the catch block falls back to its plain text.
            SpannableString descString = EmojiSpanHelper.buildSpannable(mContext, opusDescView,
                    opusInfo.getBaseInfo().getDescr().toString().trim());
            opusNameView.setText(opusInfo.getBaseInfo().getOpusName());
            try {
                // A topic link is added only when the talk id is positive and the title is
                // non-empty. Otherwise the plain emoji description is shown.
                if (opusInfo.getBaseInfo().getTalkId() > 0
                        && !TextUtils.isEmpty(opusInfo.getBaseInfo().getTalkTitle())) {
                    descString = ViewTouchHelper.buildTalkSpan(opusInfo.getBaseInfo().getTalkTitle(),
                            SkinManager.getInstance()
                                    .getColor(SkinColorKeys2.TOPIC_LINK),
                            opusInfo.getBaseInfo().getDescr(),
                            descString, new TalkLinkListener(opusInfo.getBaseInfo()));
                    // LinkMovementMethod is what lets the clickable span built above receive taps.
                    opusDescView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Cleared so a row view rendered again for an item without a topic does not
                    // keep link handling from an earlier item.
                    opusDescView.setMovementMethod(null);
                }
                opusDescView.setText(descString);
            } catch (Exception e) {
                // If building the span or setting it fails, the description is still shown as
                // unstyled text. This uses the emoji-only spannable when buildTalkSpan itself
                // threw.
                opusDescView.setText(descString.toString());
            }

            listenNumView.setText(String.valueOf(opusInfo.getListenNum()));
            praiseNumView.setText(String.valueOf(opusInfo.getPraiseNum()));
            commentNumView.setText(String.valueOf(opusInfo.getCommentNum()));
            giftNumView.setText(String.valueOf(opusInfo.getGiftNum()));
            createTimeView.setText(TimeFormatter.format(opusInfo.getBaseInfo().getCreateTime()));
            // With an empty score string the icon is hidden. Otherwise the score is decoded and
            // mapped to a small level icon.
            if (TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())) {
                opusScoreIcon.setVisibility(View.GONE);
            } else {
                opusScoreIcon.setVisibility(View.VISIBLE);
                // One-slot array passed to decryptAverageScore so it can fill resArray[0], which
                // is then given to getLevelForSmallIconRest together with the first returned
                // value.
                String[] resArray = new String[1];
                opusScoreIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(
                        SongScoreHelper.decryptAverageScore(opusInfo.getBaseInfo().getScore(), resArray)[0], resArray[0]));
            }

            PlayerBase recorder = opusInfo.getBaseInfo().getPlayer();
            Glide.with(mContext)
                    .load(ImageUrlUtils.buildImageUrl(recorder.getHeadImg()))
                    .placeholder(ResourceIds.DrawableRes.default_head)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                    .into(recorderHead);

            // Sex 0 and 1 each get their own icon to the right of the name. Any other value clears
            // the drawable so a reused row does not show an earlier item's icon.
            if (recorder.getSex() == 0) {
                recorderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_zero_icon, 0);
            } else if (recorder.getSex() == 1) {
                recorderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_one_icon, 0);
            } else {
                recorderName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            recorderName.setText(recorder.getNickname());

            // The star badge takes precedence. The fx badge shows only when the performer is not a
            // star and both isFx and showFxIcon are on. Each branch sets both views so neither
            // keeps a stale visibility.
            if (FeatureFlags.isOn(recorder.getIsStar())) {
                newStarIcon2.setVisibility(View.VISIBLE);
                newFxIcon.setVisibility(View.GONE);
            } else if (FeatureFlags.bothOn(recorder.getIsFx(), recorder.getShowFxIcon())) {
                newFxIcon.setVisibility(View.VISIBLE);
                newStarIcon2.setVisibility(View.GONE);
            } else {
                newStarIcon2.setVisibility(View.GONE);
                newFxIcon.setVisibility(View.GONE);
            }

            // The inviter block repeats the performer's steps against the inviter_* views:
            // circular head image, sex icon, nickname, then star-over-fx badge.
            PlayerBase inviter = opusInfo.getBaseInfo().getInviterPlayer();

            Glide.with(mContext)
                    .load(ImageUrlUtils.buildImageUrl(inviter.getHeadImg()))
                    .placeholder(ResourceIds.DrawableRes.default_head)
                    .transform(new BitmapTransformation[]{
                            new CircleCropTransformation(mContext)
                    })
                    .into(inviteHead);
            if (inviter.getSex() == 0) {
                inviteName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_zero_icon, 0);
            } else if (inviter.getSex() == 1) {
                inviteName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_one_icon, 0);
            } else {
                inviteName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            inviteName.setText(inviter.getNickname());

            // Same precedence as for the performer: star first, then fx only when both of its
            // flags are on, else both hidden.
            if (FeatureFlags.isOn(inviter.getIsStar())) {
                newStarIcon3.setVisibility(View.VISIBLE);
                newFxIcon2.setVisibility(View.GONE);
            } else if (FeatureFlags.bothOn(inviter.getIsFx(), inviter.getShowFxIcon())) {
                newFxIcon2.setVisibility(View.VISIBLE);
                newStarIcon3.setVisibility(View.GONE);
            } else {
                newStarIcon3.setVisibility(View.GONE);
                newFxIcon2.setVisibility(View.GONE);
            }

            // A new listener is set on each render, so a recycled row always acts on its current
            // position and opusInfo.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With no listener registered, a tap does nothing at all. Playback is not
                    // started either.
                    if (opusClickListener == null) return;
                    // Starts playback from this row's entry in opusInfoList, which setList built
                    // in the same order as the adapter items. For example, tapping the third row
                    // passes position 2 and the third opus.
                    OpusPlaybackHelper.playOpusListFrom(activity, opusInfoList, position);
                    opusClickListener.onOpusClick(opusInfo.getBaseInfo().getOpusId());
                }
            });

        }
    }

    /**
     * Click target for the topic span. It holds the row's OpusBaseInfo, so the span opens the
     * topic for that opus.
     */
    class TalkLinkListener implements View.OnClickListener {
        public OpusBaseInfo opus;

        public TalkLinkListener(OpusBaseInfo opus) {
            this.opus = opus;
        }

        @Override
        public void onClick(View v) {
            // Repeats the positive talk id check, so a listener built with a null opus or a
            // non-positive id does nothing.
            if (opus != null && opus.getTalkId() > 0) {
                Bundle bd = new Bundle();
                // The topic screen receives the id under "talkId" and the title under "talkName".
                bd.putInt("talkId", opus.getTalkId());
                bd.putString("talkName", opus.getTalkTitle());
                FragmentLauncher.startFragment(TopicDetailFragment.class, bd);
            }
        }
    }

    @Override
    public void setList(List<WholeInviteInfo> list) {
        super.setList(list);
        // Created lazily on the first call and then reused. It is cleared before refilling so
        // repeated calls replace the entries instead of appending to them.
        if (opusInfoList == null) {
            opusInfoList = new ArrayList<>();
        }
        opusInfoList.clear();
        // Adds one entry per item in the same order, including a null where an item has no opus,
        // so list indexes stay aligned with adapter positions.
        for (WholeInviteInfo item : list) {
            opusInfoList.add(item.getOpusInfo());
        }
    }

    /**
     * Until this is called, taps on a row's click area are ignored.
     */
    public void setOnOpusClickListener(OpusClickListener clickListener) {
        this.opusClickListener = clickListener;
    }

    private OpusClickListener opusClickListener;

    private List<PBOpusInfo> opusInfoList;

    /**
     * Called with the tapped opus id right after playback of the list has been started from that
     * row.
     */
    public interface OpusClickListener {
        void onOpusClick(long opusId);
    }

}
