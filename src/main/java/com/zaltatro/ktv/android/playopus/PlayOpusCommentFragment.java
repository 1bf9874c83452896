/*
 * Shows the comment list for one opus as a scrollable tab, loads it page by page from the server,
 * and lets the signed-in user post, reply to, copy, delete or block from comments. Paging runs
 * through loadCommentList, whose callback either drops a stale page via reloadIfOpusChanged or
 * hands it to onCommentListLoaded. The shared loadType field decides whether a page replaces or
 * extends the adapter's rows, and the loading flag allows one request at a time. The opus and
 * owner ids arrive through setOpusInfo, reloadOpus or onNewBundle and are read by every later
 * request. Posting goes from showCommentInput, after a login check, to an input dialog whose send
 * callback calls sendComment; successful adds and deletes edit the adapter's list in place and
 * post EventBus events.
 */
package com.zaltatro.ktv.android.playopus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.BlacklistUtil;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.popup.CommentActionPopup;
import com.zaltatro.ktv.android.playopus.adapter.CommentAdapter;
import com.zaltatro.ktv.android.playopus.event.RefreshEvent;
import com.zaltatro.ktv.android.playopus.event.PageRequestEvent;
import com.zaltatro.ktv.android.playopus.event.OpusNamePairEvent;
import com.zaltatro.ktv.android.playopus.event.VisibleEvent;
import com.zaltatro.ktv.android.playopus.event.OpusNameEvent;
import com.zaltatro.ktv.android.playopus.event.OpusTextInfoEvent;
import com.zaltatro.ktv.android.playopus.event.CommentListData;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.DeleteCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.CommentPageProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements ScrollableContainer so an outer scroll helper can ask, through canScrollVertically
 * and getScrollableView, whether the inner comment list can still scroll.
 */
