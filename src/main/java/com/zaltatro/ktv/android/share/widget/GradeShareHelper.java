/*
 * Grade-result share panel that builds its own fixed list of five targets and shares the image at
 * the content's head-image URL. Each click override first drops rapid repeat clicks, reporting
 * them as handled. It then shares through a lazily created ShareEntry, or through ShareHelper3 for
 * Qzone, before calling the SharePanel version. The WeChat, QQ and Weibo callbacks only show
 * toasts, and the WeChat one also logs a statistics event. setShareContent must be called before
 * any share click, because every share path reads shareData.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareModel;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.panel.SharePanel;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分分享
 * 
 */
public class GradeShareHelper extends SharePanel {
	private ShareContent shareData;
	private ShareEntry entryHelper;
	/**
	 * Message code used only to show the missing-Qzone toast through the handler.
	 */
	private final int qqSpaceMsg = 291;
	private Context context;
	private Handler handler;
	/**
	 * Filled once by the constructor and returned unchanged by getShareItems.
	 */
	private List<ShareItem> shareItems = new ArrayList<ShareItem>();
	/**
	 * using to indicate which platform to share.False when sharing to wechat
	 * and true when sharing to moment
	 */
	private boolean isMoment;
	/**
	 * 微信分享结果回调
	 */
	KTVWXEventHandler.Callback wxCallback = new KTVWXEventHandler.Callback() {

		// isMoment holds the value set by the most recent WeChat or Moments click, and that
		// decides which event name is logged.
		@Override
		public void onSuccess() {
			if (isMoment) {
				KtvStatistics.onEvent(activity, "ktv_grade_share_moment");// 分享到朋友圈
			} else {
				KtvStatistics.onEvent(activity, "ktv_grade_share_weixin ");// 分享到微信;
			}
			ToastUtils.show(activity, R.string.a0l);

		}

		@Override
		public void onCancel() {
			ToastUtils.show(activity, R.string.zt);

		}

		@Override
		public void onDenied() {
			ToastUtils.show(
					activity,
					R.string.zz);

		}
	};
	/**
	 * A null failure or one with an empty message shows no toast at all.
	 */
	private ShareListener qqCallback = new ShareListener() {
		@Override
		public void onFailure(ShareFailure failure) {
			if (failure != null) {
				String msg = failure.getMessage();
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.show(activity, msg);
				}
			}
		}

		@Override
		public void onSuccess(ShareSuccess success) {
			// Result codes 0 and 1 both count as success; any other code shows the message that
			// came with it.
			if (success.getCode() == 1 || success.getCode() == 0) {
				ToastUtils.show(activity, R.string.a0l);
			} else {
				ToastUtils.show(activity, success.getMessage());
			}

		}

