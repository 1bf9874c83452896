/*
 * Lets the user pick one of the two players in a PK result and share that player's canvass page to
 * a social channel. The constructor looks up views, disables the share options and starts one
 * CanvassProtocol request per valid player, storing each returned URL in leftCanvassUrl or
 * rightCanvassUrl. Choosing a side through its checkbox or head image enables the options and
 * records that player's head image. Tapping an option builds ShareContent from the chosen URL and
 * asks ShortLinkProtocol for a short link, then dismisses this dialog and opens a
 * ShareChannelDialog for that channel. onPreShare, called from the channel dialog, reports a
 * statistics event.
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

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.page.PageKeyProvider;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCallback;
import com.zaltatro.common.share.model.ShareCancelEvent;
import com.zaltatro.common.share.model.ShareResponse;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CanvassProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class PkDetailShareDialog extends BaseDialog2 implements
		android.view.View.OnClickListener ,ShareDialog.PreShareListener{
	/**
	 * Supplies the page key for the share Initiator. When it is null a fixed fallback key is used.
	 */
	private PageKeyProvider pageInfo;
	/**
	 * Null when the constructor's context is not an Activity. It is still passed to
	 * CanvassProtocol and to every ShareChannelDialog.
	 */
	private Activity activity;
	private SongMatchPKInfo pkInfo;
	private TextView leftName;
	private TextView rightName;
	private CheckBox leftCheck;
	private CheckBox rightCheck;

	private ImageView wechatIcon;
	private ImageView wechatMomentsIcon;
	private ImageView qqIcon;
	private ImageView qZoneIcon;
	private ImageView weiboIcon;
	private View wechatOption;
	private View wechatMomentsOption;
	private View qqOption;
	private View qZoneOption;
	private View weiboOption;

	private ImageView pkLeftHead;
	private ImageView pkRightHead;

	private ShareContent shareContent;
	private KtvEmptyView emptyView;

	private View leftResultView;
	private View rightResultView;

	private View closeButton;

	private boolean shareStarted;
	/**
	 * Canvass page URLs from the two requests. Each stays null until its request succeeds with
	 * data, and sharing with a null or empty URL only shows a toast.
	 */
	private String leftCanvassUrl;
	private String rightCanvassUrl;
	/**
	 * Head image path of the selected player, read from the name view's tag. It becomes the share
	 * image URL when sharing starts.
	 */
	private String selectedHeadId;
	/**
	 * Callback given to the three channels that use setShareListener in dispatchShare. Error codes
	 * 0 and 1 count as success, and any other code shows the response's own error message.
	 */
	private ShareCallback shareListener = new ShareCallback() {

		@Override
		public void onResult(ShareResult result) {
			if (result != null && !TextUtils.isEmpty(result.getMessage())) {
				ToastUtils.showMessage(mContext, result.getMessage());
			}
		}

		@Override
		public void onResponse(ShareResponse response) {
			if (response.getErrorCode() != 1 && response.getErrorCode() != 0) {
				ToastUtils.showMessage(mContext,
						response.getErrorMessage());
			} else {
				ToastUtils.showMessageRes(mContext,
						ResourceIds.KtvStringResource.ktv_share_success);
			}
		}

		@Override
		public void onCancel(ShareCancelEvent event) {
			ToastUtils.showMessageRes(mContext,
					ResourceIds.KtvStringResource.ktv_share_cancel);
		}
	};

	/**
	 * Callback given to the two channels that use setWxCallback. Each outcome maps to a success,
	 * failure or cancel toast.
	 */
	KTVWXEventHandler.WxCallback wxEventListener = new KTVWXEventHandler.WxCallback() {

		@Override
		public void onSuccess() {
			ToastUtils.showMessageRes(mContext,
					ResourceIds.KtvStringResource.ktv_share_success);
		}

		@Override
		public void onFail() {
			ToastUtils.showMessageRes(mContext,
					ResourceIds.KtvStringResource.ktv_share_fail);
		}

		@Override
		public void onCancel() {
			ToastUtils.showMessageRes(mContext,
					ResourceIds.KtvStringResource.ktv_share_cancel);
		}
	};

	public PkDetailShareDialog(Context ctx, PageKeyProvider pageInfo,
			SongMatchPKInfo pkInfo) {
		super(ctx);
		if (ctx instanceof Activity) {
			this.activity = (Activity) ctx;
		}
		this.pageInfo = pageInfo;
		this.pkInfo = pkInfo;
		this.initViews();
		this.setCanceledOnTouchOutside(true);
		// The options stay disabled and unclickable until a player is selected in onClick.
		setOptionsEnabled(false);
		bindPkInfo(pkInfo);
	}

	private void bindPkInfo(SongMatchPKInfo pkInfo) {
		if (pkInfo != null) {

			PlayerBase leftPalyer = pkInfo.getPlayerBase1();
			PlayerBase rightPalyer = pkInfo.getPlayerBase2();
			// A player counts only with a positive id. Only the left player's request shows the
			// loading view and hides both result views, and only its callback restores them.
			if (leftPalyer != null && leftPalyer.getPlayerId() > 0) {
				this.leftResultView.setVisibility(View.INVISIBLE);
				this.rightResultView.setVisibility(View.INVISIBLE);
				emptyView.showLoading();

				this.leftName.setText(leftPalyer.getNickname());

				this.loadCanvass(leftPalyer.getPlayerId(), true);
				// The head image path is stored as the name view's tag so onClick can read it when
				// this player is selected.
				this.leftName.setTag(leftPalyer.getHeadImg());
				// Without a head image path no Glide load runs, and the view keeps its layout
				// image.
				if (!StringUtils.isEmpty(leftPalyer.getHeadImg())) {
					Glide.with(mContext)
							.load(ImageUrlUtils
									.getHeadUrl(leftPalyer
											.getHeadImg()))
							.placeholder(ResourceIds.DrawableRes.ktv_head_placeholder)
							.transform(new CircleCropTransformation(mContext))
							.into(this.pkLeftHead);
				}
			}
			if (rightPalyer != null && rightPalyer.getPlayerId() > 0) {
				this.rightName.setText(rightPalyer.getNickname());
				this.rightName.setTag(rightPalyer.getHeadImg());
				this.loadCanvass(rightPalyer.getPlayerId(), false);
				if (!StringUtils
						.isEmpty(rightPalyer.getHeadImg())) {
					Glide.with(mContext)
							.load(ImageUrlUtils
									.getHeadUrl(rightPalyer
											.getHeadImg()))
							.placeholder(ResourceIds.DrawableRes.ktv_head_placeholder)
							.transform(new CircleCropTransformation(mContext))
							.into(this.pkRightHead);
				}
			}

		}
	}

	private void initViews() {
		this.pkLeftHead = (ImageView) this.findViewById(ResourceIds.KtvViewIds.pk_left_head);
		this.pkRightHead = (ImageView) this.findViewById(ResourceIds.KtvViewIds.pk_right_head);

		this.leftCheck = (CheckBox) this.findViewById(ResourceIds.KtvViewIds.cb_left_name);
		this.rightCheck = (CheckBox) this.findViewById(ResourceIds.KtvViewIds.cb_right_name);
		this.leftName = (TextView) this.findViewById(ResourceIds.KtvViewIds.tv_left_name);
		this.rightName = (TextView) this.findViewById(ResourceIds.KtvViewIds.tv_right_name);

		this.wechatIcon = (ImageView) this.findViewById(ResourceIds.KtvViewIds.iv_wx_icon);
		this.wechatMomentsIcon = (ImageView) this.findViewById(ResourceIds.KtvViewIds.iv_wxmoment_icon);
		this.qqIcon = (ImageView) this.findViewById(ResourceIds.KtvViewIds.iv_qq_icon);
		this.qZoneIcon = (ImageView) this.findViewById(ResourceIds.KtvViewIds.iv_qzone_icon);
		this.weiboIcon = (ImageView) this.findViewById(ResourceIds.KtvViewIds.iv_weibo_icon);
		this.wechatOption = this.findViewById(ResourceIds.KtvViewIds.btn_wx_option);
		this.wechatMomentsOption = this.findViewById(ResourceIds.KtvViewIds.btn_wxmoment_option);
		this.qqOption = this.findViewById(ResourceIds.KtvViewIds.btn_qq_option);
		this.qZoneOption = this.findViewById(ResourceIds.KtvViewIds.btn_qzone_option);
		this.weiboOption = this.findViewById(ResourceIds.KtvViewIds.btn_weibo_option);

		this.leftCheck.setOnClickListener(this);
		this.rightCheck.setOnClickListener(this);
		this.emptyView = (KtvEmptyView) this.findViewById(ResourceIds.KtvViewIds.empty_view);
		this.leftResultView = this.findViewById(ResourceIds.KtvViewIds.left_body_parent);
		this.rightResultView = this.findViewById(ResourceIds.KtvViewIds.right_body_parent);
		// The empty view starts hidden. bindPkInfo shows its loading state only while the left
		// canvass request is pending.
		this.emptyView.hideAllView();

		closeButton = this.findViewById(ResourceIds.KtvViewIds.btn_close);
		this.closeButton.setOnClickListener(this);

		// The head images select the same side as the checkboxes.
		this.pkLeftHead.setOnClickListener(this);
		this.pkRightHead.setOnClickListener(this);
	}

	private void loadCanvass(long playerId, final boolean left) {
		CanvassProtocol proto = new CanvassProtocol(this.activity);
		proto.requestCanvass(playerId, new CanvassProtocol.CanvassCallback() {

			@Override
			public void onSuccess(CanvassInfoList data) {
				// Success and failure of the left request both reveal the result views and hide
				// the loading view, so the dialog leaves the loading state once that request
				// answers. The right request only records its URL.
				if (left) {
					leftResultView.setVisibility(View.VISIBLE);
					rightResultView.setVisibility(View.VISIBLE);
					emptyView.hideAllView();
					if (data != null) {
						leftCanvassUrl = data.getCanvassUrl();
					}
				} else {
					if (data != null) {
						rightCanvassUrl = data.getCanvassUrl();
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage,
					ProtocolError error) {
				if (left) {
					leftResultView.setVisibility(View.VISIBLE);
					rightResultView.setVisibility(View.VISIBLE);
					emptyView.hideAllView();
				}
			}
		});
	}

	/**
	 * Enabling turns on all five icons and attaches this dialog as listener on all five option
	 * views. Disabling detaches the listeners, so taps on the options do nothing.
	 */
	private void setOptionsEnabled(boolean enabled) {
		this.wechatIcon.setEnabled(enabled);
		this.wechatMomentsIcon.setEnabled(enabled);
		this.qqIcon.setEnabled(enabled);
		this.qZoneIcon.setEnabled(enabled);
		this.weiboIcon.setEnabled(enabled);

		if (enabled) {
			this.wechatOption.setOnClickListener(this);
			this.wechatMomentsOption.setOnClickListener(this);
			this.qqOption.setOnClickListener(this);
			this.qZoneOption.setOnClickListener(this);
			this.weiboOption.setOnClickListener(this);
		} else {
			this.wechatOption.setOnClickListener(null);
			this.wechatMomentsOption.setOnClickListener(null);
			this.qqOption.setOnClickListener(null);
			this.qZoneOption.setOnClickListener(null);
			this.weiboOption.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A CheckBox has already toggled its checked state when onClick runs, while a head image
		// click leaves it unchanged, so both tests below ask whether the click should deselect the
		// side. Example: left is checked and the user taps the left head, which is checked and not
		// a checkbox, so the side is deselected. Left is unchecked and the user taps the left
		// checkbox, which is now checked, so the else branch selects it.
		boolean isCheckBox = v instanceof CheckBox;
		if (id == ResourceIds.KtvViewIds.cb_left_name
				|| id == ResourceIds.KtvViewIds.pk_left_head) {
			if ((leftCheck.isChecked() && !isCheckBox)
					|| (isCheckBox && !leftCheck.isChecked())) {
				setOptionsEnabled(false);
				leftCheck.setChecked(false);
			} else {
				KtvStatistics.reportClick(mContext,
						"ktv_click_pkdetail_share_head", "1");
				setOptionsEnabled(true);
				leftCheck.setChecked(true);
				// Selecting one side always unchecks the other, so at most one side is checked.
				rightCheck.setChecked(false);
				// An absent tag yields an empty string, which later skips setting a share image.
				selectedHeadId = this.leftName.getTag() == null ? "" : "" + this.leftName.getTag();
			}
		} else if (id == ResourceIds.KtvViewIds.cb_right_name || id == ResourceIds.KtvViewIds.pk_right_head) {
			if ((rightCheck.isChecked() && !isCheckBox)
					|| (isCheckBox && !rightCheck.isChecked())) {
				setOptionsEnabled(false);
				rightCheck.setChecked(false);
			} else {
				KtvStatistics.reportClick(mContext,
						"ktv_click_pkdetail_share_head", "2");
				setOptionsEnabled(true);
				rightCheck.setChecked(true);
				leftCheck.setChecked(false);
				selectedHeadId = this.rightName.getTag() == null ? "" : "" + this.rightName.getTag();
			}
		} else if (id == ResourceIds.KtvViewIds.btn_close) {
			this.dismiss();
		} else {
			// Any other id here is a share option, which can only be clicked while a side is
			// selected, so an unchecked left box means the right side is chosen.
			String webUrl = null;
			if (leftCheck.isChecked()) {
				webUrl = leftCanvassUrl;
			} else {
				webUrl = rightCanvassUrl;
			}
			// Returns before anything is built when the chosen side has no canvass URL, for
			// example because its request failed.
			if (StringUtils.isEmpty(webUrl)) {
				ToastUtils.showToast(mContext, this.mContext
						.getString(ResourceIds.KtvStringResource.ktv_pk_canvass_url_empty));
				return;
			}
			webUrl = ImageUrlUtils.appendUserId(webUrl,
					UserManager.getUserId());
			LogUtils.debug("webUrl", webUrl);
			shareStarted = true;
			if (shareContent == null) {
				shareContent = new ShareContent();
			}
			shareContent.setTitle(this.mContext
					.getString(ResourceIds.KtvStringResource.ktv_pk_share_title));
			String shareTitle = this.mContext
					.getString(ResourceIds.KtvStringResource.ktv_pk_share_content);
			shareContent.setContent(shareTitle);
			String shareFrom = this.mContext
					.getString(ResourceIds.KtvStringResource.ktv_pk_share_title);
			shareContent.setShareSource(shareFrom);
			// The link carries the full URL with the user id appended. shareLink may replace it
			// with a short link.
			shareContent.setLink(webUrl);

			// selectedHeadId is replaced by the share image URL built from the head path.
			if (!StringUtils.isEmpty(selectedHeadId)) {
				selectedHeadId = ImageUrlUtils
						.getShareHeadImgUrl(selectedHeadId);
				shareContent.setImageUrl(selectedHeadId);
			}
			shareContent.setVideo(true);
			this.shareLink(id, webUrl);
		}
	}

	private void shareLink(final int shareId, String webUrl) {
		ShortLinkProtocol proto = new ShortLinkProtocol(this.mContext);
		proto.requestShortLink(webUrl, new ShortLinkProtocol.ShortLinkCallback() {

			@Override
			public void onSuccess(ShortLinkData data) {
				// The share goes ahead whether or not shortening works. A status of 1 swaps in the
				// short link, while any other status or a failed request keeps the full URL
				// already set, and both paths call dispatchShare.
				if (data.getStatus() == 1) {
					shareContent.setLink(data.getData());
				}
				dispatchShare(shareId);
			}

			@Override
			public void onFail(String message, ProtocolError error) {
				dispatchShare(shareId);
			}
		});
	}

	private void dispatchShare(int shareId) {
		// This dialog is dismissed before the channel dialog is created, so only one of them is
		// visible.
		this.dismiss();
		ShareDialog shareDialog = null;
		// Each option id maps to a ShareChannelDialog with its own index. The first two branches
		// receive wxEventListener and the other three receive shareListener, and all receive the
		// same ShareContent and this dialog as pre-share listener.
		if (shareId == ResourceIds.KtvViewIds.btn_wx_option) {// 微信
			shareDialog = new ShareChannelDialog(
					this.activity, 2);
			shareDialog.setWxCallback(this.wxEventListener);
			shareDialog.setShareInfo(this.shareContent);
			shareDialog.setPreShareListener(this);
		} else if (shareId == ResourceIds.KtvViewIds.btn_wxmoment_option) // 微信朋友圈
		{
			shareDialog = new ShareChannelDialog(this.activity,
					3);
			shareDialog.setWxCallback(this.wxEventListener);
			shareDialog.setShareInfo(this.shareContent);
			shareDialog.setPreShareListener(this);
		} else if (shareId == ResourceIds.KtvViewIds.btn_qzone_option) // qq空间
		{
			shareDialog = new ShareChannelDialog(this.activity,
					4);
			shareDialog.setShareListener(this.shareListener);
			shareDialog.setShareInfo(this.shareContent);
			shareDialog.setPreShareListener(this);
		}else if(shareId == ResourceIds.KtvViewIds.btn_weibo_option) //微博
		{
			shareDialog = new ShareChannelDialog(this.activity, 5);
			shareDialog.setShareListener(this.shareListener);
			shareDialog.setShareInfo(this.shareContent);
			shareDialog.setPreShareListener(this);
		}else if (shareId == ResourceIds.KtvViewIds.btn_qq_option) // qq好友
		{
			shareDialog = new ShareChannelDialog(this.activity,
					6);
			shareDialog.setShareListener(this.shareListener);
			shareDialog.setShareInfo(this.shareContent);
			shareDialog.setPreShareListener(this);
		}
		// shareDialog stays null for an id that matches no option, and then nothing is shown.
		if (shareDialog != null) {
			Initiator initiator = null;
			// The initiator uses the page key when a provider was given, and otherwise a fixed
			// fallback key.
			if (this.pageInfo != null) {
				initiator = Initiator.create(this.pageInfo.getPageKey());
			} else {
				initiator = Initiator.create(4L);
			}
			shareDialog.show(this.mContext, initiator);
		}
	}
	
	private void reportShare() {
		KtvStatistics.reportEvent(mContext, "ktv_click_pkdetail_share");
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_pk_detail_share_layout, null);
	}

	@Override
	public void onPreShare() {
		this.reportShare();
	}
	
	/**
	 * Passes the channel index to ShareDialog, and isCopyEnabled returns the base value unchanged.
	 */
	static class ShareChannelDialog extends ShareDialog {

		public ShareChannelDialog(Activity activity, int sourceIndex) {
			super(activity, sourceIndex);
		}

		@Override
		public boolean isCopyEnabled() {
			return super.isCopyEnabled();
		}
	}

}