public class PlayOpusCommentFragment extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * 评论列表
     */
    private KtvPullToRefreshListView commentListView;

    /**
     * Holds the shown rows; its comment list is edited directly on page load, on a successful send
     * and on a successful delete.
     */
    private CommentAdapter commentAdapter;
    /**
     * Read by onCommentListLoaded: 1 or 2 makes a page replace the shown rows, any other value (3
     * from pull-up) appends it after them.
     */
    private int loadType = 1;
    /**
     * Set when a request starts and cleared in its callback; while it is true, loadCommentList
     * returns at once, so a second request is dropped, not queued.
     */
    private boolean loading = false;
    /**
     * Sent as the page size, and also used as the test for more data: pull-up asks for more only
     * with at least 50 rows shown, and a page under 50 rows ends paging.
     */
    private final int pageSize = 50;
    /**
     * Zero means no opus: deleteComment does nothing and onHiddenChanged does not load while it is
     * 0.
     */
    private long opusId = 0;
    /**
     * Opus owner's player id; when it is 0 or less, comment input passes -1 so sendComment takes
     * the owner from baseInfo instead.
     */
    private int playerId = 0;
    /**
     * Becomes 1 in setOpusInfo when the opus has an inviter with a positive id; only picks the
     * statistics label "1" or "2" in onHiddenChanged.
     */
    private int hasInviter = 0;

    /**
     * 评论框
     */
    private CommentInputFragment commentInputFragment;

    /**
     * Changed only by VisibleEvent; it suppresses just the success toast, while the rest of a
     * successful send still runs.
     */
    private boolean silent = false;//是否静默模式，即评论成功不提示
    /**
     * Unsent text of a top-level comment, saved when the input hides and put back into the next
     * input; cleared after a successful send and when the opus changes.
     */
    private String draftText = "";

    /**
     * Kept so its comment count can be moved by one after each successful add or delete.
     */
    private SGetOpusInfo_V3 opusInfo;
    private OpusBaseInfo baseInfo;
    /**
     * Created in onViewCreated and released in onDestroyView; the block action in the comment
     * popup points it at the comment's author.
     */
    private BlacklistUtil userActionHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates without attaching; finding and wiring the list happens in onViewCreated.
        View root = inflater.inflate(R.layout.km, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates the list and adapter that bindListeners and ListViewUtil
        // then use.
        userActionHelper = new BlacklistUtil(context, 4);
        initView(view);
        bindListeners();
        ListViewUtil.configure((ListView) commentListView.getRefreshableView());
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (commentListView != null) {
            // Re-attaches the inner list to the base class's scroll handling on every resume.
            attachListView((AbsListView) commentListView.getRefreshableView());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }
    
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Redraws the rows so they pick up the new skin.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (bundle != null) {
            // A missing key reads as 0, which keeps the current opus; only a non-zero, different
            // id clears the draft and resets the adapter.
            long opusId = bundle.getLong("PLAY_OPUS_ID_KEY", 0);
            if (opusId != 0 && opusId != this.opusId) {
                draftText = "";//当opusId有变化时，清空草稿字符
                this.opusId = opusId;
                if (commentAdapter != null) {
                    commentAdapter.reset();
                    commentAdapter.setOpusId(this.opusId);
                }
            }
            // Any open comment input is closed whenever a bundle arrives, even one for the same
            // opus.
            if (commentInputFragment != null && !commentInputFragment.isHidden()) {
                commentInputFragment.onDismiss(commentInputFragment.getDialog());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the block helper and clears the adapter's cache when the view goes away.
        if (userActionHelper != null) {
            userActionHelper.release();
        }
        if (commentAdapter != null) {
            commentAdapter.clearCache();
        }
    }

    /**
     * 是否静默模式
     * @param event
     */
    public void onEvent(VisibleEvent event){
    	// A visible event of true turns silent mode on, false turns it off.
    	silent = event.visible;
    }

    /**
     * 评论时候传入的name
     * @param event
     */
    public void onEventMainThread(OpusNameEvent event) {
        // Only events whose name matches this page's pageTag are handled; the current playback
        // position becomes the air time and the subtitle the fallback hint.
        if (pageTag.equals(event.getName())) {
            if (playerId <= 0) {//playerId小于等于0时，使用opusinfo中的playerId
                showCommentInput(-1, 0, 0, "", (int) EventRecordServiceTwo.getInstance().getPlayPosition(), event.getSubtitle());
            } else {
                showCommentInput(playerId, 0, 0, "", (int) EventRecordServiceTwo.getInstance().getPlayPosition(), event.getSubtitle());
            }
        }
    }

    public void onEventMainThread(OpusNamePairEvent event) {
        if (event.getTitle() != null && pageTag.equals(event.getTitle())) {
            // Sends at once without opening the input, with -1 so the owner comes from baseInfo
            // and toast false so no success toast is shown.
            sendComment(-1, event.getSubtitle(), 0, 0, "", (int) EventRecordServiceTwo.getInstance().getPlayPosition(), false);
        }
    }

    /**
     * 接收到隐私状态改变
     * @param event
     */
    public void onEventMainThread(PageRequestEvent event) {
        // The privacy status is carried in the event's pageSize field; sendComment refuses to post
        // when it is 4 or 6.
        privacyStatus = event.pageSize;
    }

    private void initView(View view) {
        commentListView = (KtvPullToRefreshListView) view
                .findViewById(R.id.ayq);
        // Pull-down is off, so only the load-more at the bottom triggers further requests.
        commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        commentListView.setLoadMoreEnable(true);
        commentAdapter = new CommentAdapter(this);
        commentAdapter.reset();
        commentListView.setAdapter(commentAdapter);
    }

    private void bindListeners() {
        commentListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (DebugLog.isDebug)
                            DebugLog.debug("PlayOpusCommentFragment", "onPullUpToRefresh");
                        // Load-more starts only after at least a full page and uses the last row's
                        // comment id as the cursor: with 50 rows it passes row 49's id, with 30
                        // rows it does nothing.
                        int size = commentAdapter.getComments().size();
                        if (size >= pageSize) {
                            loadType = 3;
                            loadCommentList(opusId, commentAdapter.getComments()
                                    .get(size - 1).getCommentId(), 0);
                        }
                    }
                });

        ((ListView) commentListView.getRefreshableView())
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
                        final CommentData comment = (CommentData) adapterView
                                .getItemAtPosition(position);
                        // Positions without an item are ignored.
                        if (comment == null) {
                            return;
                        }
                        // Clicks within 800 ms of the last accepted one are dropped; only accepted
                        // clicks move lastClickTime.
                        if (System.currentTimeMillis() - lastClickTime < 800) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();

                        final CommentActionPopup actionPopup = new CommentActionPopup(context);
                        actionPopup.setOnActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Popup buttons get a second, separate double-click filter.
                                if (ClickFilter.isFastDoubleClick()) {
                                    return;
                                }
                                int resId = v.getId();
                                if (resId == R.id.lf) {//复制
                                    ClipboardManager cmb = (ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(comment.getContent());
                                    ToastUtils.show(context, "已复制");
                                    KtvStatistics.onEvent(context, "ktv_click_comment_copy", "4");
                                } else if (resId == R.id.lg) {//删除
                                    confirmDeleteComment(comment);
                                } else if (resId == R.id.le) {//回复

                                    // A reply's air time is the current playback position when the
                                    // comment has none, else the comment's air time plus 100, so
                                    // 5000 becomes 5100; the author is both target and reply
                                    // player.
                                    int airTime = comment.getAirTime() == 0 ? (int) EventRecordServiceTwo.getInstance().getPlayPosition() : comment.getAirTime() + 100;
                                    showCommentInput(comment.getPlayerId(),
                                            comment.getCommentId(), comment.getPlayerId(),
                                            comment.getPlayerNick(), airTime, null);
                                } else if (resId == R.id.lh) {//拉黑
                                    userActionHelper
                                            .setTargetUserId(comment.getPlayerId());
                                    userActionHelper.showBlacklistDialog();
                                }
                            }
                        });
                        // The popup gets both the opus owner's id and the comment author's id
                        // before it is shown.
                        actionPopup.setPlayerIds(playerId, comment.getPlayerId());
                        actionPopup.show(view);
                    }
                });
    }

    /**
     * Stores the ids and marks a first-page load; before the view exists only the ids are stored
     * and no request is made.
     */
    public void reloadOpus(long opusId, int playerId) {
        this.opusId = opusId;
        this.playerId = playerId;
        loadType = 1;
        if (commentListView != null) {
            loadCommentList(opusId, 0, 0);
            ((ListView) commentListView.getRefreshableView()).invalidate();
        }
    }

    /**
     * Does not load comments; it takes the opus and owner ids from the base info, which with its
     * player must be present.
     */
    public void setOpusInfo(SGetOpusInfo_V3 data) {
        opusInfo = data;
        baseInfo = data.getBaseInfo();
        opusId = baseInfo.getOpusId();
        playerId = baseInfo.getPlayer().getPlayerId();
        if (baseInfo.getInviterPlayer() != null && baseInfo.getInviterPlayer().getPlayerId() > 0) {
            hasInviter = 1;
        }

        // apm 评论统计
        ApmReporter2.getInstance().record(ApmDataEnum.COMMENT_OPUS_INFO, -2L);
    }

    public void showCommentInput(final int playerId, final long commentId,
            final int replyPlayerId, final String replyNick, final int airTime, final String defaultReplyNick) {
        // Calls within 1500 ms of the last one show a toast and stop; the time is stored before
        // the login check, so the window applies even if login does not finish.
        if (System.currentTimeMillis() - lastCommentTime < 1500) {
            ToastUtils.show(context, "点的太频繁啦");
            return;
        }
        lastCommentTime = System.currentTimeMillis();
        // The input is built only once the login helper runs this after login.
        LoginHelper.runAfterLogin(context, new Runnable() {

            public void run() {
                FragmentManager mgr = getFragmentManager();
                // Without a fragment manager nothing is shown.
                if (mgr != null) {
                    commentInputFragment = CommentInputFragment
                            .newInstance(context, new CommentInputListener() {

                                        @Override
                                        public void onSend(View btnSend,
                                                String commentCotent) {
                                            sendComment(playerId,
                                                    commentCotent, commentId,
                                                    replyPlayerId, replyNick, airTime, true);
                                        }

                                        @Override
                                        public void onHide() {
                                            // Only top-level comments (commentId 0) save a draft,
                                            // so reply text never overwrites it.
                                            if (commentId == 0
                                                    && commentInputFragment.getText() != null) {
                                                draftText = commentInputFragment
                                                        .getText().toString();
                                            }
                                        }

                                        @Override
                                        public void onHeightChanged(int height) {
                                        }
                                    });
                    // Hint order: a reply nickname wins, then a saved draft as text, then the
                    // default hint.
                    if (!TextUtils.isEmpty(replyNick)) {
                        commentInputFragment.setHint(context.getString(
                                R.string.yf, replyNick));
                    } else if (!FileSizeFormat.isEmpty(draftText)) {
                        commentInputFragment.setText(draftText);
                    } else if (!FileSizeFormat.isEmpty(defaultReplyNick)) {
                        commentInputFragment.setHint(defaultReplyNick);
                    }
                    // Shows the dialog only when it is not already added.
                    if (!commentInputFragment.isAdded()) {
                        commentInputFragment.show(mgr);
                    }
                }

            }
        });
    }

    private void sendComment(int playerId, final String content,
            long commentId, final int replyPlayerId, final String replyNick, int airTime, final boolean toast) {
        // Null, empty or whitespace-only content only shows a toast and sends nothing.
        if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
            //如果playerId等于-1，则传opus详情里面的playerId
            if (playerId == -1) {
                // Without base info this returns before the input is dismissed, so the dialog
                // stays open.
                if (baseInfo == null || baseInfo.getPlayer() == null) {
                    ToastUtils.show(context, "作品信息未初始化完成");
                    return;
                }
                playerId = baseInfo.getPlayer().getPlayerId();
            }
            // The input is closed before the privacy check, so a blocked post also closes it.
            if (commentInputFragment != null) {
                commentInputFragment.dismissAllowingStateLoss();
            }
            if (privacyStatus == 4 || privacyStatus == 6) {
                ToastUtils.showWarning(context, "由于对方设置，你无法对其作品评论");
                return;
            }
            // apm 评论监控
            ApmReporter2.getInstance().record(ApmDataEnum.COMMENT_SEND, -2L);
            AddCommentProtocol addCommentProtocol = new AddCommentProtocol(context);
            addCommentProtocol.setSource("ktv_av_comment");
            // Passes the target player, opus, text, replied comment id (0 for top-level), own id,
            // reply player id, air time and fixed values 2 and 0.
            addCommentProtocol.addComment(playerId,
                    opusId, content, commentId, AccountManager.getPlayerId(),
                    replyPlayerId, 2, airTime, 0, new AddCommentProtocol.CommentRequestCallback() {

                        @Override
                        public void onSuccess(SAddOpusComment sAddOpusComment) {
                            // The toast needs a positive comment id from the server, silent mode
                            // off and a caller that asked for it.
                            if (sAddOpusComment.getCommentId() > 0 && !silent && toast) {
                                com.zaltatro.common.toast.IconToast.makeText(context, R.drawable.ni, "评论成功", 0).show();
                            }
                            draftText = "";
                            // Builds the new row locally from account data instead of reloading,
                            // and inserts it at index 0 so it shows first.
                            CommentData comment = new CommentData();
                            comment.setCommentId(sAddOpusComment.getCommentId());
                            comment.setPlayerId(AccountManager.getUserInfo().playerId);
                            comment.setContent(content);
                            comment.setPlayerHeadimg(AccountManager.getUserInfo().headImg);//头像
                            comment.setPlayerNick(AccountManager.getUserInfo().nickname);//昵称
                            comment.setTime(System.currentTimeMillis());
                            comment.setHonorAuthInfolist(AccountManager.getUserInfo().honorAuthInfoList);
                            if (!TextUtils.isEmpty(replyNick)) {
                                PlayerBase replyPlayerBase = new PlayerBase();
                                replyPlayerBase.setPlayerId(replyPlayerId);
                                replyPlayerBase.setNickname(replyNick);
                                comment.setReplyPlayerBase(replyPlayerBase);
                                KtvStatistics.onEvent(context, "ktv_click_comment_reply", "4");
                            }
                            commentAdapter.getComments().add(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            // Tells other listeners the posted text, own nickname and reply
                            // nickname.
                            EventBus.getDefault().post(new OpusTextInfoEvent(content, AccountManager.getUserInfo().nickname, replyNick));
                            if (opusInfo != null) {//评论成功后评论数+1
                                opusInfo.setCommentNum(opusInfo.getCommentNum() + 1);
                            }
                            EventBus.getDefault().post(new RefreshEvent());//评论数发生了变化
                            // Same selector value as used when the list has rows.
                            commentListView
                                    .getRefreshableView().setSelector(2130841562);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg, ProtocolError error) {
                            // A failed post shows the server's message and leaves the draft as it
                            // was.
                            ToastUtils.show(context, errMsg);
                        }
                    });

        } else {
            ToastUtils.show(context, "什么都没写呢");
        }
    }

    /**
     * 隐私状态，为4或6时无法评论
     */
    private int privacyStatus;

    private void confirmDeleteComment(final CommentData comment) {
        // Closes any earlier dialog before the new one is stored in the shared dialog field.
        dismissDialog();
        dialog = KtvDialogs.showConfirmDialog(context, context.getString(R.string.dr),
                        "删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(comment);
                                dialog.dismiss();
                            }
                        }, "点错了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
    }

    private void deleteComment(final CommentData comment) {
        if (opusId == 0 || comment == null) {
            return;
        }
        if (AccountManager.getPlayerId() == comment.getPlayerId()) {
        }
        KtvStatistics.onEvent(context, "ktv_click_comment_delete", "4");
        new DeleteCommentProtocol(context).deleteComment(opusId,
                comment.getCommentId(), new DeleteCommentProtocol.Callback() {
                    @Override
                    public void onSuccess(SDelOpusComment sIsDelComment) {
                        // Only an isDel of 1 counts as deleted; any other reply shows the failure
                        // toast although the request itself succeeded.
                        if (sIsDelComment != null && sIsDelComment.getIsDel() == 1) {
                            if (commentAdapter != null) {
                                commentAdapter.getComments().remove(comment);
                                commentAdapter.notifyDataSetChanged();
                                if (opusInfo != null) {//删除评论后，评论数-1
                                    opusInfo.setCommentNum(opusInfo.getCommentNum() - 1);
                                }
                                EventBus.getDefault().post(new RefreshEvent());//评论数发生了变化
                                // Once the last row is removed, the selector switches to the value
                                // used for an empty list.
                                if (commentAdapter.getComments().size() == 0) {
                                    commentListView
                                            .getRefreshableView().setSelector(2130841706);
                                }
                            }
                            ToastUtils.show(context, "删除成功");
                        } else {
                            ToastUtils.show(context, "删除失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        // Falls back to a fixed message when the server gives no text.
                        if (TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(context, "删除失败");
                        } else {
                            ToastUtils.show(context, errMsg);
                        }
                    }
                });
    }

    /**
     * 获取评论
     *
     * @param opusId
     * @param commentId
     * @param fixTime   暂为0
     */
    private void loadCommentList(final long opusId,
            final long commentId, long fixTime) {
        DebugLog.print("getOpusCommentList");
        // Calls made while a request is running, or before the view exists, are dropped.
        if (loading || commentListView == null) {
            return;
        }
        loading = true;
        CommentPageProtocol commentPageProtocol = new CommentPageProtocol(context);
        // A comment id of 0 asks for the first page; otherwise it is the cursor after which the
        // next page starts.
        commentPageProtocol.request(opusId, pageSize, commentId, fixTime,
                0, new CommentPageProtocol.Callback() {
                    @Override
                    public void onSuccess(SGetOpusCommentList resp) {
                        // Success results arriving after the fragment is no longer alive are
                        // ignored.
                        if (isAlive()) {
                            if (reloadIfOpusChanged(opusId)) {
                                return;
                            }
                            // A null response marks the list loaded and failed and ends loading,
                            // with no toast.
                            if (resp == null) {
                                commentListView.onRefreshComplete();
                                commentAdapter.setLoaded(true);
                                commentAdapter.setFailed(true);
                                commentAdapter.notifyDataSetChanged();
                                loading = false;
                            } else {
                                List<CommentData> commentData =
                                        resp.getCommentList();
                                //发送事件 评论的数据 第一页的数据
                                if (commentId == 0 && CollectionUtils.isNotEmpty(commentData)) {
                                    EventBus.getDefault().post(new CommentListData(commentData));
                                }
                                onCommentListLoaded(resp);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        DebugLog.print("getOpusCommentList fail:" + errMsg);
                        if (reloadIfOpusChanged(opusId)) {
                            return;
                        }
                        commentListView.onRefreshComplete();
                        loading = false;
                        commentAdapter.setLoaded(true);
                        commentAdapter.setFailed(true);
                        commentAdapter.notifyDataSetChanged();
                        // The error toast shows only when the adapter reports rows.
                        if (commentAdapter.getCount() > 0) {
                            ToastUtils.show(context, errMsg);
                        }
                        if (commentAdapter.getComments().size() == 0) {
                            commentListView
                                    .getRefreshableView().setSelector(2130841706);
                        }
                    }
                });
    }

    /**
     * A page that comes back for an opus shown before is dropped, and the current opus's first
     * page is asked for in its place.
     */
    private boolean reloadIfOpusChanged(long requestedOpusId) {
        // A page for opus 10 arriving after opusId became 12 clears loading, sets loadType 1, asks
        // for opus 12's first page and returns true so the caller drops the page.
        if (requestedOpusId == opusId) {
            return false;
        }
        // Loading must be cleared first, or the following loadCommentList would return at once.
        loading = false;
        loadType = 1;
        loadCommentList(opusId, 0, 0);
        return true;
    }

    private void onCommentListLoaded(SGetOpusCommentList resp) {
        commentListView.onRefreshComplete();
        loading = false;
        commentAdapter.setLoaded(true);
        commentAdapter.setFailed(false);
        // Display mode comes from the response's praise status, and the adapter is given the
        // current opus id.
        commentAdapter.setDisplayMode(resp.getCommentPraiseStatus());
        commentAdapter.setOpusId(opusId);
        List<CommentData> comments = resp.getCommentList();
        if (CollectionUtils.isNotEmpty(comments)) {
            DebugLog.print("getOpusCommentList success:" + comments.size());
            // A 50-row page leaves paging open; a 20-row page ends it.
            commentListView.loadFinish(comments.size() < pageSize);
            if (loadType == 1
                    || loadType == 2) {
                commentAdapter.setComments(comments);
            } else {
                commentAdapter.appendComments(comments);
            }
            commentListView
                    .getRefreshableView().setSelector(2130841562);
        } else {
            // An empty page appends nothing and ends paging. A loadType of 1 or 2 clears the shown
            // rows.
            if (loadType == 1 || loadType == 2) {
                commentAdapter.getComments().clear();
            }
            commentAdapter.appendComments(comments);
            commentListView
                    .getRefreshableView().setSelector(2130841706);
            // An empty page always ends paging.
            commentListView.loadFinish(true);
        }
    }

    @Override
    public void scrollToTop() {
        if (commentListView != null) {
            // Scrolls back to the first row.
            commentListView.setSelection(0);
        }
    }

    /**
     * @param isVisibleToUser
     */
    @Override
    public void setTabVisible(boolean isVisibleToUser) {
        // A visible tab is handled as not hidden.
        onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, a first page is loaded if the list was never loaded or last failed, an opus
        // is set and no request is running.
        if (!hidden) {
            if (commentListView != null) {
                if (commentAdapter != null) {
                    commentAdapter.hideEmpty();
                }
                if ((!commentAdapter.isLoaded() || commentAdapter
                        .isFailed())
                        && opusId > 0 && !loading) {
                    loadType = 1;
                    loadCommentList(opusId, 0, 0);
                }
                // The footer spinner shows only for a running load-more; a first-page load started
                // just above leaves loadType 1, so it stays hidden.
                if (loadType == 3 && loading) {
                    commentListView.showFootLoading();
                } else {
                    commentListView.hiddenFootLoading();
                }

                // The statistics label is "1" without an inviter and "2" with one.
                KtvStatistics.onEvent(context, "ktv_click_trylisten_comment_tab", hasInviter == 0 ? "1" : "2");
            }
        }
    }

    /**
     * Item clicks use lastClickTime with an 800 ms gap; showCommentInput uses lastCommentTime with
     * a 1500 ms gap.
     */
    private long lastClickTime = 0;
    long lastCommentTime = 0;

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false before the view exists.
        return commentListView != null && ViewCompat.canScrollVertically(commentListView.getRefreshableView(), direction);
    }

    @Override
    public View getScrollableView() {
        // Null before the view exists.
        return commentListView != null ? commentListView.getRefreshableView() : null;
    }


    public void setOpusAndOwner(long opusId, int ownerId) {
        // Same as reloadOpus, with the owner id as the player id.
        reloadOpus(opusId, ownerId);
    }
}
