/*
 * Runs a comment panel for one video that slides in and out from the bottom of the screen. It
 * loads comments a page at a time into a CommentAdapter and lets the signed-in user post comments
 * or replies. The comment author or the video owner can delete a comment with a long press. The
 * comment count text is kept in step, and other screens hear about changes through EventBus. The
 * constructor builds the adapter, onViewCreated finds the views and wires the listeners, bindVideo
 * resets paging for a new video, and showCommentPanel animates the panel in and starts a load. The
 * videoId, cursorId, loading and submitting fields block overlapping requests, and replyTarget
 * with replyToCommentId decide whether a send is a reply.
 */
package com.zaltatro.ktv.android.video.ad;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.musiczone.event.MusicZoneEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.provider.SkinBackgroundProvider;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.type.SkinColorKeys2;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.DeleteCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.LoadCommentsProtocol;
import com.zaltatro.ktv.android.video.adapter.CommentAdapter;
import com.zaltatro.ktv.android.video.dialog.InputDialog;
import com.zaltatro.ktv.android.video.event.InputTextEvent;
import com.zaltatro.ktv.android.video.event.VideoEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoCommentDelegate extends BaseDelegate implements View.OnClickListener {
    private View commentPanel;
    private View backgroundView;
    private KtvPullToRefreshListView commentListView;
    private ImageView closeButton;
    private TextView sendButton;
    private TextView inputView;
    private TextView commentCountText;
    private KtvEmptyView emptyView;
    private CommentAdapter commentAdapter;
    private View dismissArea;

    /**
     * Cast to int when passed to the add-comment request, so values outside the int range are
     * truncated.
     */
    public long sourceType;
    private long videoId;
    /**
     * Id of the last comment received, sent as the cursor for the next page; 0 requests the list
     * from its start.
     */
    private long cursorId;
    private long pageOffset;
    /**
     * A page that comes back with exactly this many comments turns load-more on; a shorter page
     * ends paging.
     */
    private final int pageSize = 50;
    /**
     * Set together with replyTarget on an item click and cleared together when the input is
     * tapped; sendComment treats a send as a reply only when the id is positive and replyTarget is
     * non-null.
     */
    private long replyToCommentId;
    private CommentData replyTarget;
    /**
     * The values 4 and 6 make postComment refuse to send; initAdapter starts it at 0, which posts
     * normally.
     */
    private int commentPermission;
    private VideoInfo videoInfo;
    private InputDialog inputDialog;
    /**
     * One-shot observer; it removes itself and is nulled on the first pre-draw pass.
     */
    private ViewTreeObserverRegister preDrawRegister;
    private Dialog deleteDialog;
    private String zoneId;
    /**
     * Stops a second load while one is in flight; the callbacks reset it, and bindVideo resets it
     * when a stale response is dropped before it can clear the flag.
     */
    private boolean loading = false;
    /**
     * True from the moment a post is sent until its callback returns; send and input taps are
     * ignored meanwhile.
     */
    private boolean submitting = false;

    public VideoCommentDelegate(KtvBaseFragment fragment) {
        super(fragment);
        // The adapter must exist before onViewCreated, because initViews attaches it to the list.
        initAdapter();
    }

    @Override
    public void onViewCreated(View parentView) {
        super.onViewCreated(parentView);

        commentPanel = parentView.findViewById(ResourceIds.ViewIds.video_comment_panel);
        // initViews and bindListeners look up every child id inside this panel and use the results
        // without null checks.
        initViews(commentPanel);
    }

    private void initViews(View commentPanel) {
        commentCountText = commentPanel.findViewById(ResourceIds.ViewIds.video_comment_count);
        backgroundView = commentPanel.findViewById(ResourceIds.ViewIds.video_comment_background);
        commentListView = commentPanel.findViewById(ResourceIds.ViewIds.video_comment_list);
        // Pull gestures are off; paging is switched on and off later through setLoadMoreEnable and
        // loadFinish.
        commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = commentListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        commentListView.setAdapter(commentAdapter);
        closeButton = commentPanel.findViewById(ResourceIds.ViewIds.video_comment_close);
        closeButton.setOnClickListener(this);
        sendButton = commentPanel.findViewById(ResourceIds.ViewIds.comment_send);
        inputView = commentPanel.findViewById(ResourceIds.ViewIds.comment_input);
        // With no key listener the field cannot be typed into; its text arrives through
        // onEventMainThread(InputTextEvent) or is cleared after a send.
        inputView.setKeyListener(null);
        emptyView = commentPanel.findViewById(ResourceIds.ViewIds.empty_view);
        dismissArea = commentPanel.findViewById(ResourceIds.ViewIds.video_comment_dismiss_area);
        // Rounded send-button background in the skin's theme color, with a 4dp corner radius
        // converted to pixels for this screen.
        sendButton.setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.THEME),
                DisplayUtils.dip2px(context, 4f)));
        bindListeners();
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public void onClick(View v) {
        // The panel itself is also registered here, but its id matches no branch, so taps on the
        // panel body do nothing.
        int id = v.getId();
        if (id == ResourceIds.ViewIds.comment_send) {
            if (submitting) return;
            sendComment();
        } else if (id == ResourceIds.ViewIds.video_comment_close || id == ResourceIds.ViewIds.video_comment_dismiss_area) {
            hideCommentPanel();
        } else if (id == ResourceIds.ViewIds.comment_input) {
            if (submitting) return;
            // After login, the reply target is cleared so the next send is a top-level comment,
            // and the input dialog opens with the default hint.
            LoginHelper.runWithLogin(context, "VideoCommentInputDelegate.ktv_dynamic_comment_content", new Runnable() {
                @Override
                public void run() {
                    replyTarget = null;
                    replyToCommentId = 0;
                    showReplyInput(context.getString(ResourceIds.KtvStringResource.comment_default_hint));
                }
            });
        }
    }

    public void bindVideo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Shows the server's count followed by a fixed suffix; updateCommentCount rewrites it the
        // same way after local adds and deletes.
        commentCountText.setText(videoInfo.getCommentNum() + "条评论");
        videoId = videoInfo.getVideoId();
        // Paging starts over and the old rows are cleared, so the next showCommentPanel loads this
        // video's first page.
        cursorId = 0;
        pageOffset = 0;
        loading = false;
        if (commentAdapter != null) {
            commentAdapter.clear();
        }
    }

    public void setSourceType(long sourceType) {
        this.sourceType = sourceType;
    }

    public void hideCommentPanel() {
        // Notifies listeners with event code 294 before the slide-out starts.
        EventBus.getDefault().post(new VideoEvent(294));
        // Starts from the shown position and slides 375dp down over 400ms; the panel becomes
        // invisible only when the animation ends.
        commentPanel.setTranslationY(0);
        ViewPropertyAnimator animator = commentPanel.animate();
        animator.translationYBy(DisplayUtils.dip2px(context, 375));
        animator.setDuration(400);
        animator.start();
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (commentPanel != null) commentPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showCommentPanel() {
        commentPanel.setVisibility(View.VISIBLE);
        // Places the panel 375dp below its resting spot and animates it back up by the same
        // amount, ending at translation 0.
        commentPanel.setTranslationY(DisplayUtils.dip2px(context, 375));
        ViewPropertyAnimator animator = commentPanel.animate();
        animator.translationYBy(-DisplayUtils.dip2px(context, 375));
        animator.setDuration(400);
        // animate() returns the same animator object each time, so the listener from an earlier
        // hide is removed here; otherwise it could set the panel invisible at the end of this
        // show.
        animator.setListener(null);
        animator.start();
        // Uses the current cursor: 0 after bindVideo, but after one 50-item page it is the 50th
        // comment's id, so reopening without a rebind appends the next page.
        loadComments(videoId, cursorId, 0);
    }

    private void showReplyInput(String text) {
        // One dialog is created lazily and reused; each show copies the panel's current text into
        // it.
        if (inputDialog == null) {
            inputDialog = new InputDialog(context);
        }
        inputDialog.setHintText(text);
        inputDialog.setContentText(inputView.getText());
        inputDialog.show();
    }

    private void confirmDelete(final CommentData comment) {
        // The dialog is kept so an item click that arrives while it is showing can be ignored.
        deleteDialog = DialogHelper.showConfirmDialog(context, "是否要删除评论", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(comment);
            }
        });
    }

    private void deleteComment(final CommentData comment) {
        // Nothing is sent until a video is bound or when no comment is given.
        if (videoId == 0 || comment == null) return;
        DeleteCommentProtocol protocol = new DeleteCommentProtocol(context);
        protocol.request(videoId, comment.getCommentId(), new DeleteCommentProtocol.DeleteCommentCallback() {
            @Override
            public void onSuccess(SDelOpusComment delOpusComment) {
                // Only an isDel value of 1 counts as deleted; the row is then removed and the
                // count lowered without going below 0 (1 becomes 0, and 0 stays 0).
                if (delOpusComment != null && delOpusComment.getIsDel() == 1) {
                    if (commentAdapter != null) {
                        commentAdapter.removeItem(comment);
                        if (videoInfo != null) {
                            videoInfo.setCommentNum(videoInfo.getCommentNum() - 1 > 0 ? videoInfo.getCommentNum() - 1 : 0);
                            updateCommentCount();
                        }
                    }
                    if (commentAdapter.isEmpty()) {
                        emptyView.showEmpty();
                    }
                    ToastUtils.showToast(context, "删除成功");
                } else {
                    ToastUtils.showToast(context, "删除失败");
                }

                // Posted whenever a zone id is set, even after a reported failure, with the
                // current count.
                if (!TextUtils.isEmpty(zoneId)) {
                    MusicZoneEvent event = new MusicZoneEvent(2, 2, zoneId);
                    event.setCommentNum(videoInfo.getCommentNum());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                // Shows the server's message, or a generic failure text when it is empty.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(context, "删除失败");
                } else {
                    ToastUtils.showToast(context, s);
                }
            }
        });
    }

    public void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    private void loadComments(final long opusId, long cursorId, long pageOffset) {
        // Returns early while a load is running or before the views exist.
        if (loading || commentListView == null) return;

        // The loading view appears only when the list is empty, so loading a further page does not
        // blank rows already shown.
        if (commentAdapter.getCount() == 0) {
            commentListView.setLoadMoreEnable(false);
            emptyView.showLoading();
        }
        loading = true;
        LoadCommentsProtocol protocol = new LoadCommentsProtocol(context);
        protocol.request(opusId, pageSize, cursorId, pageOffset, 0, 1, new LoadCommentsProtocol.LoadCommentsCallback() {
            @Override
            public void onSuccess(SGetOpusCommentList list) {
                // opusId is captured when the request is made; a response for a video that has
                // since been replaced by bindVideo is dropped.
                if (opusId != videoId) return;
                emptyView.hideAllView();
                loading = false;
                // A null body ends paging and leaves the current rows as they are.
                if (list == null) {
                    commentListView.onRefreshComplete();
                    commentListView.setLoadMoreEnable(false);
                    commentListView.loadFinish(true);
                    return;
                }
                appendComments(list);

                // If the adapter is still empty after appending, the empty view is shown; tapping
                // it reloads from cursor 0.
                if (commentAdapter.isEmpty()) {
                    emptyView.showEmpty();
                }

            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                if (opusId != videoId) return;
                emptyView.hideAllView();
                commentListView.onRefreshComplete();
                loading = false;
                commentListView.onRefreshComplete();
                commentListView.setLoadMoreEnable(false);
                commentListView.loadFinish(true);
                // With rows on screen the failure is only a toast; with none, the error view shows
                // a no-network or retry message, and tapping it reloads from the start.
                if (commentAdapter.getCount() > 0) {
                    ToastUtils.showToast(context, s);
                } else if (commentAdapter.getCount() == 0) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        emptyView.setErrorMessage(getHostActivity().getResources().getString(ResourceIds.KtvStringResource.no_network_tip));
                    } else {
                        emptyView.setErrorMessage("网络错误，点击图标重试");
                    }
                    emptyView.showError();
                }

            }
        });
    }

    private void sendComment() {
        // A reply passes the target's comment id, author id and nick; a plain comment passes 0, 0
        // and an empty nick, so onSuccess attaches no reply author.
        if (!(replyToCommentId > 0 && replyTarget != null)) {
            postComment(inputView.getText().toString(), 0, 0, "", (int) sourceType, true);
        } else {
            postComment(inputView.getText().toString(), replyTarget.getCommentId(), replyTarget.getPlayerId(), replyTarget.getPlayerNick(),
                    (int) sourceType, true);
        }
    }


    private void appendComments(final SGetOpusCommentList list) {
        commentListView.onRefreshComplete();
        final List<CommentData> comments = list.getCommentList();
        // Example: 50 comments mean loadFinish(false) and load-more on, while 20 mean
        // loadFinish(true) and load-more off. In both cases the cursor moves to the last comment's
        // id.
        if (CollectionUtils.isNotEmpty(comments)) {
            commentListView.loadFinish(comments.size() < pageSize);
            commentListView.setLoadMoreEnable(comments.size() == pageSize);
            commentAdapter.addData(comments);
            cursorId = comments.get(comments.size() - 1).getCommentId();
        } else {
            commentListView.loadFinish(true);
            commentListView.setLoadMoreEnable(false);
        }
    }


    public void setInputHint(String hint) {
        inputView.setHint(hint);
    }

    private void initAdapter() {
        commentAdapter = new CommentAdapter(context, getFixAdapterFlag());
        // 0 is not a blocking value in postComment, so posting is allowed until
        // setCommentPermission says otherwise.
        commentPermission = 0;
    }

    private void bindListeners() {
        commentPanel.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
        inputView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Error-view and empty-view taps both restart from the first page.
                cursorId = 0;
                loadComments(videoId, cursorId, 0);
            }
        });
        emptyView.setEmptyViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorId = 0;
                loadComments(videoId, cursorId, 0);
            }
        });

        commentListView.setOnRefreshListener(new com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at cursor 0; pull-up continues from the last received
                // comment.
                cursorId = 0;
                loadComments(videoId, cursorId, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(videoId, cursorId, 0);
            }
        });
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LoginHelper.runWithLogin(context, "VideoCommentInputDelegate.1", new Runnable() {
                    @Override
                    public void run() {
                        CommentData comment = commentAdapter.getItemT(position);
                        if (comment == null) return;
                        // Returning false from the long-click handler lets the list also deliver a
                        // normal item click after the long press; this check keeps that click from
                        // opening the reply input over the delete confirmation.
                        if (deleteDialog != null && deleteDialog.isShowing()) return;

                        replyTarget = comment;
                        replyToCommentId = comment.getCommentId();
                        // Old text is cleared so a reply starts empty, and the hint names the
                        // comment's author.
                        inputView.setText("");
                        showReplyInput("回复 @" + replyTarget.getPlayerNick());
                    }
                });
            }
        });
        ((ListView) commentListView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                LoginHelper.runWithLogin(context, "VideoCommentInputDelegate.2", new Runnable() {
                    @Override
                    public void run() {
                        CommentData comment = commentAdapter.getItemT(position);
                        if (comment == null) return;
                        // Only the comment's author or the video's owner may delete it
                        if (comment.getPlayerId() == UserManager.getPlayerId() ||
                                (videoInfo != null && videoInfo.getPlayer() != null && UserManager.getPlayerId() == videoInfo.getPlayer().getPlayerId())) {
                            confirmDelete(comment);
                        }
                    }
                });

                // false leaves the long press unconsumed, and the login check and delete prompt
                // run inside the Runnable.
                return false;
            }
        });
        preDrawRegister = new ViewTreeObserverRegister();
        // Once laid out, use the matching part of the skin image as the panel background
        preDrawRegister.observe(backgroundView, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before any work so the crop runs once, not on every frame.
                preDrawRegister.destroy();
                preDrawRegister = null;
                try {
                    // The ratio is 395dp divided by the screen height in pixels; for example,
                    // 1185px on a 2400px-tall screen gives about 0.494.
                    Bitmap bitmap = BitmapUtils.cropByRatio(getSkinBitmap(),
                            (float) DisplayUtils.dip2px(KGCommonApplication.getContext(), 395) / (float) DimenUtils.getScreenSize(KGCommonApplication.getContext())[1], 1, 1);
                    backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    backgroundView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
                return true;
            }
        });
    }

    private Bitmap getSkinBitmap() {
        Bitmap bg;
        // The foreground process reads the skin bitmap from SkinManager; other processes use
        // SkinBackgroundProvider.
        if (KGCommonApplication.isForeProcess()) {
            bg = SkinManager.getInstance().getBitmap(SkinColorKeys.BACKGROUND);
        } else {
            bg = SkinBackgroundProvider.getInstance().getBackgroundBitmap();
        }
        int[] screenSize = DimenUtils.getScreenSize(KGCommonApplication.getContext());
        // Scaled to the full screen size before cropping; a null or 1-pixel-high result is only
        // logged and is still returned.
        bg = BitmapUtils.scaleBitmap(bg, screenSize[0], screenSize[1]);
        if (bg == null || bg.getHeight() == 1) {
            if (LogUtils.isDebug) {
                LogUtils.debug("torahlog BaseDialog", "getFullSkinImg --- scrSize:" + screenSize);
            }
        }
        return bg;
    }

    public void setCommentPermission(int commentPermission) {
        this.commentPermission = commentPermission;
    }

    private void postComment(final String content, long parentId, final long firstPlayerId, final String firstPlayerNick, int sourceType, boolean showToast) {
        // The checks run in order: blank or whitespace-only text, then a missing video or owner,
        // then a blocked permission. Each shows its own toast and sends nothing.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtils.showToast(context, "什么都没写呢");
            return;
        }

        if (videoInfo == null || videoInfo.getPlayer() == null) {
            ToastUtils.showToast(context, "数据出错");
            return;
        }

        if (commentPermission == 4 || commentPermission == 6) {
            ToastUtils.showWarningToast(context, "由于对方设置，你无法对其作品评论");
            return;
        }
        // Set only after every check passes, so a rejected send leaves the button usable.
        submitting = true;
        new AddCommentProtocol(context).request(videoInfo.getPlayer().getPlayerId(), videoId,
                content, parentId, UserManager.getLoginUserId(), firstPlayerId, 2, sourceType, 0, 1, zoneId, new AddCommentProtocol.AddCommentCallback() {
                    @Override
                    public void onSuccess(SAddOpusComment addOpusComment) {
                        // The new comment is built locally from the signed-in user's info and the
                        // returned id, so it appears at the top without reloading the list.
                        emptyView.hideAllView();
                        submitting = false;
                        inputView.setText("");
                        // sendComment always passes true, so the toast depends on the server
                        // returning a positive comment id.
                        if (addOpusComment.getCommentId() > 0 && showToast) {
                            ToastUtils.showToast(context, "评论成功");
                        }
                        KtvStatistics.onEvent(context, "ktv_click_video_comment_send", "1#" + videoInfo.getVideoId());
                        CommentData commentData = new CommentData();
                        commentData.setCommentId(addOpusComment.getCommentId());
                        commentData.setPlayerId(UserManager.getUserInfo().playerId);
                        commentData.setContent(content);
                        commentData.setPlayerHeadimg(UserManager.getUserInfo().headImg);
                        commentData.setPlayerNick(UserManager.getUserInfo().nickname);
                        commentData.setTime(System.currentTimeMillis());
                        commentData.setHonorAuthInfolist(UserManager.getUserInfo().honorAuthInfoList);
                        if (!TextUtils.isEmpty(firstPlayerNick)) {
                            PlayerBase player = new PlayerBase();
                            player.setPlayerId(firstPlayerId);
                            player.setNickname(firstPlayerNick);
                            commentData.setReplyPlayerBase(player);
                        }
                        commentAdapter.insert(commentData);
                        commentAdapter.notifyDataSetChanged();
                        ((ListView) commentListView.getRefreshableView()).setSelection(0);
                        // The count goes up by one locally and is then shown and broadcast, as it
                        // is after a delete.
                        if (videoInfo != null) {
                            videoInfo.setCommentNum(videoInfo.getCommentNum() + 1);
                            updateCommentCount();
                        }
                        if (commentAdapter.isEmpty()) {
                            emptyView.showEmpty();
                        }
                        if (!TextUtils.isEmpty(zoneId)) {
                            MusicZoneEvent event = new MusicZoneEvent(2, 2, zoneId);
                            event.setCommentNum(videoInfo.getCommentNum());
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFail(int i, String s, ProtocolError protocolError) {
                        // Clearing the flag lets the user retry after the server's message is
                        // shown.
                        ToastUtils.showToast(context, s);
                        submitting = false;
                    }
                });
    }

    private void updateCommentCount() {
        // Also posts event code 293 so other listeners can react to the new count.
        commentCountText.setText(videoInfo.getCommentNum() + "条评论");
        EventBus.getDefault().post(new VideoEvent(293));
    }

    public void onEventMainThread(InputTextEvent event) {
        // Events that arrive after the delegate is destroyed are ignored.
        if (destroyed) return;
        if (inputView != null) inputView.setText(event.text);
    }

    public void onEventMainThread(VideoEvent event) {
        if (destroyed) return;
        // Event code 292 sends the current input through the same path as the send button.
        if (event.event == 292) {
            sendComment();
        }
    }

    /** The screen the comment list's rows open pages from. */
    private com.zaltatro.common.base.AbsFrameworkFragment getFixAdapterFlag() {
        // The adapter gets the host fragment as its screen.
        return getFragment();
    }
}
