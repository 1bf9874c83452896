/*
 * Drives a slide-up comment sheet for one video. It pages the comment list from the server, posts
 * new comments and replies, and deletes a comment on long press when the user wrote it or owns the
 * video. setVideoInfo must run after bindView and before showPanel, because it fills the count
 * label and resets the paging cursor, the loading flag and the adapter that showPanel and the pull
 * listeners rely on. The panel's own field takes no typing: taps open a CommentInputDialog, and
 * CommentInputEvent and VideoStateEvent 292 from EventBus copy text back into the field and
 * trigger a send. The loading flag stops list requests from overlapping, and the sending flag
 * blocks the send and input taps while a comment is being posted.
 */
package com.zaltatro.ktv.android.video.actionbar;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.detail.KGSkinDetailManager;
import com.zaltatro.common.skinpro.keys.SkinBackgroundKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.comment.DelOpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AddOpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusCommentListProtocol;
import com.zaltatro.ktv.android.video.adapter.CommentAdapter;
import com.zaltatro.ktv.android.video.event.CommentInputEvent;
import com.zaltatro.ktv.android.video.event.VideoStateEvent;
import com.zaltatro.ktv.android.video.ui.CommentInputDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 发表评论面板
 */
public class VideoCommentPanel extends KtvBaseDelegate implements View.OnClickListener {
	private View commentPanel;
	private KtvPullToRefreshListView commentListView;
	private CommentAdapter commentAdapter;
	private ImageView closeButton;
	private View closeArea;
	/**
	 * Shows the total count held in videoInfo; it is rewritten on load and by refreshCommentCount
	 * after each add or delete.
	 */
	private TextView commentCountView;   // 评论条数
	private TextView inputText;
	private TextView sendView;

	/**
	 * Passed to the add-comment request as the source type after a cast to int, which keeps only
	 * the low 32 bits of the long.
	 */
	public long sourceId;

	private VideoInfo videoInfo;
	private long videoId;
	private KtvEmptyView emptyView;
	/**
	 * Paging cursor: the id of the last comment received. Zero means the next load fetches the
	 * first page and replaces the list.
	 */
	private long lastCommentId;
	private long anchorId;
	private View backgroundView;
	private ViewTreeObserverRegister preDrawRegister;
	private Dialog deleteDialog;
	private CommentInputDialog inputDialog;

	/**
	 * One page holds 50 comments. A page that comes back with exactly this many is taken as a sign
	 * that more may follow.
	 */
	private final int pageSize = 50;
	private boolean loading = false;
	private boolean sending = false;

	/**
	 * A reply needs both replyTarget and a positive replyCommentId; otherwise sendComment posts a
	 * top-level comment.
	 */
	private CommentData replyTarget;
	private long replyCommentId;
    /**
     * The values 4 and 6 make submitComment refuse to post and show a notice instead.
     */
    private int commentSourceType;   // 评论类型，根据来源
	/** The screen's activity: the panel's dialogs, requests and texts use it. */
	private final android.app.Activity fragment;

	public VideoCommentPanel(KtvBaseFragment fragment) {
		super(fragment);
		// A null fragment leaves this activity reference null, and the adapter and every dialog,
		// toast and request below are built with it.
		this.fragment = fragment == null ? null : fragment.getActivity();
		// The adapter is created here, before bindView, because initViews attaches it to the list.
		initAdapter();
	}

