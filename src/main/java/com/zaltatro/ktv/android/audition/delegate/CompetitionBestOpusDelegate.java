/*
 * Drives the "my entry" card of the audition pages. The constructor looks up the views and
 * attaches click handlers, then bindBestOpus fills the title, tip, action button and rank from a
 * MyCompetitionBestOpus and passes its best opus to bindOpusCard. Views carry their state as tags:
 * bindBestOpus puts the mode on the action button, and bindOpusCard puts the data objects on the
 * card views. onClick reads these tags back. The texts shown depend on the parent
 * AuditionMainFragment's current tab index and on the config stored in AuditionPreference. The
 * bestOpus field is filled only by setBestOpus, not by bindBestOpus, and only openOpusDetail reads
 * it.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionMyCompFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;
import com.zaltatro.ktv.android.audition.widget.SupportRateProgressBar;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 我的参赛代理类
 */
public class CompetitionBestOpusDelegate extends BaseDelegate implements View.OnClickListener {
    // 标题
    private TextView titleText;

    // 提示icon
    private ImageView tipIcon;
    // 提示文本
    private TextView tipText;
    // 参赛/拉票按钮
    private RoundRectTextView actionButton;

    /**
     * Hidden at first and again in canvass mode; shown with the city text only in join mode on tab
     * 0.
     */
    private TextView countText;
    // 当前排名
    private TextView rankText;

    // 卡片页面
    private View container;

    /**
     * Clickable area of the opus card; bindOpusCard tags it with the CompetitionOpusInfo that
     * onClick opens for playback.
     */
    private View mySongView;
    // 专辑Icon
    private ImageView albumImage;
    // 歌曲名
    private SkinTextWithDrawable songNameText;
    // 评分icon
    private ImageView scoreImage;

    /**
     * Progress is capped at 100 in bindOpusCard, while the text next to it shows the uncapped
     * rate.
     */
    private SupportRateProgressBar supportRateBar;
    // 支持率
    private TextView supportRateText;

    // 点击拉票
    private View canvassView;

    /**
     * Visibility is controlled from outside through setDividerVisibility.
     */
    private View bottomView;

    /**
     * Used only to supply the player's head image when opening the share dialog; it stays null
     * unless setBestOpus is called.
     */
    private MyCompetitionBestOpus bestOpus;

    public void setBestOpus(MyCompetitionBestOpus bestOpus) {
        this.bestOpus = bestOpus;
    }

