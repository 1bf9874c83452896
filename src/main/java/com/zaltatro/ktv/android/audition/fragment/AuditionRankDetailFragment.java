/*
 * Shows the ranked players of one organization in an audition stage as a paged pull-to-refresh
 * list. Above the list it shows the current user's best entry in that organization, with its
 * support rate and the change since a stored baseline, and an optional header with the offline top
 * three. onViewCreated reads the arguments, builds the views, attaches listeners and only then
 * starts the two requests, because their callbacks write into those views. The pull handlers and
 * the list callbacks share pageIndex, loadedPageIndex and loadingMore to decide which page to ask
 * for, whether to append, and which responses to drop.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.audition.ParticipantList;
import com.zaltatro.dto.sing.audition.PlayerRankInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.PlayerRankAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.audition.CompetitionBestOpusProtocol;
import com.zaltatro.ktv.android.protocol.audition.ParticipantListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 排行榜详情（选手列表）
 */
public class AuditionRankDetailFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvPullToRefreshListView rankListView;
    private PlayerRankAdapter rankAdapter;
    private KtvEmptyView emptyView;

    private Organization organization;
    private TextView rankBadge;
    private TextView supportRateText;
    private TextView playerNameText;
    private ImageViewCompat playerAvatar;
    private TextView opusNameText;
    private View bestOpusView;

    private ImageViewCompat supportTrendIcon;
    private TextView supportTrendText;

    private int stageId;
    private boolean isSpecial;

    private View offlineSection;

    /**
     * Rows asked for per request; it also marks the last page, since a response with fewer rows
     * than this means there are no more pages.
     */
    private final int pageSize = 20;
    /**
     * Set when a list request starts and cleared when the response for the current page arrives;
     * pull-up is ignored while it is set so the page number cannot advance twice.
     */
    private boolean loadingMore = false;
    /**
     * One-based page that the newest list request asked for; showParticipants reads it to choose
     * between replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Last page that loaded successfully; a failed request rolls pageIndex back to this value.
     */
    private int loadedPageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.am, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isSpecial must be read before initViews, which uses it to set the first visibility of
        // the offline section; without arguments it stays false.
        Bundle argu = getArguments();
        if (argu != null) {
            isSpecial = argu.getBoolean("isSpecial", false);
        }
        // The stage id comes from the shared preference, not from the arguments, and both requests
        // send it.
        stageId = AuditionPreference.getInstance().getActivityId();
        initViews(view);
        bindListeners();
        // Runs last because it starts the network requests whose callbacks update the views found
        // in initViews.
        initOrganization();
    }

    private void initOrganization() {
        // If no organization was passed, no request is sent, so the title stays unset and the
        // empty view stays in its loading state.
        organization = getArguments().getParcelable("organization");
        if (organization != null) {
            getTitleDelegate().setTitle(organization.getOrganizationName());
            // Passing true makes this first load save the current support rate as the baseline
            // that the next visit's trend is measured against.
            loadMyBestOpus(true);
            loadRankList();
        }
    }

    private void initViews(View view) {

        enableTitleDelegate();
        getTitleDelegate().getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        offlineSection = view.findViewById(R.id.h2);
        rankListView = (KtvPullToRefreshListView) view.findViewById(R.id.h5);

        rankBadge = (TextView) view.findViewById(R.id.e8);
        supportRateText = (TextView) view.findViewById(R.id.e3);
        playerNameText = (TextView) view.findViewById(R.id.e1);
        playerAvatar = (ImageViewCompat) view.findViewById(R.id.dz);
        opusNameText = (TextView) view.findViewById(R.id.cv);
        bestOpusView = view.findViewById(R.id.h6);
        // Load-more is turned off while the adapter is attached and turned back on right after.
        rankListView.setLoadMoreEnable(false);
        rankAdapter = new PlayerRankAdapter(mContext);
        rankListView.setAdapter(rankAdapter);
        rankListView.setLoadMoreEnable(true);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        // Default error text, which showEmptyError replaces when loading fails.
        emptyView.setErrorMessage(mContext.getResources().getString(R.string.zl));
        // Loading stays shown until the first page succeeds (hideAllView) or fails (showError).
        emptyView.showLoading();

        supportTrendIcon = (ImageViewCompat) view.findViewById(R.id.h7);
        supportTrendText = (TextView) view.findViewById(R.id.h8);

        // Only the starting visibility; once page 1 loads with rows, showOfflineTop3 shows or
        // hides the section from the server's offline flag.
        if (isSpecial) {
            offlineSection.setVisibility(View.VISIBLE);
        } else {
            offlineSection.setVisibility(View.GONE);
        }
    }


    private void bindListeners() {
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored.
                PlayerRankInfo info = rankAdapter.getItemT(position);
                if (info != null) {
                    // Hands the whole adapter list and the tapped position to OpusPlayHelper, then
                    // also opens PlayOpusFragment for the tapped opus.
                    OpusPlayHelper.playFrom(mContext, rankAdapter.getItems(), position);
                    //直接播放
                    Bundle argu = getArguments();
                    // The fragment's own arguments bundle is extended with the play keys and
                    // passed on, so the new fragment also gets organization and isSpecial.
                    argu.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
                    argu.putString("PLAY_OPUS_NAME_KEY", info.getOpusName());
                    argu.putString("PLAY_OPUS_HASH_KEY", info.getOpusHash());
                    startFragment(PlayOpusFragment.class, argu);
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the rank list, not the best-opus header.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    loadRankList();
                }
            }
        });

        rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "似乎没有网络哦");
                    // Ends the pull indicator, because no request will finish it.
                    rankListView.onRefreshComplete();
                    return;
                }
                // Going back to page 1 makes showParticipants replace the list instead of
                // appending. A pull-up request still in flight becomes stale and its response is
                // dropped.
                pageIndex = 1;
                // false keeps the stored baseline, so the trend still compares against the rate
                // saved when the screen opened.
                loadMyBestOpus(false);
                loadRankList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "似乎没有网络哦");
                    rankListView.hiddenFootLoading();
                    return;
                }
                if (loadingMore) {
                    return;
                }
                // pageIndex is advanced before the request and restored to the last loaded page on
                // failure, so after a failed page the next pull-up asks for that page again.
                pageIndex++;
                loadRankList();
            }
        });
    }

    //获取自己在当前小组中的最好作品
    private void loadMyBestOpus(final boolean saveRate) {
        // A new protocol object is made for each call; the callback runs only its checks before
        // touching the header views.
        CompetitionBestOpusProtocol protocol = new CompetitionBestOpusProtocol(mContext);

        protocol.getCompetitionBestOpus(AccountManager.getUserId(), stageId,
                new CompetitionBestOpusProtocol.CompetitionBestOpusCallback() {
                    @Override
                    public void onSuccess(MyCompetitionBestOpus myOpus) {
                        // The header is filled only when the user has a player entry in this same
                        // organization; otherwise nothing changes and bestOpusView keeps the
                        // visibility set by the layout.
                        if (myOpus != null && myOpus.getPlayerInfo() != null
                                && organization != null && organization.getOrganizationId() == myOpus.getOrganizationId()) {
                            if (rankAdapter != null) {
                                rankAdapter.setApplyLastItemMargin(true);
                                // Redraw only when rows exist, so the last-item margin setting is
                                // applied to them.
                                if (!rankAdapter.isEmpty()) {
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }
                            int playerRank = myOpus.getPlayerRank();
                            // Ranks 1 to 4 use image badges with no text; 0 or below shows
                            // R.string.av; any other rank shows its number, e.g. rank 7 shows "7"
                            // with no background.
                            if (playerRank == 1) {
                                rankBadge.setBackgroundResource(R.drawable.ix);
                                rankBadge.setText("");
                            } else
                                if (playerRank == 2) {
                                    rankBadge.setBackgroundResource(R.drawable.iz);
                                    rankBadge.setText("");
                                } else
                                    if (playerRank == 3) {
                                        rankBadge.setBackgroundResource(R.drawable.j0);
                                        rankBadge.setText("");
                                    } else
                                        if (playerRank == 4) {
                                            rankBadge.setBackgroundResource(R.drawable.iy);
                                            rankBadge.setText("");
                                        } else {
                                            if (playerRank <= 0) {
                                                rankBadge.setBackgroundDrawable(null);
                                                rankBadge.setText(R.string.av);
                                            } else {
                                                rankBadge.setBackgroundDrawable(null);
                                                rankBadge.setText("" + playerRank);
                                            }
                                        }
                            final CompetitionOpusInfo bestOpus = myOpus.getBestOpus();
                            if (bestOpus != null && bestOpus.getOpusBaseInfo() != null) {
                                final OpusBaseInfo opusBaseInfo = bestOpus.getOpusBaseInfo();

                                // The last character of the formatted rate is drawn at half size;
                                // a text of one character is left unchanged.
                                SpannableString spStr = new SpannableString(PercentFormatter.formatPercent(Float.valueOf(bestOpus.getSupportRate())));
                                if (spStr.length() > 1) {
                                    spStr.setSpan(new RelativeSizeSpan(0.5f), spStr.length() - 1, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                supportRateText.setText(spStr);
                                opusNameText.setText("《" + opusBaseInfo.getOpusName() + "》");
                                // The baseline is stored per user under "mySupportRate" plus the
                                // user id and defaults to 0, so the first visit shows the whole
                                // rate as the trend.
                                float lastRate = ConfigManager.getFloat("mySupportRate" + AccountManager.getUserId(), 0f);
                                // Example: stored 0.30 and current 0.35 give 0.05, which takes the
                                // red text and drawable yi; 0.25 gives -0.05, green text and yg;
                                // an exact 0 hides the text and shows yh.
                                float trendRate = bestOpus.getSupportRate() - lastRate;
                                if (trendRate == 0) {
                                    supportTrendText.setVisibility(View.GONE);
                                    supportTrendIcon.setImageResource(R.drawable.yh);
                                } else if (trendRate < 0) {
                                    supportTrendText.setVisibility(View.VISIBLE);
                                    supportTrendText.setText(PercentFormatter.formatPercent(Float.valueOf(trendRate)));
                                    supportTrendText.setTextColor(0xFF00FFAD);
                                    supportTrendIcon.setImageResource(R.drawable.yg);
                                } else {
                                    supportTrendText.setVisibility(View.VISIBLE);
                                    supportTrendText.setText(PercentFormatter.formatPercent(Float.valueOf(trendRate)));
                                    supportTrendText.setTextColor(0xFFFF2222);
                                    supportTrendIcon.setImageResource(R.drawable.yi);
                                }

                                // Only the first load writes the baseline, so repeated pull-downs
                                // keep measuring against the same rate.
                                if (saveRate) {
                                    ConfigManager.putFloat("mySupportRate" + AccountManager.getUserId(), bestOpus.getSupportRate());
                                }

                                final AuditionPlayer playerInfo = myOpus.getPlayerInfo();
                                if (playerInfo != null) {
                                    playerNameText.setText(playerInfo.getName());
                                    Glide.with(mContext).load(ImageUrlUtils.buildAvatarUrl(playerInfo.getHeadImg())).placeholder(R.drawable.hm)
                                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(playerAvatar);

                                    // Tapping the avatar opens that player's zone by player id.
                                    playerAvatar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ZoneNavigator.openZone(playerInfo.getPlayerId());
                                        }
                                    });
                                }

                                // The listener captures this opusBaseInfo, so a later refresh that
                                // returns another opus replaces it by setting a new listener.
                                bestOpusView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the same shared arguments bundle as a list row tap,
                                        // so the play keys from an earlier tap are overwritten.
                                        Bundle argu = getArguments();
                                        argu.putLong("PLAY_OPUS_ID_KEY", opusBaseInfo.getOpusId());
                                        argu.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());
                                        argu.putString("PLAY_OPUS_HASH_KEY", opusBaseInfo.getOpusHash());
                                        startFragment(PlayOpusFragment.class, argu);
                                    }
                                });
                                bestOpusView.setVisibility(View.VISIBLE);
                            } else {
                                bestOpusView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        DebugLog.log("AuditionRankDetailFragment:errorCode" + errorCode + " msg:" + errorMessage);
                        // On failure only the best-opus block is hidden; the rank badge and texts
                        // keep whatever they last showed.
                        bestOpusView.setVisibility(View.GONE);
                    }
                });

    }

    private void loadRankList() {
        // Set before the organization check.
        loadingMore = true;
        // Captured so each callback can tell whether it still answers the newest request. Example:
        // page 3 is in flight when a pull-down resets pageIndex to 1; page 3's response sees 3 ≠ 1
        // and returns without touching the list.
        final int requestPage = pageIndex;

        ParticipantListProtocol participantListProtocol = new ParticipantListProtocol(mContext);
        if (organization != null) {
            participantListProtocol.loadParticipantList(organization.getOrganizationId(),
                    stageId, pageSize, pageIndex,
                    new ParticipantListProtocol.ParticipantListCallback() {
                        @Override
                        public void onSuccess(ParticipantList list) {
                            if (requestPage != pageIndex) {
                                return;
                            }
                            loadingMore = false;
                            // Records the page as loaded even if the list body is null.
                            loadedPageIndex = requestPage;
                            if (list != null) {
                                // A null body leaves the list and the indicators as they were.
                                showParticipants(list);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                            if (requestPage != pageIndex) {
                                return;
                            }
                            loadingMore = false;
                            // Goes back to the last page that loaded, e.g. loaded 2, asked for 3
                            // and failed gives 2 again. After a failed pull-down this can be a
                            // page above 1.
                            pageIndex = loadedPageIndex;
                            showLoadFailed();
                        }
                    });
        }
    }

    private void showLoadFailed() {
        //加载失败
        rankListView.loadFinish(false);
        rankListView.onRefreshComplete();
        rankListView.hiddenFootLoading();

        // With no rows yet the full-screen error (with its retry click) is shown; with rows
        // already shown only a toast appears, so loaded rows stay visible.
        if (rankAdapter != null && rankAdapter.isEmpty()) {
            showEmptyError();
        } else {
            showNetworkErrorToast();
        }
        // Pull gestures stay off until a page with rows loads and showParticipants sets
        // PULL_FROM_START again.
        rankListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void showParticipants(ParticipantList list) {
        rankListView.onRefreshComplete();
        List<PlayerRankInfo> participantList = list.getParticipantList();
        if (CollectionUtils.isNotEmpty(participantList)) {
            // pageIndex equals the page of this response here, because loadRankList drops stale
            // responses first.
            if (pageIndex == 1) {
                // The offline header is refreshed only together with a non-empty first page.
                showOfflineTop3(list);
                rankAdapter.setList(participantList);  //设置展示的数据
            } else {
                rankAdapter.addData(participantList);  //滚动到底部 加载更多
            }
            // A full page means more may follow, e.g. 20 rows give loadFinish(false) and 13 rows
            // give loadFinish(true).
            rankListView.loadFinish(participantList.size() >= pageSize ? false : true);
            emptyView.hideAllView();
            rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            //没有更多数据
            rankListView.loadFinish(true);
            // An empty later page only ends load-more and keeps the rows already shown; an empty
            // first page clears the list and shows the empty view.
            if (pageIndex == 1) {
                rankAdapter.setList(participantList);  //设置展示的数据
                emptyView.showEmpty();
            }
        }
    }

    //如果线下竞演已经公布前三名，需要在头部显示
    private void showOfflineTop3(ParticipantList participantList) {

        // A non-zero offline flag from the server turns the header on; otherwise the section is
        // hidden.
        if (participantList != null && participantList.getOffline() != 0 && offlineSection != null) {
            //显示线下前3的名单
            offlineSection.setVisibility(View.VISIBLE);

            TextView descView = (TextView) offlineSection.findViewById(R.id.h4);
            // The result time is read as epoch milliseconds and shown as month and day in the
            // device's time zone, then inserted into R.string.ah.
            Date userDate = new Date(participantList.getCalResultTime());
            String timeStr = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                timeStr = sdf.format(userDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            descView.setText(mContext.getResources().getString(R.string.ah, timeStr));


            ArrayList<PlayerRankInfo> offlineList = participantList.getOfflineParticipantList();

            // Views dq, ds and dr hold list positions 0, 1 and 2.
            ImageViewCompat avatarFirst = (ImageViewCompat) offlineSection.findViewById(R.id.dq);
            ImageViewCompat avatarSecond = (ImageViewCompat) offlineSection.findViewById(R.id.ds);
            ImageViewCompat avatarThird = (ImageViewCompat) offlineSection.findViewById(R.id.dr);

            // Each slot is filled only when the list has that position and its player is non-null;
            // a slot without data keeps its earlier image, tag and listener.
            if (!CollectionUtils.isEmpty(offlineList)) {
                if (offlineList.size() > 0 && offlineList.get(0).getPlayer() != null) {
                    String imgUrl = ImageUrlUtils.buildThumbAvatarUrl(offlineList.get(0).getPlayer().getHeadImg());
                    if (!StringUtils.isEmpty(imgUrl)) {
                        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ii)
                                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(avatarFirst);
                    }
                    // The player id is stored as the view tag, and onClick reads it back to open
                    // the zone.
                    avatarFirst.setTag(offlineList.get(0).getPlayer().getPlayerId());
                    avatarFirst.setOnClickListener(this);
                }

                if (offlineList.size() > 1 && offlineList.get(1).getPlayer() != null) {
                    String imgUrl = ImageUrlUtils.buildThumbAvatarUrl(offlineList.get(1).getPlayer().getHeadImg());
                    if (!StringUtils.isEmpty(imgUrl)) {
                        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ii)
                                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(avatarSecond);
                    }
                    avatarSecond.setTag(offlineList.get(1).getPlayer().getPlayerId());
                    avatarSecond.setOnClickListener(this);
                }

                if (offlineList.size() > 2 && offlineList.get(2).getPlayer() != null) {
                    String imgUrl = ImageUrlUtils.buildThumbAvatarUrl(offlineList.get(2).getPlayer().getHeadImg());
                    if (!StringUtils.isEmpty(imgUrl)) {
                        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ii)
                                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(avatarThird);
                    }
                    avatarThird.setTag(offlineList.get(2).getPlayer().getPlayerId());
                    avatarThird.setOnClickListener(this);
                }
            }
        } else {
            if (offlineSection != null) {
                offlineSection.setVisibility(View.GONE);
            }
        }
    }

    private void showNetworkErrorToast() {
        String errorText = "";
        // Picks a no-network message or a general failure message from the current connection
        // state.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            errorText = "似乎没有网络哦，请刷新重试！";
        } else {
            errorText = "数据加载失败，请刷新重试！";
        }
        ToastUtils.show(mContext, errorText);
    }

    private void showEmptyError() {
        // Starts from the string resource and uses the no-network text instead when there is no
        // connection.
        String errorText = mContext.getResources().getString(R.string.zk);
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            errorText = "似乎没有网络哦，请刷新重试！";
        }
        emptyView.setErrorMessage(errorText);
        emptyView.showError();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        // Returning true enables the base class's mini bar on this screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three offline top-three avatars are handled here; the user's own avatar has its
        // own listener.
        if (id == R.id.dq || id == R.id.ds || id == R.id.dr) {//点击选手头像
            // The tag is turned into text before parsing, and only a positive parsed id opens a
            // zone, so a missing or unreadable tag does nothing.
            int playerId = StringUtils.parseInt("" + v.getTag(), 0);
            if (playerId > 0) {
                ZoneNavigator.openZone(playerId);
            }
        }
    }
}
