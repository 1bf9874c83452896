/*
 * Shows a two-player contest panel on the opus play page and handles taps on it. Each
 * CommentCountEvent clears the stored contest info and avatar tags. For opus type 10 it then asks
 * for contest info for the host's owner and opus id, and the callback fills the panel with either
 * a status text or a score plus both players' avatars. Past the early returns for a destroyed
 * delegate, a missing host or missing opus info, every path (non-contest type, request success,
 * request error) posts PermissionStateEvent(true, false). Clicks read back the tags the callback
 * set: the PK button opens the match page, and an avatar either opens the owner's zone or plays
 * the rival's opus.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.constant.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.OpusCompetitionInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.PermissionStateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.OpusCompetitionInfoProtocol;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class PlayOpusCompetitionInfoDelegate extends BaseDelegate implements OnClickListener {
    /**
     * Created on the first contest-type opus and reused for later requests.
     */
    private OpusCompetitionInfoProtocol competitionRequest;
    /**
     * Looked up by bindViews. While it is null, none of the views below are bound and every step
     * that touches them is skipped.
     */
    private View competitionPanel;
    private TextView resultText;
    private View scoreContainer;
    /**
     * Its tag holds the PlayerBase shown in the first avatar slot, which onClick reads back.
     */
    View player1View;
    View player2View;
    /**
     * Child of player1View whose tag holds the opus id of the player shown in that slot.
     */
    View player1OpusIdView;
    View player2OpusIdView;
    private TextView scoreText;
    private SkinTextWithDrawable pkEntryButton;
    private PlayOpusHost host;
    /**
     * Last contest info from a successful request. It is cleared on every CommentCountEvent and
     * used to pick the hash for a clicked opus id.
     */
    private OpusCompetitionInfo competitionInfo;
    /**
     * Holds the host owner's id once a contest result arrives and 0 otherwise. It decides whose
     * count leads the score and whether an avatar tap opens a profile or plays an opus.
     */
    private int currentPlayerId;

    public PlayOpusCompetitionInfoDelegate(KtvBaseFragment fragment, PlayOpusHost host) {
        super(fragment);
        this.host = host;
    }

    /**
     * The views are bound first so the reset below can clear their tags. The reset runs before the
     * request, so taps made while a new request is loading find no stale player or opus.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (this.destroyed || this.host == null) {
            return;
        }

        if (competitionPanel == null) {
            bindViews();
        }

        //评论数量为0的情况
        if(event.commentCount == 0 && competitionPanel != null){
            competitionPanel.setVisibility(View.GONE);
        }

        currentPlayerId = 0;
        competitionInfo = null;
        // The tags exist only when bindViews found the panel; if the panel id is absent these
        // views stay null and are skipped.
        if (competitionPanel != null) {
            player1View.setTag(null);
            player2View.setTag(null);
            player1OpusIdView.setTag(null);
            player2OpusIdView.setTag(null);
        }

        SGetOpusInfo_V3 opusInfo = this.host.getOpusInfo();
        if (opusInfo == null) {
            return;
        }

        OpusBaseInfo baseInfo = opusInfo.getBaseInfo();
        // Only opus type 10 is sent for contest info; any other type hides the panel.
        if (baseInfo != null && baseInfo.getOpusType() == 10) {
            if (competitionRequest == null) {
                competitionRequest = new OpusCompetitionInfoProtocol(context);
            }

            competitionRequest.loadOpusCompetitionInfo(this.host.getOwnerId(), this.host.getOpusId(),
                    new OpusCompetitionInfoProtocol.OpusCompetitionListener() {

                        @Override
                        public void onSuccess(OpusCompetitionInfo info) {
                            // Posted before the attach check, so this event is sent even when the
                            // result itself is dropped.
                            EventBus.getDefault().post(new PermissionStateEvent(true, false));

                            // The request can finish after the fragment detaches; the result is
                            // then ignored.
                            if (PlayOpusCompetitionInfoDelegate.this.attached == false || PlayOpusCompetitionInfoDelegate.this.host == null || info == null) {
                                return;
                            }

                            competitionInfo = info;
                            int compOpus = info.getIsCompOpus();
                            if (DebugLog.isDebug) {
                                DebugLog.log("PlayOpusCompetitionInfoDelegate", "compOpus:" + compOpus);
                            }

                            // Only compOpus 1 fills the panel. Other values leave the panel as
                            // bindViews and the comment-count check left it.
                            if (compOpus == 1) {
                                KtvBaseFragment fragment = getFragment();
                                if (fragment == null) {
                                    return;
                                }

                                currentPlayerId = host.getOwnerId();
                                int result = info.getResult();
                                // A finished result (5) hides the panel and returns early.
                                if (result == PlayOpusCompetitionInfoDelegate.RESULT_OVER) {
                                    if (competitionPanel != null) {
                                        competitionPanel.setVisibility(View.GONE);
                                    }
                                    return;
                                }

                                // Without a bound panel the child views are null, so nothing more
                                // can be shown.
                                if (competitionPanel != null) {
                                    competitionPanel.setVisibility(View.VISIBLE);
                                } else {
                                    return;
                                }

                                if (DebugLog.isDebug) {
                                    DebugLog.log("PlayOpusCompetitionInfoDelegate", "result:" + result);
                                }

                                // Results 4 and 7 show a status text in place of the score. Every
                                // other result that is not 5 falls to default and shows the score.
                                switch (result) {
                                    case PlayOpusCompetitionInfoDelegate.RESULT_COMPETING:
                                        resultText.setVisibility(View.VISIBLE);
                                        scoreContainer.setVisibility(View.INVISIBLE);
                                        resultText.setText(R.string.rf);
                                        break;

                                    default: // 比分
                                        PlayerBase playerBase1 = info.getPlayerBase1();
                                        PlayerBase playerBase2 = info.getPlayerBase2();
                                        // With either player missing, the panel stays visible but
                                        // keeps whatever its views showed before.
                                        if (playerBase1 == null || playerBase2 == null) {
                                            return;
                                        }
                                        int count1 = info.getP1SelectNum();
                                        int count2 = info.getP2SelectNum();

                                        resultText.setVisibility(View.GONE);
                                        scoreContainer.setVisibility(View.VISIBLE);
                                        int playerId = playerBase1.getPlayerId();
                                        // Example: owner 200, player1 id 100 with 3 votes, player2
                                        // id 200 with 5. The owner is not player1, so the score
                                        // reads "5 : 3" and player2 takes the first slot. Any
                                        // owner other than player1 takes this else branch.
                                        if (currentPlayerId == playerId) {
                                            scoreText.setText(count1 + " : " + count2);
                                            new AvatarBinder(fragment, player1View).bindPlayer(playerBase1, false);
                                            player1View.setTag(playerBase1);
                                            // The opus id is tagged on a child of the avatar so
                                            // onClick can pair the tapped player with that
                                            // player's opus.
                                            player1OpusIdView.setTag(competitionInfo.getOpusId1());

                                            new AvatarBinder(fragment, player2View).bindPlayer(playerBase2, false);
                                            player2View.setTag(playerBase2);
                                            player2OpusIdView.setTag(competitionInfo.getOpusId2());
                                        } else {
                                            scoreText.setText(count2 + " : " + count1);
                                            new AvatarBinder(fragment, player1View).bindPlayer(playerBase2, false);
                                            player1View.setTag(playerBase2);
                                            player1OpusIdView.setTag(competitionInfo.getOpusId2());

                                            new AvatarBinder(fragment, player2View).bindPlayer(playerBase1, false);
                                            player2View.setTag(playerBase1);
                                            player2OpusIdView.setTag(competitionInfo.getOpusId1());
                                        }

                                        // Margins change only when scoreText sits in a
                                        // RelativeLayout; the text size is set either way.
                                        RelativeLayout.LayoutParams params = null;
                                        if (scoreText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                            params = (RelativeLayout.LayoutParams) scoreText.getLayoutParams();
                                        }

                                        // Digits only, without the " : " separator. Example:
                                        // counts 12 and 345 give "34512", which is 5 characters,
                                        // so the text uses dimension hz with 10dp margins. Counts
                                        // 1234 and 567 give 7 characters, so it uses 12.5dp text
                                        // with 2dp margins.
                                        String scoreTextShow = String.valueOf(count2) + String.valueOf(count1);
                                        boolean isScoreOneLine = scoreTextShow.length() <= 6 ? true : false;
                                        if (isScoreOneLine) {
                                            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.hz));
                                            int margin = NetworkUtils2.dip2px(context, 10.0f);
                                            if (params != null) {
                                                params.leftMargin = margin;
                                                params.rightMargin = margin;
                                            }
                                        } else {
                                            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
                                            int margin = NetworkUtils2.dip2px(context, 2.0f);
                                            if (params != null) {
                                                params.leftMargin = margin;
                                                params.rightMargin = margin;
                                            }
                                        }

                                        break;

                                    case PlayOpusCompetitionInfoDelegate.RESULT_OVERTIME:
                                        resultText.setVisibility(View.VISIBLE);
                                        scoreContainer.setVisibility(View.INVISIBLE);
                                        resultText.setText(R.string.s8);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg, ProtocolError error) {
                            if (DebugLog.isDebug) {
                                DebugLog.log("PlayOpusCompetitionInfoDelegate", "errorCode:" + errorCode + " msg:" + msg);
                            }
                            EventBus.getDefault().post(new PermissionStateEvent(true, false));
                        }
                    });
        } else {
            // A non-contest opus hides any panel left from an earlier event.
            if (competitionPanel != null) {
                competitionPanel.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new PermissionStateEvent(true, false));
        }
    }

    /**
     * Result codes as returned by OpusCompetitionInfo.getResult: 4 and 7 show a status text, 5
     * hides the panel.
     */
    private static final int RESULT_COMPETING = 4, RESULT_OVERTIME = 7, RESULT_OVER = 5;

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Searched inside the host's play container rather than the fragment's own view; if the id
        // is absent there, every field stays null.
        competitionPanel = this.host.getPlayContainer().findViewById(R.id.b0l);
        if (competitionPanel != null) {
            // The panel is made visible as soon as it is bound; it is hidden later when the
            // comment count is 0, the opus is not a contest or its contest is over.
            competitionPanel.setVisibility(View.VISIBLE);
            resultText = (TextView) competitionPanel.findViewById(R.id.b0q);
            player1View = competitionPanel.findViewById(R.id.a43);
            player2View = competitionPanel.findViewById(R.id.a45);
            scoreText = (TextView) competitionPanel.findViewById(R.id.a44);
            scoreContainer = competitionPanel.findViewById(R.id.a41);
            pkEntryButton = (SkinTextWithDrawable) competitionPanel.findViewById(R.id.b0n);
            pkEntryButton.setSkinColorType(SkinColorKeys.PRIMARY);
            pkEntryButton.setOnClickListener(this);
            player1View.setOnClickListener(this);
            player2View.setOnClickListener(this);
            // Both avatars contain a child with the same id b0o, so each one is looked up under
            // its own avatar.
            player1OpusIdView = player1View.findViewById(R.id.b0o);
            player2OpusIdView = player2View.findViewById(R.id.b0o);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps inside ClickFilter's fast-click window are dropped.
        if (ClickFilter.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.b0n) {
            // 点击PK
            FragmentLauncher.startFragment(MatchMainFragment.class, null);
            KtvStatistics.onEvent(this.context, "ktv_click_pk_playpage");

        } else if (id == R.id.a43) {
            // 选手1
            PlayerBase playerBase1 = (PlayerBase) v.getTag();
            if (playerBase1 != null) {
                // The tag is turned into text and parsed, with 0 as the fallback. An id of 0 makes
                // handlePlayerClick play nothing.
                long opusId = StringUtils.parseLong(player1OpusIdView.getTag()+"", 0l);
                // The value "1" or "2" records which avatar slot was tapped.
                KtvStatistics.onEventWithValue(context, "ktv_click_pk_portrait", "1");
                handlePlayerClick(playerBase1, opusId);
            }

        } else if (id == R.id.a45) {
            // 选手2
            PlayerBase playerBase2 = (PlayerBase) v.getTag();
            if (playerBase2 != null) {
                long opusId = StringUtils.parseLong(player2OpusIdView.getTag()+"", 0l);
                KtvStatistics.onEventWithValue(context, "ktv_click_pk_portrait", "2");
                handlePlayerClick(playerBase2, opusId);
            }
        }
    }


    /**
     * 点击作品
     */
    private void handlePlayerClick(PlayerBase playerBase, long opusId) {
        // Tapping the owner's own avatar opens their zone. Tapping the other player's avatar plays
        // that player's opus, but only when the id is above 0 and contest info is still held.
        int playerId = playerBase.getPlayerId();
        if (currentPlayerId == playerId) { // 查看个人详情
            openPlayerProfile(currentPlayerId);
        } else { // 播放作品
            if (opusId > 0 && competitionInfo != null) {
                String opusHash = "";
                // Any id that does not match opusId1 takes opusHash2.
                if (competitionInfo.getOpusId1() == opusId) {
                    opusHash = competitionInfo.getOpusHash1();
                } else {
                    opusHash = competitionInfo.getOpusHash2();
                }
                openPlayOpus(opusId, opusHash, playerId);
            }
        }
    }

    /**
     * 打开个人信息界面
     */
    private void openPlayerProfile(int playerId) {
        // Ids below 1 open nothing.
        if (playerId < 1) {
            return;
        }
        ZoneNavigator.openZone(playerId);
    }

    /**
     * 播放作品
     */
    private void openPlayOpus(long opusId, String opusHash, int playerId) {
        // Opens a new play page for the chosen opus. The hash key is added only when
        // FileSizeFormat.isEmpty rejects the hash, so an empty hash is left out rather than stored
        // blank.
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putInt("PLAY_OWNER_ID_KEY", playerId);
        if (!FileSizeFormat.isEmpty(opusHash)) {
            bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        }

        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
    }
}