    /**
     * initViews must run before bindListeners, because the listeners are attached to the fields
     * that initViews assigns.
     */
    public CompetitionBestOpusDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        initViews(rootView);
        bindListeners();
    }

    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.d1);
        tipIcon = (ImageView) rootView.findViewById(R.id.d2);
        tipText = (TextView) rootView.findViewById(R.id.d3);
        actionButton = (RoundRectTextView) rootView.findViewById(R.id.d4);

        countText = (TextView) rootView.findViewById(R.id.d5);
        rankText = (TextView) rootView.findViewById(R.id.d7);
        // The count line stays hidden until bindBestOpus decides, from the mode and tab, whether
        // to show it.
        countText.setVisibility(View.GONE);
        container = rootView.findViewById(R.id.d6);
        mySongView = rootView.findViewById(R.id.d8);

        albumImage = (ImageView) rootView.findViewById(R.id.cr);
        songNameText = (SkinTextWithDrawable) rootView.findViewById(R.id.cv);
        scoreImage = (ImageView) rootView.findViewById(R.id.cw);

        supportRateBar = (SupportRateProgressBar) rootView.findViewById(R.id.cx);
        // The bar gets a fixed color here, while the card background follows the skin in
        // applySkinColor.
        supportRateBar.setCustomProgressColor(Color.parseColor("#FF6360"));
        supportRateText = (TextView) rootView.findViewById(R.id.d0);
        canvassView = rootView.findViewById(R.id.cy);

        bottomView = rootView.findViewById(R.id.d9);
        // The card stays hidden until bindOpusCard receives an opus that has base info.
        container.setVisibility(View.GONE);
    }

    /**
     * Only the tip icon and the action button get their listener here. The card and canvass views
     * get theirs in bindOpusCard, so they react only after a card has been bound.
     */
    private void bindListeners() {
        tipIcon.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. Clicks on R.id.cy and R.id.d8 can only arrive after bindOpusCard
        // has registered this listener and set their tags.
        int viewId = view.getId();
        if (viewId == R.id.d4) {//参赛或拉票
            // The tag is set only by bindBestOpus (1 = canvass, 0 = join); clicking before a bind
            // with canMatch 0 or 1 leaves it null and the click does nothing.
            int tag = actionButton.getTag() instanceof Integer ? (Integer) actionButton.getTag() : -1;
            if (tag == 1) {//拉票
                KtvStatistics.onEventWithValue(context,
                        "ktv_schoolpk_homepage_vote", "2");
                getFragment().startFragment(AuditionRadioFragment.class, null);
            } else if (tag == 0) {//参赛
                KtvStatistics.onEventWithValue(context,
                        "ktv_schoolpk_homepage_join", "2");
                Bundle bundle = new Bundle();
                bundle.putInt("search_song_type", 5);
                getFragment().startFragment(SearchSongFragment.class, bundle);
            }
        } else if (viewId == R.id.cy) {//点击拉票
            // The tag is the OpusBaseInfo that bindOpusCard stored, so it is the opus of the card
            // currently shown.
            OpusBaseInfo opusInfo = (OpusBaseInfo) view.getTag();
            if (opusInfo != null) {
                KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_canvass");
                openOpusDetail(opusInfo);
            }
        } else if (viewId == R.id.d8) {//点击我要参赛选中的作品
            CompetitionOpusInfo competitionOpusInfo = (CompetitionOpusInfo) view.getTag();
            if (competitionOpusInfo != null) {
                // When the card is hosted in AuditionMyCompFragment, its opus list is refreshed
                // with argument 0 before playback starts.
                if (getFragment() instanceof AuditionMyCompFragment) {
                    AuditionMyCompFragment myCompFragment = (AuditionMyCompFragment) getFragment();
                    myCompFragment.updateOpusList(0);
                }
                KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_clickmysong");
                // bindOpusCard only tags this view when the base info is non-null, so it was
                // non-null at bind time.
                OpusBaseInfo selectBaseInfo = competitionOpusInfo.getOpusBaseInfo();
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", selectBaseInfo.getOpusId());
                bundle.putString("PLAY_OPUS_NAME_KEY", selectBaseInfo.getOpusName());
                bundle.putString("PLAY_OPUS_HASH_KEY", selectBaseInfo.getOpusHash());
                FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
            }
        } else if (viewId == R.id.d2) {
            // The tip popup is anchored at the tip icon and shifted 10dp to the left, converted to
            // pixels for the current screen density.
            PopupHelper.showTipAt(context, tipIcon, context.getString(R.string.ak),
                    -DisplayUtils.dip2px(context, 10.0F), 0);
        }
    }

    /**
     * 补全选手头像后弹出拉票分享框
     */
    private void openOpusDetail(OpusBaseInfo selectBaseInfo) {
        // The avatar is filled in only when setBestOpus was called; otherwise playerBase stays
        // null and the dialog receives the opus exactly as it was tagged.
        PlayerBase playerBase = null;
        if (bestOpus != null) {
            playerBase = selectBaseInfo.getPlayer();
        }
        if (playerBase != null) {
            AuditionPlayer playerInfo = bestOpus.getPlayerInfo();
            if (playerInfo != null) {
                String headImg = playerInfo.getHeadImg();
                // This changes the player object held by the tagged OpusBaseInfo, so the new head
                // image also stays on the card's data.
                playerBase.setHeadImg(headImg);
            }
        }
        ShareDialogHelper shareDialogHelper = new ShareDialogHelper(
                context, selectBaseInfo, 2);
        shareDialogHelper.show();

    }

    /**
     * 设置底部视图的显示状态
     */
    public void setDividerVisibility(int visibility) {
        // The guard covers layouts where findViewById found no R.id.d9 view.
        if (bottomView != null) {
            bottomView.setVisibility(visibility);
        }
    }

    /**
     * A null argument changes nothing. A canMatch value other than 0 or 1 leaves the title, tip
     * and button as they were, but the rank and card below are still updated.
     */
    public void bindBestOpus(MyCompetitionBestOpus bestOpus) {
        if (bestOpus != null) {
            //canMatch为0时显示拉票，为1时显示参赛
            if (bestOpus.getCanMatch() == 0) {
                // The title is only changed when the parent is AuditionMainFragment; otherwise it
                // keeps its previous text.
                Fragment parentFragment = getFragment().getParentFragment();
                if (parentFragment instanceof AuditionMainFragment) {
                    String auditionTitle = ((AuditionMainFragment) parentFragment).getAuditionTitle();
                    titleText.setText(context.getString(R.string.h, auditionTitle));
                }
                // The resource text is the default, and a non-empty vote-time tip from the stored
                // config replaces it.
                String canVoteTime = context.getString(R.string.ae);
                ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
                if (configInfo != null) {
                    if(!TextUtils.isEmpty(configInfo.getVoteTimeTip())){
                        canVoteTime = configInfo.getVoteTimeTip();
                    }
                }
                tipText.setText(canVoteTime);
                tipIcon.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                actionButton.setText(context.getString(R.string.b1));
                // Tag 1 makes onClick open AuditionRadioFragment.
                actionButton.setTag(1);
            } else if (bestOpus.getCanMatch() == 1) {
                // The title is formatted with the player's opus count from bestOpus.
                String period = context.getString(R.string.af, bestOpus.getOpusNum());
                titleText.setText(period);
                String tip = context.getString(R.string.ag);
                tipText.setText(tip);
                tipIcon.setVisibility(View.VISIBLE);
                Fragment parentFragment = getFragment().getParentFragment();
                if (parentFragment instanceof AuditionMainFragment) {
                    int tabIndex = ((AuditionMainFragment) parentFragment).getCurrentTabIndex();
                    // Tab 0 shows the city line and tab 1 hides it; any other index leaves the
                    // line in its previous state.
                    if (tabIndex == 0) {
                        String auditionCity = ((AuditionMainFragment) parentFragment).getAuditionCity();
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(context.getString(R.string.j, auditionCity));
                    } else if (tabIndex == 1) {
                        countText.setVisibility(View.GONE);
                    }
                }
                actionButton.setText(context.getString(R.string.d8));
                // Tag 0 makes onClick open the song search.
                actionButton.setTag(0);
            }
            Fragment parentFragment = getFragment().getParentFragment();
            // When the parent is not AuditionMainFragment, the tab index defaults to 0, so the
            // rank is shown.
            int currentTabIndex = 0;
            if (parentFragment instanceof AuditionMainFragment) {
                currentTabIndex = ((AuditionMainFragment) parentFragment).getCurrentTabIndex();
            }
            int rank = bestOpus.getPlayerRank();
            if (currentTabIndex == 0) {
                rankText.setVisibility(View.VISIBLE);
                // A rank of zero or below is shown as outside the top 1000. For example, rank 0
                // gives "当前排名:1000名以外" and rank 5 gives "当前排名:5".
                if (rank > 0) {
                    rankText.setText("当前排名:" + rank);
                } else {
                    rankText.setText("当前排名:1000名以外");
                }
            } else if (currentTabIndex == 1) {
                rankText.setVisibility(View.GONE);
            }
            CompetitionOpusInfo bestOpus1 = bestOpus.getBestOpus();
            // A null best opus hides the card through the else branch of bindOpusCard.
            bindOpusCard(bestOpus1);
        }
    }

    /**
     * 设置选中的作品卡片
     */
    private void bindOpusCard(CompetitionOpusInfo selectOpusInfo) {
        // Both checks are needed because the rest of the method and the click handlers use the
        // base info.
        if (selectOpusInfo != null && selectOpusInfo.getOpusBaseInfo() != null) {
            container.setVisibility(View.VISIBLE);
            mySongView.setTag(selectOpusInfo);
            mySongView.setOnClickListener(this);

            String albumURL = selectOpusInfo.getAlbumURL();
            if (!TextUtils.isEmpty(albumURL)) {
                // The album URL has its first "120" replaced by "240", wherever it occurs. For
                // example, ".../120/a.jpg" becomes ".../240/a.jpg". The result is formatted and
                // loaded with a drawable shown on error.
                com.bumptech.glide.Glide
                        .with(context)
                        .load(ImageUrlUtils.formatImageUrl(albumURL.replaceFirst("120", "240")))
                        .placeholder(2130840654)
                        .error(R.drawable.a65).into(albumImage);
            } else {
                albumImage.setImageResource(R.drawable.a65);
            }

            OpusBaseInfo opusBaseInfo = selectOpusInfo.getOpusBaseInfo();
            songNameText.setText(opusBaseInfo.getOpusName());
            // An empty score hides the icon. A non-empty score is decoded by SongScoreHelper into
            // scores and a span text, and both are used to choose the level icon.
            if (TextUtils.isEmpty(opusBaseInfo.getScore())) {
                scoreImage.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(opusBaseInfo.getScore())) {
                scoreImage.setVisibility(View.VISIBLE);
                // This one-element array works as an out parameter that decryptAverageScore fills
                // with the span text.
                String[] tempSpan = new String[1];
                float[] scores = SongScoreHelper.decryptAverageScore(opusBaseInfo.getScore(), tempSpan);
                scoreImage.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scores[0], tempSpan[0]));
            }

            // The bar is capped at 100 and truncated to an int, while the text is formatted from
            // the raw value. For example, 130.5 gives a full bar and a 130.5-based text, and 42.7
            // gives progress 42.
            float supportRate = selectOpusInfo.getSupportRate();
            //supportRate大于100异常处理
            supportRateBar.setProgress(supportRate > 100 ? 100 : (int) supportRate);
            supportRateText.setText(PercentFormatter.formatPercent(supportRate));

            // The canvass view is tagged with the same OpusBaseInfo that onClick passes to
            // openOpusDetail.
            canvassView.setTag(opusBaseInfo);
            canvassView.setOnClickListener(this);

            // The skin color is reapplied on every bind, so the card picks up the theme that is
            // current at that time.
            applySkinColor();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void applySkinColor() {
        // The background is the current skin theme color with alpha 21 applied through
        // ColorUtils.withAlpha.
        int alpha = 21;
        int pkTopColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
        int backgroundColor = ColorUtils.withAlpha(pkTopColor, alpha);

        container.setBackgroundColor(backgroundColor);

    }
}
