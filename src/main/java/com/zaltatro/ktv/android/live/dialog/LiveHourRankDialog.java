/*
 * Shows a list of ranked players in a cancellable dialog and keeps that list current while the
 * dialog is open. Each time the dialog is shown it requests the rank through LiveRankProtocol. A
 * successful response fills the adapter and may start a countdown in a list header. While that
 * countdown runs it asks for the rank again every 30 seconds and once more when it ends. The
 * loading flag keeps requests from overlapping, and isShowing() stops any request while the dialog
 * is hidden. Tapping a live player's row leaves for that player's room. The send-gift button posts
 * an event for the room in currentPlayerId.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.LiveRankSimpleAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.LiveRankProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveHourRankDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * The views are looked up inside the constructor, so showPlayerInfo and updateRank can be
     * called as soon as the dialog is built; clickDisabled is stored first so the row listener
     * reads the value passed in.
     */
    public LiveHourRankDialog(Context context, AbsFrameworkFragment fragment, boolean clickDisabled) {
        super(context, false);
        this.clickDisabled = clickDisabled;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews(fragment);
    }

    private ListViewCompat listView;
    private KtvEmptyView emptyView;

    private ImageViewCompat avatarView;
    private TextView rankText;
    private TextView nicknameText;
    private TextView statusText;
    private TextView sendGiftButton;

    private View headerView;
    private TextView countdownText;



    /**
     * This list starts out shared with the adapter. On a successful response it is replaced by the
     * response's own list.
     */
    private List<LiveRankPlayer> players = new ArrayList<LiveRankPlayer>();

    private LiveRankSimpleAdapter rankAdapter;

    /**
     * Set while a request is in flight; refreshData returns early while it is true, so taps on the
     * error view and timer ticks cannot start a second request.
     */
    private boolean loading;

    private boolean clickDisabled = false;

    /**
     * The list click compares the tapped row's player ID to this value, and the send-gift event
     * carries it narrowed to int.
     */
    private long currentPlayerId; // 当前的直播房的用户ID

    private RankCountDownTimer countDownTimer;
    /**
     * Remaining time at the last refresh; onTick compares it with the current remaining time to
     * decide when 30 seconds have passed.
     */
    private long countDownMillis;

    public void setCurrentPlayerId(long currentPlayerId) {
        this.currentPlayerId = currentPlayerId;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.live_hour_rank_dialog,null);
    }

    private void initViews(AbsFrameworkFragment fragment) {
        listView = (ListViewCompat) findViewById(R.id.rank_list_view);
        emptyView = (KtvEmptyView) findViewById(R.id.empty_view);
        rankText = (TextView) findViewById(R.id.rank_text);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        statusText = (TextView) findViewById(R.id.status_text);
        sendGiftButton = (TextView) findViewById(R.id.send_gift_button);
        avatarView = (ImageViewCompat) findViewById(R.id.avatar_view);

        // The header takes list position 0, so the item click listener subtracts one to get the
        // adapter index; it stays GONE until a response carries a nonzero leave time.
        headerView = View.inflate(mContext, R.layout.live_hour_rank_header, null);
        countdownText = (TextView) headerView.findViewById(R.id.countdown_text);
        listView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        emptyView.setCustomTextColor(mContext.getResources().getColor(R.color.empty_text_color));
        rankAdapter = new LiveRankSimpleAdapter(mContext, players, fragment);

        listView.setAdapter(rankAdapter);
        // players is always empty at this point, so the loading state is what shows until
        // refreshData answers.
        if (CollectionUtils.isEmpty((Collection<?>)players)) {
            emptyView.showLoading();
        } else {
            emptyView.hideAllView();
        }

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        sendGiftButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头
                position -= 1;

                // Position -1 is the header row, which is ignored, as is every row when
                // clickDisabled is set.
                if (position >= 0 && !clickDisabled) {
                    LiveRankPlayer mined = rankAdapter.getItemT(position);

                    if (mined != null && mined.getPlayer() != null) {
                        //如果是当前直播房则不做处理
                        if (mined.getPlayer().getPlayerId() == currentPlayerId) {
                            return;
                        } else if (mined.getIsLive() == 1) {
                            KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_enter_live");
                            dismiss();
                            GotoLiveRoomHelper.enterRoomWithFlag(mContext, 0, mined.getPlayer().getPlayerId(), 14, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null player leaves the nickname and avatar as they were.
     */
    public void showPlayerInfo(PlayerBase player) {
        if (player == null) {
            return;
        }

        nicknameText.setText(player.getNickname());

        Glide.with(mContext)
                .load(ImageUrlUtils.getImageUrl(player.getHeadImg()))
                .transform(new CircleCropTransformation(mContext))
                .placeholder(R.drawable.default_avatar)
                .into(avatarView);
    }

    /**
     * rankType -1 shows a text label, 1 to 3 show a badge drawable with empty text, and any other
     * value shows the number itself, e.g. 7 shows "7" at 11dip; the badge branches do not set a
     * text size, so they keep the last size applied.
     */
    public void updateRank(String status, int rankType) {
        if (statusText != null) {
            if (!StringUtils.isEmpty(status)) {
                statusText.setText(status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }

        if (rankText != null) {
            if (rankType == -1) {
                rankText.setText("未上榜");
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                rankText.setBackgroundDrawable(null);
            } else if (rankType == 1) {
                rankText.setText("");
                rankText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rank_first_badge));
            } else if (rankType == 2) {
                rankText.setText("");
                rankText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rank_second_badge));
            } else if (rankType == 3) {
                rankText.setText("");
                rankText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rank_third_badge));
            } else {
                rankText.setText(rankType + "");
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                rankText.setBackgroundDrawable(null);
            }
        }
    }

    private void refreshData() {
        // Because of the isShowing check, timer callbacks that fire after the dialog is hidden
        // start no request.
        if (loading || !isShowing()) {
            return;
        }

        loading = true;

        LiveRankProtocol protocol = new LiveRankProtocol(mContext);
        LiveRankProtocol.LiveRankCallback callback = new LiveRankProtocol.LiveRankCallback() {

            @Override
            public void onSuccess(LiveRankInfo info) {
                loading = false;
                // The empty view is hidden even when info is null, and then the list is left as it
                // was.
                emptyView.hideAllView();

                if (info != null) {
                    // A leave time of 0 leaves the header hidden and any running timer untouched.
                    if (info.getLeaveTime() != 0) {
                        startCountDown(info.getLeaveTime());
                        headerView.setVisibility(View.VISIBLE);
                    }
                    players = info.getPlayerBaseList();
                    if (!CollectionUtils.isEmpty((Collection<?>)players)) {
                        rankAdapter.setList(players);
                    } else {
                        rankAdapter.clear();
                        emptyView.showEmpty();
                    }
                }
            }

            @Override
            public void onFail(int errorType, String errorMsg, ProtocolError protocolError) {
                loading = false;
                emptyView.showError();
            }
        };

        protocol.fetchLiveRank(UserManager.getUserId(), 1, 10, 1, 3, callback);
    }

    @Override
    protected void onShow() {
        refreshData();
    }

    /**
     * Any earlier timer is cancelled first, so each successful refresh with a leave time restarts
     * one countdown rather than stacking them.
     */
    private void startCountDown(long totalTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownMillis = totalTime;
        countDownTimer = new RankCountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownText != null) {
                    countdownText.setText(formatTime(millisUntilFinished, false));
                }
                // Example: with totalTime 3,600,000 the tick at 3,570,000 gives a difference of
                // 30,000, which triggers refreshData and moves the reference point to 3,570,000.
                if (countDownMillis - millisUntilFinished >= 30 * 1000) { // 30s刷新一次
                    refreshData();
                    countDownMillis = millisUntilFinished;
                }
            }

            @Override
            public void onPaused(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                refreshData();
            }
        };
        // The timer is created but not started when the dialog is not showing.
        if (this.isShowing()) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Cancelling here stops the ticks, which would otherwise keep updating the header and
        // calling refreshData.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_gift_button) {
            KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_sendgifts");
            LoginHelper.checkLoginAndRun(mContext, "HourRankListDialog.onClick", new Runnable() {
                @Override
                public void run() {
                    KtvLiveRoomEvent event = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DIALOG_SEND_GIFT);
                    event.setRoomId((int) currentPlayerId);
                    EventBus.getDefault().post(event);
                }
            });
            // dismiss is called straight after the login check is requested, whatever its outcome.
            dismiss();
        }
    }

    /** A countdown's remaining time as mm:ss, or hh:mm:ss when withHours is set. */
    private static String formatTime(long millis, boolean withHours) {
        // Negative input clamps to 0. Minutes are not wrapped without hours, e.g. 3,570,000 ms
        // gives "59:30" and 7,200,000 ms gives "120:00".
        long seconds = Math.max(0L, millis / 1000);
        if (withHours) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
