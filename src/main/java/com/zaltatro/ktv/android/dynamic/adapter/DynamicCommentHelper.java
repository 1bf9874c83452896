/*
 * Connects a fragment's feed of event rows to their tap actions and to a shared opus player. The
 * constructor builds a DynamicAdapter and registers click callbacks on it. Each row tap first
 * stores its position in mSelectPosition; later steps such as praise, comment send, delete, share
 * and comment paging read the row back from that field and redraw only that visible row through
 * its ViewHolder. Playback state lives in playingPosition, pendingPosition and playing, and is
 * kept in step with the global play delegate by syncPlayState and the player callbacks.
 * setListView must be called before any path that redraws a row, since every visible-row lookup
 * goes through mListView.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.UserPopupWindow;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FanxingHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.FxEventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.helper.KtvBindHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.BlacklistUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.SongListUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.widget.CommentMenuPopup;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.playopus.gift.OpusIdTracker;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.DeleteCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusCommentListProtocol;
import com.zaltatro.ktv.android.protocol.opus.PraiseProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.widget.ItemShareHelper;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the per-screen state for one list: the selected row, the playing row and the open comment
 * input. It captures the fragment's activity once, in the constructor.
 */
public class DynamicCommentHelper {
    /**
     * Lets only one comment page request run at a time; both the success and the failure callback
     * clear it.
     */
    private boolean commentLoading = false;
    /**
     * Adapter created and owned by this helper. Its items are the rows that every position index
     * here refers to, counted without list header views.
     */
    private DynamicAdapter adapterHelper;
    /**
     * 用户触摸的条目编号
     */
    private int mSelectPosition = -1;
    /**
     * Used to start fragments, show and dismiss the progress dialog, and get the fragment manager
     * for the comment input.
     */
    private KtvBaseFragment mFragment;
    private Activity mActivity;

    /**
     * 评论人 id
     */
    private int mPlayerId;
    /**
     * Paired with mPlayerId. buildComment copies both into the reply target of the locally built
     * comment, so they must be set before a send succeeds.
     */
    private String mPlayerNick;

    /**
     * The latest comment input dialog. sendComment's callbacks dismiss whichever instance is
     * stored here, so opening a new input replaces the reference.
     */
    private CommentInputFragment commentInputFragment;
    /**
     * Created with the activity and 1. The lh menu item points it at a comment author; release()
     * frees it.
     */
    private BlacklistUtil dialogHelper;
    /**
     * Null until setListView; getViewAt and findOpusView dereference it.
     */
    private KtvPullToRefreshListView mListView;
    /**
     * Page argument sent with each comment list request, starting at 1.
     */
    private int commentPage = 1;
    /**
     * Source tag from the constructor. "1" makes a tap on oi open the play page instead of loading
     * more comments. The tag is also the label of several statistics events and the prefix of the
     * playbar event label.
     */
    private String sourceFrom;
    /**
     * Adapter index of the row shown as playing, or -1 for none. playAt sets it, and so does
     * findOpusView when it finds a match; clearPlaying, clearCache and syncPlayState reset it.
     */
    private int playingPosition = -1;
    /**
     * Whether the row at playingPosition should look playing; markPlaying, markPaused,
     * clearPlaying and updateCheckbox write it.
     */
    private boolean playing;
    /**
     * startPlay and resumePlay do nothing at all while this is null, so setPlayListener must be
     * called first.
     */
    private PlayListener playListener;
    /**
     * Row that was paused and can resume instead of restarting; onPageChanged and player event 6
     * set it. playAt compares against it, and startPlay, resumePlay and clearCache reset it to -1.
     */
    private int pendingPosition = -1;
    /**
     * Public flag set when a share option leads to the forward page; only reset() clears it.
     */
    public boolean forwarded = false;
    /**
     * Public flag set when a row opens the play page; only reset() clears it.
     */
    public boolean opened = false;
    /**
     * Shared player delegate obtained from getInstance; every play, pause and stop here goes
     * through it.
     */
    private KtvOpusGlobalPlayDelegate playDelegate;
    /**
     * Config value in seconds times 1000: the default 60 gives 60000. A configured 0 is replaced
     * in the constructor.
     */
    private int effectiveListenMillis = ConfigManager.getInt("effectiveListenSeconds", 60) * 1000;

    /**
     * Reads the activity from the fragment at once, so the fragment should already be attached.
     * Builds the adapter, hands this helper to it as selection state, then registers the row
     * callbacks in initData.
     */
    public DynamicCommentHelper(KtvBaseFragment fragment, String from) {
        mFragment = fragment;
        sourceFrom = from;
        mActivity = fragment.getActivity();
        adapterHelper = new DynamicAdapter(mFragment);
        adapterHelper.setSourceFrom(from);
        adapterHelper.setSelectionState(this);
        // A configured 0 would give 0 ms, so it falls back to 60000.
        if (effectiveListenMillis == 0) {
            effectiveListenMillis = 60 * 1000;
        }
        dialogHelper = new BlacklistUtil(mActivity, 1);
        initData();
        // Resets the static gift list on SendGiftController each time a helper is created.
        SendGiftController.allGifts = null;
        playDelegate = KtvOpusGlobalPlayDelegate.getInstance(mActivity);
    }

    /**
     * Returns the single adapter built in the constructor; the list should show this instance so
     * that positions match.
     */
    public DynamicAdapter getAdapter() {
        return adapterHelper;
    }

