/*
 * Renders recommended opus rows and merges further pages into them. addData appends only items
 * whose opus id is not yet listed, then refreshes. renderData fills each row from its LBSOpus: a
 * rank number, or drawable icons for the first three positions when showRankIcons is set; score
 * and status icons via bindOpusBadges; singer, chorus or inviter names; a single or paired avatar
 * layout; and a hot number in modes 1 and 4. A row with opus id 0 becomes a placeholder with no
 * click action. Clicking a real row, when a listener is set, starts list playback from it and then
 * notifies the OpusPlayCallback.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.log.PlayerTagHelper;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.recommend.fragment.OpusPlayCallback;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendOpusAdapter extends BaseListAdapter2<LBSOpus> {
    private AbsFrameworkFragment fragment;
    /**
     * Round drawable of 79 dp filled with #ffcc00, built once per adapter in the constructor.
     */
    private GradientDrawable circleBackground;
    //每个排行榜前三名是否显示王冠图标
    private boolean showRankIcons = false;

    private OpusPlayCallback listener = null;
    /**
     * Selects display variants: renderData shows the hot number only when this is 1 or 4, and
     * other values leave that view's visibility as it was.
     */
    private int mode = 1;

    public RecommendOpusAdapter(AbsFrameworkFragment fragment, int mode) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.mode = mode;
        circleBackground = new GradientDrawable();
        circleBackground.setColor(Color.parseColor("#ffcc00"));
        circleBackground.setSize(DisplayUtils.dip2px(mContext, 79f), DisplayUtils.dip2px(mContext, 79f));
        // A corner radius of half the side length turns the square bounds into a circle; if 79 dp
        // maps to 237 px, the radius is 118 after integer division.
        circleBackground.setCornerRadius(DisplayUtils.dip2px(mContext, 79f) / 2);
    }

    public void setListener(OpusPlayCallback listener) {
        this.listener = listener;
    }

    @Override
    public void addData(List<LBSOpus> items) {
        // An empty batch returns before notifyDataSetChanged, so the list is not redrawn.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // When the list is empty it is replaced by a new list. The loop below then adds every
        // non-null item.
        if (CollectionUtils.isEmpty(mList)) {
            mList = new ArrayList<LBSOpus>();
        }

        // 数据去重处理
        Map<Long, LBSOpus> all = new HashMap<Long, LBSOpus>();
        // Indexes the current items by opus id so each incoming item is checked with one map
        // lookup.
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            LBSOpus data = mList.get(i);
            all.put(data.getOpusId(), data);
        }
        int count = items.size();
        LBSOpus tempItem = null;
        // Example: with existing ids {1, 2} and items [2, 3, null], only the item with id 3 is
        // appended; null items are skipped.
        for (int i = 0; i < count; i++) {
            tempItem = items.get(i);
            if (tempItem != null && !all.containsKey(tempItem.getOpusId())) {
                mList.add(tempItem);
            }
        }
        all.clear();
        notifyDataSetChanged();
    }

    /**
     * The holder looks up and caches these views for the row, and renderData reads them through
     * holder.getView; ViewIds.aD is not in this list and is fetched from the single avatar layout
     * with findViewById instead.
     */
    @Override
    public int[] getFindViewByIDs(int layoutResId) {
        return new int[] {ViewIds.lO, ViewIds.lL, ViewIds.lM, ViewIds.lR, ViewIds.lT, ViewIds.bo,
                ViewIds.gN, ViewIds.wL, ViewIds.wI, ViewIds.bj, ViewIds.wJ, ViewIds.wK, ViewIds.lN, ViewIds.lP, ViewIds.lQ,
                ViewIds.bi, ViewIds.lS, ViewIds.lU, ViewIds.cU, ViewIds.gb, ViewIds.ge, ViewIds.vL, ViewIds.vM};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // With a null root, the inflater does not apply the layout's root layout_* attributes
        // against a parent.
        return inflater.inflate(LayoutIds.cW, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        // A null item leaves the row view untouched.
        final LBSOpus opus = getItemT(position);
        if (opus == null) {
            return;
        }
        final long clickOpusId;
        View layoutFirstAvatar = holder.getView(ViewIds.wJ);
        View layoutSecondAvatar = holder.getView(ViewIds.wK);
        View layoutChorusAvatar = holder.getView(ViewIds.wI);
        View contentLayout = holder.getView(ViewIds.cU);
        View emptyLayout = holder.getView(ViewIds.gb);
        View dividerView = holder.getView(ViewIds.ge);
        SkinSecondaryIconText viewHotNum = (SkinSecondaryIconText) holder.getView(ViewIds.wL);
        TextView nickname = (TextView) holder.getView(ViewIds.lR);
        TextView rankPosition = (TextView) holder.getView(ViewIds.lM); //排行号
        ImageView rankIcon = (ImageView) holder.getView(ViewIds.lL); //排行图标
        SkinTextWithDrawable opusname = (SkinTextWithDrawable) holder.getView(ViewIds.bo);
        View singleAvatarLayout = holder.getView(ViewIds.lO);
        //状态标识
        ImageView statusView = (ImageView) holder.getView(ViewIds.bj); //状态图标
        ImageView ivScoreBadge = (ImageView) holder.getView(ViewIds.lQ);
        // Holds the one-based rank, e.g. position 4 shows "5"; for the first three positions it is
        // replaced by a drawable id when icons are on.
        int rankPositionDrawableResId = position + 1;
        // Each branch sets the visibility of both rankPosition and rankIcon, since the same row
        // view may have shown a different position before.
        if (showRankIcons) {
            if (position == 0) {
                rankPositionDrawableResId = DrawableRes.cY;
                rankPosition.setText("");
                rankPosition.setVisibility(View.GONE);
                rankIcon.setImageResource(rankPositionDrawableResId);
                rankIcon.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                rankPositionDrawableResId = DrawableRes.cZ;
                rankPosition.setText("");
                rankPosition.setVisibility(View.GONE);
                rankIcon.setImageResource(rankPositionDrawableResId);
                rankIcon.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                rankPositionDrawableResId = DrawableRes.da;
                rankPosition.setVisibility(View.GONE);
                rankIcon.setImageResource(rankPositionDrawableResId);
                rankIcon.setVisibility(View.VISIBLE);
                rankPosition.setText("");
            } else {
                rankPosition.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.GONE);
                rankPosition.setText(String.valueOf(rankPositionDrawableResId));
            }
        } else {
            rankPosition.setText(String.valueOf(rankPositionDrawableResId));
            rankIcon.setVisibility(View.GONE);
            rankPosition.setVisibility(View.VISIBLE);
        }

        // An opus id of 0 marks a placeholder row: content is hidden, the empty layout and a
        // default avatar image are shown, the click listener is removed, and the method returns
        // before any name, badge or avatar binding.
        if (opus.getOpusId() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            layoutChorusAvatar.setVisibility(View.GONE);
            ((ImageView) singleAvatarLayout.findViewById(ViewIds.aD)).setImageResource(DrawableRes.iA);
            viewHotNum.setVisibility(View.GONE);
            return;
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Without a PlayerBase nothing further is bound, including the click listener.
        if (opus.getPlayerBase() == null) {
            return;
        }
        final String opusName = opus.getOpusName();
        clickOpusId = opus.getOpusId();
        final long playerId = opus.getPlayerBase().getPlayerId();

        layoutChorusAvatar.setBackgroundDrawable(null);
        ImageView avatar = (ImageView) holder.getView(ViewIds.lS);
        ImageView avatarChorusFlag = (ImageView) holder.getView(ViewIds.lU);
        ImageView ivUserTag = (ImageView) holder.getView(ViewIds.vL);
        ImageView ivChorusTag = (ImageView) holder.getView(ViewIds.vM);
        //演唱者
        PlayerBase playerSinger = opus.getPlayerBase();
        String playerSingerName = playerSinger.getNickname();
        // The three-character prefix "+  " matches the span length used in bindNameAndChorus.
        String guideSingerName = "+  " + playerSingerName;
        // Defaults to the singer's name and becomes the chorus player's name when one is set; this
        // is what the nickname view shows.
        String chorusPlayerName = playerSingerName;
        //被合唱者
        if (opus.getChorusPlayer() != null) {
            chorusPlayerName = opus.getChorusPlayer().getNickname();
        }
        PlayerBase playerGuider = opus.getInviterPlayer();
        boolean isInviterStutus = false;
        // An inviter counts only with a positive player id; this drives both the inviter status
        // icon and the "送给 " line for non-chorus opus types.
        if (playerGuider != null && playerGuider.getPlayerId() > 0) {
            isInviterStutus = true;
        }

        //状态icon相关
        bindOpusBadges(opus, isInviterStutus, ivScoreBadge, statusView);

        opusname.setSkinColorType(SkinColorKeys2.PRIMARY_TEXT);
        opusname.setText(opusName);
        opusname.requestLayout();
        TextView tvChorusPlayer = (TextView) holder.getView(ViewIds.lT);
        // The chorus text, flag and tag are hidden first and shown again only by the branches
        // below, so a row view reused from another item does not keep them.
        tvChorusPlayer.setVisibility(View.GONE);
        avatarChorusFlag.setVisibility(View.GONE);
        ivChorusTag.setVisibility(View.GONE);
        tvChorusPlayer.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        //按作品类型显示
        if (opus.getOpusType() == 3) {
            // For opus type 3 with a chorus player, the extra line shows the singer with the "+  "
            // prefix and the singer's tag goes into ivChorusTag; the main nickname and avatar use
            // the chorus player further down.
            if (opus.getChorusPlayer() != null) {
                tvChorusPlayer.setVisibility(View.VISIBLE);
                bindNameAndChorus(tvChorusPlayer, avatarChorusFlag, playerSinger, guideSingerName);
                PlayerTagHelper.showTag(ivChorusTag, playerSinger, 2);
            }
        } else {
            // Other types show the inviter, prefixed with "送给 ", only when isInviterStutus is
            // true.
            if (isInviterStutus) {
                bindNameAndChorus(tvChorusPlayer, avatarChorusFlag, playerGuider, "送给 " + playerGuider.getNickname());
            }
        }
        //热度
        final int tempMode = mode;
        if (tempMode == 1 || tempMode == 4) {
            if (opus.getHotNum() > 0) {
                viewHotNum.setVisibility(View.VISIBLE);
                viewHotNum.setText(String.valueOf(opus.getHotNum()));
                viewHotNum.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableRes.iU, 0, 0, 0);
                viewHotNum.updateSkin();
            } else {
                viewHotNum.setVisibility(View.GONE);
            }
        }
        nickname.setText(chorusPlayerName);
        nickname.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        // For type 3 the binder gets the chorus player, or nothing when there is none, and the
        // user tag is hidden; other types bind the singer and show the singer's tag.
        final UserInfoBinder userInfoBinder = new UserInfoBinder(fragment, nickname, avatar);
        if (opus.getOpusType() != 3) {
            userInfoBinder.bindPlayer(opus.getPlayerBase());
            PlayerTagHelper.showTag(ivUserTag, opus.getPlayerBase(), 2);
        } else {
            if (opus.getChorusPlayer() != null) {
                userInfoBinder.bindPlayer(opus.getChorusPlayer());
            }
            ivUserTag.setVisibility(View.GONE);
        }


        //头像布局
        if (opus.getOpusType() == 3 && opus.getChorusPlayer() != null) {
            // Both avatars appear only for type 3 with a chorus player; every other case binds the
            // singer to the single avatar layout.
            bindAvatar(layoutFirstAvatar, playerSinger);
            bindAvatar(layoutSecondAvatar, opus.getChorusPlayer());
            singleAvatarLayout.setVisibility(View.GONE);
            layoutChorusAvatar.setVisibility(View.VISIBLE);
        } else {
            bindAvatar(singleAvatarLayout, playerSinger);
            singleAvatarLayout.setVisibility(View.VISIBLE);
            layoutChorusAvatar.setVisibility(View.GONE);
        }


        // The last row, at position getCount() - 1, hides its divider; all others show it.
        if (position == getCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        final String hashString = opus.getOpusHash();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickOpusId and the other finals are captured at bind time, so a click acts on
                // the opus this row showed when last rendered; nothing happens without a listener
                // or with a non-positive id.
                if (listener != null && clickOpusId > 0) {
                    // The whole current item list is handed over with this row's index, so
                    // playback starts here and can continue through the rest of the list; the
                    // listener is told only after this call.
                    OpusPlaybackHelper.playOpusListFrom(
                            (Activity) mContext, getItems(), position);
                    if (opus.getOpusType() == 3) {//是合唱作品,打log
                        KtvStatistics.onEvent(mContext, "ktv_click_chorus_avplay", "7");
                    }

                    listener.onPlayOpus(clickOpusId, opusName, hashString, playerId);
                }
            }
        });
    }

    /**
     * Shows a player's name line with its first three characters tinted in the secondary text
     * colour; at both call sites these are the prefix "+  " or "送给 ". setText runs after
     * bindPlayer, so any text the binder has set by then is replaced by the styled string.
     */
    private void bindNameAndChorus(TextView tvChorusPlayer, ImageView avatarChorusFlag, PlayerBase player, String name) {
        tvChorusPlayer.setVisibility(View.VISIBLE);
        UserInfoBinder ub = new UserInfoBinder(fragment, tvChorusPlayer, avatarChorusFlag);
        ub.bindPlayer(player);
        SpannableString ss = new SpannableString(name);
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder styled = new SpannableStringBuilder(ss);
        tvChorusPlayer.setText(styled);
    }

    /**
     * The badge shows only when the decrypted average score rates SSS, and an empty score hides
     * it. The status checks run in order and each later match overwrites the icon, so inviter
     * beats opus type, which beats snippet, which beats activity status. Example: a snippet of
     * type 3 with activity status 0 ends with icon 196642 visible.
     */
    private void bindOpusBadges(LBSOpus opus, boolean isInviterStutus, ImageView ivScoreBadge, ImageView statusView) {
        if (TextUtils.isEmpty(opus.getScore())) {
            ivScoreBadge.setVisibility(View.GONE);
        } else {
            // A one-element array passed with the score to decryptAverageScore; its first element
            // then goes, with the first decrypted value, to getScoreLevelEnum.
            String[] score_rand = new String[1];
            if (SongScoreHelper.getScoreLevelEnum(
                    SongScoreHelper.decryptAverageScore(opus.getScore(), score_rand)[0],
                    score_rand[0]) == SongScoreHelper.ScoreLevel.SSS) {
                ivScoreBadge.setVisibility(View.VISIBLE);
            } else {
                ivScoreBadge.setVisibility(View.GONE);
            }
        }
        //状态图标

        statusView.setVisibility(View.GONE);
        // Status -1, and any value other than 0 or 1, leaves the icon hidden unless a later check
        // shows another.
        if (opus.getActivityStatus() == -1) {
            statusView.setVisibility(View.GONE);
        } else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
            statusView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196641));
            statusView.setVisibility(View.VISIBLE);
        }
        if (opus.getIsSnippet() == 1) {
            statusView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196645));
            statusView.setVisibility(View.VISIBLE);
        }
        if (opus.getOpusType() == 3) {
            //合唱作品需要显示合唱的icon
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196642));
        } else if (opus.getOpusType() == 10) {
            statusView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196644));
            statusView.setVisibility(View.VISIBLE);
        }
        if (isInviterStutus) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196643));
        }
    }

    /**
     * Takes effect on the next renderData call for each row; it does not refresh the list itself.
     */
    public void setShowRankIcons(boolean showRankIcons) {
        this.showRankIcons = showRankIcons;
    }


    private void bindAvatar(View layoutAviatar, PlayerBase player) {
        // A fresh binder is created on every call, so nothing carries over between rows.
        AvatarBinder ab = new AvatarBinder(fragment, layoutAviatar);
        ab.bindAvatar(player, false);
    }
}
