/*
 * Drives a nearby feed list. It builds the list adapter and sends taps on row children (praise,
 * comment, cover, play toggle, gift ranking, avatar, live-room footer) to request protocols or new
 * fragments. It also keeps each row's play checkbox in step with a shared global player. Several
 * integer positions form shared state: a tap records clickedPosition, and the asynchronous praise
 * and comment callbacks read it back to find the row to update. Player events arrive through the
 * overridden base hooks, become started, paused or stopped, and redraw only a row that is on
 * screen. A list view must be bound before any row lookup, since getViewAt reads listView.
 */
package com.zaltatro.ktv.android.nearby.delegate;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputPanel;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.ItemChildClickListener;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.nearby.adapter.NearbyDynamicAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.PraiseOpusProtocol;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;

import java.util.HashMap;
import java.util.List;

/**
 * 附近列表Delegate
 */
public class NearbyDynamicDelegate extends DynamicBaseDelegate {

    /**
     * Receives pin-status changes that the adapter's action listener forwards, together with the
     * row position and the server response.
     */
    public interface TopStatusListener {
        void onTopStatusChanged(int position, TangOpusTopStatusResponse response);
    }

    private KtvBaseFragment fragment;
    private NearbyDynamicAdapter adapter;
    private CommentInputFragment commentDialog;

    /**
     * Adapter index of the last child tap. praiseOpus, sendComment and the count updates all read
     * this field when they run, not a position captured at tap time.
     */
    private int clickedPosition = -1;
    /**
     * Adapter index, without header views, of the row whose play checkbox follows the player. -1
     * means no row.
     */
    private int playingPosition = -1;
    private int lastPosition = -1;
    /**
     * Row that was playing when the player reported a pause. startPlay resumes instead of
     * re-queuing when the tapped row equals it.
     */
    private int pausedPosition = -1;
    /**
     * Copy of playingPosition taken when playback starts, so onPlayStopped can still find the row
     * after playingPosition has been cleared to -1.
     */
    private int currentPlayingPosition = -1;
    /**
     * Mirrors whether the row at playingPosition is shown as playing. It is exposed through
     * isPlaying.
     */
    private boolean playing;

    private KtvOpusGlobalPlayDelegate playDelegate;

    private KtvPullToRefreshListView listView;
    private TopStatusListener topStatusListener;
    /**
     * Only the values 1 and 2 choose statistics event names. Any other value tracks no event in
     * the branches below.
     */
    private int fromType;

    //@聊
    private int atPlayerId;
    /**
     * Set together with atPlayerId only when the comment dialog shows an @ hint. Both are cleared
     * each time the dialog opens.
     */
    private String atPlayerName;

    /**
     * The adapter must exist before setupListeners, because every listener below is registered on
     * it.
     */
    public NearbyDynamicDelegate(KtvBaseFragment fragment, int fromType) {
        super(fragment);

        this.fragment = fragment;
        this.fromType = fromType;
        this.adapter = new NearbyDynamicAdapter(fragment);
        this.adapter.setSelector(this);

        setupListeners();

        // The player comes from a shared getInstance, so its current opus is read back in
        // syncPlayState instead of being tracked here.
        playDelegate = KtvOpusGlobalPlayDelegate.getInstance(activity);
    }

    public NearbyDynamicAdapter getAdapter() {
        return this.adapter;
    }

    public void bindListView(KtvPullToRefreshListView listView) {
        // bindListView and setListView do the same thing, and either one must be called before any
        // position lookup.
        setListView(listView);
    }

    /** A fresh first page replaced the rows: remembered positions no longer hold. */
    public void onListRefreshed() {
        // The old positions point into the replaced rows, so both are cleared first. syncPlayState
        // then takes its updateItemView branch, which finds the playing row again by opus id.
        playingPosition = -1;
        pausedPosition = -1;
        syncPlayState();
    }