	@Override
	public void bindView(View mRootView) {
		super.bindView(mRootView);
		commentPanel = mRootView.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentPanel);
		initViews(commentPanel);
	}

	private void initViews(View commentPanel) {
        commentCountView = (TextView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentCount);
		backgroundView = commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentBackground);
		commentListView = (KtvPullToRefreshListView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentList);
		// The mode value is set on the pull-to-refresh list as it stands.
		commentListView.setMode(PullToRefreshBase.Mode.a);
		((ListView) commentListView.getRefreshableView()).setVerticalScrollBarEnabled(false);
		commentListView.setAdapter(commentAdapter);
		closeButton = (ImageView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentClose);
		closeButton.setOnClickListener(this);
		sendView = (TextView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentSend);
		inputText = (TextView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentInput);
		// Removing the key listener stops the keyboard from editing the field; text arrives only
		// through the input dialog or CommentInputEvent.
		inputText.setKeyListener(null);
		emptyView = (KtvEmptyView) commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.emptyView);
		closeArea = commentPanel.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.commentCloseArea);

		// Gives the send button a rounded rectangle with 4dp corners, filled with the skin's
		// button background color.
		sendView.setBackgroundDrawable(ScreenUtils.createRoundRectDrawable(SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_BACKGROUND),
				ScreenUtils.dpToPx(fragment, 4)));
		initListeners();
	}

	@Override
	public void onClick(View view) {
		// The panel root is also routed here but matches no branch. Its listener still makes it
		// clickable, so taps on it are not passed through to the views behind.
		int id = view.getId();
		if (id == com.zaltatro.ktv.ResourceIds.ViewIds.commentSend) {//发送评论
			if (!sending) {
				sendComment();
			}
		} else if (id == com.zaltatro.ktv.ResourceIds.ViewIds.commentClose//关闭
				|| id == com.zaltatro.ktv.ResourceIds.ViewIds.commentCloseArea) {
			hidePanel();
		} else if (id == com.zaltatro.ktv.ResourceIds.ViewIds.commentInput) {
			// 弹出输入框
			if (!sending) {
				// The input dialog needs a logged-in user; runWithLogin runs the block once login
				// is confirmed.
				LoginHelper.runWithLogin(fragment, new Runnable() {
					@Override
					public void run() {
						// Clearing the reply target makes the next send a top-level comment, even
						// after an earlier reply was started.
						replyTarget = null;
						replyCommentId = 0;
						showInputDialog(fragment.getString(com.zaltatro.ktv.ResourceIds.StringIds.commentInputHint));
					}
				});
			}
		}
	}

    /**
     * 发表评论
     */
    private void sendComment() {
        if (replyCommentId > 0 && replyTarget != null) { // 回复
            // A reply passes the target comment's id and author, so the server links it and the
            // local copy shows "reply to" info.
            submitComment(inputText.getText().toString(), replyTarget.getCommentId(),
                    replyTarget.getPlayerId(), replyTarget.getPlayerNick(), (int)sourceId, true);
        } else {
            // A top-level comment passes zero ids and an empty nick; the empty nick is what makes
            // submitComment skip the reply info.
            submitComment(inputText.getText().toString(), 0, 0, "", (int)sourceId, true);
        }
        // The field is cleared only when the request succeeds, so the text stays if the request
        // fails or is refused.
    }

    private void appendComments(SGetOpusCommentList details) {
		// Stops the pull-to-refresh spinner for both the pull-down and pull-up paths before the
		// new page is applied.
		commentListView.onRefreshComplete();
		List<CommentData> datas = details.getCommentList();
		if (CollectionUtils.isNotEmpty(datas)) { // 拿到的数据大于0
			// Example: 50 comments returned leaves load-more on for another page; 30 returned
			// marks the list finished and turns load-more off.
			commentListView.loadFinish(datas.size() < pageSize);
			commentListView.setLoadMoreEnable(datas.size() == pageSize);
			commentAdapter.addData(datas);

			// The last comment's id becomes the cursor that the next pull-up request passes as
			// lastId.
			lastCommentId = datas.get(datas.size() - 1).getCommentId();
		} else {
			commentListView.loadFinish(true);
			commentListView.setLoadMoreEnable(false);
		}
	}

	public void setVideoInfo(VideoInfo video) {
		videoInfo = video;
		// video must not be null, and bindView must already have run, because the count label is
		// found there.
		commentCountView.setText(video.getCommentNum() + "条评论");
		videoId = video.getVideoId();
		// Resetting the cursor makes the next showPanel fetch the first page for the new video.
		lastCommentId = 0;
		anchorId = 0;
		// A request still in flight for the previous video never clears loading itself, because
		// its callback returns early when the video id no longer matches. The flag is therefore
		// reset here.
		loading = false;
		if (commentAdapter != null) {
			commentAdapter.clear();
		}
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public void hidePanel() {
		// Event 294 is posted to other EventBus subscribers before the slide-out starts.
		EventBus.getDefault().post(new VideoStateEvent(294));
		// Starts from the resting position and moves down by 375dp over 400 ms; the end listener
		// then hides the panel.
		commentPanel.setTranslationY(0);
		ViewPropertyAnimator animate = commentPanel.animate();
		animate.translationYBy(ScreenUtils.dpToPx(fragment, 375));
		animate.setDuration(400);
		animate.start();
		animate.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				if (commentPanel != null) {
					commentPanel.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
		});
	}

	public void showPanel() {
		// Places the panel 375dp below its resting spot and slides it up to offset 0. The listener
		// is cleared so the hide listener cannot make the panel invisible after it opens.
		commentPanel.setVisibility(View.VISIBLE);
		commentPanel.setTranslationY(ScreenUtils.dpToPx(fragment, 375));
		ViewPropertyAnimator animate = commentPanel.animate();
		animate.translationYBy(-ScreenUtils.dpToPx(fragment, 375));
		animate.setDuration(400);
		animate.setListener(null);
		animate.start();
		// Loads from the current cursor. After setVideoInfo this is the first page; on a later
		// open with a non-zero cursor, the next page is appended to the list.
		loadComments(videoId, lastCommentId, 0);
	}

	/**
	 * 显示CommentInputDialog
	 */
	private void showInputDialog(String hintStr) {
		// The dialog is created once and reused. Each show copies the field's current text and the
		// given hint into it.
		if (inputDialog == null) {
			inputDialog = new CommentInputDialog(fragment);
		}
		inputDialog.setHintText(hintStr);
		inputDialog.setInputText(inputText.getText());
		inputDialog.show();
	}

	private void confirmDelete(final CommentData comment) {
		// The dialog is kept in deleteDialog so the item-click handler can tell that a
		// confirmation is on screen.
		deleteDialog = KtvDialogs.showConfirmDialog(this.fragment, "是否要删除评论",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(comment);
					}
				});
	}

	private void deleteComment(final CommentData comment) {
		// Nothing is sent without a bound video or a comment to delete.
		if (videoId == 0 || comment == null) {
			return;
		}
		DelOpusCommentProtocol protocol = new DelOpusCommentProtocol(fragment);
		protocol.request(videoId, comment
				.getCommentId(), new DelOpusCommentProtocol.Callback() {
			
			@Override
			public void success(SDelOpusComment delComment) {
				// Success is taken only when the server reports isDel equal to 1; any other value,
				// or a null body, shows the failure toast.
				if (delComment == null || delComment.getIsDel() != 1) {
					ToastUtils.showToast(fragment, "删除失败");
					return;
				}
				if (commentAdapter != null) {
					commentAdapter.removeItem(comment);

					if (videoInfo != null) {
						// Lowers the count but never below zero. Example: 1 becomes 0, and 0 stays
						// 0.
						videoInfo.setCommentNum(videoInfo.getCommentNum()-1 > 0 ? videoInfo.getCommentNum()-1 : 0);
						refreshCommentCount();
					}
				}
				if (commentAdapter.isEmpty()) {
					emptyView.showEmpty();
				}
				ToastUtils.showToast(fragment, "删除成功");
			}
			
			@Override
			public void fail(int arg0, String arg1, ProtocolError arg2) {
				// Shows the server's message when there is one, and otherwise a generic failure
				// text.
				if (TextUtils.isEmpty(arg1)) {
					ToastUtils.showToast(fragment, "删除失败");
				} else {
					ToastUtils.showToast(fragment, arg1);
				}
					
			}
		});
	}

	/**
	 * 隐藏InputDialog
	 */
	public void dismissInputDialog() {
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
	}

	private void loadComments(long videoId, long lastId, long anchorId) {
		// Only one list request runs at a time, and nothing is requested before bindView has found
		// the list.
		if (loading || commentListView == null) {
			return;
		}
		// The loading view and disabled load-more are used only while the list is empty; a
		// non-empty list keeps its rows during the request.
		if (commentAdapter.getCount() == 0) {
			commentListView.setLoadMoreEnable(false);
			emptyView.showLoading();
		}
		loading = true;
		OpusCommentListProtocol protocol = new OpusCommentListProtocol(fragment);
		protocol.request(videoId, pageSize, lastId, anchorId, 0, 1,
				new OpusCommentListProtocol.Callback() {

					@Override
					public void success(SGetOpusCommentList details) {
						// videoId here is the parameter captured at request time. A response for a
						// video that has since been replaced is ignored, together with its loading
						// reset.
						if (videoId != VideoCommentPanel.this.videoId) return;
						emptyView.hideAllView();
						loading = false;
						if (details == null) {
							commentListView.onRefreshComplete();
							commentListView.setLoadMoreEnable(false);
							commentListView.loadFinish(true);
						} else {
							// A request from the start replaces the old rows, so pull-down and
							// retry do not duplicate comments.
							if (lastId == 0) {
								commentAdapter.clear();
							}
							appendComments(details);
							if (commentAdapter.isEmpty()) {
								emptyView.showEmpty();
							}
						}
					}

					@Override
					public void fail(int errorType, final String message,
							ProtocolError errorMsg) {
						if (videoId != VideoCommentPanel.this.videoId) return;
						emptyView.hideAllView();
						commentListView.onRefreshComplete();
						loading = false;
						commentListView.onRefreshComplete();
						commentListView.setLoadMoreEnable(false);
						commentListView.loadFinish(true);
						// With comments already showing, a failure is only a toast. With an empty
						// list, the error view shows a network-specific message and can be tapped
						// to retry.
						if (commentAdapter.getCount() > 0) {
							ToastUtils.showToast(fragment, message);
						} else if (commentAdapter.getCount() == 0) {
							if (!NetworkUtils.isNetworkAvailable(fragment)) {
								emptyView
										.setErrorMessage(getHostActivity()
												.getResources()
												.getString(
														com.zaltatro.ktv.ResourceIds.StringIds.networkUnavailable));
							} else {
								emptyView.setErrorMessage("网络错误，点击图标重试");
							}
							emptyView.showError();
						}
					}
				});
	}

	private void initAdapter() {
		// The adapter gets both the activity and the host fragment.
		commentAdapter = new CommentAdapter(fragment, getHostFragment());
		commentSourceType = 0;
	}

	private void initListeners() {
		commentPanel.setOnClickListener(this);
		closeArea.setOnClickListener(this);

		inputText.setOnClickListener(this);
		sendView.setOnClickListener(this);

		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the error view or the empty view resets the cursor, so the whole
				// first page is reloaded.
				lastCommentId = 0;
				loadComments(videoId, lastCommentId, 0);
			}
		});
		emptyView.setEmptyViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lastCommentId = 0;
				loadComments(videoId, lastCommentId, 0);
			}
		});

		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down refreshes from the start. Pull-up continues from lastCommentId.
				lastCommentId = 0;
				loadComments(videoId, lastCommentId, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadComments(videoId, lastCommentId, 0);
			}
		});
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				LoginHelper.runWithLogin(fragment, new Runnable() {
					@Override
					public void run() {
						// The position is read again after login, so it refers to whatever row
						// sits there at that moment.
						CommentData item = commentAdapter.getItemT(position);
						// onItemLongClick returns false, so the same press can also deliver an
						// item click. This check stops that click from opening a reply while the
						// delete confirmation is showing.
						if (item == null || (deleteDialog != null && deleteDialog.isShowing())) {
							return;
						}
						replyTarget = item;
						replyCommentId = item.getCommentId();

						// The field is emptied so that text from another draft is not sent as the
						// reply.
						inputText.setText("");
						showInputDialog("回复 @" + replyTarget.getPlayerNick());
					}
				});
			}
		});
		((ListView) commentListView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				LoginHelper.runWithLogin(fragment, new Runnable() {
					@Override
					public void run() {
						CommentData item = commentAdapter.getItemT(position);
						if (item == null) {
							return;
						}
						// Deletion is offered only for the user's own comment, or for any comment
						// when the user is the video's player.
						if (item.getPlayerId() == UserInfoHelper.getPlayerId() ||
								(videoInfo != null && videoInfo.getPlayer() != null && UserInfoHelper.getPlayerId() == videoInfo.getPlayer().getPlayerId())) {
							confirmDelete(item);
						}
					}
				});
				// Returning false leaves the press unconsumed, which is why the item-click handler
				// guards against the open delete dialog.
				return false;
			}
		});

		preDrawRegister = new ViewTreeObserverRegister();
		preDrawRegister.register(backgroundView,
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener runs only once: it unregisters on the first pre-draw, when
						// the background view is about to draw.
						preDrawRegister.unregister();
						preDrawRegister = null;
						try {
							// The crop ratio is the share of the screen height that 395dp covers.
							// Example: 1185px on a 1920px-tall screen gives about 0.617.
							Bitmap blur = BitmapUtils.cropBitmap(getBlurredBackground(), (float)ScreenUtils.dpToPx(KGCommonApplication.getContext(), 395)
									/DensityUtils.getScreenSize(KGCommonApplication.getContext())[1], 1.0f, 1.0f);
							backgroundView.setBackgroundDrawable(new BitmapDrawable(blur));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							backgroundView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
						}
						return true;
					}
				});
	}

	/**
	 * 获取皮肤背景图（已按屏幕尺寸缩放）
	 */
	private Bitmap getBlurredBackground() {
		// In the foreground process the skin's full-screen background is used; otherwise the skin
		// detail bitmap is used. Either one is then scaled to the screen size.
		Bitmap bitmap1 = KGCommonApplication.isForeProcess() ? SkinManager
				.getInstance().getBackgroundBitmap(SkinBackgroundKey.FULL_SCREEN) : KGSkinDetailManager
				.getInstance().getSkinBitmap();
		int[] scrSize = DensityUtils.getScreenSize(KGCommonApplication.getContext());
		Bitmap bitmap = BitmapUtils.scaleBitmap(bitmap1, scrSize[0], scrSize[1]);
		// A null result or one only one pixel high is logged when debug logging is on; the bitmap
		// is returned as it is.
		if ((bitmap == null || bitmap.getHeight() == 1) && DebugLog.enabled) {
			DebugLog.log("rowanlog BaseDialog", "getFullSkinImg --- scrSize:"
					+ scrSize);
		}
		return bitmap;
	}

	public void setCommentSourceType(int type) {
		commentSourceType = type;
	}

	/**
	 * 发表评论
	 * 
	 * @param content
	 */
	private void submitComment(String content, long commentId, final int playerId, final String playerNick, int sourceType, final boolean showToastWhenSuccess) {
		// 检测TextView是否为空的操作
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.showToast(fragment, "什么都没写呢");
			return;
		}
		if (videoInfo == null || videoInfo.getPlayer() == null) {
			ToastUtils.showToast(fragment, "数据出错");
			return;
		}
		// For blocked source types a notice is shown instead, and sending is never set.
		if (commentSourceType == 4 || commentSourceType == 6) {
			ToastUtils.showNoticeToast(fragment, "由于对方设置，你无法对其作品评论");
		} else {
			sending = true;
			AddOpusCommentProtocol addProtocol = new AddOpusCommentProtocol(fragment);
			// The comment goes to the video's player for this video. The commentId and playerId
			// are the reply target's, or zero for a top-level comment.
			addProtocol.request(videoInfo.getPlayer().getPlayerId(), videoId,
					content, commentId, UserInfoHelper.getUserId(), playerId, 2,
					sourceType, 0, 1,
					new AddOpusCommentProtocol.Callback() {

						@Override
						public void success(SAddOpusComment addComment) {
							emptyView.hideAllView();
							sending = false;
							// The field is cleared only on success. On failure the typed text
							// stays so it can be sent again.
							inputText.setText("");
							if (addComment.getCommentId() > 0) {
								if (showToastWhenSuccess) {
									ToastUtils.showToast(fragment, "评论成功");
								}
							}
							KtvStatistics.onEvent(fragment, "ktv_click_video_comment_send", "1#" + videoInfo.getVideoId());
							// Builds a local copy of the new comment from the logged-in user's
							// profile, so it appears without reloading the list.
							CommentData data = new CommentData();
							data.setCommentId(addComment.getCommentId());
							data.setPlayerId(UserInfoHelper.getUserInfo().playerId);
							data.setContent(content);
							data.setPlayerHeadimg(UserInfoHelper.getUserInfo().headImg);
							data.setPlayerNick(UserInfoHelper.getUserInfo().nickname);
							data.setTime(System.currentTimeMillis());
							data.setHonorAuthInfolist(UserInfoHelper.getUserInfo().honorAuthInfoList);

							// A non-empty nick means this was a reply, so the target player is
							// attached for display.
							if (!TextUtils.isEmpty(playerNick)) {
								PlayerBase base = new PlayerBase();
								base.setPlayerId(playerId);
								base.setNickname(playerNick);

								data.setReplyPlayerBase(base);
							}

							// The new comment goes at the top, and the list scrolls to it.
							commentAdapter.insert(data);
							commentAdapter.notifyDataSetChanged();
							((ListView) commentListView.getRefreshableView()).setSelection(0);
							if (videoInfo != null) {
								videoInfo.setCommentNum(videoInfo.getCommentNum() + 1);
								refreshCommentCount();
							}
							
							if (commentAdapter.isEmpty()) {
								emptyView.showEmpty();
							}
						}

						@Override
						public void fail(int errorType, String message,
								ProtocolError errorMsg) {
							ToastUtils.showToast(fragment, message);
							// The sending flag is reset so that the send and input taps work
							// again.
							sending = false;
						}
					});
		}
	}

	private void refreshCommentCount() {
		// Relabels the count and posts event 293 so that other subscribers can react to the new
		// count.
		commentCountView.setText(videoInfo.getCommentNum() + "条评论");
		EventBus.getDefault().post(new VideoStateEvent(293));
	}

	public void onEventMainThread(CommentInputEvent event) {
		// When pageIndex is true the event is ignored; otherwise the dialog's text is mirrored
		// into the panel's field, and sendComment reads it from there.
		if (!pageIndex) {
			if (inputText != null) {
				inputText.setText(event.text);
			}
		}
	}

	public void onEventMainThread(VideoStateEvent e) {
		if (pageIndex) {
			return;
		}
		switch (e.event) {
		// Event 292 sends whatever the field holds, with the current reply target, without
		// checking the sending flag.
		case 292:
			sendComment();
			break;
		default:
			break;
		}
	}

    public void setInputHint(String hint) {
        inputText.setHint(hint);
    }
}