    /**
     * Registers two adapter callbacks. Comment taps open the comment menu; child view taps are
     * dispatched by view id. Both store the tapped position in mSelectPosition first, because
     * every later action looks the row up from there.
     */
    private void initData() {
        adapterHelper.setCommentClickListener(new CommentClickListener() {
            @Override
            public void onCommentClick(View view, CommentData data, int position) {
                // ClickFilter drops rapid repeat taps, so only one menu opens.
                if (data != null && !ClickFilter.isFastClick()) {
                    mSelectPosition = position;
                    showCommentMenu(view, data);
                }
            }
        });

        adapterHelper.setItemClickCallback(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(int position, View v) {
                // Stored before the null check, so a tap on a missing row still moves the
                // selection.
                mSelectPosition = position;

                final EventInfo eventInfo;
                eventInfo = adapterHelper.getItemT(position);

                if (eventInfo == null) return;

                // May be null; the cover, praise, comment, share, gift and listen branches check
                // it before use.
                final OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();

                int id = v.getId();
                if (id == R.id.sc) {
                    // 直播

                    int roomId = eventInfo.getRoomId();
                    PlayerBase player = eventInfo.getEventPlayer();
                    // Enters the room only when the room id and the player id are both positive.
                    if (roomId > 0 && player != null && player.getPlayerId() > 0) {
                        // 进入房间
                        GotoLiveRoomHelper.startLiveRoomFragment(mActivity, roomId, player.getPlayerId(), 8);
                    }

                } else if (id == R.id.oi) {
                    // 评论内容区

                    if (sourceFrom.equals("1")) {
                        // Tapping a row other than the playing one stops playback first, so only
                        // one item plays.
                        opened = true;
                        if (position != playingPosition) {
                            // 打开别的音频时，停止正在播放的
                            stopAndReset();
                        }
                        Bundle bundle = new Bundle();
                        // Type 2 items open their parent opus: an item with opusId 11 and parentId
                        // 7 opens opus 7.
                        long ktvOpusId = opusBaseInfo.getOpusId();
                        if (opusBaseInfo.getType() == 2) {
                            ktvOpusId = opusBaseInfo.getOpusParentId();
                        }
                        bundle.putLong("PLAY_OPUS_ID_KEY", ktvOpusId);
                        bundle.putString("PLAY_OPUS_NAME_KEY",
                                opusBaseInfo.getOpusName());
                        bundle.putString("PLAY_OPUS_HASH_KEY",
                                opusBaseInfo.getOpusHash());
                        if (opusBaseInfo.getPlayer() != null) {
                            bundle.putInt("PLAY_OWNER_ID_KEY",
                                    opusBaseInfo.getPlayer().getPlayerId());// 演唱者id
                        }
                        // The play page reads the id, name, hash and owner from this bundle.
                        mFragment.startFragment(PlayOpusFragment.class, bundle);
                    } else {
                        // Any other source loads the next comment page for this row inline
                        // instead.
                        requestComments();
                    }
                } else if (id == R.id.rb) {
                    // 粉星
                    if (eventInfo.getFxEventInfo() != null) {
                        KtvStatistics.onSimpleEvent(mActivity, "ktv_trends_fanxing");
                        FxEventInfo fxEv = eventInfo.getFxEventInfo();
                        FanxingHelper.enterLiveRoom(mFragment.getActivity(), fxEv.getFxPlayerId(), fxEv.getFxLiveType(), fxEv.getFxRoomId());
                    }
                } else if (id == R.id.rm || id == R.id.rn) {
                    // 封面点击

                    if (opusBaseInfo == null) return;

                    if (opusBaseInfo.getRtype() != 0) {
                        if (opusBaseInfo.getType() == 1) {
                            KtvStatistics.onSimpleEvent(mActivity, "ktv_newworks_startbutton");
                        }
                    }
                    // 统计联系人作品列表
                    if(eventInfo.getPhoneContactSource() == 6) {
                        KtvStatistics.onSimpleEvent(mActivity, "ktv_contactworks_listen");
                    }
                    CheckBox play;
                    // The rn view is the checkbox itself. The rm view carries its checkbox in its
                    // tag, and the tap is ignored when the tag holds none.
                    if(R.id.rn == v.getId()) {
                        play = (CheckBox) v;
                    } else {
                        if(!(v.getTag() instanceof CheckBox)) {
                            return;
                        }
                        play = (CheckBox) v.getTag();
                    }
                    // togglePlay decides between pause and play from the service state and
                    // playingPosition.
                    togglePlay(position, play);
                } else if (id == R.id.rz) {
                    // 送礼排行榜
                    Bundle bundle = new Bundle();
                    // Same parent-id rule as the oi branch for type 2 items.
                    long ktvOpusId = opusBaseInfo.getOpusId();
                    if (opusBaseInfo.getType() == 2) {
                        ktvOpusId = opusBaseInfo.getOpusParentId();
                    }

                    KtvStatistics.onEvent(mActivity,
                            "ktv_click_dynamic_enter_fanslist", sourceFrom);
                    bundle.putLong("opusId", ktvOpusId);
                    mFragment.startFragment(PlayOpusGiftRankFragment.class, bundle);
                } else if (id == R.id.s4) {
                    // 点赞
                    if (opusBaseInfo != null) {
                        KtvStatistics.onEvent(mActivity, "ktv_click_praise", sourceFrom);
                        // The action is passed to runWithLogin; praise then reads the row again
                        // from mSelectPosition.
                        LoginHelper.runWithLogin(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                // 点赞
                                praise();
                            }
                        });
                    }
                } else if (id == R.id.s6) {
                    // 评论
                    if (opusBaseInfo != null) {
                        KtvStatistics.onEvent(mActivity, "ktv_click_comment", sourceFrom);
                        LoginHelper.runWithLogin(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                // 评论
                                showCommentInput(eventInfo);
                            }
                        });
                    }
                } else if (id == R.id.sl) {
                    // 转发
                    if (opusBaseInfo != null) {
                        KtvStatistics.onEvent(mActivity, "ktv_click_share", sourceFrom);
                        LoginHelper.runWithLogin(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                share();
                            }
                        });
                    }
                } else if (id == R.id.sj) {
                    // 送礼
                    if (opusBaseInfo != null) {
                        KtvStatistics.onEvent(mActivity, "ktv_dynamic_sendgift", sourceFrom);
                        LoginHelper.runWithLogin(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                // opusBaseInfo is captured from the tapped row, not read again
                                // from mSelectPosition.
                                sendGift(opusBaseInfo);
                            }
                        });
                    }
                } else if (id == R.id.ro || id == R.id.sn) {
                    // 倾听按钮
                    if (opusBaseInfo != null) {
                        if(eventInfo.getPhoneContactSource() == 6) {
                            KtvStatistics.onSimpleEvent(mActivity, "ktv_contactworks_listen");
                        }
                        if (opusBaseInfo.getRtype() != 0) {
                            if (opusBaseInfo.getType() == 1) {
                                KtvStatistics.onSimpleEvent(mActivity, "ktv_newworks_trendsbar");
                            }
                        }
                        if (opusBaseInfo.getOpusType() == 3) {
                            // 合唱观看次数统计
                            KtvStatistics
                                    .onEvent(mActivity, "ktv_click_chorus_avplay", "5");
                        }
                        // Same rule as the oi branch: switching rows stops the current playback
                        // before the play page opens.
                        if (position != playingPosition) {
                            // 打开别的音频时，停止正在播放的
                            stopAndReset();
                        }
                        opened = true;
                        Bundle listenBundle = new Bundle();
                        long opusId = opusBaseInfo.getOpusId();
                        PlayerBase player = eventInfo.getEventPlayer();
                        if (opusBaseInfo.getType() == 2) {
                            opusId = opusBaseInfo.getOpusParentId();
                        }
                        listenBundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                        listenBundle.putString("PLAY_OPUS_NAME_KEY",
                                opusBaseInfo.getOpusName());
                        if (player != null) {
                            listenBundle.putInt("PLAY_OWNER_ID_KEY", player.getPlayerId());// 演唱者id
                        }
                        // The hash is added only when it is non-empty, unlike the oi branch, which
                        // always puts it.
                        if (!TextUtils.isEmpty(opusBaseInfo.getOpusHash())) {
                            listenBundle.putString("PLAY_OPUS_HASH_KEY", opusBaseInfo.getOpusHash());
                        }

                        mFragment.startFragment(PlayOpusFragment.class, listenBundle);
                    }
                } else if (id == R.id.s7) {
                    // 酷群
                    if (eventInfo.getKuGroupEventInfo() != null) {
                        KtvStatistics.onSimpleEvent(mActivity, "ktv_trends_kuqun");
                        long groupId = eventInfo.getKuGroupEventInfo().getKgGroupId();
                        // showGroup takes an int, so the long group id is cast.
                        UserPopupWindow.showGroup(mFragment, (int) groupId);
                    }
                }
            }
        });
    }

    /**
     * Fetches up to 10 more comments for the selected row, starting after its last comment id, and
     * appends them through appendComments. The commentLoading flag drops repeated taps until a
     * callback returns.
     */
    private void requestComments() {
        if (commentLoading) return;

        commentLoading = true;

        OpusCommentListProtocol instance = new OpusCommentListProtocol(mActivity);
        // Row looked up through mSelectPosition, which the oi tap set just before.
        final EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);

        long lastCommentId = eventInfo.getLastCommentId();

        // Arguments are opus id, count 10, last comment id, 0, then the page.
        instance.loadOpusComments(eventInfo.getOpusBaseInfo().getOpusId(), 10, lastCommentId, 0, commentPage, new OpusCommentListProtocol.Callback() {
            @Override
            public void onSuccess(SGetOpusCommentList data) {
                appendComments(data.getCommentList());
                commentLoading = false;
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                ToastUtils.show(mActivity, msg);
                commentLoading = false;
            }
        });
    }

    /**
     * Builds a popup whose items act on the tapped comment: lh opens the blacklist dialog for its
     * author, lg asks to confirm deletion, le opens a reply input, lf copies the text. The popup
     * is given the row's event player id and the comment author's id; the event player id is 0
     * when the row has none.
     */
    public void showCommentMenu(View v, final CommentData comment) {
        final CommentMenuPopup listMenu = new CommentMenuPopup(mActivity);
        // 0 dp converts to 0 px, so the popup gets no left padding.
        int paddingLeft = NetworkUtils2.dipToPx(mActivity, 0.0F);
        listMenu.setPaddingLeft(paddingLeft);
        listMenu.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.lh) {
                    dialogHelper.setPlayerId(comment.getPlayerId());
                    dialogHelper.show();
                } else if (id == R.id.lg) {
                    confirmDelete(comment);
                } else if (id == R.id.le) {
                    FragmentManager fm = mFragment.getFragmentManager();
                    if (fm != null) {
                        // The reply target is stored so buildComment can attach it to the local
                        // comment once the send succeeds.
                        mPlayerId = comment.getPlayerId();
                        mPlayerNick = comment.getPlayerNick();
                        commentInputFragment = CommentInputFragment.newInstance(mActivity, new CommentInputListener() {
                            @Override
                            public void onSend(View view, String content) {
                                // The comment author goes into both the playerId and the
                                // atPlayerId slots, and this comment's id becomes the reply
                                // comment id.
                                sendComment(comment.getPlayerId(), content, comment.getCommentId(), comment.getPlayerId());
                            }

                            @Override
                            public void onTextLengthChanged(int length) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        // The hint is the yf string formatted with the author's nickname.
                        commentInputFragment.setHint(mActivity.getString(R.string.yf, comment.getPlayerNick()));
                        commentInputFragment.show(fm);
                    }
                } else if (id == R.id.lf) {
                    // Uses the android.text ClipboardManager, which takes plain text through
                    // setText.
                    ClipboardManager cm = (ClipboardManager) mActivity
                            .getSystemService(Activity.CLIPBOARD_SERVICE);
                    cm.setText(comment.getContent());
                    ToastUtils.show(mActivity, "已复制");
                    KtvStatistics.onEvent(mActivity, "ktv_click_comment_copy", "1");
                }
            }
        });

        // The menu is built for the row at mSelectPosition, which the comment tap set just before.
        EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
        PlayerBase playerBase = eventInfo.getEventPlayer();
        int eventPlayerId = playerBase == null ? 0 : playerBase.getPlayerId();

        listMenu.setPlayerIds(eventPlayerId, comment.getPlayerId());
        listMenu.show(v);
    }

    /**
     * Shows a two-button dialog. Only the first button calls deleteComment; both buttons dismiss
     * it.
     */
    private void confirmDelete(final CommentData comment) {
        KtvDialogs.showConfirmDialog(mActivity, mActivity.getString(R.string.dr),
                "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteComment(comment);
                        dialog.dismiss();
                    }
                },
                "点错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Asks the server to delete the comment from the selected row's opus. When the reply reports
     * isDel 1 and the row is on screen, removes the comment locally, lowers the count and redraws
     * the row.
     */
    private void deleteComment(final CommentData comment) {
        final EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
        // Returns silently when the row, its opus or the comment is missing, or when the opus id
        // is 0.
        if (eventInfo == null || eventInfo.getOpusBaseInfo() == null || eventInfo.getOpusBaseInfo().getOpusId() == 0 || comment == null) {
            return;
        }

        KtvStatistics.onEvent(mActivity, "ktv_click_comment_delete", "1");
        new DeleteCommentProtocol(mActivity).deleteComment(eventInfo.getOpusBaseInfo().getOpusId(), comment.getCommentId(), new DeleteCommentProtocol.Callback() {
            @Override
            public void onSuccess(SDelOpusComment data) {
                if (data != null && data.getIsDel() == 1) {
                    // When the row is scrolled off screen, h is null, and neither the local data
                    // nor the success toast is updated.
                    ViewHolder h = getAdapterAt(mSelectPosition);
                    if (h != null) {
                        eventInfo.getCommentList().remove(comment);
                        // The count is floored at 0: 1 becomes 0 and 0 stays 0. Reaching 0 also
                        // clears the more-comments flag.
                        eventInfo.setCommentNum(eventInfo.getCommentNum() != 0 ? eventInfo.getCommentNum() - 1 : 0);
                        if (eventInfo.getCommentNum() == 0) {
                            eventInfo.setHasMoreComment(false);
                        }
                        // replace stores the item and bindOpus redraws only this row instead of
                        // refreshing the whole list.
                        adapterHelper.replace(mSelectPosition, eventInfo);
                        adapterHelper.bindOpus(mSelectPosition, h, eventInfo);
                        ToastUtils.show(mActivity, "删除成功");
                    }
                } else {
                    ToastUtils.show(mActivity, "删除失败");
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // Falls back to a fixed failure text when the server message is empty.
                if (TextUtils.isEmpty(msg))
                    ToastUtils.show(mActivity, "删除失败");
                else
                    ToastUtils.show(mActivity, msg);
            }
        });
    }

    /**
     * Adds a fetched page to the selected row. An empty or null page clears hasMoreComment;
     * otherwise the flag stays set only when 10 or more came back, so 7 results mean no further
     * pages. Runs only while the row is visible.
     */
    private void appendComments(List<CommentData> commentList) {
        ViewHolder h = getAdapterAt(mSelectPosition);
        if (h != null) {
            EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
            if (CollectionUtils.isEmpty(commentList)) {
                eventInfo.setHasMoreComment(false);
            } else {
                eventInfo.setHasMoreComment(commentList.size() >= 10);
                eventInfo.getCommentList().addAll(commentList);
            }
            adapterHelper.replace(mSelectPosition, eventInfo);
            adapterHelper.bindOpus(mSelectPosition, h, eventInfo);
        }
    }

    private void stopPlayback() {
        playDelegate.stopPlay();
    }

    /**
     * Clears both public flags, then reads the shared player again so the checkboxes match it.
     */
    public void reset() {
        forwarded = false;
        opened = false;
        syncPlayState();
    }

    /**
     * Shows share options for the selected row. Picking one sets forwarded and opens
     * ForwardOpusFragment with the opus info.
     */
    private void share() {
        final EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
        final OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();

        ItemShareHelper helper = new ItemShareHelper(mActivity, 1, 3, new ItemShareHelper.ShareItemListener() {
            @Override
            public void onShareSelected(int resId) {
                forwarded = true;
                Bundle argument = new Bundle();
                argument.putParcelable(KtvIntent.KEY_OPUS_INFO, opusBaseInfo);
                mFragment.startFragment(ForwardOpusFragment.class, argument, false);
            }
        });
        ShareContent content = ShareContent.fromOpusInfo(opusBaseInfo);
        // The share title is set to the result of ImageUrlUtils.build for the opus id.
        content.setShareTitle(ImageUrlUtils.build(content.getOpusId(), 0));
        helper.setShareContent(content);
        helper.show(mActivity);
    }

    /**
     * When the service reports state 5 and this row is the playing one, the tap pauses; otherwise
     * the old playing row is cleared and this one starts. The statistics label is sourceFrom, "#",
     * then 0 for pause or 1 for play, so source 2 pausing gives "2#0".
     */
    private void togglePlay(final int pos, final CheckBox play) {
        StringBuilder builder = new StringBuilder();
        builder.append(sourceFrom);
        builder.append("#");
        if (EventRecordServiceTwo.getInstance().getPlayState() == 5
                && playingPosition == pos) {
            pausePlayback();
            // Only re-enabled here; the checked state is not changed on this path.
            play.setEnabled(true);
            builder.append("0");
            KtvStatistics.onEvent(mActivity,
                    "ktv_click_dynamic_playbar_new", builder.toString());
        } else {
            builder.append("1");
            KtvStatistics.onEvent(mActivity,
                    "ktv_click_dynamic_playbar_new", builder.toString());
            // clearPlaying unchecks the previous row and resets playingPosition before playAt sets
            // the new one.
            clearPlaying();
            // Without a network the box is unchecked and a toast is shown; nothing plays.
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                play.setChecked(false);
                ToastUtils.show(mActivity, R.string.hn);
            } else {
                EventInfo item = adapterHelper.getItemT(pos);
                if (item != null
                        && item.getOpusBaseInfo() != null
                        && item.getOpusBaseInfo().getOpusType() == 3) {
                    // 统计合唱作品的播放
                    KtvStatistics
                            .onSimpleEvent(mActivity, "ktv_click_play_chorus_works");
                }
                // 播放
                playAt(pos);
                play.setChecked(true);
            }
        }
    }

    /**
     * Opens an input for a new comment on the row's opus. It counts as a reply when the opus has
     * an inviter with a positive id who is also the row's event player. In that case the hint
     * names that player, and mPlayerId and mPlayerNick hold them for the local comment.
     */
    private void showCommentInput(final EventInfo eventInfo) {
        // Clears any reply target left behind by an earlier reply from the comment menu.
        mPlayerId = 0;
        mPlayerNick = "";
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            boolean isReply = false;

            PlayerBase inviterPlayerBase = eventInfo.getOpusBaseInfo().getInviterPlayer();
            if (inviterPlayerBase != null && inviterPlayerBase.getPlayerId() > 0 && eventInfo.getEventPlayer().getPlayerId() == inviterPlayerBase.getPlayerId()) {
                isReply = true;
            }

            final boolean finalIsReply = isReply;
            commentInputFragment = CommentInputFragment.newInstance(mActivity, new CommentInputListener() {
                @Override
                public void onSend(View view, String content) {
                    // The reply comment id stays 0 in this input; only the reply player id changes
                    // when isReply is true.
                    long replyCommentId = 0;
                    int replyPlayerId = 0;

                    if (finalIsReply) {
                        replyPlayerId = eventInfo.getEventPlayer().getPlayerId();
                    }

                    // The opus owner's id goes into sendComment's playerId slot, and the reply
                    // player into its atPlayerId slot.
                    int atPlayerId = eventInfo.getOpusBaseInfo().getPlayer().getPlayerId();

                    sendComment(atPlayerId, content, replyCommentId, replyPlayerId);
                }

                @Override
                public void onTextLengthChanged(int length) {
                }

                @Override
                public void onCancel() {
                }
            });
            if (isReply) {
                commentInputFragment.setHint(mActivity.getString(R.string.yf, eventInfo.getEventPlayer().getNickname()));
                mPlayerId = eventInfo.getEventPlayer().getPlayerId();
                mPlayerNick = eventInfo.getEventPlayer().getNickname();
            }

            commentInputFragment.show(fm);
        }
    }

    /**
     * 设置播放状态
     */
    public void setPlayingState(boolean playing) {
        // Updates only the rn checkbox of the row at playingPosition, and only while that row is
        // on screen; the playing field is left as it is. Debug builds also log the rp text.
        ViewHolder h = getAdapterAt(playingPosition);
        if (h != null) {
            CheckBox play = (CheckBox) h.getView(R.id.rn);
            if (play != null) {
                if(DebugLog.isDebug) {
                    DebugLog.log("当前播放：" + ((TextView)h.getView(R.id.rp)).getText());
                }
                play.setChecked(playing);
                play.setEnabled(true);
            }
        }
    }

    public void refresh() {
        syncPlayState();
    }

    /**
     * Local update after a successful praise: the count goes up by 1, the current user is put
     * first in the praiser list, and hasPraise is set. Skipped when the row is off screen.
     */
    private void incrementPraise() {
        ViewHolder h = getAdapterAt(mSelectPosition);
        if (h != null) {
            EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
            eventInfo.setPraiseNum(eventInfo.getPraiseNum() + 1);
            eventInfo.getPraisePlayer().add(0, buildSelfPlayer());
            eventInfo.setHasPraise(true);
            adapterHelper.replace(mSelectPosition, eventInfo);
            adapterHelper.bindOpus(mSelectPosition, h, eventInfo);
        }
    }

    /**
     * Puts the new comment first, raises the count and keeps at most 3 in the list. A count going
     * from 3 to 4 trims the list to the first 3 and sets hasMoreComment; going from 2 to 3 keeps
     * all of them and clears the flag.
     */
    private void addComment(long commentId, String content) {
        ViewHolder h = getAdapterAt(mSelectPosition);
        if (h != null) {
            EventInfo eventInfo = adapterHelper.getItemT(this.mSelectPosition);
            eventInfo.getCommentList().add(0, buildComment(commentId, content));
            eventInfo.setCommentNum(eventInfo.getCommentNum() + 1);
            if (eventInfo.getCommentNum() > 3) {
                // subList returns a view backed by the previous list, not a copy.
                eventInfo.setCommentList(eventInfo.getCommentList().subList(0, 3));
                eventInfo.setHasMoreComment(true);
            } else {
                eventInfo.setHasMoreComment(false);
            }
            adapterHelper.replace(mSelectPosition, eventInfo);
            adapterHelper.bindOpus(this.mSelectPosition, h, eventInfo);
        }
    }

    /**
     * Local copy of a just-posted comment, with the current account as author and the current
     * time. A positive mPlayerId adds that player as the reply target.
     */
    private CommentData buildComment(long commentId, String content) {
        CommentData comment = new CommentData();
        KtvPlayerInfoEntity playerBase = AccountManager.getPlayerInfo();
        comment.setPlayerId(playerBase.playerId);
        comment.setPlayerNick(playerBase.nickname);
        comment.setCommentId(commentId);
        comment.setContent(content);
        comment.setTime(System.currentTimeMillis());
        if (mPlayerId > 0) {
            PlayerBase p = new PlayerBase();
            p.setPlayerId(mPlayerId);
            p.setNickname(mPlayerNick);
            comment.setReplyPlayerBase(p);
        }
        return comment;
    }

    private PlayerBase buildSelfPlayer() {
        PlayerBase playerBase = new PlayerBase();
        KtvPlayerInfoEntity p = AccountManager.getPlayerInfo();
        playerBase.setHeadImg(p.headImg);
        playerBase.setNickname(p.nickname);
        playerBase.setPlayerId(p.playerId);
        return playerBase;
    }

    /**
     * Finds the visible holder of the row matching the opus id through findOpusView, which also
     * moves playingPosition to the match.
     */
    private ViewHolder getAdapterByOpusId(long opusId) {
        ViewHolder h = null;
        View currentOpusView = findOpusView(opusId);
        if (currentOpusView != null) {
            if (currentOpusView.getTag() instanceof ViewHolder) {
                h = (ViewHolder) currentOpusView.getTag();
            }
        }
        return h;
    }

    /**
     * Returns the ViewHolder stored as the tag of the visible row view, or null when the row is
     * off screen or the tag is something else.
     */
    private ViewHolder getAdapterAt(int position) {
        ViewHolder h = null;
        View item = getViewAt(position);
        if (item != null) {
            if (item.getTag() instanceof ViewHolder) {
                h = (ViewHolder) item.getTag();
            }
        }
        return h;
    }

    /**
     * Converts an adapter index to a ListView child: add the header count, then subtract the first
     * visible position. Index 4 with 1 header is list position 5; with positions 3 to 8 visible,
     * child 2 is returned. Outside the visible range the result is null.
     */
    private View getViewAt(int position) {
        View target = null;

        position += ((ListView) mListView.getRefreshableView()).getHeaderViewsCount();

        // With no header views, index -1 stays negative and gives null.
        if (position < 0) {
            return null;
        }
        int firstVisiblePosition = ((ListView) mListView.getRefreshableView()).getFirstVisiblePosition();
        int lastVisiblePosition = ((ListView) mListView.getRefreshableView()).getLastVisiblePosition();

        if (position < firstVisiblePosition || position > lastVisiblePosition)
            return target;
        else
            return ((ListView) mListView.getRefreshableView()).getChildAt(position - firstVisiblePosition);
    }

    /**
     * 找到ktv id等于此id的数据的view
     */
    private View findOpusView(long opusId) {
        // Linear scan for the first row with rtype 0 and a matching ktv opus id. The matching
        // index becomes playingPosition even when the row is off screen; it is then mapped to a
        // visible child the same way as in getViewAt.
        int pos = -1;
        List<EventInfo> l = adapterHelper.getItems();
        if (l != null) {
            int c = l.size();
            for (int i = 0; i < c; i++) {
                // Null rows are skipped, so the matching index still refers to the full list.
                if (l.get(i) == null)
                    continue;
                OpusBaseInfo info = l.get(i).getOpusBaseInfo();
                if (info != null && info.getRtype() == 0
                        && info.getKtvOpusId() == opusId) {
                    pos = i;
                    break;
                }

            }
        }
        if (pos > -1) {
            // Side effect: playingPosition follows the matched row.
            playingPosition = pos;
            pos += ((ListView) mListView.getRefreshableView()).getHeaderViewsCount();

            if (pos < 0) {
                return null;
            }
            int firstVisiblePosition = ((ListView) mListView.getRefreshableView())
                    .getFirstVisiblePosition();
            int lastVisiblePosition = ((ListView) mListView.getRefreshableView())
                    .getLastVisiblePosition();

            if (pos < firstVisiblePosition || pos > lastVisiblePosition)
                return null;
            else
                return ((ListView) mListView.getRefreshableView()).getChildAt(pos
                        - firstVisiblePosition);
        }
        return null;
    }

    /**
     * Package-private, so only classes in this package can read the playing row.
     */
    int getPlayingPosition() {
        return playingPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Only pauses the delegate; the row state and pendingPosition are left unchanged here.
        playDelegate.pause();
    }

    /**
     * 在作品切换前调用此方法
     */
    public void stopAndReset() {
        // 要先停止播放再清除checkbox状态
        stopPlayback();
        // clearPlaying unchecks the old row while playingPosition still points to it, then sets
        // the position to -1.
        clearPlaying();
    }

    /**
     * 清除播放状态
     */
    public void clearPlaying() {
        // setPlayingState must run before playingPosition is reset, because it finds the row to
        // uncheck through that field.
        playing = false;
        setPlayingState(false);
        playingPosition = -1;
    }

    /**
     * Like clearPlaying, but keeps playingPosition so the row can resume later.
     */
    private void markPaused() {
        playing = false;
        setPlayingState(false);
    }

    private void markPlaying() {
        playing = true;
        setPlayingState(true);
    }

    /**
     * 在特定位置播放
     */
    public void playAt(int position) {
        // Sets the row first. Then, if online, it starts a new playlist unless this row is the
        // paused pendingPosition, in which case it resumes. After onPageChanged pauses row 2,
        // pendingPosition is 2: playAt(2) resumes, while playAt(3) starts again from row 3.
        playingPosition = position;
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            if (pendingPosition != playingPosition) {
                startPlay(position);
            } else {
                resumePlay();
            }
        }
    }

    /**
     * Records the play, marks the row playing, notifies the listener, and hands the delegate up to
     * 20 rows starting here. It also records the author id with the parent opus id in
     * OpusIdTracker, or with the opus id when the parent is 0 or less.
     */
    private void startPlay(int position) {
        if (playListener != null) {
            if (position >= 0) {

                EventInfo eventInfo = adapterHelper.getItemT(position);
                if (eventInfo == null) return;
                OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
                if (opusBaseInfo == null) return;

                KtvBindHelper.onOpusPlay(mActivity, opusBaseInfo.getOpusId());
                markPlaying();

                mFragment.prepareToPlay();
                playListener.onPlay(position, opusBaseInfo);

                List<KtvGenericOpus> playlist = buildPlaylist(position);

                // buildPlaylist returns null when the position is past the end; the delegate is
                // then not called, but the row still looks playing.
                if (!CollectionUtils.isEmpty(playlist)) {
                    playDelegate.appendAndPlay(playlist);
                }

                playing = true;

                PlayerBase player = eventInfo.getEventPlayer();
                if (player != null) {
                    long parentId = opusBaseInfo.getOpusParentId();
                    if (parentId <= 0) {
                        parentId = eventInfo.getOpusBaseInfo().getOpusId();
                    }
                    OpusIdTracker.getInstance().addId(player.getPlayerId(), parentId);
                }
            }
            // Reset whenever a listener exists, even for a negative position.
            pendingPosition = -1;
        }
    }

    /**
     * Resumes the delegate for the remembered row and calls the listener's onStop, not onPlay.
     */
    private void resumePlay() {
        if (playListener != null) {
            if (playingPosition >= 0) {
                mFragment.prepareToPlay();
                playDelegate.play();
                markPlaying();
                playListener.onStop();
            }
            pendingPosition = -1;
        }
    }

    /**
     * Converts rows from start up to start+20 (exclusive), clipped at the list size, skipping null
     * rows and failed conversions. 30 rows from start 15 give indexes 15 to 29, so at most 15
     * entries; start 30 gives null.
     */
    private List<KtvGenericOpus> buildPlaylist(int start) {
        List<EventInfo> dataset = adapterHelper.getItems();
        List<KtvGenericOpus> playlist = null;
        if (dataset != null && dataset.size() > 0) {
            int len = dataset.size();
            if (len > start) {
                playlist = new ArrayList<KtvGenericOpus>();
                // 播放20首
                int end = start + 20 < len ? start + 20 : len;
                for (int i = start; i < end; i++) {
                    if (dataset.get(i) != null && dataset.get(i).getOpusBaseInfo() != null) {
                        KtvGenericOpus ul = SongListUtils.toGenericOpus(dataset.get(i).getOpusBaseInfo());
                        if (ul != null) {
                            playlist.add(ul);
                        }
                    }
                }
            }
        }
        return playlist;
    }

    /**
     * Aligns the row checkboxes with the delegate's current opus. If the remembered row still
     * holds that opus, it is marked playing in state 5 and cleared otherwise. If it holds another
     * opus, that row is unchecked and the row matching by ktv opus id is updated instead. With no
     * remembered row, only the matching row is updated. Nothing happens when there is no current
     * opus or no rows.
     */
    public void syncPlayState() {
        KtvGenericOpus currentSong = playDelegate.getCurrentOpus();

        if (currentSong != null && !CollectionUtils.isEmpty(adapterHelper.getItems())) {
            if (playingPosition > -1) {
                List<EventInfo> list = adapterHelper.getItems();
                // A remembered position beyond the list size is left untouched.
                if (list.size() > playingPosition) {
                    EventInfo eventInfo = list.get(playingPosition);
                    if (eventInfo != null && eventInfo.getOpusBaseInfo() != null) {
                        if (eventInfo.getOpusBaseInfo().getKtvOpusId() == currentSong.getKtvOpusId()) {
                            if (EventRecordServiceTwo.getInstance().getPlayState() == 5) {
                                markPlaying();
                            } else {
                                playing = false;
                                setPlayingState(false);
                                playingPosition = -1;
                            }

                        } else {
                            setPlayingState(false);
                            updateCheckbox(currentSong.getKtvOpusId());
                        }
                    }
                }
            } else {
                updateCheckbox(currentSong.getKtvOpusId());
            }

        }
    }

    /**
     * Checks or unchecks the matching row's rn box by service state 5, re-enables it, and mirrors
     * the result in playing; playingPosition was already moved by findOpusView.
     */
    private void updateCheckbox(long opusId) {
        ViewHolder h = getAdapterByOpusId(opusId);
        if (h != null) {
            CheckBox cb = (CheckBox) h.getView(R.id.rn);
            if (cb != null) {
                if (EventRecordServiceTwo.getInstance().getPlayState() == 5) {
                    if(DebugLog.isDebug) {
                        DebugLog.log("当前播放：" + ((TextView)h.getView(R.id.rp)).getText());
                    }
                    cb.setChecked(true);
                    cb.setEnabled(true);
                    playing = true;
                } else {
                    cb.setChecked(false);
                    cb.setEnabled(true);
                    playing = false;
                }
            }
        }

    }

    /**
     * 发布评论
     */
    private void sendComment(final int playerId, final String content,
                             final long replyCommentId, final int atPlayerId) {
        // Empty or whitespace-only text is rejected with a toast before any request is sent.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.show(mActivity, "什么都没写呢");
            return;
        }

        if (adapterHelper == null || adapterHelper.getItemT(mSelectPosition) == null || adapterHelper.getItemT(mSelectPosition).getOpusBaseInfo() == null) {
            return;
        }

        // Reads the opus from the row selected now; the local update after success reads
        // mSelectPosition again.
        final OpusBaseInfo opusBaseInfo = adapterHelper.getItemT(mSelectPosition).getOpusBaseInfo();

        // The progress dialog is dismissed in both callbacks unless the activity is already
        // finishing.
        mFragment.showProgressDialog("正在发送");
        AddCommentProtocol instance = new AddCommentProtocol(mActivity);
        // The source tag depends on the fragment type; other fragments send no source.
        if(mFragment instanceof KtvSwipeBaseFragment) {
            instance.setSource("ktv_dynamic_comment");//动态模块
        } else if(mFragment instanceof ZoneHomeFragment) {
            instance.setSource("ktv_space_comment");//主页模块
        }
        // Arguments in order: player id, opus id, content, reply comment id, own user id, at
        // player id, 1, 0.
        instance.sendComment(playerId, opusBaseInfo.getOpusId(), content,
                replyCommentId, AccountManager.getUserId(), atPlayerId, 1, 0,
                new AddCommentProtocol.CommentRequestCallback() {

                    @Override
                    public void onSuccess(SAddOpusComment data) {
                        // Callbacks may arrive after the activity finished; then nothing,
                        // including the dialog, is touched.
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        mFragment.dismissProgressDialog();
                        commentInputFragment.dismissAllowingStateLoss();
                        long commentId = data.getCommentId();
                        // A non-positive id adds nothing locally and shows no toast, although the
                        // input is already closed.
                        if (commentId > 0) {

                            addComment(commentId, content);

                            if (replyCommentId != 0) {
                                KtvStatistics.onEvent(mActivity, "ktv_click_comment_reply", "1");
                            }

                            ToastUtils.show(mActivity, "评论成功");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        mFragment.dismissProgressDialog();
                        ToastUtils.show(mActivity, msg);
                        // Only a network error closes the input; other failures keep it open with
                        // the typed text.
                        if (error == ProtocolError.NETWORK_ERROR) {
                            commentInputFragment.dismissAllowingStateLoss();
                        }
                    }

                });
    }

    /**
     * startPlay calls onPlay with the row and its opus; resumePlay calls onStop.
     */
    public interface PlayListener {
        void onPlay(int position, OpusBaseInfo info);

        void onStop();
    }

    /**
     * Must be called before any row lookup. Glide requests pause during a fling and resume in
     * every other scroll state.
     */
    public void setListView(KtvPullToRefreshListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(mActivity).pauseRequests();
                } else {
                    Glide.with(mActivity).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    /**
     * Rejects a row that already has hasPraise. Otherwise sends a praise for the opus owner with
     * org type = type - 1 (type 1 gives 0, type 2 gives 1) and updates the row locally on success.
     */
    private void praise() {

        PraiseProtocol praise = new PraiseProtocol(mActivity);
        // Source tag chosen by fragment type, as in sendComment.
        if (mFragment instanceof KtvSwipeBaseFragment) {
            praise.setSource("ktv_dynamic_praise");
        } else if (mFragment instanceof ZoneHomeFragment) {
            praise.setSource("ktv_space_praise");
        }

        EventInfo eventInfo = adapterHelper.getItemT(mSelectPosition);
        if (eventInfo == null) {
            return;
        }
        if (eventInfo.isHasPraise()) {
            ToastUtils.showShort(mActivity, "已经点过赞了哦");
            return;
        }
        OpusBaseInfo opusBaseInfo = adapterHelper.getItemT(mSelectPosition).getOpusBaseInfo();

        if (opusBaseInfo != null && opusBaseInfo.getPlayer() != null) {
            long opusId = opusBaseInfo.getOpusId();
            int opusOrgType = opusBaseInfo.getType() - 1;

            praise.praise(opusBaseInfo.getPlayer().getPlayerId(), opusId, opusOrgType, 1, new PraiseProtocol.Callback() {

                @SuppressWarnings("unchecked")
                public void onSuccess(HashMap map) {
                    // The row is updated before the flag is read, so the local count rises
                    // whatever the flag says; the flag only feeds a debug log.
                    incrementPraise();
                    boolean bResult = false;
                    if (map != null) {
                        bResult = ((Boolean) map.get("flag")).booleanValue();
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.log(bResult ? "点赞成功" : "点赞失败");
                    }
                }

                public void onFail(int code, String msg, ProtocolError error) {
                    ToastUtils.show(mActivity, msg);
                }

            });
        }
    }

    /**
     * Opens the gift panel for the opus and its owner's player id.
     */
    private void sendGift(OpusBaseInfo opusBaseInfo) {
        if (opusBaseInfo != null) {
            new SendGiftController(mActivity, opusBaseInfo.getOpusId(), opusBaseInfo.getPlayer()
                    .getPlayerId(), 0).showGiftPanel();
        }
    }

    /** The page came back: the rows follow the shared player again. */
    public void resume() {
        syncPlayState();
    }

    /** A fresh list replaced the rows: remembered row positions no longer hold. */
    public void clearCache() {
        // pendingPosition is cleared too; otherwise playAt could resume instead of starting the
        // new row at the same index.
        pendingPosition = -1;
        playingPosition = -1;
        syncPlayState();
    }

    /**
     * Player prepared: the remembered row is marked playing.
     */
    public void onPlayerPrepared() {
        markPlaying();
    }

    /**
     * Completion clears the row state and forgets the playing position.
     */
    public void onPlayerCompletion() {
        clearPlaying();
    }

    /**
     * An error is handled the same way as completion.
     */
    public void onPlayerError() {
        clearPlaying();
    }

    /** Buffering progress (percent); the row keeps its playing look while it buffers. */
    public void onBufferingUpdate(int percent) {
        // Forces the playing look only when a row is remembered, is not yet marked playing and
        // nothing is pending; a paused row with pendingPosition set stays paused.
        if (playingPosition >= 0 && !playing && pendingPosition < 0) {
            markPlaying();
        }
    }

    public void setPlayListener(PlayListener l) {
        playListener = l;
    }

    /**
     * The arguments are not read. Leaving the page pauses the row's look and keeps the row as
     * pending, so playAt resumes it later.
     */
    public void onPageChanged(int position, int index) {
        if (playingPosition >= 0) {
            pendingPosition = playingPosition;
            markPaused();
        }
    }

    // 播放器状态变化
    public void onPlayerEvent(int type) {
        // Event 5 marks the row playing, 6 pauses it and keeps it as pending, 8 clears it; any
        // other value does nothing.
        switch (type) {
        case 5:
            markPlaying();
            break;
        case 6:
            pendingPosition = playingPosition;
            markPaused();
            break;
        case 8:
            clearPlaying();
            break;
        }
    }

    /**
     * Frees the blacklist dialog helper; playback is not stopped here.
     */
    public void release() {
        if (dialogHelper != null) {
            dialogHelper.release();
        }
    }
}