    public void setListView(KtvPullToRefreshListView listView) {
        this.listView = listView;
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image requests are paused only while the list flings. Every other scroll state,
                // idle or touch scrolling, resumes them, so requests are not issued for rows that
                // fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(activity).pauseRequests();
                } else {
                    Glide.with(activity).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void setupListeners() {
        // One handler dispatches on the tapped child's view id. The position is recorded first,
        // and a missing entity ends the tap.
        adapter.setClickHandler(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(final int position, View v) {
                // This is set before the null check, so a tap on an absent row still moves
                // clickedPosition.
                clickedPosition = position;

                final NearbyDynamicEntity entity = adapter.getItemT(position);
                if (entity == null) {
                    return;
                }
                final OpusBaseInfo opusBaseInfo = entity.getOpusBaseInfo();

                int id = v.getId();
                if (id == R.id.s4) {// 赞
                    // Taps that ClickFilter reports as too fast are dropped. Otherwise praise goes
                    // through LoginHelper.runWithLogin, and praiseOpus later finds the row through
                    // clickedPosition.
                    if (!ClickFilter.isFastClick()) {
                        LoginHelper.runWithLogin(activity, new Runnable() {

                            @Override
                            public void run() {
                                praiseOpus();
                            }
                        });
                    }
                } else if (id == R.id.s6) {// 评论
                    if (!ClickFilter.isFastClick()) {
                        LoginHelper.runWithLogin(activity, new Runnable() {
                            @Override
                            public void run() {
                                showCommentDialog(entity);
                            }
                        });
                    }
                } else if (id == R.id.ro) {// 作品封面图
                    // The tracked event depends on fromType. The cover tap then opens the playback
                    // page.
                    if (fromType == 1) {
                        KtvStatistics.trackEvent(activity, "ktv_click_lbs_group_song_view");
                    } else if (fromType == 2) {
                        KtvStatistics.trackEvent(activity, "ktv_click_lbs_new_song_view");
                    }

                    // 启动播放页PlayOpusFragment
                    Bundle args = new Bundle();

                    // 作品id
                    long opusId = opusBaseInfo.getOpusId();
                    PlayerBase opusPlayer = entity.getOpusBaseInfo().getPlayer();// 作品作者信息

                    boolean chorus = false;
                    if (opusBaseInfo.getType() == 2) {
                        chorus = true;
                    }
                    // Chorus entries (type 2) open their parent opus. For example, type 2 with
                    // opus id 41 and parent id 40 stores 40 under PLAY_OPUS_ID_KEY, and any other
                    // type stores 41.
                    args.putLong("PLAY_OPUS_ID_KEY", chorus ? opusBaseInfo.getOpusParentId() : opusId);
                    args.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());

                    // The owner id and the hash are added only when they are present, so the play
                    // page may receive neither key.
                    if (opusPlayer != null) {
                        args.putInt("PLAY_OWNER_ID_KEY", opusPlayer.getPlayerId());
                    }

                    if (!TextUtils.isEmpty(opusBaseInfo.getOpusHash())) {
                        args.putString("PLAY_OPUS_HASH_KEY", opusBaseInfo.getOpusHash());
                    }

                    int tempPageFrom = 1;
                    // 标记从哪个页面跳到播放页
                    args.putInt("PLAY_OPUS_PAGE_FROM_FOR_UMS", tempPageFrom);
                    // 把当前列表加入歌曲队列里
                    OpusPlayHelper.playFrom(activity, adapter.getItems(), position);
                    // The whole current list is queued starting at this row just before the
                    // playback page is opened.
                    fragment.startFragment(PlayOpusFragment.class, args);
                } else if (id == R.id.rn ||
                        id == R.id.rm) {// 播放按钮
                    CheckBox cb;
                    // An rm tap carries its checkbox in the view tag and returns unless the tag
                    // really is a CheckBox. An rn tap is the checkbox itself.
                    if (id == R.id.rm) {
                        Object tag = v.getTag();
                        if (!(tag instanceof CheckBox))
                            return;
                        cb = (CheckBox) v.getTag();
                    } else {
                        cb = (CheckBox) v;
                    }
                    // Both view ids end in togglePlay with the same row and checkbox.
                    togglePlay(position, cb);
                } else if (id == R.id.rz) {
                    // 启动歌曲排行Fragment - 送礼
                    Bundle args = new Bundle();
                    // 作品Id
                    long opusId = 0L;
                    // The same chorus rule as the cover branch picks the id shown in the gift
                    // ranking: the parent id for type 2, otherwise the opus id.
                    if (opusBaseInfo.getType() == 2) {
                        opusId = opusBaseInfo.getOpusParentId();
                    } else {
                        opusId = opusBaseInfo.getOpusId();
                    }

                    args.putLong("opusId", opusId);
                    fragment.startFragment(PlayOpusGiftRankFragment.class, args);
                } else if (id == R.id.op) {// 头像
                    PlayerBase player = null;
                    // Event type 0 takes the opus author and returns if the author is missing.
                    // Type 1 takes the live player. Any other type leaves player null, and nothing
                    // opens.
                    if (entity.getEventType() == 0) {
                        if (opusBaseInfo != null) {
                            if (opusBaseInfo.getPlayer() != null) {
                                player = opusBaseInfo.getPlayer();
                            } else {
                                // 无效数据
                                return;
                            }
                        } else {
                            // 无效数据
                            return;
                        }
                    } else if (entity.getEventType() == 1) {
                        player = entity.getLivePlayer();
                    }

                    if (null != player) {
                        if (fromType == 1) {
                            KtvStatistics.trackEvent(activity, "ktv_click_lbs_group_profile");
                        } else if (fromType == 2) {
                            KtvStatistics.trackEvent(activity, "ktv_click_lbs_new_profile");
                        }

                        // The profile zone is opened with the player's id and a fixed source
                        // label.
                        ZoneNavigator.openZoneWithSource(player.getPlayerId(), "唱附近");
                    }
                } else if (id == R.id.ow || id == R.id.oq) {// 图片底部
                    // 进入直播间
                    int roomId = entity.getRoomId();
                    PlayerBase livePlayer = entity.getLivePlayer();
                    // The live room opens only when the room id and the live player id are both
                    // positive. The last argument is passed through unchanged.
                    if (roomId > 0 && livePlayer != null && livePlayer.getPlayerId() > 0) {
                        GotoLiveRoomHelper.startLiveRoomFragment(activity, roomId,
                                livePlayer.getPlayerId(), 7);
                    }
                }
            }
        });