		@Override
		public void onCancel(ShareCancel cancel) {
			ToastUtils.show(activity, R.string.zt);

		}
	};

	private ShareListener weiboCallback = new ShareListener() {
		@Override
		public void onFailure(ShareFailure failure) {
			// A null failure is taken as the Weibo client being absent.
			if (failure == null) {
				ToastUtils.show(activity, "请先安装新浪微博客户端");
			}
			if (failure != null) {
				String msg = failure.getMessage();
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.show(activity, msg);
				}
			}
		}

		@Override
		public void onSuccess(ShareSuccess success) {

			if (success.getCode() == 1 || success.getCode() == 0) {
				ToastUtils.show(activity, R.string.a0l);
			} else {
				ToastUtils.show(activity, success.getMessage());
			}
		}

		@Override
		public void onCancel(ShareCancel cancel) {
			ToastUtils.show(activity, R.string.zt);
		}
	};

	/**
	 * Items are built first because they read strings from the context, so the context must not be
	 * null.
	 */
	public GradeShareHelper(Context context) {
		this.context = context;
		initShareItems();
		initHandler();
	}

	private void initHandler() {
		// Bound to the main looper, so a message sent from any thread shows its toast on the UI
		// thread.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case qqSpaceMsg:
					ToastUtils.showLong(
							activity,
							"请安装QQ空间客户端");
					break;

				default:
					break;
				}
			}
		};

	}

	protected List<ShareItem> getShareItems() {
		return shareItems;
	}

	public Handler getHandler() {
		return handler;
	}

	protected String getTitle() {
		return "分享到";
	}

	/**
	 * 添加公共item
	 */
	private void initShareItems() {

		// The third argument is each item's type code; this panel uses 1, 0, 5, 3 and 4.
		shareItems.add(new ShareItem(R.drawable.fs, context
				.getString(R.string.a0p),
				1));
		shareItems.add(new ShareItem(R.drawable.fk, context
				.getString(R.string.a0r),
				0));
		shareItems.add(new ShareItem(R.drawable.fq, context
				.getString(R.string.a0j),
				5));
		shareItems.add(new ShareItem(R.drawable.fm, context
				.getString(R.string.a0e),
				3));
		shareItems.add(new ShareItem(R.drawable.fo, context
				.getString(R.string.a0h),
				4));
	}

	/**
	 * 分享到微信好友
	 */
	@Override
	public boolean onWeixinClick(ShareItem item) {
		// A fast repeat click returns true without calling super, so it counts as handled and
		// nothing is shared.
		if (ClickFilter.isFastClick()) {
			return true;
		}
		// Set before sharing so the WeChat callback can tell friend shares from Moments shares.
		isMoment = false;
		getEntryHelper().shareImageToWx(shareData.getHeadImgUrl(), isMoment,
				wxCallback);
		return super.onWeixinClick(item);
	}

	/**
	 * 分享到朋友圈
	 */
	@Override
	public boolean onMomentsClick(ShareItem item) {
		if (ClickFilter.isFastClick()) {
			return true;
		}
		isMoment = true;
		getEntryHelper().shareImageToWx(shareData.getHeadImgUrl(), isMoment,
				wxCallback);
		return super.onMomentsClick(item);
	}

	/**
	 * 分享到微博
	 */
	@Override
	public boolean onWeiboClick(ShareItem item) {
		if (ClickFilter.isFastClick()) {
			return true;
		}
		// Display name followed by share title, with a null or empty title added as nothing. For
		// example, name "A" and no title give "A". If the whole text is empty, the fixed tag is
		// used instead.
		String temp = new StringBuilder()
				.append(shareData.getDisplayName())
				.append(TextUtils.isEmpty(shareData.getShareTitle()) ? ""
						: shareData.getShareTitle()).toString();
		temp = TextUtils.isEmpty(temp) ? "#星河乐坊#" : temp;
		// The Weibo item shares through shareQqText and reports to the Weibo callback.
		getEntryHelper().shareQqText(shareData.getHeadImgUrl(), temp,
				weiboCallback);
		return super.onWeiboClick(item);
	}

	/**
	 * qq面板分享
	 */
	@Override
	public boolean onQqClick(ShareItem item) {
		if (ClickFilter.isFastClick()) {
			return true;
		}
		getEntryHelper().shareImageToQq(shareData.getHeadImgUrl(), qqCallback);
		return super.onQqClick(item);
	}

	/**
	 * qq空间面板分享
	 */
	@Override
	public boolean onQzoneClick(ShareItem item) {
		if (ClickFilter.isFastClick()) {
			return true;
		}
		// If shareViaApp returns false, the install prompt is posted to the handler. Otherwise the
		// activity is finished. super is called in both cases.
		if (!ShareHelper3.shareViaApp(
				activity,
				"com.qzone",
				"星河乐坊",
				shareData.getDisplayName(),
				shareData.getHeadImgUrl(),
				TextUtils.isEmpty(shareData.getShareTitle()) ? ""
						: shareData.getShareTitle(), true)) {
			getHandler().sendEmptyMessage(qqSpaceMsg);
		} else {
			activity.finish();
		}
		return super.onQzoneClick(item);
	}

	@Override
	public boolean onFriendsClick(ShareItem item) {

		if (ClickFilter.isFastClick()) {
			return true;
		}
		return super.onFriendsClick(item);
	}

	/**
	 * Same lazy, single-instance pattern as the base helper; getShareModel below stays null until
	 * this has run.
	 */
	protected ShareEntry getEntryHelper() {
		if (entryHelper == null) {
			entryHelper = new ShareEntry(activity);
		}
		return entryHelper;
	}

	protected ShareModel getShareModel() {
		if (entryHelper != null && entryHelper.getQqHelper() != null) {
			return entryHelper.getQqHelper().getModel();
		}
		return null;
	}

	public void setShareContent(ShareContent shareData) {
		this.shareData = shareData;
	}

}
