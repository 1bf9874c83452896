/*
 * Shows a share dialog for a canvass link, plus how many outside judges have taken part, with up
 * to three of their avatars. On each show it binds canvass data that was preset or fetched for the
 * current user, and it binds even when the fetch fails. A click on a share button builds one
 * ShareContent from the canvass URL with the user id appended. It then asks the short-link service
 * to shorten that URL, closes itself and opens a ShareDialog for the chosen target. The `shared`
 * flag, set on a share click, decides whether dismissing reports a close-without-share event.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageKeyProvider;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareError;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfo;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CanvassInfoProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

/**
 * @Description: 拉票分享对话框
 */
public class CanvassShareDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * Switched between the complete and incomplete tip strings in bindCanvassInfo, depending on
	 * whether the outside-judge count is non-zero.
	 */
	private TextView judgeTipText;
	/**
	 * Every share button, and the close button, is routed to onClick by bindListeners; the clicked
	 * view id picks the share target in shareTo.
	 */
	private View wechatView;
	private View wechatMomentsView;
	private View qqView;
	private View qzoneView;
	private View weiboView;
	
	/**
	 * Holds the avatar images and is shown only when the outside-judge count is non-zero.
	 */
	private View judgeContainerView;
	// 关闭按钮
	private View closeView;
	private TextView judgeNumText;
	private TextView outsideJudgeCountText;
	private ImageView judgeHead1Image;
	private ImageView judgeHead2Image;
	private ImageView judgeHead3Image;
	/**
	 * Starts with the bracketed resource text set in initViews and is replaced only when the
	 * server sends a non-empty limit message.
	 */
	private TextView upperLimitText;
	
	/**
	 * Can be preset through setCanvassInfo to skip the fetch. It stays null if the fetch fails,
	 * and then any share click only shows the invalid-URL toast.
	 */
	private CanvassInfoList canvassInfo;
	
	// 分享数据
	private ShareContent shareData;
	
	/**
	 * Set only when the context is an Activity; otherwise it stays null and is passed unchanged to
	 * the fetch protocol and to every share dialog.
	 */
	private Activity hostActivity;
	private PageKeyProvider pageInfo;
	private boolean shared;//该变量用来确定关闭拉票分享页面时是否分享了
	private int entryType;
	private int extraId;
	
	/**
	 * Takes effect only if called before show, because show decides whether to fetch by checking
	 * this field for null.
	 */
	public void setCanvassInfo(CanvassInfoList info) {
		this.canvassInfo = info;
	}
	
	public CanvassShareDialog(Context context, PageKeyProvider pageInfo, int entryType, int entryAttachmentId) {
		super(context);
		if(context instanceof Activity){
			hostActivity = (Activity) context;
		}
		this.pageInfo = pageInfo;
		this.entryType = entryType;
		this.extraId = entryAttachmentId;
		
		// initViews must run before bindListeners, because bindListeners uses the view fields that
		// initViews fills.
		initViews();
		setCanceledOnTouchOutside(true);
		bindListeners();
	}
	
	// 加载拉票信息
	private void loadCanvassInfo() {
		// While no data is held, every show sends a new request for the current user id.
		if (canvassInfo != null) {
			bindCanvassInfo();
		} else {
			new CanvassInfoProtocol(hostActivity).request(UserInfoHelper.getUserId(), new CanvassInfoProtocol.Callback() {
				
				@Override
				public void success(CanvassInfoList t) {
					canvassInfo = t;
					bindCanvassInfo();
				}
				
				@Override
				public void fail(int errorCode, String errorMessage, ProtocolError error) {
					// On failure canvassInfo stays null, so binding takes the incomplete branch
					// and still gives the dialog a consistent state.
					bindCanvassInfo();
				}
			});
		}
	}
	
	@Override
	public void show() {
		// Loading is started before the dialog appears; fetched data is bound whenever its
		// callback runs, updating the views in place.
		loadCanvassInfo();
		super.show();
	}

	private void bindCanvassInfo() {
		// All avatars are hidden first, so a rebind with a shorter list leaves no stale avatars
		// from an earlier bind.
		judgeHead1Image.setVisibility(View.GONE);
		judgeHead2Image.setVisibility(View.GONE);
		judgeHead3Image.setVisibility(View.GONE);
		if (canvassInfo != null && !StringUtils.isEmpty(canvassInfo.getCanvassUpperLimitMessage())) {
			upperLimitText.setText("(" + canvassInfo.getCanvassUpperLimitMessage() + ")");
		}
		// For example, a count of 2 with a two-entry list shows the container, the count text "2"
		// and avatars 1 and 2, while avatar 3 stays hidden.
		if (canvassInfo != null && canvassInfo.getJudgeFromOutsideNum() != 0) {
			judgeTipText.setText(R.string.ktv_matches_group_judge_complete);
			judgeContainerView.setVisibility(View.VISIBLE);
			outsideJudgeCountText.setVisibility(View.VISIBLE);
			judgeNumText.setText(mContext.getString(R.string.ktv_matches_group_share_group_judge, canvassInfo.getJudgeFromOutsideNum()));
			outsideJudgeCountText.setText(String.valueOf(canvassInfo.getJudgeFromOutsideNum()));
			List<CanvassInfo> list = canvassInfo.getJudgeFromOutsideList();
			// The avatar is made visible even when its URL is empty; Glide loads an image only for
			// a non-empty URL.
			if (list != null && list.size() > 0) {
				String headImageUrl = list.get(0).getHeadImg();
				judgeHead1Image.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(headImageUrl)) {
					com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.formatHeadUrl(headImageUrl))
					.placeholder(R.drawable.ktv_round_head_bg)
					.transform(new AvatarTransformation(mContext))
					.into(judgeHead1Image);
				}
			}
			if (list != null && list.size() > 1) {
				String headImageUrl = list.get(1).getHeadImg();
				judgeHead2Image.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(headImageUrl)) {
					com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.formatHeadUrl(headImageUrl))
					.placeholder(R.drawable.ktv_round_head_bg)
					.transform(new AvatarTransformation(mContext))
					.into(judgeHead2Image);
				}
			}
			if (list != null && list.size() > 2) {
				String headImageUrl = list.get(2).getHeadImg();
				judgeHead3Image.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(headImageUrl)) {
					com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.formatHeadUrl(headImageUrl))
					.placeholder(R.drawable.ktv_round_head_bg)
					.transform(new AvatarTransformation(mContext))
					.into(judgeHead3Image);
				}
			}
		} else {
			judgeContainerView.setVisibility(View.GONE);
			// The count text is hidden here and made visible again in the other branch.
			outsideJudgeCountText.setVisibility(View.GONE);
			// The topic text is cleared so that a count shown by an earlier bind does not remain.
			judgeTipText.setText(R.string.ktv_matches_group_judge_incomplete);
			judgeNumText.setText("");
		}
	}

	private void initViews() {
		wechatView = findViewById(R.id.ktv_share_to_wechat_btn);
		wechatMomentsView = findViewById(R.id.ktv_share_to_moment_btn);
		qqView = findViewById(R.id.ktv_share_to_qqfriend_btn);
		qzoneView = findViewById(R.id.ktv_share_to_qzone_btn);
		weiboView = findViewById(R.id.ktv_share_to_weibo_btn);
		closeView = findViewById(R.id.ktv_canvass_share_dialog_close_view);
		
		outsideJudgeCountText = (TextView) findViewById(R.id.ktv_canvass_judge_count_text);
		judgeTipText = (TextView) findViewById(R.id.ktv_canvass_judge_count_tip_text);
		judgeNumText = (TextView) findViewById(R.id.ktv_canvass_judge_count_topic_text);
		judgeHead1Image = (ImageView) findViewById(R.id.ktv_canvass_judge_head_1);
		judgeHead2Image = (ImageView) findViewById(R.id.ktv_canvass_judge_head_2);
		judgeHead3Image = (ImageView) findViewById(R.id.ktv_canvass_judge_head_3);
		judgeContainerView = findViewById(R.id.ktv_canvass_judge_icon_layout);
		upperLimitText = (TextView) findViewById(R.id.ktv_canvass_upper_limit_text);
		// Default limit text, in the same bracketed form that bindCanvassInfo uses for the server
		// message.
		upperLimitText.setText("(" + mContext.getResources().getString(R.string.ktv_canvass_upper_limit_text) + ")");
	}

	private void bindListeners() {
		wechatView.setOnClickListener(this);
		wechatMomentsView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		// Runs on every dismissal, including the one shareTo makes; by then `shared` is already
		// true, so no close event is sent.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!shared) {
					KtvStatistics.reportEvent(mContext,"ktv_pking_share_close");	//没有进行分享就关闭了页面上报一个事件
				}
			}
		});
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_canvass_share_dialog, null);
	}

	@Override
	public void onClick(View v) {
		// Fast repeated clicks are dropped, so a double tap cannot start two short-link requests
		// and two share dialogs.
		if(ClickFilter.isFastClick()){
			//do nothing
	    }else{
	    	int id = v.getId();
	    	// The close button is handled before the data check, so it works even when no canvass
	    	// data is loaded.
	    	if(id == R.id.ktv_canvass_share_dialog_close_view) {
	    		dismiss();
	    	} else if(canvassInfo == null || StringUtils.isEmpty(canvassInfo.getCanvassUrl())) {
				ToastUtils.showToast(mContext, mContext.getString(R.string.ktv_canvass_url_illegal_text));
			}else{
				// The user id is appended to the canvass URL; DebugLog records the resulting link.
				String webUrl = ImageUrlUtils.appendUserId(canvassInfo.getCanvassUrl(), UserInfoHelper.getUserId());
				DebugLog.log("webUrl", webUrl);
				// Set before the short-link request, so dismissing afterwards never reports a
				// close-without-share, even if the share later fails or is cancelled.
				shared = true;
				// One ShareContent is reused across clicks, and each click overwrites the fields
				// set below.
				if(shareData == null) {
		    		shareData = new ShareContent();
		    	}
		    	String shareTitle = mContext.getString(R.string.ktv_canvass_share_title);
		    	
		    	shareData.setOpusName(shareTitle);
		    	shareData.setContent(mContext.getString(R.string.ktv_canvass_share_content));
		    	shareData.setTitle(shareTitle);
		    	shareData.setSubtitle(webUrl);
		    	shareData.setHeadImage(ImageUrlUtils.formatShareImageUrl(UserInfoHelper.getHeadImage()));
		    	shareData.setVideo(true);
		    	// The subtitle holds the long URL at this point; it is the text sent off to be
		    	// shortened.
		    	shareWithShortLink(id, shareData.getSubtitle());
			}
	    }
	}
	
	private void shareTo(int id) {
		// This dialog is closed before the target share dialog opens.
		dismiss();
		ShareDialog dialog = null;
    	// Each button id maps to its own ShareDialog type. The first two use the WeChat listener;
    	// the rest use qqShareListener through setShareCallback.
    	if(id == R.id.ktv_share_to_wechat_btn) {
    		dialog =  new DismissOnFinishShare(hostActivity, 2, this);
        	dialog.setWeChatListener(wechatShareListener);
        	dialog.setShareContent(shareData);
    	} else if(id == R.id.ktv_share_to_moment_btn) {
    		dialog =  new DismissOnFinishShare(hostActivity, 3, this);
        	dialog.setWeChatListener(wechatShareListener);
        	dialog.setShareContent(shareData);
    	} else if(id == R.id.ktv_share_to_qqfriend_btn) {
    		dialog = new DismissOnFinishShare(hostActivity, 4, this);
	    	dialog.setShareCallback(qqShareListener);
	    	dialog.setShareContent(shareData);
			
    	} else if(id == R.id.ktv_share_to_qzone_btn) {
    		dialog =  new DismissOnFinishShare(hostActivity, 5, this);
        	dialog.setShareCallback(qqShareListener);
    		dialog.setShareContent(shareData);
    	} else if(id == R.id.ktv_share_to_weibo_btn) {
    		dialog =  new DismissOnFinishShare(hostActivity, 6, this);
    		dialog.setShareCallback(qqShareListener);
    		dialog.setShareContent(shareData);
    	}
    	if (dialog != null) {
    		// The initiator uses the page key when a provider was given; otherwise it falls back
    		// to a fixed value.
    		Initiator initiator = null;
			if (pageInfo != null) {
				initiator = Initiator.create(pageInfo.getPageKey());
			} else {
				initiator = Initiator.create(4L);
			}
    		dialog.show(mContext, initiator);
    	}
	}
	
	private void shareWithShortLink(final int id, String content) {
		new ShortLinkProtocol(mContext).request(content, new ShortLinkProtocol.Callback() {
			
			@Override
			public void onSuccess(ShortLinkData t) {
				// Only status 1 replaces the subtitle with the short link. Any other status, or
				// onFail, keeps the long URL, and sharing goes ahead either way.
				if (t.getStatus() == 1) {
					shareData.setSubtitle(t.getData());
				}
				shareTo(id);
			}
			
			@Override
			public void onFail(String errorMessage, ProtocolError error) {
				shareTo(id);
			}
		});
	}
	
	//微博和qq分享完成回调
      private ShareListener qqShareListener = new ShareListener() {
		
		// Result codes 1 and 0 both count as success; they report the event and show the success
		// toast.
		@Override
		public void onResult(ShareResult result) {
			if (result.getCode() == 1 || result.getCode() == 0) {
				reportShareSuccess();
				ToastUtils.showResToast(mContext, R.string.ktv_share_success_tip);
			} else {
				ToastUtils.showErrorToast(mContext, result.getMessage());
			}
		}
		
		@Override
		public void onError(ShareError info) {
			// An error with no message shows no toast.
			if (info != null && !TextUtils.isEmpty(info.getMessage()))
				ToastUtils.showErrorToast(mContext, info.getMessage());
		}
		
		@Override
		public void onCancel(ShareCancel cancel) {
			ToastUtils.showResToast(mContext, R.string.ktv_share_cancel_tip);
		}
	};
	
	/**
     * 微信分享回调
     */
    KTVWXEventHandler.WeChatShareListener wechatShareListener = new KTVWXEventHandler.WeChatShareListener() {
		
		@Override
		public void onCancel() {
			ToastUtils.showResToast(mContext, R.string.ktv_share_cancel_tip);
		}
		
		@Override
		public void onSuccess() {
			reportShareSuccess();
			ToastUtils.showResToast(mContext, R.string.ktv_share_success_tip);
		}

		@Override
		public void onFail() {
			ToastUtils.showResToast(mContext, R.string.ktv_share_retry_tip);
		}
	};
	
	//分享成功上报
	private void reportShareSuccess() {
		// Reported from both share listeners on success.
		KtvStatistics.reportEvent(mContext,"ktv_pking_share_succes");
	}
	
	/**
	 * Share dialog that closes its owning canvass dialog when sharing finishes, if that dialog is
	 * still showing, and then returns the parent's onFinish result.
	 */
	static class DismissOnFinishShare extends ShareDialog {
		
		private CanvassShareDialog dialog;
		
		public DismissOnFinishShare(Activity activity, int type, CanvassShareDialog dialog) {
			super(activity, type);
			this.dialog = dialog;
		}
		
		@Override
		public boolean onFinish() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			return super.onFinish();
		}
	}

}