        //置顶
        adapter.setActionListener(new NearbyDynamicAdapter.ActionListener() {
            @Override
            public void onTopStatusChanged(int position, TangOpusTopStatusResponse response) {
                // The pin change is forwarded only if setTopStatusListener has supplied a
                // listener. Otherwise it is dropped.
                if (topStatusListener != null) {
                    topStatusListener.onTopStatusChanged(position, response);
                }
            }

            @Override
            public void onProfileClick() {
                // A profile click inside the adapter only records statistics here, by fromType.
                if (fromType == 1) {
                    KtvStatistics.trackEvent(activity, "ktv_click_lbs_group_profile");
                } else if (fromType == 2) {
                    KtvStatistics.trackEvent(activity, "ktv_click_lbs_new_profile");
                }
            }
        });
    }

    /**
     * Opens a comment dialog for the tapped entity. The @ target is set only when the opus inviter
     * has a positive id equal to the author's id. For example, inviter 9 and author 9 give a hint
     * with the author's nickname and an @ id of 9, while author 12 gives no hint and an @ id of 0.
     */
    private void showCommentDialog(final NearbyDynamicEntity entity) {
        //  点击评论按钮：输入评论显示键盘，并且能进行评论，有提示“谁谁谁”
        atPlayerId = 0;
        // Both @ fields are cleared on every open, so a hint from an earlier dialog does not carry
        // over.
        atPlayerName = "";
        FragmentManager fm = fragment.getFragmentManager();
        // With no fragment manager, no dialog is created or shown.
        if (null != fm) {
            PlayerBase player = entity.getOpusBaseInfo().getInviterPlayer();
            boolean isInviterFlag = false;
            if (player != null && player.getPlayerId() > 0) {
                if (entity.getOpusBaseInfo().getPlayer().getPlayerId() == player.getPlayerId()) {
                    isInviterFlag = true;
                }
            }
            // A final copy is needed because the anonymous listener reads the flag when Send is
            // pressed.
            final boolean atInviter = isInviterFlag;

            commentDialog = CommentInputFragment.newInstance(activity, new CommentInputPanel.OnCommentListener() {

                @Override
                public void onSend(View view, String commentContent) {
                    //@邀请人
                    int inviterPlayerId = 0;
                    if (atInviter) {
                        inviterPlayerId = entity.getOpusBaseInfo().getPlayer().getPlayerId();
                    }
                    int playerId = entity.getOpusBaseInfo().getPlayer().getPlayerId();
                    // The comment goes to the author's id with parent id 0. The @ id is either the
                    // author's id or 0, as decided when the dialog opened.
                    sendComment(playerId, commentContent, 0l, inviterPlayerId);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onStateChanged(int commentPosition) {

                }
            });
            // The hint and the @ fields are set after the dialog is created and before showDialog
            // displays it.
            if (isInviterFlag) {
                commentDialog.setHint(activity.getString(R.string.yf, entity
                        .getOpusBaseInfo().getPlayer().getNickname()));
                atPlayerId = entity.getOpusBaseInfo().getPlayer().getPlayerId();
                atPlayerName = entity.getOpusBaseInfo().getPlayer().getNickname();
            }

            commentDialog.showDialog(fm);
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(final int playerId, String commentContent, long commentParentId, int atPlayerId) {
        // Empty or whitespace-only text shows a toast, and no request is sent.
        if (TextUtils.isEmpty(commentContent) || commentContent.trim().length() == 0) {
            ToastUtils.showMessage(activity, "什么都没写呢");
            return;
        }

        // The opus id comes from the row at clickedPosition when Send is pressed. The playerId
        // came from the entity captured when the dialog opened.
        if (adapter == null || adapter.getItemT(clickedPosition) == null) {
            return;
        }

        final OpusBaseInfo opusBaseInfo = adapter
                .getItemT(clickedPosition).getOpusBaseInfo();
        // The progress dialog is dismissed in both callbacks, unless the activity is gone by then.
        fragment.showProgressDialog("正在发送");
        AddCommentProtocol protocol = new AddCommentProtocol(activity);

        if (fromType == 1) {
            KtvStatistics.trackEvent(activity, "ktv_click_lbs_group_song_comment");
        } else if (fromType == 2) {
            KtvStatistics.trackEvent(activity, "ktv_click_lbs_new_song_comment");
        }

        protocol.addComment(playerId, opusBaseInfo.getOpusId(), commentContent, commentParentId, AccountManager.getUserId(), atPlayerId, 1, 0, new AddCommentProtocol.CommentRequestCallback() {
            @Override
            public void onSuccess(SAddOpusComment saddOpusComment) {
                // Both callbacks skip all UI work once the activity is null or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                fragment.dismissProgressDialog();

                // The state-loss-tolerant dismiss lets the dialog close even if the fragment state
                // has already been saved.
                commentDialog.dismissAllowingStateLoss();

                // The count and the success toast appear only for a positive comment id. Otherwise
                // the dialog just closes.
                if (saddOpusComment.getCommentId() > 0) {
                    updateCommentCount();
                    ToastUtils.showMessage(activity, "评论成功");
                }
            }

            @Override
            public void onFail(int errCode, String errMessage, ProtocolError domainE) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                fragment.dismissProgressDialog();
                ToastUtils.showMessage(activity, errMessage);
                // On failure the message is shown, and the dialog stays open except for a
                // SERVER_ERROR.
                if (domainE == ProtocolError.SERVER_ERROR) {
                    commentDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    private void updateCommentCount() {
        // The stored count is incremented and the row rebound only while the row at
        // clickedPosition is visible.
        ViewHolder holder = getHolderAt(clickedPosition);
        if (holder != null) {
            NearbyDynamicEntity nearbyDynamicEntity = adapter.getItemT(clickedPosition);
            nearbyDynamicEntity.setCommentNum(nearbyDynamicEntity.getCommentNum() + 1);
            adapter.replace(clickedPosition, nearbyDynamicEntity);
            adapter.bindOpusItem(clickedPosition, holder, nearbyDynamicEntity);
        }
    }

    /**
     * A row already praised gets a toast and no request. The statistics event is tracked right
     * after the request is issued, before its outcome is known.
     */
    private void praiseOpus() {
        final PraiseOpusProtocol getDynamicListProtocol = new PraiseOpusProtocol(activity);
        NearbyDynamicEntity nearbyDynamicEntity = adapter.getItemT(clickedPosition);
        if (nearbyDynamicEntity == null) {
            return;
        }

        if (nearbyDynamicEntity.isHasPraise()) {
            ToastUtils.show(activity, "已经点过赞了哦");
            return;
        }

        NearbyDynamicEntity opusEntity = adapter.getItemT(clickedPosition);
        final OpusBaseInfo opusBaseInfo = opusEntity.getOpusBaseInfo();
        // Praise needs the author's id, so a missing opus or author ends the call silently.
        if (opusBaseInfo == null || opusBaseInfo.getPlayer() == null) {
            return;
        }
        long opusId = opusBaseInfo.getOpusId();
        // The request type is the opus type minus one. For example, a chorus entry of type 2 sends
        // 1.
        int operType = opusBaseInfo.getType() - 1;

        getDynamicListProtocol.praise(opusBaseInfo.getPlayer().getPlayerId(), opusId,
                operType, 1, new PraiseOpusProtocol.Callback() {

                    @Override
                    public void onSuccess(HashMap dataTag) {
                        // The visible count is increased only when the flag says praise succeeded.
                        boolean praySucceed = false;
                        // Success requires a non-null result map whose flag entry is true. Any
                        // other result leaves the count unchanged.
                        if (dataTag != null && (Boolean) dataTag.get("flag")) {
                            praySucceed = true;
                        }

                        if (praySucceed) {
                            updatePraiseCount();
                        }

                        if (DebugLog.isDebug) {
                            if (praySucceed) {
                                DebugLog.print("点赞成功");
                            } else {
                                DebugLog.print("点赞失败");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMessage, ProtocolError domainE) {

                        // Failures only show the server message, and the row is not changed.
                        ToastUtils.showMessage(activity, errMessage);
                    }
                });

        if (fromType == 1) {
            KtvStatistics.trackEvent(activity, "ktv_click_lbs_group_song_like");
        } else if (fromType == 2) {
            KtvStatistics.trackEvent(activity, "ktv_click_lbs_new_song_like");
        }
    }

    /**
     * Setting hasPraise makes the next tap on this row take the already-praised toast path. Like
     * the comment count, this happens only while the row is visible.
     */
    public void updatePraiseCount() {
        ViewHolder holder = getHolderAt(clickedPosition);
        if (holder != null) {
            NearbyDynamicEntity nearbyDynamicEntity = adapter.getItemT(clickedPosition);
            nearbyDynamicEntity.setPraiseNum(nearbyDynamicEntity.getPraiseNum() + 1);
            nearbyDynamicEntity.setHasPraise(true);
            adapter.replace(clickedPosition, nearbyDynamicEntity);
            adapter.bindOpusItem(clickedPosition, holder, nearbyDynamicEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback may have changed while the page was hidden, so rows are reconciled on every
        // resume.
        syncPlayState();
    }

    /**
     * The value is "1" for a start and "2" for a pause. As elsewhere, only fromType 1 or 2 tracks
     * anything.
     */
    private void trackPlay(String operType) {
        if (fromType == 1) {
            KtvStatistics.trackEventWithValue(activity, "ktv_click_lbs_group_song_play", operType);
        } else if (fromType == 2) {
            KtvStatistics.trackEventWithValue(activity, "ktv_click_lbs_new_song_play", operType);
        }
    }

    private void togglePlay(int positionIndex, CheckBox mCheckBox) {
        final int playerStatus = EventRecordServiceTwo.getInstance().getPlayStatus();
        // Status 5 is the playing status, as in onPlayerStatusChanged. Tapping the row that is
        // already playing pauses it. Any other tap restarts playback.
        if (playerStatus == 5 && playingPosition == positionIndex) {
            pausePlayback();
            mCheckBox.setEnabled(true);
        } else {
            //重置播放相关数据
            resetPlayingState();

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                // Offline, the tapped box is unchecked again and a no-network toast is shown.
                mCheckBox.setChecked(false);
                ToastUtils.showMessageRes(activity, R.string.ktv_no_network_connect);
            } else {
                startPlay(positionIndex);
            }
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 暂停播放 自动播放点击暂停事件
     */
    public void pausePlayback() {
        trackPlay("2");
        playDelegate.pause();
    }

    private void stopPlayer() {
        playDelegate.stopPlay();
    }

    public void startPlay(int positionIndex) {
        DebugLog.log("NearbyDynamicDelegate", "startPlay 开始播放: position = " + positionIndex);
        // The position is set before the network check, so it stays set even when offline.
        // Tracking and playback only happen when online.
        playingPosition = positionIndex;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Pausing row 3 sets pausedPosition to 3. A later tap on row 3 resumes, while a tap on
            // row 5 calls playFrom at 5 with the whole list.
            if (pausedPosition != playingPosition) {
                //把当前列表加入歌曲队列里
                OpusPlayHelper.playFrom(activity, adapter.getItems(), positionIndex);
            } else {
                //暂停后的恢复播放
                resumePlay();
            }
            trackPlay("1");
        }
    }

    private void resumePlay() {
        // Resuming needs a real row. pausedPosition is cleared either way, so the next start of
        // that row queues again.
        if (playingPosition >= 0) {
            fragment.beforePlay();
            playDelegate.play();
        }

        pausedPosition = -1;
    }

    public void stopAndReset() {
        // The shared player is stopped first, then the row checkbox and the positions are cleared.
        stopPlayer();
        resetPlayingState();
    }

    /**
     * 重置播放状态
     */
    public void resetPlayingState() {
        playing = false;
        updatePlayingCheckBox(false);
        playingPosition = -1;
    }

    /**
     * 播放结束
     */
    private void onPlayStopped() {
        // currentPlayingPosition finds the row because playingPosition may already be -1.
        // playingPosition is cleared only when that row is on screen.
        playing = false;
        ViewHolder holder = getHolderAt(currentPlayingPosition);
        if (holder != null) {
            CheckBox checkBox = (CheckBox) holder.getView(R.id.rn);
            if (checkBox != null) {
                TextView tv_ktv_audio_play_title = (TextView) holder.getView(R.id.rp);
                DebugLog.log("NearbyDynamicDelegate", tv_ktv_audio_play_title.getText() + ", currentPlayingPosition is " + currentPlayingPosition + ", 播放状态刷新, isChecked = false");
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
            }
            playingPosition = -1;
        }
    }

    public void onPaused() {
        // The row at playingPosition is unchecked. The positions are kept, so a later tap can
        // resume.
        playing = false;
        updatePlayingCheckBox(false);
    }

    public void onPlayStarted() {
        playing = true;
        updatePlayingCheckBox(true);
    }

    /**
     * 更新播放列表的播放位置
     */
    public void updatePlayingCheckBox(boolean isPlaying) {
        // Only a row currently on screen is changed. The checkbox is re-enabled in both states.
        ViewHolder holder = getHolderAt(playingPosition);
        if (holder != null) {
            CheckBox checkBox = (CheckBox) holder.getView(R.id.rn);
            if (checkBox != null) {
                // The title view is read only to build the debug log line.
                TextView tv_ktv_audio_play_title = (TextView) holder.getView(R.id.rp);
                DebugLog.log("NearbyDynamicDelegate", tv_ktv_audio_play_title.getText() + ", currentPlayPosition is " + playingPosition + ", 播放状态刷新, isChecked = " + isPlaying);
                checkBox.setChecked(isPlaying);
                checkBox.setEnabled(true);
            }
        }
    }


    /***
     * 播放位置跟随控制条更新
     ***/
    private void refreshPlayState() {
        syncPlayState();
    }

    /**
     * When a row is known and its ktvOpusId matches the player's opus, that row follows status 5.
     * When the ids differ, the stale row is unchecked and the matching row is found by id. With no
     * known row, the search by id runs directly.
     */
    public void syncPlayState() {
        //让列表中的播放按钮与当前实际播放的作品保持一致
        KtvGenericOpus currentOpus = playDelegate.getCurrentOpus();
        // Nothing happens while the player has no opus or the list is empty.
        if (null != currentOpus && !CollectionUtils.isEmpty(adapter.getItems())) {
            if (playingPosition > -1) {
                List<NearbyDynamicEntity> list = adapter.getItems();
                // The size check keeps an old position from indexing past a shorter list.
                if (list.size() > playingPosition) {
                    NearbyDynamicEntity ktvDynamic = list.get(playingPosition);
                    if (null != ktvDynamic) {
                        OpusBaseInfo opusBaseInfo = ktvDynamic.getOpusBaseInfo();
                        if (opusBaseInfo == null) {
                            return;
                        }

                        //判断 本次歌曲和当前 歌曲的id是否一致
                        if (opusBaseInfo.getKtvOpusId() == currentOpus.getKtvOpusId()) {
                            int state = EventRecordServiceTwo.getInstance().getPlayStatus();
                            if (state == 5) {
                                onPlayStarted();
                            } else {
                                playing = false;
                                updatePlayingCheckBox(false);
                            }
                        } else {
                            updatePlayingCheckBox(false);

                            updateItemView(currentOpus.getKtvOpusId());
                        }
                    }
                }
            } else {
                updateItemView(currentOpus.getKtvOpusId());
            }
        }
    }

    /**
     * Checks the box of the row showing this opus when status is 5, otherwise unchecks it. The
     * playing flag is updated to match.
     */
    private void updateItemView(long opusId) {
        ViewHolder holder = getHolderByOpusId(opusId);
        if (holder != null) {
            // findItemViewByOpusId has already moved playingPosition to the matching row, even
            // when that row is off screen.
            CheckBox checkBox = (CheckBox) holder.getView(R.id.rn);
            if (checkBox != null) {
                if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5) {
                    if (DebugLog.isDebug) {
                        TextView tv_ktv_audio_play_title = (TextView) holder.getView(R.id.rp);
                        DebugLog.log("NearbyDynamicDelegate", tv_ktv_audio_play_title.getText() + "updateItemView update and isChecked is true");
                    }
                    checkBox.setChecked(true);
                    checkBox.setEnabled(true);
                    playing = true;
                } else {
                    TextView tv_ktv_audio_play_title = (TextView) holder.getView(R.id.rp);
                    DebugLog.log("NearbyDynamicDelegate", tv_ktv_audio_play_title.getText() + "updateItemView update and isChecked is false");
                    checkBox.setChecked(false);
                    checkBox.setEnabled(true);
                    playing = false;
                }
            }
        }
    }

    public void onPlayerStatusChanged(int status) {
        // Status 8 is a stop, 5 is playing and 6 is a pause, following the case comments. Every
        // other status is ignored.
        switch (status) {

            //播放结束
            case 8:
                DebugLog.log("NearbyDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_STOP and currentPlayPosition is " + playingPosition);
                onPlayStopped();
                break;

            //开始播放
            case 5:
                DebugLog.log("NearbyDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_PLAYING and currentPlayPosition is " + playingPosition);
                // Taken at start so a later stop can still find this row.
                currentPlayingPosition = playingPosition;
                onPlayStarted();
                break;

            //暂停
            case 6:
                DebugLog.log("NearbyDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_PAUSE and currentPlayPosition is " + playingPosition);
                // Recording the paused row lets startPlay resume it instead of queuing again.
                pausedPosition = playingPosition;//上一个播放的位置
                onPaused();
                break;
            default:
                break;
        }

    }

    /**
     * Rows are expected to carry their ViewHolder as the view tag. Any other tag gives null.
     */
    private ViewHolder getHolderByOpusId(long opusId) {
        View itemView = findItemViewByOpusId(opusId);

        if (itemView != null) {
            if (itemView.getTag() instanceof ViewHolder) {
                ViewHolder tag = (ViewHolder) itemView.getTag();
                if (tag != null) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Only rows with rtype 0 are searched, and the first one whose ktvOpusId matches wins. A match
     * also sets playingPosition and currentPlayingPosition, whether or not that row is visible.
     */
    public View findItemViewByOpusId(long opusId) {
        List<NearbyDynamicEntity> items = adapter.getItems();
        int index = -1;
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                if (items.get(i) != null) {
                    NearbyDynamicEntity item = items.get(i);
                    OpusBaseInfo opusBaseInfo = item.getOpusBaseInfo();
                    if (opusBaseInfo != null &&
                            opusBaseInfo.getRtype() == 0) {
                        if (opusBaseInfo.getKtvOpusId() == opusId) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        }

        //找到了对应的作品
        if (index > -1) {
            playingPosition = index;
            currentPlayingPosition = index;
            //判断item是否在当前范围内
            index += listView.getRefreshableView().getHeaderViewsCount();
            if (index < 0) {
                return null;
            } else {
                int first = listView.getRefreshableView().getFirstVisiblePosition();
                int last = listView.getRefreshableView().getLastVisiblePosition();
                if (index >= first && index <= last) {
                    return listView.getRefreshableView().getChildAt(index - first);
                }
            }
        }
        return null;
    }

    /**
     * The playing row is marked as paused and unchecked, so a later tap resumes it. Nothing
     * happens when no row is playing.
     */
    public void pauseAtPlayingPosition(int errorType, int status) {
        if (playingPosition >= 0) {
            pausedPosition = playingPosition;
            onPaused();
        }
    }

    /**
     * Rows are expected to carry their ViewHolder as the view tag. Off-screen rows and untagged
     * views give null.
     */
    private ViewHolder getHolderAt(int position) {
        View itemView = getViewAt(position);
        if (itemView != null) {
            if (itemView.getTag() instanceof ViewHolder) {
                ViewHolder tag = (ViewHolder) itemView.getTag();
                if (tag != null) {
                    return tag;
                }
            }
        }

        return null;
    }

    public View getViewAt(int position) {
        // Adds the header count and returns a child only when the position is between the first
        // and last visible positions. For example, position -1 with 1 header checks list position
        // 0.
        position += listView.getRefreshableView().getHeaderViewsCount();
        if (position < 0) {
            return null;
        } else {
            int first = listView.getRefreshableView().getFirstVisiblePosition();
            int last = listView.getRefreshableView().getLastVisiblePosition();
            if (position >= first && position <= last) {
                return listView.getRefreshableView().getChildAt(position - first);
            } else {
                return null;
            }
        }
    }

    public void setTopStatusListener(TopStatusListener listener) {
        this.topStatusListener = listener;
    }

    @Override
    protected void onPrepared() {
        // When the player is prepared, the rows are reconciled with the current opus.
        refreshPlayState();
    }

    @Override
    protected void onPlayerInfo(int what, int status) {
        // Only the status is used. The what value is not read here.
        onPlayerStatusChanged(status);
    }

    @Override
    protected void onCompletion() {
        // On completion the row checkbox is cleared and playingPosition reset, but the shared
        // player is not stopped here.
        resetPlayingState();
    }

    @Override
    protected void onPlayError(int what, int status) {
        // A play error is handled like a pause of the current row, so a later tap resumes instead
        // of queuing again.
        pauseAtPlayingPosition(what, status);
    }

    @Override
    protected void onPlayProgress(int what, int status) {
        stopAndReset();
    }
}
