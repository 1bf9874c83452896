/*
 * Shows a dialog for a two-player PK match where the user picks one player and shares that
 * player's canvass page to a social channel. On construction it binds names and avatars, then asks
 * the server for each player's canvass URL; the content views stay hidden behind a loading view
 * until player one's request answers. Picking a player through its check box or avatar enables the
 * five share buttons. A share click builds the share content, tries to shorten the link, then
 * closes this dialog and opens a channel-specific share dialog whose results surface as toasts.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageKeyProvider;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCancelInfo;
import com.zaltatro.common.share.model.ShareError;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.match.CanvassInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class PkDetailDialog extends BaseDialog implements View.OnClickListener,
		ShareDialog.PreShareListener {

	/**
	 * Stays null when the context passed in is not an Activity; this is the value handed to
	 * CanvassInfoProtocol and PkShareDialog.
	 */
	private Activity activity;
	private ImageView playerOneAvatar;
	private ImageView playerTwoAvatar;
	private CheckBox playerOneCheck;
	private CheckBox playerTwoCheck;
	private TextView playerOneName;
	private TextView playerTwoName;

	private ImageView shareWxFriendIcon;
	private ImageView shareWxMomentIcon;
	private ImageView shareQqIcon;
	private ImageView shareWeiboIcon;
	private ImageView shareQzoneIcon;

	private View shareWxFriendView;
	private View shareWxMomentView;
	private View shareQqView;
	private View shareWeiboView;
	private View shareQzoneView;
	private View closeButton;

	private SongMatchPKInfo pkInfo;
	/**
	 * Despite its name this holds the chosen player's head image string, read back from the name
	 * view's tag; the share step later turns it into a share image URL.
	 */
	private String selectedPlayerId;
	private boolean shared;
	private ShareContent shareParams;
	/**
	 * Canvass URLs are filled asynchronously by loadCanvassInfo and stay null until a response
	 * with data arrives, so an early share click ends in the no-URL toast.
	 */
	private String canvassUrlSelf;
	private String canvassUrlOpponent;
	private KtvEmptyView emptyView;
	private View playerOneContent;
	private View playerTwoContent;
	private PageKeyProvider pageInfo;

	public PkDetailDialog(Context context, PageKeyProvider pageInfo, SongMatchPKInfo pkInfo) {
		super(context);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.pageInfo = pageInfo;
		this.pkInfo = pkInfo;
		// Views must be looked up before the next two calls, since both dereference the fields
		// initViews assigns.
		initViews();
		setCanceledOnTouchOutside(true);
		// Share buttons start disabled because no player is selected yet.
		setButtonsEnabled(false);
		bindPkInfo(pkInfo);
	}

	private void bindPkInfo(SongMatchPKInfo pkInfo) {
		// With no match info the dialog keeps its empty layout and sends no requests.
		if (pkInfo == null) {
			return;
		}
		PlayerBase p1 = pkInfo.getPlayerBase1();
		PlayerBase p2 = pkInfo.getPlayerBase2();
		// Only player one's branch hides the content and shows loading; player one's canvass
		// callback is what reveals it again, so without a valid player one the content is never
		// hidden.
		if (p1 != null && p1.getPlayerId() > 0) {
			playerOneContent.setVisibility(View.INVISIBLE);
			playerTwoContent.setVisibility(View.INVISIBLE);
			emptyView.showLoading();
			playerOneName.setText(p1.getNickname());
			loadCanvassInfo(p1.getPlayerId(), true);
			// The head image is parked on the name view's tag so onClick can recover it when this
			// player is selected.
			playerOneName.setTag(p1.getHeadImg());
			if (!StringUtils.isNullOrEmpty(p1.getHeadImg())) {
				com.bumptech.glide.Glide.with(mContext)
						.load(ImageUrlUtils.toAvatarUrl(p1.getHeadImg()))
						.placeholder(ResourceIds.DrawableIds.defaultAvatar)
						.transform(new AvatarTransformation(mContext))
						.into(playerOneAvatar);
			}
		}
		// Player two's request leaves visibility alone; its result only fills canvassUrlOpponent.
		if (p2 != null && p2.getPlayerId() > 0) {
			playerTwoName.setText(p2.getNickname());
			playerTwoName.setTag(p2.getHeadImg());
			loadCanvassInfo(p2.getPlayerId(), false);
			if (!StringUtils.isNullOrEmpty(p2.getHeadImg())) {
				com.bumptech.glide.Glide.with(mContext)
						.load(ImageUrlUtils.toAvatarUrl(p2.getHeadImg()))
						.placeholder(ResourceIds.DrawableIds.defaultAvatar)
						.transform(new AvatarTransformation(mContext))
						.into(playerTwoAvatar);
			}
		}
	}

	private void initViews() {
		playerOneAvatar = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailPlayerOneAvatar);
		playerTwoAvatar = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailPlayerTwoAvatar);
		playerOneCheck = (CheckBox) findViewById(ResourceIds.ViewIds.pkDetailPlayerOneCheck);
		playerTwoCheck = (CheckBox) findViewById(ResourceIds.ViewIds.pkDetailPlayerTwoCheck);
		playerOneName = (TextView) findViewById(ResourceIds.ViewIds.pkDetailPlayerOneName);
		playerTwoName = (TextView) findViewById(ResourceIds.ViewIds.pkDetailPlayerTwoName);

		shareWxFriendIcon = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailShareWxFriendIcon);
		shareWxMomentIcon = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailShareWxMomentIcon);
		shareQqIcon = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailShareQqIcon);
		shareWeiboIcon = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailShareWeiboIcon);
		shareQzoneIcon = (ImageView) findViewById(ResourceIds.ViewIds.pkDetailShareQzoneIcon);

		shareWxFriendView = findViewById(ResourceIds.ViewIds.pkDetailShareWxFriend);
		shareWxMomentView = findViewById(ResourceIds.ViewIds.pkDetailShareWxMoment);
		shareQqView = findViewById(ResourceIds.ViewIds.pkDetailShareQq);
		shareWeiboView = findViewById(ResourceIds.ViewIds.pkDetailShareWeibo);
		shareQzoneView = findViewById(ResourceIds.ViewIds.pkDetailShareQzone);

		playerOneCheck.setOnClickListener(this);
		playerTwoCheck.setOnClickListener(this);

		emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.ktvEmptyView);
		playerOneContent = findViewById(ResourceIds.ViewIds.pkDetailPlayerOneContent);
		playerTwoContent = findViewById(ResourceIds.ViewIds.pkDetailPlayerTwoContent);
		// The empty view starts fully hidden; bindPkInfo switches it to loading when player one is
		// present.
		emptyView.hideAllView();

		closeButton = findViewById(ResourceIds.ViewIds.pkDetailClose);
		closeButton.setOnClickListener(this);
		// Avatars share the check boxes' handler so tapping a face toggles the same selection.
		playerOneAvatar.setOnClickListener(this);
		playerTwoAvatar.setOnClickListener(this);
	}

	/**
	 * Sends one canvass request per player; isPlayerOne decides which URL field the answer fills
	 * and whether it ends the loading state.
	 */
	private void loadCanvassInfo(int playerId, final boolean isPlayerOne) {
		new CanvassInfoProtocol(activity).request(playerId,
				new CanvassInfoProtocol.Callback() {

					public void success(CanvassInfoList t) {
						onCanvassInfo(t);

					}

					public void onCanvassInfo(CanvassInfoList canvassInfo) {
						if (isPlayerOne) {
							playerOneContent.setVisibility(View.VISIBLE);
							playerTwoContent.setVisibility(View.VISIBLE);
							emptyView.hideAllView();
							if (canvassInfo != null) {
								canvassUrlSelf = canvassInfo.getCanvassUrl();
							}
						} else {
							if (canvassInfo != null) {
								canvassUrlOpponent = canvassInfo
										.getCanvassUrl();
							}
						}
					}

					public void fail(int what, String msg, ProtocolError error) {
						// On failure player one's request still reveals the content so the dialog
						// is not left loading; the URL just stays null.
						if (isPlayerOne) {
							playerOneContent.setVisibility(View.VISIBLE);
							playerTwoContent.setVisibility(View.VISIBLE);
							emptyView.hideAllView();
						}
					}
				});
	}

	/**
	 * Icons are greyed out and the click listeners removed together, so a disabled share view
	 * cannot reach onClick's share branch.
	 */
	private void setButtonsEnabled(boolean enabled) {
		shareWxFriendIcon.setEnabled(enabled);
		shareWxMomentIcon.setEnabled(enabled);
		shareQqIcon.setEnabled(enabled);
		shareWeiboIcon.setEnabled(enabled);
		shareQzoneIcon.setEnabled(enabled);

		if (enabled) {
			shareWxFriendView.setOnClickListener(this);
			shareWxMomentView.setOnClickListener(this);
			shareQqView.setOnClickListener(this);
			shareWeiboView.setOnClickListener(this);
			shareQzoneView.setOnClickListener(this);
		} else {
			shareWxFriendView.setOnClickListener(null);
			shareWxMomentView.setOnClickListener(null);
			shareQqView.setOnClickListener(null);
			shareWeiboView.setOnClickListener(null);
			shareQzoneView.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// a CheckBox has already toggled its state when the click arrives
		boolean fromCheck = (view instanceof CheckBox);
		// Check box and avatar clicks run through one toggle so both stay in step.
		if (id == ResourceIds.ViewIds.pkDetailPlayerOneCheck || id == ResourceIds.ViewIds.pkDetailPlayerOneAvatar) {
			// For a check box the state has already flipped, so now unchecked means deselect; for
			// an avatar a currently checked box means deselect. Example: tapping an unchecked box
			// flips it to checked, giving (true and false) or (true and false), which is false, so
			// the player is selected.
			if ((playerOneCheck.isChecked() && !fromCheck)
					|| (fromCheck && !playerOneCheck.isChecked())) {
				setButtonsEnabled(false);
				playerOneCheck.setChecked(false);
			} else {
				KtvStatistics.onEventWithValue(mContext,
						"ktv_click_pkdetail_share_head", "1");
				setButtonsEnabled(true);
				playerOneCheck.setChecked(true);
				// Selecting one player clears the other, keeping at most one chosen.
				playerTwoCheck.setChecked(false);
				selectedPlayerId = playerOneName.getTag() == null ? null : "" + playerOneName.getTag();
			}
		} else if (id == ResourceIds.ViewIds.pkDetailPlayerTwoCheck || id == ResourceIds.ViewIds.pkDetailPlayerTwoAvatar) {
			if ((playerTwoCheck.isChecked() && !fromCheck)
					|| (fromCheck && !playerTwoCheck.isChecked())) {
				setButtonsEnabled(false);
				playerTwoCheck.setChecked(false);
			} else {
				KtvStatistics.onEventWithValue(mContext,
						"ktv_click_pkdetail_share_head", "2");
				setButtonsEnabled(true);
				playerTwoCheck.setChecked(true);
				playerOneCheck.setChecked(false);
				selectedPlayerId = playerTwoName.getTag() == null ? null : "" + playerTwoName.getTag();
			}
		} else if (id == ResourceIds.ViewIds.pkDetailClose) {
			dismiss();
		} else {
			// The checked state of player one alone picks the URL; otherwise player two is assumed
			// selected.
			String canvassUrl = playerOneCheck.isChecked() ? canvassUrlSelf
					: canvassUrlOpponent;
			if (StringUtils.isNullOrEmpty(canvassUrl)) {
				ToastUtils.showToast(mContext,
						mContext.getString(ResourceIds.StringIds.pkDetailNoCanvassUrl));
				return;
			}
			// The current user's id is added to the URL before sharing.
			canvassUrl = ImageUrlUtils.appendUserParam(canvassUrl,
					UserInfoHelper.getUserId());
			DebugLog.log("webUrl", canvassUrl);

			shared = true;
			// The share content object is created once and reused, so later shares overwrite its
			// fields.
			if (shareParams == null) {
				shareParams = new ShareContent();
			}
			String shareTitle = mContext
					.getString(ResourceIds.StringIds.pkDetailShareTitle);
			shareParams.setOpusName(shareTitle);
			shareParams.setContent(mContext
					.getString(ResourceIds.StringIds.pkDetailShareContent));
			shareParams.setTitle(shareTitle);
			shareParams.setSubtitle(canvassUrl);
			// Without a head image the share content keeps whatever head image it already had, or
			// none.
			if (!StringUtils.isNullOrEmpty(selectedPlayerId)) {
				selectedPlayerId = ImageUrlUtils.toShareImageUrl(selectedPlayerId);
				shareParams.setHeadImage(selectedPlayerId);
			}
			shareParams.setVideo(true);
			shareWithLink(id, shareParams.getSubtitle());
		}
	}

	/**
	 * Tries to shorten the URL; a status of 1 swaps the short link into the subtitle, and any
	 * other status or a failure keeps the long URL. The share dialog opens in every case.
	 */
	private void shareWithLink(final int viewId, String url) {
		new ShortLinkProtocol(mContext).request(url,
				new ShortLinkProtocol.Callback() {

					public void onSuccess(ShortLinkData data) {
						if (data.getStatus() == 1) {
							shareParams.setSubtitle(data.getData());
						}
						showShareDialog(viewId);
					}

					public void onFail(String errorMsg, ProtocolError error) {
						showShareDialog(viewId);
					}
				});
	}

	private void showShareDialog(int viewId) {
		// This dialog is dismissed before the share dialog appears, so the two are never on screen
		// together.
		dismiss();
		ShareDialog shareDialog = null;
		// The two WeChat views get the WeChat event listener; Weibo, Qzone and QQ get the generic
		// share callback. Any other id leaves shareDialog null and nothing is shown.
		if (viewId == ResourceIds.ViewIds.pkDetailShareWxFriend) {
			shareDialog = new PkShareDialog(
					activity, 2);
			shareDialog.setWxEventListener(wxEventListener);
			shareDialog.setShareContent(shareParams);
			shareDialog.setPreShareListener(this);

		} else if (viewId == ResourceIds.ViewIds.pkDetailShareWxMoment) {
			shareDialog = new PkShareDialog(
					activity, 3);
			shareDialog.setWxEventListener(wxEventListener);
			shareDialog.setShareContent(shareParams);
			shareDialog.setPreShareListener(this);

		} else if (viewId == ResourceIds.ViewIds.pkDetailShareWeibo) {
			shareDialog = new PkShareDialog(
					activity, 4);
			shareDialog.setShareCallback(shareListener);
			shareDialog.setShareContent(shareParams);
			shareDialog.setPreShareListener(this);
		} else if (viewId == ResourceIds.ViewIds.pkDetailShareQzone) {
			shareDialog = new PkShareDialog(
					activity, 5);
			shareDialog.setShareCallback(shareListener);
			shareDialog.setShareContent(shareParams);
			shareDialog.setPreShareListener(this);
		} else if (viewId == ResourceIds.ViewIds.pkDetailShareQq) {
			shareDialog = new PkShareDialog(
					activity, 6);
			shareDialog.setShareCallback(shareListener);
			shareDialog.setShareContent(shareParams);
			shareDialog.setPreShareListener(this);
		}
		if (shareDialog != null) {
			// Without a page provider the initiator falls back to a fixed key.
			Initiator initiator = pageInfo != null ? Initiator
					.create(pageInfo.getPageKey()) : Initiator.create(4L);
			shareDialog.show(mContext, initiator);
		}
	}

	/**
	 * Called by the share dialog before it shares, so the click statistic counts real share
	 * attempts.
	 */
	@Override
	public void onPreShare() {
		reportShareClick();
	}

	private void reportShareClick() {
		KtvStatistics.onEvent(mContext, "ktv_click_pkdetail_share");
	}

	/**
	 * Results from the non-WeChat channels arrive here and are reported as toasts.
	 */
	private ShareListener shareListener = new ShareListener() {
		@Override
		public void onError(ShareError error) {
			// Errors with a null or empty message are dropped silently.
			if (null != error && !TextUtils.isEmpty(error.getMessage())) {

				ToastUtils.showToastText(mContext, error.getMessage());
			}

		}

		@Override
		public void onComplete(ShareResult result) {

			// Both status 1 and status 0 count as success; any other status shows the result's own
			// message.
			if (result.getStatus() == 1 || result.getStatus() == 0) {
				ToastUtils.showToastRes(mContext, ResourceIds.StringIds.shareSucceeded);
			} else {
				ToastUtils.showToastText(mContext, result.getMessage());
			}

		}

		@Override
		public void onCancel(ShareCancelInfo cancelInfo) {
			ToastUtils.showToastRes(mContext, ResourceIds.StringIds.shareCanceled);
		}

	};

	/**
	 * WeChat results come through this listener; each outcome maps to a fixed success, cancel or
	 * fail toast.
	 */
	KTVWXEventHandler.WeChatShareListener wxEventListener = new KTVWXEventHandler.WeChatShareListener() {

		@Override
		public void onShareSuccess() {
			ToastUtils.showToastRes(mContext, ResourceIds.StringIds.shareSucceeded);

		}

		@Override
		public void onShareCancel() {
			ToastUtils.showToastRes(mContext, ResourceIds.StringIds.shareCanceled);

		}

		@Override
		public void onShareFail() {
			ToastUtils.showToastRes(mContext, ResourceIds.StringIds.shareFailed);

		}

	};

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Inflated with no parent, so the dialog window supplies the layout's parent.
		return inflater.inflate(ResourceIds.LayoutIds.pkDetailDialog, null);
	}

	/**
	 * Passes the share type through to ShareDialog, and its onFinish returns the parent's result
	 * unchanged.
	 */
	static class PkShareDialog extends ShareDialog {
		public PkShareDialog(Activity context, int shareType) {
			super(context, shareType);
		}

		@Override
		public boolean onFinish() {
			return super.onFinish();
		}

	}

}
