/*
 * Shows a judge's profile header (avatar, vote stats, medal and level icons) above an expandable
 * list of per-day vote summaries, with overlay banners and a title bar that fade in as the list
 * scrolls. onViewCreated reads arguments or saved state, sizes the header around the status bar,
 * wires clicks, then loads judge info; onFragmentFirstStart later loads the day summaries, which
 * either fill the adapter or switch the empty view into an empty or error state. playerId is the
 * shared switch: when it equals the logged-in user, owner-only controls (task entry, badge, config
 * loader, level page, card center) are enabled. judgeInfo is reused from arguments or saved state
 * so the info request can be skipped.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.model.SkinColorKeys;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.match.adapter.JudgeMyVotedParentAdapter;
import com.zaltatro.ktv.android.match.helper.JudgeLevelUpgradeDelegate;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.match.helper.PkCompetitionConfigLoader;
import com.zaltatro.ktv.android.match.model.MatchConfigHolder;
import com.zaltatro.ktv.android.match.model.MatchCounter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeDaySummaryRequest;
import com.zaltatro.ktv.android.protocol.contest.JudgeInfoRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

/**
 * Acts as the click listener for every header and overlay view and as the list's scroll listener,
 * so onClick dispatches on view id and onScroll drives all fading.
 */
public class JudgesCourseFragment extends KtvBaseTitleFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private KtvEmptyView emptyView;
    private ExpandableListView judgeList;
    private View headerView, taskLayout;
    private Button emptyButton;
    private ImageView medalIcon, avatarView, backgroundAvatar;
    private TextView medalText, titleView, statsText, nicknameView;
    private View kuCardEntry, honorEntry, upperBanner, rewardView, lowerBanner, headerSpacer;
    private RelativeLayout.LayoutParams avatarLayoutParams;
    private ImageView headerLevelIcon, topLevelIcon, taskButton, honorView;
    /**
     * Extra top offset from NetworkUtils2.getTopInset, set only on KitKat and later; it stays 0
     * otherwise and is then added as 0 to fadeStart.
     */
    private float topInset;
    /**
     * Scroll distances in pixels between which the banners fade; fadeEnd is always fadeStart +
     * fadeDistance.
     */
    private float fadeDistance, fadeStart, fadeEnd;
    /**
     * Filled from arguments, saved state or the info request; while it is null, showEmptyState
     * counts the vote total as 0.
     */
    private JudgeInfo judgeInfo;
    private RoundRectTextView voteButton, highlightButton;
    /**
     * Created only in readArguments when a bundle is present; loadJudgeSummary relies on that
     * having happened.
     */
    private JudgeDaySummaryRequest summaryProtocol;
    /**
     * playerId is the profile being shown; it falls back to the logged-in user when the bundle
     * lacks the key, and stays 0 when there is no bundle at all.
     */
    private int playerId, playerSex;
    private TextView voteCount;
    private JudgeMyVotedParentAdapter judgeAdapter;
    private ImageView badgeImage;
    private JudgeLevelUpgradeDelegate judgeHelper;
    private float statusBarHeight;
    /**
     * scrollRange is the header offset at which the title bar becomes fully opaque (240dp);
     * titleColor is the skin title color that gets alpha applied to it.
     */
    private int scrollRange, titleColor;

    /**
     * titleColor is read here, before any view exists, because onViewCreated paints the title bar
     * with it right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSkinColor();
    }

    /**
     * Runs only for the viewer's own profile (positive id equal to the account id); the loader
     * fetches competition config with both its helper and its judge-level display turned off.
     */
    private void showHelperDialog() {
        if (playerId > 0 && playerId == AccountManager.getUserId()) {
            PkCompetitionConfigLoader loader = new PkCompetitionConfigLoader(mContext, this);
            loader.setPkHelperEnabled(false);
            loader.setShowJudgeLevel(false);
            loader.loadCompetitionConfig();
        }
    }

    private void loadSkinColor() {
        titleColor = SkinManager.getInstance().getSkinColor("skin_title", 2131559045);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fi, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state replaces the arguments because onSaveInstanceState writes the same player
        // id, sex and judge-info keys that readArguments looks for.
        Bundle bundle = getArguments();
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }
        logNoticeIfFrom(bundle);
        // Must come before initViews, which uses playerId both for the adapter vote type and for
        // the owner-only task controls.
        readArguments(bundle);
        initDelegates();
        getTitleDelegate().initTitle();
        getTitleDelegate().getTitleBar().setBackgroundColor(titleColor);
        titleView = getTitleDelegate().getTitleTextView();
        titleView.setText(R.string.lv);
        // The title text starts hidden and the bar is repainted transparent once summaries load;
        // updateScrollAlpha then controls only the bar's background.
        titleView.setVisibility(View.GONE);
        initViews(view);
        bindClickListeners();
        showHelperDialog();
        // Only the judge info is requested here; the day summaries wait for onFragmentFirstStart.
        loadJudgeInfo();
    }

    /**
     * Logs the notice-entry event whenever the bundle carries a "from" key, both on first creation
     * and when a new bundle arrives.
     */
    private void logNoticeIfFrom(Bundle bundle) {
        if (bundle != null && bundle.containsKey("from")) {
            KtvStatistics.onEvent(mContext, "ktv_pk_notice_judge");
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Views looked up on headerView scroll with the list, while views looked up on the fragment
     * root stay fixed above it as overlays.
     */
    private void initViews(View view) {
        judgeList = (ExpandableListView) view.findViewById(R.id.a4_);
        judgeList.setChildDivider(null);
        judgeList.setDividerHeight(0);
        emptyView = (KtvEmptyView) view.findViewById(R.id.a4h);
        emptyButton = emptyView.getEmptyButton();
        // The loading state stays up until loadJudgeSummary's callback hides it or showLoadError
        // replaces it.
        emptyView.showLoading();

        headerView = LayoutInflater.from(mContext).inflate(R.layout.fl, null);
        medalIcon = (ImageView) headerView.findViewById(R.id.a5e);
        medalText = (TextView) headerView.findViewById(R.id.a5f);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        taskLayout = headerView.findViewById(R.id.a55);
        avatarView = (ImageView) headerView.findViewById(R.id.a50);
        backgroundAvatar = (ImageView) view.findViewById(R.id.a4b);
        upperBanner = view.findViewById(R.id.a4d);
        rewardView = view.findViewById(R.id.a4f);
        honorView = (ImageView) view.findViewById(R.id.a4g);
        lowerBanner = view.findViewById(R.id.a4a);
        headerLevelIcon = (ImageView) headerView.findViewById(R.id.a53);
        topLevelIcon = (ImageView) view.findViewById(R.id.a4c);
        avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        headerSpacer = headerView.findViewById(R.id.a4x);
        final RelativeLayout.LayoutParams upperBannerParams = (RelativeLayout.LayoutParams) upperBanner.getLayoutParams();
        final RelativeLayout.LayoutParams lowerBannerParams = (RelativeLayout.LayoutParams) lowerBanner.getLayoutParams();
        final RelativeLayout.LayoutParams headerSpacerParams = (RelativeLayout.LayoutParams) headerSpacer.getLayoutParams();

        // The header spacer is as tall as status bar plus 114.5dp, plus topInset on KitKat and
        // later. For example, a 72px status bar, a 0 inset and 3x density give 72 + 343 = 415px;
        // the avatar and banners are pushed down by the same offsets.
        statusBarHeight = NetworkUtils2.getStatusBarHeight(mContext);
        final int headerHeight = NetworkUtils2.dip2px(mContext, 114.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both branches use the same 240dp scroll range; only the inset handling differs.
            scrollRange = NetworkUtils2.dip2px(getActivity(), 240);
            topInset = NetworkUtils2.getTopInset(getActivity());
            avatarLayoutParams.topMargin = (int) (topInset + statusBarHeight);
            upperBannerParams.topMargin = (int) topInset;
            lowerBannerParams.topMargin = upperBannerParams.topMargin;
            headerSpacerParams.height = (int) (topInset + statusBarHeight + headerHeight);
        } else {
            scrollRange = NetworkUtils2.dip2px(getActivity(), 240);
            avatarLayoutParams.topMargin = (int) statusBarHeight;
            upperBannerParams.topMargin = 0;
            lowerBannerParams.topMargin = upperBannerParams.topMargin;
            headerSpacerParams.height = (int) (statusBarHeight + headerHeight);
        }

        // Header and footer are added before setAdapter, which older ListView versions require.
        headerView.setLayoutParams(headerParams);
        judgeList.addHeaderView(headerView);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.fk, null);
        judgeList.addFooterView(footerView);
        judgeAdapter = new JudgeMyVotedParentAdapter(mContext, this, judgeList);
        judgeList.setAdapter(judgeAdapter);
        judgeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        judgeAdapter.setVoteType(playerId);
        medalIcon.setOnClickListener(this);
        medalText.setOnClickListener(this);
        voteCount = (TextView) headerView.findViewById(R.id.a5a);
        voteCount.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT_TEXT));
        statsText = (TextView) view.findViewById(R.id.a5h);
        nicknameView = (TextView) view.findViewById(R.id.a52);
        voteButton = (RoundRectTextView) view.findViewById(R.id.e5);
        voteButton.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_FILL));
        highlightButton = (RoundRectTextView) view.findViewById(R.id.a5_);
        kuCardEntry = headerView.findViewById(R.id.a58);
        honorEntry = headerView.findViewById(R.id.a5c);
        taskButton = (ImageView) view.findViewById(R.id.a4e);
        // The fade band ends 108dp plus topInset down. If the dimension resolves to 48px at 3x
        // density with no inset, fadeStart = 324 - 48 = 276 and fadeEnd = 324.
        fadeDistance = getResources().getDimension(2131231332);
        fadeStart = NetworkUtils2.dip2px(mContext, 108f) + topInset - fadeDistance;
        fadeEnd = fadeStart + fadeDistance;

        // The task entry and task button are hidden by default and shown only for the viewer's own
        // profile. hideLevelViews may hide them again afterwards.
        taskLayout.setVisibility(View.GONE);
        taskButton.setVisibility(View.GONE);
        if (playerId != 0 && playerId == AccountManager.getUserId()) {
            taskLayout.setVisibility(View.VISIBLE);
            taskButton.setVisibility(View.VISIBLE);
            taskButton.setOnClickListener(this);
        }
        badgeImage = (ImageView) view.findViewById(R.id.a59);
        hideLevelViews();
    }

    /**
     * When match config arrives, the level switch is re-applied in case it turned level features
     * off after the views were set up.
     */
    public void onEventMainThread(MatchConfigHolder matchConfigHolder) {
        hideLevelViews();
    }

    /**
     * Only hides; with the switch on it leaves visibility as initViews and bindJudgeInfo set it,
     * so turning the switch back on does not restore hidden views.
     */
    private void hideLevelViews() {
        if (JudgePreference.getInstance().getLevelSwitch() == 0) {
            headerLevelIcon.setVisibility(View.GONE);
            topLevelIcon.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            taskButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both the masked-singer switch equal to 1 and the viewer's own profile. The badge
     * drawable plays through a Glide target whose second argument caps how many times an animated
     * drawable loops, here 50.
     */
    private void showBadgeIfNeeded() {
        if (JudgePreference.getInstance().getMaskedSingerSwitch() == 1) {
            if (playerId != 0 && playerId == AccountManager.getUserId()) {
                highlightButton.setVisibility(View.VISIBLE);
                highlightButton.setNormalColor(Color.WHITE);
                highlightButton.setNoFillStyle(true);
                highlightButton.setNoFillStyleBgColor(Color.parseColor("#FF5B5B"));
                Glide.with(this).load(Integer.valueOf(R.drawable.ss)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(new GlideDrawableImageViewTarget(badgeImage, 50));
            }
        }
    }

    /**
     * The empty-state button opens the main judges page and logs the vote event with value "2",
     * which tells it apart from the vote button's plain event in onClick.
     */
    private void bindClickListeners() {
        if (emptyButton != null) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText(R.string.h9);
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KtvStatistics.onEventWithValue(mContext, "ktv_pk_myvote_vote", "2");
                    startFragmentFromRecent(JudgesMainFragment.class, null);
                }
            });
        }

        // Retry reloads both parts, but loadJudgeInfo only sends a request when judgeInfo is still
        // null; otherwise it just rebinds.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyView.showLoading();
                loadJudgeInfo();
                loadJudgeSummary();
            }
        });
        judgeList.setOnScrollListener(this);
        voteButton.setOnClickListener(this);
        kuCardEntry.setOnClickListener(this);
        honorEntry.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        honorView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backgroundAvatar.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        headerLevelIcon.setOnClickListener(this);
        topLevelIcon.setOnClickListener(this);
    }

    @Override
    public AbsListView getScrollableView() {
        return judgeList != null ? judgeList : super.getScrollableView();
    }

    /**
     * With no bundle nothing is set, so playerId stays 0 and no summary request object exists.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("ktv_judge_player_id")) {
                playerId = bundle.getInt("ktv_judge_player_id");
            } else {
                playerId = AccountManager.getUserId();
            }
            if (bundle.containsKey("ktv_judge_sex")) {
                playerSex = bundle.getInt("ktv_judge_sex");
            }
            summaryProtocol = new JudgeDaySummaryRequest(mContext);
            if (bundle.containsKey(KtvIntent.JUDGE_INFO)) {
                judgeInfo = bundle.getParcelable(KtvIntent.JUDGE_INFO);
            }
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        logNoticeIfFrom(args);
    }

    /**
     * Badge and summary loading run on first start rather than in onViewCreated, so they happen
     * once per fragment instance.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        showBadgeIfNeeded();
        loadJudgeSummary();
    }

    /**
     * On success the empty view is cleared and the title made fully transparent for the header. A
     * null result, or a result with an empty day list, leads to the empty state. Otherwise the
     * adapter gets the list, and the first day's group is expanded only when it has vote details.
     */
    private void loadJudgeSummary() {
        summaryProtocol.loadJudgeDaySummary(playerId, new JudgeDaySummaryRequest.Callback() {
            @Override
            public void onSuccess(JudgeDaySummaryList results) {
                emptyView.hideAllView();
                judgeList.setVisibility(View.VISIBLE);
                if (results == null) {
                    showContentFaded();
                    showEmptyState();
                } else {
                    showContentFaded();
                    judgeAdapter.setDaySummaryList(results);
                    judgeAdapter.notifyDataSetChanged();
                    if (results.getJudgeDaySummaryList() != null && results.getJudgeDaySummaryList().size() > 0) {
                        List<JudgeDaySummary> dayList = results.getJudgeDaySummaryList();
                        if (dayList.get(0).getJudgeVoteDetailList() != null && dayList.get(0).getJudgeVoteDetailList().size() > 0) {
                            judgeList.expandGroup(0);
                        }

                    } else {
                        showEmptyState();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                showLoadError(errorMessage);
            }
        });
    }

    /**
     * Picks the empty message by viewer and vote total. Own profile: the button shows and the text
     * is ha, or h_ when totalNum is 0 or less. Another player: ir when they have votes, otherwise
     * is.
     */
    private void showEmptyState() {
        String emptyMsg = getString(R.string.ha);
        emptyView.setEmptyMessage(emptyMsg);
        ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = NetworkUtils2.dip2px(mContext, 150f);
        emptyView.getEmptyView().setPadding(0, 0, 0, 0);
        int totalNum = 0;
        if (judgeInfo != null) {
            totalNum = judgeInfo.getTotalNum();
        }
        emptyButton.setVisibility(View.GONE);
        if (playerId == AccountManager.getUserId()) {
            emptyButton.setVisibility(View.VISIBLE);
            if (totalNum <= 0) {
                emptyMsg = getString(R.string.h_);
                emptyView.setEmptyMessage(emptyMsg);
            }
        } else if (totalNum > 0) {
            emptyMsg = getString(R.string.ir);
        } else {
            emptyMsg = getString(R.string.is);
        }
        // Applied again because only the own-profile branch sets its text inline; the other
        // branches only assign emptyMsg.
        emptyView.setEmptyMessage(emptyMsg);

        emptyView.showEmpty();

        if (emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Small screens get a larger scale multiple (2.0 vs 1.2) but tighter drawable padding
            // and bottom margin (8dp/10dp vs 20dp/20dp).
            if (!PopupHelper.isSmallScreen(mContext)) {
                emptyView.setScaleMultiple(1.2f);
                emptyView.setDrawablePadding(NetworkUtils2.dip2px(mContext, 20f));
                layoutParams.bottomMargin = NetworkUtils2.dip2px(mContext, 20f);
            } else {
                emptyView.setScaleMultiple(2.0f);
                emptyView.setDrawablePadding(NetworkUtils2.dip2px(mContext, 8f));
                layoutParams.bottomMargin = NetworkUtils2.dip2px(mContext, 10f);
            }
        }
        if (voteButton != null) {
            voteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the opaque title color; used by showLoadError, where the header is hidden and
     * nothing sits behind the bar.
     */
    private void showContent() {
        judgeList.setVisibility(View.VISIBLE);
        getTitleDelegate().getTitleBar().setBackgroundColor(titleColor);
    }

    /**
     * Alpha 0 lets the header show through the title bar until scrolling makes it opaque again.
     */
    private void showContentFaded() {
        judgeList.setVisibility(View.VISIBLE);
        // 标题背景设为完全透明
        getTitleDelegate().getTitleBar().setBackgroundColor(com.zaltatro.common.skinpro.util.SkinColorUtils.withAlpha(titleColor, 0f));
    }

    /**
     * Title alpha is the scrolled distance over scrollRange, capped at 1. With scrollRange 720px
     * and a header top of -360, it is 0.5. The banners are hidden below fadeStart and fully shown
     * past fadeEnd. In between they fade and slide: with fadeStart 276 and fadeDistance 48,
     * distance 300 gives alpha 0.5 and translationY -24.
     */
    private void updateScrollAlpha(int top) {
        float distance = Math.abs(top);
        float percent = 1f * distance / scrollRange;
        float fraction = percent > 1f ? 1f : percent;
        getTitleDelegate().getTitleBar().setBackgroundColor(com.zaltatro.common.skinpro.util.SkinColorUtils.withAlpha(titleColor, fraction));
        // Outside the fade band both banners snap to alpha 0 or 1 with no offset, so a fast fling
        // never leaves them half faded.
        if (distance > fadeEnd) {
            lowerBanner.setAlpha(1f);
            lowerBanner.setTranslationY(0);
            upperBanner.setAlpha(1f);
            upperBanner.setTranslationY(0);
        } else if (distance < fadeStart) {
            lowerBanner.setAlpha(0f);
            lowerBanner.setTranslationY(0);
            upperBanner.setAlpha(0f);
            upperBanner.setTranslationY(0);
        } else {
            fraction = (distance - fadeStart) / fadeDistance;
            if (fraction > 1) {
                fraction = 1f;
            }
            lowerBanner.setAlpha(fraction);
            upperBanner.setAlpha(fraction);
            float translationY = fade(fraction);
            lowerBanner.setTranslationY(translationY);
            upperBanner.setTranslationY(translationY);
        }
    }

    /**
     * Maps a fraction of 0 to 1 onto an offset of -fadeDistance to 0, so banners slide down into
     * place as they appear.
     */
    private float fade(float fraction) {
        return fraction * fadeDistance - fadeDistance;
    }

    /**
     * With nothing loaded yet, the full error view is shown; otherwise existing items stay and
     * only a toast appears. When offline, a fixed network message replaces the server message. The
     * list is hidden only when nothing was loaded.
     */
    public void showLoadError(String errorMessage) {
        if (judgeAdapter == null || judgeAdapter.isEmpty()) {
            String emtLayMsg;
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                emtLayMsg = getString(2131822673);
            } else {
                emtLayMsg = errorMessage;
            }
            // The opaque title comes back because the list, with its header, is hidden below the
            // error view.
            showContent();
            emptyView.setErrorMessage(emtLayMsg);
            emptyView.showError();
            if (emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = NetworkUtils2.dip2px(mContext, 80f);
            }
            judgeList.setVisibility(View.GONE);
        } else {
            String toast;
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                toast = getString(2131820752);
            } else {
                toast = errorMessage;
            }
            ToastUtils.showToast(mContext, toast);
        }
    }

    /**
     * A judgeInfo from arguments or saved state is bound directly with no request. On success, the
     * upgrade delegate is created once and is fed the info only for the viewer's own profile.
     */
    private void loadJudgeInfo() {
        if (judgeInfo == null) {
            new JudgeInfoRequest(mContext).requestJudgeInfo(playerId, false, 0, 1, new JudgeInfoRequest.JudgeInfoCallback() {
                @Override
                public void onSuccess(JudgeInfo info) {
                    if (info != null) {
                        judgeInfo = info;
                        bindJudgeInfo();
                        if (judgeHelper == null) {
                            judgeHelper = new JudgeLevelUpgradeDelegate(JudgesCourseFragment.this, mContext);
                        }
                        if (playerId == AccountManager.getUserId()) {
                            judgeHelper.loadJudgeInfo(judgeInfo);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage, ProtocolError error) {

                }
            });
        } else {
            bindJudgeInfo();
        }

    }

    /**
     * The stats line takes the total vote count and the win rate with "%" appended, so a rate of
     * 62 reads "62%". The avatar goes circle-cropped into both the header avatar and the
     * background avatar.
     */
    private void bindJudgeInfo() {
        String stats = getString(R.string.uc, judgeInfo.getTotalNum(), judgeInfo.getWinRate() + "%");
        statsText.setText(stats);
        nicknameView.setText(judgeInfo.getNickname());
        int rankBg = MatchUtils.getRankBgRes(judgeInfo.getJudgeMedal());
        if (!StringUtils.isEmpty(judgeInfo.getHeadimg())) {
            Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(judgeInfo.getHeadimg())).placeholder(2130838930)
                    .transform(new GlideCircleTransform(mContext)).into(avatarView);
            Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(judgeInfo.getHeadimg())).placeholder(2130838930)
                    .transform(new GlideCircleTransform(mContext)).into(backgroundAvatar);
        }
        // The medal icon and text are used only when MatchUtils maps the medal to a positive
        // resource id; otherwise the icon is hidden and the text keeps its previous content.
        if (rankBg > 0) {
            medalIcon.setImageResource(rankBg);
            medalIcon.setVisibility(View.VISIBLE);
            medalText.setText(getString(R.string.ly, judgeInfo.getJudgeMedalDay(), MatchUtils.getLevelName((Context) mContext, judgeInfo.getJudgeMedal())));
            medalIcon.setOnClickListener(this);
        } else {
            medalIcon.setVisibility(View.GONE);
        }
        JudgeLevel judgeLevel = judgeInfo.getJudgeLevel();
        // The header level icon is hidden first and shown only when a level image URL exists. The
        // top icon is loaded from the same URL, but its visibility is left alone here.
        headerLevelIcon.setVisibility(View.GONE);
        if (judgeLevel != null && !StringUtils.isEmpty(judgeLevel.getJudgeLevelImg())) {
            headerLevelIcon.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(judgeLevel.getJudgeLevelImg())).into(headerLevelIcon);
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(judgeLevel.getJudgeLevelImg())).into(topLevelIcon);
        }
        // Runs last because the block above may have just shown headerLevelIcon while the level
        // switch is off.
        hideLevelViews();
    }

    /**
     * Uses the keys readArguments reads, so a recreated fragment keeps its player and skips the
     * info request when judgeInfo was saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (judgeInfo != null) {
            outState.putParcelable(KtvIntent.JUDGE_INFO, judgeInfo);
        }
        outState.putInt("ktv_judge_player_id", playerId);
        outState.putInt("ktv_judge_sex", playerSex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fast repeat taps are dropped as a whole. Medal, honor and level views go through
     * isClickBlocked first. Medal and honor open the rule web page. The level icons open the level
     * page for the own profile and show the level rule otherwise.
     */
    @Override
    public void onClick(final View v) {
        if (!ClickFilter.isFastClick()) {
            int id = v.getId();
            if (id == R.id.a5c || id == R.id.a4g || id == R.id.a5e || id == R.id.a5f
                    || id == R.id.a53 || id == R.id.a4c) {
                if (!isClickBlocked(v)) {
                    if (id == R.id.a5e
                            || id == R.id.a5f
                            || id == R.id.a5c
                            || id == R.id.a4g) {
                        KtvStatistics.onEvent(mContext, "ktv_pk_myvote_honor");
                    } else if (id == R.id.a53
                            || id == R.id.a4c) {
                        KtvStatistics.onEvent(mContext, "ktv_pk_myvote_mark");
                        if (playerId != 0 && playerId == AccountManager.getUserId()) {
                            Bundle bundle = new Bundle();
                            if (judgeInfo != null) {
                                bundle.putParcelable(" JudgeLevelJudgeInfo", judgeInfo);
                            }
                            FragmentLauncher.startFragment(JudgeLevelFragment.class, bundle);
                            return;
                        }
                        MatchUtils.showLevelRule();
                        return;
                    }
                    com.zaltatro.ktv.framework.common.util.WebPageLauncher.openUrl(ConfigKeyHelper.getConfig(UrlConfigKeys.UK_rule), true);
                    return;
                } else {
                    return;
                }
            }
            // The card center opens only for the viewer's own profile, after login; on other
            // profiles the click only logs the event.
            if (id == R.id.a58 || id == R.id.a4f) {
                if (!isClickBlocked(v)) {
                    KtvStatistics.onEvent(mContext, "ktv_pk_judge_reward_kucard");
                    if (playerId == AccountManager.getUserId()) {
                        LoginHelper.runAfterLogin(mContext, new Runnable() {
                            @Override
                            public void run() {
                                openKCardCenter();
                            }
                        });
                    }
                }
                return;
            }

            if (id == R.id.e5) {
                KtvStatistics.onEvent(mContext, "ktv_pk_myvote_vote");
                startFragmentFromRecent(JudgesMainFragment.class, null);
                return;
            }
            // Avatar taps open the player's zone only for a positive playerId and when the tapped
            // view is not blocked.
            if (id == R.id.a50 || id == R.id.a4b) {
                if (playerId <= 0) {
                    return;
                }
                if (isClickBlocked(v)) {
                    return;
                }
                KtvStatistics.onEvent(mContext, "ktv_pk_myvote_head");
                ZoneNavigator.openZone(playerId);
                return;
            }
            // Only the overlay task button is checked with isClickBlocked; the task entry in the
            // header scrolls with the list and goes straight through. Both open the level page
            // after login.
            if (id == R.id.a55 || id == R.id.a4e) {
                if (id == R.id.a4e) {
                    if (isClickBlocked(v)) {
                        return;
                    }
                }
                KtvStatistics.onEvent(mContext, "ktv_pk_myvote_task");
                LoginHelper.runAfterLogin(mContext, new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        if (judgeInfo != null) {
                            bundle.putParcelable(" JudgeLevelJudgeInfo", judgeInfo);
                        }
                        FragmentLauncher.startFragment(JudgeLevelFragment.class, bundle);
                    }
                });
            }
        }
    }


    /**
     * Passes the same player id and sex keys this fragment reads, so the card center receives the
     * same player.
     */
    private void openKCardCenter() {
        Bundle bundle = new Bundle();
        bundle.putInt("ktv_judge_player_id", playerId);
        bundle.putInt("ktv_judge_sex", playerSex);
        FragmentLauncher.startFragment(JudgeKCardCenterFragment.class, bundle);
    }

    /**
     * Blocks a click only when the view itself is not fully transparent but its RelativeLayout
     * parent has alpha 0, so taps on a faded-out container are ignored. A view whose own alpha is
     * 0, or a null view, is never blocked.
     */
    private boolean isClickBlocked(View target) {
        if (target == null) {
            return false;
        }
        if (target.getAlpha() == 0) {
            return false;
        }
        return target.getParent() != null && target.getParent() instanceof RelativeLayout
                && ((RelativeLayout) target.getParent()).getAlpha() == 0;
    }

    /**
     * Clears listeners that reference the fragment and tells the adapter to hide its progress
     * display once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emptyView != null) {
            emptyView.setErrorViewClickListener(null);
        }
        if (emptyButton != null) {
            emptyButton.setOnClickListener(null);
        }
        if (judgeAdapter != null) {
            judgeAdapter.hideProgress();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * While the header is the first visible item, its top (negative once scrolled) drives the
     * fade. After it scrolls off, scrollRange is passed, which makes the title fully opaque.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            updateScrollAlpha(headerView.getTop());
        } else {
            updateScrollAlpha(scrollRange);
        }
    }

    /**
     * Subtracts the counter's value from the shown vote count, only when that count is above 0.
     * Text "5" with value 2 becomes "3"; value 5 or more, or text that does not parse, ends at 0
     * or below and shows the l5 string.
     */
    public void onEventMainThread(MatchCounter counter) {
        if (counter != null) {
            int decreased = counter.getValue();
            String countText = voteCount.getText() + "";
            int currentCount = StringUtils.parseInt(countText, 0);
            if (currentCount > 0) {
                currentCount = currentCount - decreased;
            }
            if (currentCount > 0) {
                voteCount.setText(currentCount + "");
            } else {
                voteCount.setText(R.string.l5);
            }
        }
    }

}
