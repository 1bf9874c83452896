/*
 * Shows an hourly rank list in a dialog, with the current user's avatar, nickname, rank and tip
 * below it and a send-gift button. Each showing calls loadRankList, whose LiveRankProtocol
 * callback fills the list through the adapter and switches the empty view between loading, empty
 * and error. When a response carries a nonzero leave time, startCountdown runs a
 * RankCountDownTimer that updates the header each second and reloads every 30 seconds and on
 * finish; onDismiss cancels it. The loading flag and the isShowing check allow one request at a
 * time and none while hidden.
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
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.RankAdapter;
import com.zaltatro.ktv.android.live.enitity.LiveRankInfo;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.LiveRankProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.GenderUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HourRankListDialog extends BaseDialog implements View.OnClickListener {
    private ListViewCompat listView;
    private KtvEmptyView emptyView;
    private TextView rankView;
    private ImageViewCompat avatarView;
    private TextView nicknameView;
    private TextView tipView;
    private TextView sendGiftView;

    private View headerView;
    private TextView countdownView;

    private RankAdapter adapter;
    /**
     * Handed to the adapter at construction, then replaced by the response list in onSuccess,
     * which is passed to the adapter with setList.
     */
    private List<LiveRankPlayer> players = new ArrayList<LiveRankPlayer>();
    /**
     * Set before a request and cleared in both callbacks, so retries, timer ticks and onShow
     * cannot start a second request while one is pending.
     */
    private boolean loading;
    private RankCountDownTimer countDownTimer;
    /**
     * Remaining millis at the last timed reload; onTick compares against it to decide when 30
     * seconds have passed.
     */
    private long leaveTime;
    private int roomId;
    /**
     * When true, list taps never open a live room.
     */
    private boolean disableItemClick = false;

    public HourRankListDialog(Context context, AbsFrameworkFragment curr, boolean isLeftDirection) {
        super(context, false);

        this.disableItemClick = isLeftDirection;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews(curr);
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(KtvResources.LayoutRes.ktv_hour_rank_list_dialog, null);
    }

    private void initViews(AbsFrameworkFragment curr) {
        listView = (ListViewCompat) findViewById(KtvResources.IdRes.ktv_rank_list_view);
        emptyView = (KtvEmptyView) findViewById(KtvResources.IdRes.ktv_empty_view);

        rankView = (TextView) findViewById(KtvResources.IdRes.ktv_hour_rank_my_rank);
        nicknameView = (TextView) findViewById(KtvResources.IdRes.ktv_hour_rank_my_nickname);
        tipView = (TextView) findViewById(KtvResources.IdRes.ktv_hour_rank_my_tip);
        sendGiftView = (TextView) findViewById(KtvResources.IdRes.ktv_hour_rank_send_gift);

        avatarView = (ImageViewCompat) findViewById(KtvResources.IdRes.ktv_hour_rank_my_avatar);

        headerView = View.inflate(mContext, KtvResources.LayoutRes.ktv_hour_rank_list_header, null);
        countdownView = (TextView) headerView.findViewById(KtvResources.IdRes.ktv_hour_rank_countdown);
        // The header is added before setAdapter, so list positions are one ahead of adapter
        // indexes; it stays hidden until a response brings a countdown.
        listView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        emptyView.setCustomTextColor(mContext.getResources().getColor(KtvResources.ColorRes.ktv_hour_rank_empty_text));

        adapter = new RankAdapter(mContext, players, curr);
        listView.setAdapter(adapter);

        // players is still empty here, so the dialog opens in the loading state.
        if(CollectionUtils.isEmpty(players)) {
            emptyView.showLoading();
        }else {
            emptyView.hideAllView();
        }

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankList();
            }
        });

        sendGiftView.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap at position 3 reads adapter item 2.
                if((position-1)>=0 && !disableItemClick) {
                    LiveRankPlayer item = adapter.getItemT(position - 1);
                    if(item!=null && item.getPlayer()!=null) {
                        // Tapping the player whose id equals roomId does nothing.
                        if(item.getPlayer().getPlayerId()==roomId) {
                            return;
                        }
                        // Only players with isLive equal to 1 navigate; the dialog is dismissed
                        // before the live room is opened with that player's id.
                        if(item.getIsLive()==1) {
                            KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_enter_live");
                            dismiss();
                            GotoLiveRoomHelper.startLiveRoomFragment(mContext, 0, item.getPlayer().getPlayerId(),
                                    14, true);
                        }
                    }
                }
            }
        });
    }

    public void showPlayer(PlayerBase playerBase) {
        // A null player leaves the previous nickname and avatar in place.
        if(playerBase==null)return;
        nicknameView.setText(playerBase.getNickname());

        Glide.with(mContext).load(ImageUrlHelper.formatHeadImageUrl(playerBase.getHeadImg()))
                .transform(new AvatarTransformation(mContext)).placeholder(KtvResources.DrawableRes
                .ktv_default_avatar).into(avatarView);
    }

    /**
     * 设置榜单信息，
     * @param tip
     * @param rank 榜单 ，如果等于-1 代表未上榜
     */
    public void setRankInfo(String tip, int rank) {
        if(tipView!=null) {
            if(!GenderUtils.isEmpty(tip)) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            }else {
                tipView.setVisibility(View.GONE);
            }
        }
        if(rankView!=null) {
            // -1 shows a text label at 8dp with no background, ranks 1 to 3 show medal drawables
            // with no text, and any other rank shows its number at 11dp, so rank 7 reads "7".
            if(rank==-1) {
                rankView.setText("未上榜");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                rankView.setBackgroundDrawable(null);
            }else {
                if(rank==1) {
                    rankView.setText("");
                    rankView.setBackgroundDrawable(mContext.getResources().getDrawable(KtvResources
                            .DrawableRes.ktv_rank_first));
                }else if(rank==2) {
                    rankView.setText("");
                    rankView.setBackgroundDrawable(mContext.getResources().getDrawable(KtvResources
                        .DrawableRes.ktv_rank_second));
                }else if(rank==3) {
                    rankView.setText("");
                    rankView.setBackgroundDrawable(mContext.getResources().getDrawable(KtvResources
                        .DrawableRes.ktv_rank_third));
                }else {
                    rankView.setText(""+rank);
                    rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    rankView.setBackgroundDrawable(null);
                }
            }
        }
    }

    private void loadRankList() {
        // Also drops timer-driven reloads once the dialog has been hidden.
        if(loading || !isShowing()) {
            return;
        }
        loading = true;

        LiveRankProtocol liveRankProtocol = new LiveRankProtocol(mContext);
        LiveRankProtocol.Callback callback = new LiveRankProtocol.Callback() {
            @Override
            public void onSuccess(LiveRankInfo liveRankInfo) {
                loading = false;

                // Loading and error views are hidden even when the response object is null.
                emptyView.hideAllView();

                if(liveRankInfo!=null) {

                    //倒计时
                    if(liveRankInfo.getLeaveTime()!=0) {
                        startCountdown(liveRankInfo.getLeaveTime());
                        headerView.setVisibility(View.VISIBLE);
                    }

                    // A response that brings a new leave time restarts the timer through
                    // startCountdown, so the 30-second window resets too.
                    players = liveRankInfo.getPlayerBaseList();
                    if(!CollectionUtils.isEmpty(players)) {
                        adapter.setList(players);
                    }else {
                        // Clearing removes rows from an earlier load before the empty state is
                        // shown.
                        adapter.clear();
                        emptyView.showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(int param, String msg, ProtocolError error) {
                loading = false;
                // The error view's click listener retries through loadRankList.
                emptyView.showError();
            }
        };

        liveRankProtocol.requestLiveRank(UserSession.getUserId(), 1, 10,
                1, 3, callback);
    }

    @Override
    protected void onShow() {
        loadRankList();
    }

    private void startCountdown(long time) {
        // Cancelling the old timer keeps a single countdown ticking after repeated reloads.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
        }
        leaveTime = time;
        countDownTimer = new RankCountDownTimer(time, 1000) {
            @Override
            public void onFinish() {
                loadRankList();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if(countdownView!=null) {
                    countdownView.setText(formatTime(millisUntilFinished, false));
                }
                //每过30秒，调用一次接口
                if(leaveTime-millisUntilFinished>=30*1000) {
                    loadRankList();
                    // With time 3,600,000, a tick at 3,570,000 gives a difference of 30,000, so a
                    // reload runs and the next 30-second window is measured from 3,570,000.
                    leaveTime = millisUntilFinished;
                }
            }
            @Override
            public void onTimeUpdate(long millisUntilFinished) {
            }
        };
        // If the dialog was dismissed before the response arrived, the timer is created but not
        // started.
        if(isShowing()) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops ticks and reloads while the dialog is not visible; the next onShow reload may
        // start a fresh timer.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==KtvResources.IdRes.ktv_hour_rank_send_gift) {
            KtvStatistics.onEvent(mContext, "ktv_click_singroom_hour_list_sendgifts");
            // Only the event posting is inside the Runnable; dismiss is called right after
            // requireLogin returns.
            LoginHelper.requireLogin(mContext,  "HourRankListDialog.onClick", new Runnable() {
                @Override
                public void run() {
                    KtvLiveRoomEvent liveRoomEvent = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DIALOG_SEND_GIFT);
                    liveRoomEvent.setRoomId(roomId);
                    // The event carries roomId so its receiver knows which room the gift is for.
                    EventBus.getDefault().post(liveRoomEvent);
                }
            });

            dismiss();
        }

    }

    /** A countdown's remaining time as mm:ss, or hh:mm:ss when withHours is set. */
    private static String formatTime(long millis, boolean withHours) {
        // Negative input clamps to zero; 65,400 ms becomes 65 seconds, shown as "01:05".
        long seconds = Math.max(0L, millis / 1000);
        if (withHours) {
            // 3,725 seconds gives 01:02:05; the minutes wrap at 60 only in this form.
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
