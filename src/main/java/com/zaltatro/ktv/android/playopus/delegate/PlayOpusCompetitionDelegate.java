/*
 * Drives the competition panel, the area-rank strip and the live-room banner on a play-opus page.
 * Each OpusCountEvent resets the competition state, finds the competition views in the host page's
 * root view if they are not yet bound, then sends an area-rank request and, for opus type 10, a
 * competition-info request. The two callbacks fill in views and store their responses in fields
 * that onClick reads later. Player views and avatar images carry tags (a PlayerBase and a Long
 * opus id) set while binding, so what a click opens depends on the last successful competition
 * response. Once the opus-type check is reached, a FansRankLoadingEvent is posted, either at once
 * or from the competition callback on success and on failure.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.dto.sing.opus.AreaRankAndLiveInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.OpusImageLoader;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.FansRankLoadingEvent;
import com.zaltatro.ktv.android.playopus.event.OpusCountEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CompetitionInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.AreaRankRequest;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class PlayOpusCompetitionDelegate extends KtvBaseDelegate implements View.OnClickListener {
    private View competitionContainer;
    private View resultContainer;
    private TextView competitionStatusText;
    private TextView scoreText;
    private View leftOpusTag;
    private View rightOpusTag;

    private View leftPlayerView;
    private View rightPlayerView;
    /**
     * Reset to 0 on every event and set to the page owner's id only after a response marks the
     * opus as a competition opus; it decides which side the owner is drawn on and whether a
     * clicked player opens a profile.
     */
    private int currentPlayerId;
    private PlayOpusHost playOpusPage;
    /**
     * Cleared on every event and replaced by each non-null response; onClick reads the opus ids
     * and hashes from it.
     */
    private OpusCompetitionInfo competitionInfo;
    private CompetitionInfoRequest competitionRequest;
    private View rankView;
    private TextView rankText;
    private View liveView;
    private TextView liveText;
    private ImageView liveAvatar;
    private ImageView liveCloseButton;
    /**
     * Written only when the area-rank request succeeds and never cleared on failure, so the rank
     * and live clicks can still use an earlier response.
     */
    private AreaRankAndLiveInfo rankAndLiveInfo;

    public void onEventMainThread(OpusCountEvent event) {
        // Returns before any request is sent and without posting a loading event.
        if (pageIndex || playOpusPage == null) {
            return;
        }
        // The lookup is cached; if the layout has no competition view the container stays null and
        // the lookup is tried again on the next event.
        if (competitionContainer == null) {
            initCompetitionViews();
        }

        int pageFrom = event.state;
        // State 0 hides the panel at once; other states leave it as it is until the response
        // decides.
        if (pageFrom == 0 && competitionContainer != null) {
            competitionContainer.setVisibility(View.GONE);
        }

        // Tags are cleared before the new request, so a click that lands before the response finds
        // a null PlayerBase and does nothing.
        currentPlayerId = 0;
        competitionInfo = null;
        if (competitionContainer != null) {
            leftPlayerView.setTag(null);
            rightPlayerView.setTag(null);
            leftOpusTag.setTag(null);
            rightOpusTag.setTag(null);
        }

        SGetOpusInfo_V3 opusInfo = playOpusPage.getOpusInfo();
        if (opusInfo == null) {
            return;
        }

        OpusBaseInfo baseInfo = opusInfo.getBaseInfo();
        // The rank and live request goes out for any opus info, whatever its type; it does nothing
        // when baseInfo is null.
        requestAreaRankAndLive(baseInfo);

        boolean showCompetition = baseInfo != null && baseInfo.getOpusType() == 10;
        if (showCompetition) {
            // One request object is created lazily and reused for every later event.
            if (competitionRequest == null) {
                competitionRequest = new CompetitionInfoRequest(hostActivity);
            }
            competitionRequest.request(
                    playOpusPage.getOwnerPlayerId(),
                    playOpusPage.getOpusId(),
                    new CompetitionInfoRequest.CompetitionInfoCallback() {
                        @Override
                        public void success(Object response) {
                            handleCompetitionInfo((OpusCompetitionInfo) response);
                        }

                        public void handleCompetitionInfo(OpusCompetitionInfo info) {
                            // Posted before any check, so listeners learn that loading ended even
                            // when the response is then dropped.
                            EventBus.getDefault().post(new FansRankLoadingEvent(true, false));
                            if (!contentView) {
                                return;
                            }

                            if (playOpusPage == null || info == null) {
                                return;
                            }

                            // Stored before the competition-opus check, so it is replaced even
                            // when the panel is not filled in.
                            competitionInfo = info;
                            int isCompOpus = info.getIsCompOpus();
                            if (DebugLog.isDebug) {
                                DebugLog.log("PlayOpusCompetitionInfoDelegate", "compOpus:" + isCompOpus);
                            }

                            if (isCompOpus != 1) {
                                return;
                            }

                            KtvBaseFragment hostFragment = getHostFragment();
                            if (hostFragment == null){
                                return;
                            }

                            // The owner id is used below to put the owner on the left and later to
                            // tell owner clicks from rival clicks.
                            currentPlayerId = playOpusPage.getOwnerPlayerId();
                            int result = info.getResult();
                            // Result 5 hides the container.
                            // A null container means the layout has no competition view.
                            if (result == 5 || competitionContainer == null) {
                                if (competitionContainer != null) {
                                    competitionContainer.setVisibility(View.GONE);
                                }
                                return;
                            }
                            competitionContainer.setVisibility(View.VISIBLE);
                            if (DebugLog.isDebug) {
                                DebugLog.log("PlayOpusCompetitionInfoDelegate", "result:" + result);
                            }
                            // Results 4 and 7 show only a status line; every other result except 5
                            // shows both players and the score.
                            switch (result) {
                                case 4:
                                    competitionStatusText.setVisibility(View.VISIBLE);
                                    resultContainer.setVisibility(View.INVISIBLE);
                                    competitionStatusText.setText(ResourceIds.StringIds.competitionResultHint4);
                                    break;
                                case 7:
                                    competitionStatusText.setVisibility(View.VISIBLE);
                                    resultContainer.setVisibility(View.INVISIBLE);
                                    competitionStatusText.setText(ResourceIds.StringIds.competitionResultHint7);
                                    break;
                                default:

                                    PlayerBase playerBase1 = info.getPlayerBase1();
                                    PlayerBase playerBase2 = info.getPlayerBase2();
                                    if (playerBase1 == null || playerBase2 == null) {
                                        return;
                                    }

                                    int p1SelectNum = info.getP1SelectNum();
                                    int p2SelectNum = info.getP2SelectNum();

                                    competitionStatusText.setVisibility(View.GONE);
                                    resultContainer.setVisibility(View.VISIBLE);

                                    // the page owner is always shown on the left side
                                    int playerId1 = playerBase1.getPlayerId();
                                    // Example: if the owner is playerBase2 with p1 = 3 and p2 = 5,
                                    // the score reads "5 : 3", the left view gets playerBase2 with
                                    // opusId2 and the right view gets playerBase1 with opusId1.
                                    if (currentPlayerId == playerId1) {
                                        scoreText.setText(p1SelectNum + " : " + p2SelectNum);

                                        new PlayerViewDelegate(hostFragment, leftPlayerView).bindPlayer(playerBase1, false);
                                        leftPlayerView.setTag(playerBase1);
                                        // The opus id is kept as a Long tag on the avatar image;
                                        // onClick turns it back into a long through a string.
                                        leftOpusTag.setTag(Long.valueOf(competitionInfo.getOpusId1()));

                                        new PlayerViewDelegate(hostFragment, rightPlayerView).bindPlayer(playerBase2, false);
                                        rightPlayerView.setTag(playerBase2);
                                        rightOpusTag.setTag(Long.valueOf(competitionInfo.getOpusId2()));
                                    } else {
                                        scoreText.setText(p2SelectNum + " : " + p1SelectNum);

                                        new PlayerViewDelegate(hostFragment, leftPlayerView).bindPlayer(playerBase2, false);
                                        leftPlayerView.setTag(playerBase2);
                                        leftOpusTag.setTag(Long.valueOf(competitionInfo.getOpusId2()));

                                        new PlayerViewDelegate(hostFragment, rightPlayerView).bindPlayer(playerBase1, false);
                                        rightPlayerView.setTag(playerBase1);
                                        rightOpusTag.setTag(Long.valueOf(competitionInfo.getOpusId1()));
                                    }
                                    // Margins are set only when the parent is a RelativeLayout;
                                    // the text size changes in either case.
                                    RelativeLayout.LayoutParams scoreParams = null;
                                    if (scoreText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                        scoreParams = (RelativeLayout.LayoutParams) scoreText.getLayoutParams();
                                    }

                                    // long scores get a smaller font and narrower margins
                                    String scoreInfo = String.valueOf(p2SelectNum) + String.valueOf(p1SelectNum);
                                    if (scoreInfo.length() <= 6) {
                                        // The dimension is read in pixels, so it is set with
                                        // COMPLEX_UNIT_PX to avoid scaling it a second time.
                                        int textSize = hostActivity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.competitionScoreTextSize);
                                        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                        int padding = ScreenUtils.dip2px(hostActivity, 10.0f);
                                        if (scoreParams != null) {
                                            scoreParams.leftMargin = padding;
                                            scoreParams.rightMargin = padding;
                                        }
                                    } else {
                                        float textSizeSp = 12.5f;
                                        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                                        int padding = ScreenUtils.dip2px(hostActivity, 2.0f);
                                        if (scoreParams != null) {
                                            scoreParams.leftMargin = padding;
                                            scoreParams.rightMargin = padding;
                                        }
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void fail(int errorCode, String errorMessage, ProtocolError error) {
                            if (DebugLog.isDebug) {
                                DebugLog.log("PlayOpusCompetitionInfoDelegate", "errorCode:" + errorCode + " msg:" + errorMessage);
                            }
                            // Failure posts the same event as success, so the loading state ends
                            // either way.
                            EventBus.getDefault().post(new FansRankLoadingEvent(true, false));
                        }
                    }
            );
        } else {
            if (competitionContainer != null) {
                competitionContainer.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new FansRankLoadingEvent(true, false));
        }
    }

    /**
     * A new AreaRankRequest is made on each call, while the competition request object is reused.
     */
    private void requestAreaRankAndLive(OpusBaseInfo baseInfo) {
        if (baseInfo != null) {
            AreaRankRequest rankRequest = new AreaRankRequest(hostActivity);
            rankRequest.request(baseInfo.getSongId(), baseInfo.getOpusId(), UserInfoHelper.getUserId(), new AreaRankRequest.AreaRankCallback() {
                @Override
                public void success(Object response) {
                    handleAreaRank((AreaRankAndLiveInfo) response);
                }

                public void handleAreaRank(AreaRankAndLiveInfo areaRankAndLiveInfo) {
                    // Stored before the views are bound, so the click handlers see the latest data
                    // even if binding returns early.
                    rankAndLiveInfo = areaRankAndLiveInfo;
                    showAreaRankAndLive(areaRankAndLiveInfo);
                }

                @Override
                public void fail(int errorCode, String errorMessage, ProtocolError error) {
                    // Failure hides both views but keeps the previous rankAndLiveInfo.
                    DebugLog.log("PlayOpusCompetitionInfoDelegate", errorMessage);
                    if (rankView != null) {
                        rankView.setVisibility(View.GONE);
                    }
                    if (liveView != null) {
                        liveView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Binds the rank view and inflates the live stub only the first time, then shows or hides each
     * view from the response.
     */
    private void showAreaRankAndLive(AreaRankAndLiveInfo info) {
        if (info == null || this.playOpusPage == null) {
            return;
        }
        if (this.rankView == null) {
            View layoutView = this.playOpusPage.getRootView();
            rankView = layoutView.findViewById(ResourceIds.ViewIds.areaRankLayout);
            rankText = rankView.findViewById(ResourceIds.ViewIds.areaRankText);
            rankView.setOnClickListener(this);
        }
        if (this.liveView == null) {
            ViewStub liveViewStub = (ViewStub) this.playOpusPage.getRootView().findViewById(ResourceIds.ViewIds.liveEntryStub);
            // The stub is looked up only while liveView is null; after inflating it, the code
            // finds the inflated layout by the liveEntryLayout id.
            if (liveViewStub != null) {
                liveViewStub.inflate();
            }
            View layoutView = this.playOpusPage.getRootView();
            liveView = layoutView.findViewById(ResourceIds.ViewIds.liveEntryLayout);
            liveText = liveView.findViewById(ResourceIds.ViewIds.liveEntryText);
            liveAvatar = liveView.findViewById(ResourceIds.ViewIds.avatarImage);
            liveCloseButton = liveView.findViewById(ResourceIds.ViewIds.liveEntryClose);
            liveView.setOnClickListener(this);
            liveCloseButton.setOnClickListener(this);
        }

        // The rank strip needs both non-empty rank text and a positive song id.
        if (!TextUtils.isEmpty(info.getRankText()) && info.getSongId() > 0) {
            rankView.setVisibility(View.VISIBLE);
            rankText.setText(info.getRankText());
        } else {
            rankView.setVisibility(View.GONE);
        }

        // The dismiss flag is static, so once the banner is closed it stays hidden for every
        // instance of this class; nothing in this class sets it back.
        if (!TextUtils.isEmpty(info.getRoomContext()) && !liveBannerDismissed) {
            liveView.setVisibility(View.VISIBLE);
            liveText.setText(info.getRoomContext());
            // A positive room id gets the room style; otherwise the user style is used and only
            // that case logs an appearance event.
            if (info.getRoomId() > 0) {
                liveText.setBackgroundResource(ResourceIds.DrawableIds.liveRoomTextBg);
            } else {
                liveText.setBackgroundResource(ResourceIds.DrawableIds.liveUserTextBg);
                KtvStatistics.onEvent(hostActivity, "ktv_playpage_live_appear");
            }
            Activity activity = hostActivity;
            // Loads the formatted head-image URL into the live avatar with a placeholder and the
            // avatar transformation.
            com.bumptech.glide.Glide.with(activity).load(ImageUrlUtils.formatUrl(info.getHeadimg())).placeholder(ResourceIds.DrawableIds.defaultAvatar)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(hostActivity)})
                    .into(this.liveAvatar);
        } else {
            liveView.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on playOpusPage being non-null, which the event handler checks before calling this.
     */
    private void initCompetitionViews() {
        View layoutView = playOpusPage.getRootView();
        competitionContainer = layoutView.findViewById(ResourceIds.ViewIds.competitionLayout);
        if (competitionContainer != null) {
            // The container is made visible here; the event handler may hide it again straight
            // away for state 0.
            competitionContainer.setVisibility(View.VISIBLE);

            competitionStatusText = competitionContainer.findViewById(ResourceIds.ViewIds.competitionStatusText);
            leftPlayerView = competitionContainer.findViewById(ResourceIds.ViewIds.leftPlayerLayout);
            rightPlayerView = competitionContainer.findViewById(ResourceIds.ViewIds.rightPlayerLayout);
            scoreText = competitionContainer.findViewById(ResourceIds.ViewIds.competitionScoreText);
            resultContainer = competitionContainer.findViewById(ResourceIds.ViewIds.competitionResultLayout);

            SkinSecondaryIconText iconText = competitionContainer.findViewById(ResourceIds.ViewIds.matchEntryButton);
            iconText.setOnClickListener(this);

            leftPlayerView.setOnClickListener(this);
            rightPlayerView.setOnClickListener(this);

            // The avatar image views also hold the opus id tags that the click handler reads for
            // each side.
            leftOpusTag = leftPlayerView.findViewById(ResourceIds.ViewIds.avatarImage);
            rightOpusTag = rightPlayerView.findViewById(ResourceIds.ViewIds.avatarImage);
        }
    }

    @Override
    public void onClick(View clickView) {
        // Clicks that ClickFilter reports as too fast are ignored completely.
        if (!ClickFilter.isFastClick()) {
            int id = clickView.getId();
            if (id == ResourceIds.ViewIds.matchEntryButton) {
                FragmentLauncher.startFragment(MatchMainFragment.class, null);
                KtvStatistics.onEvent(hostActivity, "ktv_click_pk_playpage");
            } else if (id == ResourceIds.ViewIds.leftPlayerLayout) {
                PlayerBase playerBase = (PlayerBase) clickView.getTag();
                if (playerBase != null) {
                    // A missing tag becomes the text "null"; 0 is passed as the fallback, and
                    // onPlayerClicked acts on an opus id only when it is positive.
                    String opusTag = "" + leftOpusTag.getTag();
                    long opusId = StringUtils.parseLong(opusTag, 0L);
                    // The event value "1" or "2" records which side was tapped.
                    KtvStatistics.onEventWithValue(hostActivity, "ktv_click_pk_portrait", "1");
                    onPlayerClicked(playerBase, opusId);
                }
            } else if (id == ResourceIds.ViewIds.rightPlayerLayout) {
                PlayerBase playerBase = (PlayerBase) clickView.getTag();
                if (playerBase != null) {
                    String opusTag = "" + rightOpusTag.getTag();
                    long opusId = StringUtils.parseLong(opusTag, 0L);
                    KtvStatistics.onEventWithValue(hostActivity, "ktv_click_pk_portrait", "2");
                    onPlayerClicked(playerBase, opusId);
                }
            } else if (id == ResourceIds.ViewIds.areaRankLayout) {
                if (rankAndLiveInfo != null) {
                    openSongDetail(rankAndLiveInfo);
                }
            } else if (id == ResourceIds.ViewIds.liveEntryLayout) {
                if (rankAndLiveInfo != null) {
                    // A positive room id opens that room; otherwise the live room is started from
                    // the player id and a click event is logged.
                    if (rankAndLiveInfo.getRoomId() > 0) {
                        GotoLiveRoomHelper.jumpToRoom(getHostPage(), rankAndLiveInfo.getRoomId(), 0, 0, "", "", "9");
                    } else {
                        GotoLiveRoomHelper.startLiveRoomFragment(hostActivity, 0, rankAndLiveInfo.getPlayerId(), 5);
                        KtvStatistics.onEvent(hostActivity, "ktv_playpage_live_click");
                    }
                }
            } else if (id == ResourceIds.ViewIds.liveEntryClose) {
                if (liveView != null) {
                    // The static flag is set before hiding, so later rank responses keep the
                    // banner hidden.
                    liveBannerDismissed = true;
                    liveView.setVisibility(View.GONE);
                    KtvStatistics.onEvent(hostActivity, "ktv_playpage_live_close");
                }
            }
        }
    }

    private void openSongDetail(AreaRankAndLiveInfo rankAndLiveInfo) {
        // The page owner's id is used while the page is attached; otherwise it falls back to
        // currentPlayerId, which may be 0.
        long playerId = playOpusPage != null ? (long) playOpusPage.getOwnerPlayerId() : currentPlayerId;
        int cityCode = rankAndLiveInfo.getCityCode();
        Song song = new Song();
        song.setSongId(rankAndLiveInfo.getSongId());
        Bundle bundle = SongDetailFragment.buildArguments(song, "10", OpusImageLoader.convertRankType(rankAndLiveInfo.getRankType()), "", cityCode, playerId);
        FragmentLauncher.startFragment(SongDetailFragment.class, bundle);
    }

    /**
     * Tapping the owner opens their profile; tapping the rival opens their opus, choosing hash1
     * when the tagged id equals opusId1 and hash2 otherwise.
     */
    private void onPlayerClicked(PlayerBase playerBase, long opusId) {
        int playerId = playerBase.getPlayerId();
        if (playerId == currentPlayerId) {
            openPlayerProfile(currentPlayerId);
        } else if (opusId > 0 && competitionInfo != null) {
            long opusId1 = competitionInfo.getOpusId1();
            String opusHash = opusId1 == opusId ? competitionInfo.getOpusHash1() : competitionInfo.getOpusHash2();
            openPlayOpus(opusId, opusHash, playerBase.getPlayerId());
        }
    }

    private void openPlayerProfile(int playerId) {
        // Ids below 1, including the reset value 0, open nothing.
        if (playerId >= 1){
            ActivityNavigator.openUserProfile(playerId);
        }
    }

    private void openPlayOpus(long opusId, String opusHash, int ownerId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
        // The hash is added only when CountFormatter reports it as non-empty, so the bundle may
        // carry just the id and the owner.
        if (!CountFormatter.isEmpty(opusHash)) {
            bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        }
        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * Static, so its value is shared by every instance of this class.
     */
    public static boolean liveBannerDismissed = false;

    protected PlayOpusCompetitionDelegate() {
        // Passes a null fragment to the base delegate.
        super((KtvBaseFragment) null);
    }

    /** The page the live room is opened from. */
    private android.app.Activity getHostPage() {
        // Returns the host activity, which the live-room jump is given.
        return hostActivity;
    }
}
