/*
 * Share panel for a work, whose item set is chosen by the mode given to the constructor. A click
 * shows a progress dialog and handles the item on a later pass of the main looper. Types 1 and 8
 * need a logged-in, ready account, possibly after a login flow, and only tell the listener which
 * type was picked. Other types first turn the content's share title, used as the link, into a
 * short link, then share to WeChat, QQ, Qzone or Weibo, or copy the link. Success callbacks may
 * report a forward count, depending on the mode, and may report the daily task.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ForwardOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品分享面板
 * 
 */
public class ItemShareHelper extends BaseShareHelper {
	private ShareItemListener listener;
	/**
	 * Sent as the value of click statistics events; a value of 2 also adds the friends-list item.
	 */
	private final int sourceType;
	private List<ShareItem> items = new ArrayList<ShareItem>();
	/**
	 * Chooses the item set, and which success callback reports forwards: mode 1 for WeChat, mode 2
	 * for the other platforms.
	 */
	private final int shareMode;

	public ItemShareHelper(Activity context, int mode, int sourceType,
			ShareItemListener listener) {
		super(context);
		this.listener = listener;
		this.sourceType = sourceType;
		this.shareMode = mode;
		// Must run last, because initItems reads shareMode and sourceType.
		initItems();
	}

	protected List<ShareItem> getShareItems() {
		return items;
	}

	protected String getTitle() {
		return "分享到";
	}

	/**
	 * The item is handled in a message posted after the dialog call returns, and the dialog is
	 * dismissed once handleShareItem finishes.
	 */
	protected void onItemClick(int position) {
		final ShareItem item = (ShareItem) adapter.getItem(position);
		activity.showProgressDialog();
		new Handler(activity.getMainLooper()) {
			public void handleMessage(Message msg) {
				handleShareItem(item);
				activity.dismissProgressDialog();
			}
		}.sendEmptyMessage(0);
	}

	protected boolean handleShareItem(ShareItem item) {
		final int type = item.getType();
		// Type 1 logs its click, then notifies the listener at once if the account is ready.
		// Otherwise it does so only after runAfterLogin succeeds.
		if (type == 1) {
			KtvStatistics.onEventWithValue(context, "ktv_click_share_kugou",
					String.valueOf(sourceType));
			if (AccountManager.isLoggedIn() && AccountManager.isAccountReady()) {
				notifyListenerAndShare(type);
			} else {
				LoginHelper.runAfterLogin(context, new Runnable() {
					@Override
					public void run() {
						notifyListenerAndShare(type);
					}
				});
			}
			return true;
		}
		if (type == 8) {
			// 分享给好友列表
			if (AccountManager.isLoggedIn() && AccountManager.isAccountReady()) {
				notifyListenerAndShare(type);
			} else {
				LoginHelper.runAfterLogin(context, new Runnable() {

					@Override
					public void run() {
						notifyListenerAndShare(type);
					}
				});
			}
		} else {
			// The share title holds the link. If it is empty nothing is shared and the panel stays
			// open. shareListener must not be null here.
			String shareUrl = shareListener.getShareTitle();
			if (!TextUtils.isEmpty(shareUrl)) {
				shareShortLink(type, modelCallback, shareUrl);
			}
		}
		return true;
	}

	private void notifyListenerAndShare(int type) {
		if (listener != null) {
			listener.onShareSelected(type);
		}
		dismissPanel();
	}

	/**
	 * 先换成短链接，再分享到对应平台
	 */
	private void shareShortLink(final int type, final ShareListener callback,
			String url) {
		ShortLinkProtocol protocol = new ShortLinkProtocol(context);
		protocol.requestShortLink(url, new ShortLinkProtocol.ShortLinkCallback() {

			// A failed short-link request still shares, using the original link.
			@Override
			public void onShortLinkError(String message, ProtocolError error) {
				shareToPlatform(type, callback);
			}

			@Override
			public void onShortLink(ShortLinkData shortLinkData) {
				// Only status 1 replaces the link with the short one; any other status keeps the
				// original.
				if (shortLinkData.getStatus() == 1) {
					shareListener.setShareTitle(shortLinkData.getData());
				}
				shareToPlatform(type, callback);
			}
		});
	}

	private void shareToPlatform(int type, final ShareListener callback) {
		// Only when true is the panel dismissed here. The installed QQ, Qzone and Weibo paths
		// leave it open, and modelCallback finishes the activity later.
		boolean isFinish = false;
		if (type == 2) {
			// 分享到微信
			KtvStatistics.onEvent(context, "ktv_share_weixin");
			KtvStatistics.onEventWithValue(context, "ktv_click_share_weixin",
					String.valueOf(sourceType));
			getEntryHelper().shareToWx(false, shareListener, wxCallback);
			isFinish = true;
		} else if (type == 3) {
			// 分享朋友圈
			KtvStatistics.onEvent(context, "ktv_share_friend");
			KtvStatistics.onEventWithValue(context, "ktv_click_share_friend",
					String.valueOf(sourceType));
			getEntryHelper().shareToWx(true, shareListener, wxCallback);
			isFinish = true;
		} else if (type == 5) {
			// QZONE的分享
			KtvStatistics.onEvent(context, "ktv_share_qqzone");
			KtvStatistics.onEventWithValue(context, "ktv_click_share_qqspace",
					String.valueOf(sourceType));
			if (isQqInstalled()) {
				getEntryHelper().shareToQzone(shareListener, callback);
			} else {
				ToastUtils.show(
						activity,
						"请先安装qq客户端");
				isFinish = true;
			}
		} else if (type == 4) {
			// QQ好友分享
			KtvStatistics.onEvent(context, "ktv_share_qq");
			KtvStatistics.onEventWithValue(context, "ktv_click_share_qq",
					String.valueOf(sourceType));
			if (isQqInstalled()) {
				getEntryHelper().shareLinkToQq(shareListener, callback);
			} else {
				ToastUtils.show(
						activity,
						"请先安装qq客户端");
				isFinish = true;
			}
		} else if (type == 6) {
			// 分享到新浪微博
			KtvStatistics.onEvent(context, "ktv_share_sina");
			KtvStatistics.onEventWithValue(context, "ktv_click_share_sina",
					String.valueOf(sourceType));
			if (isWeiboInstalled()) {
				getEntryHelper().shareQqWithPhoto(shareListener, callback);
			} else {
				ToastUtils.show(
						activity,
						"请先安装微博客户端");
				isFinish = true;
			}
		} else if (type == 7) {
			// Copies the share title, which may by now be the short link, to the clipboard. A
			// missing one just closes the panel.
			if (shareListener == null
					|| TextUtils.isEmpty(shareListener.getShareTitle())) {
				isFinish = true;
				DebugLog.log("share item copy click url is empty");
			} else {
				ClipboardManager cm = (ClipboardManager) context
						.getSystemService("clipboard");
				cm.setText(shareListener.getShareTitle());
				ToastUtils.show(context, "复制链接成功");
				DebugLog.log("share item copy click url is:"
						+ shareListener.getShareTitle());
				KtvStatistics.onEvent(context, "ktv_copy_url");
				if (reportTask) {
					reportTaskOnce();
				}
				isFinish = true;
			}
		} else {
			// Any type not listed above only closes the panel.
			isFinish = true;
		}

		if (isFinish) {
			dismissPanel();
		}
	}

	private KTVWXEventHandler.Callback wxCallback = new KTVWXEventHandler.Callback() {

		@Override
		public void onSuccess() {
			ToastUtils.show(context, R.string.a0l);
			// Forwards are counted from WeChat only in mode 1. Cancel shows nothing.
			if (shareMode == 1) {
				reportForwardOpus();
			}
			if (reportTask) {
				reportTaskOnce();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onDenied() {
			ToastUtils.show(context, R.string.zz);
		}
	};

	/**
	 * Used for QQ, Qzone and Weibo. Every outcome finishes the activity after 500 ms, and forwards
	 * are counted only in mode 2.
	 */
	private ShareListener modelCallback = new ShareListener() {

		@Override
		public void onFailure(ShareFailure failure) {
			ToastUtils.show(context, R.string.zz);
			finishWithDelay();
		}

		@Override
		public void onSuccess(ShareSuccess success) {
			ToastUtils.show(context, R.string.a0l);
			if (shareMode == 2) {
				reportForwardOpus();
			}
			if (reportTask) {
				reportTaskOnce();
			}
			finishWithDelay();
		}

		@Override
		public void onCancel(ShareCancel cancel) {
			finishWithDelay();
		}
	};

	/**
	 * 分享成功后，上报作品转发次数
	 */
	private void reportForwardOpus() {
		if (DebugLog.enabled) {
			DebugLog.log("forwardOpusCount");
		}
		// Sends the opus id and hash. The result is only logged, so a failure changes nothing on
		// screen.
		if (shareListener != null) {
			ForwardOpusProtocol protocol = new ForwardOpusProtocol(context);
			protocol.reportForward(shareListener.getOpusId(),
					shareListener.getOpusHash(),
					new ForwardOpusProtocol.ForwardCallback() {

						@Override
						public void onSuccess(Boolean aBoolean) {
							if (DebugLog.enabled) {
								DebugLog.log("forwardOpusCount success");
							}
						}

						@Override
						public void onFail(int id, String message,
								ProtocolError error) {
							if (DebugLog.enabled) {
								DebugLog.log("forwardOpusCount fail:" + message);
							}
						}
					});
		}
	}

	/**
	 * Receives only types 1 and 8, the two that need a login.
	 */
	public interface ShareItemListener {
		public void onShareSelected(int type);
	}

	private void initItems() {
		// Mode 3 shows only type 1. Mode 2 shows the base items plus type 1. Mode 4 shows the base
		// items plus type 7. Any other mode shows the base items plus types 1 and 7.
		ShareScope scope = ShareScope.all;
		if (shareMode == 3) {// 只有跟朋友
			scope = ShareScope.onlyKg;
		} else if (shareMode == 2) {// 无复制链接
			scope = ShareScope.withKg;
		} else if (shareMode == 4) {// 无跟朋友
			scope = ShareScope.withCopy;
		}

		if (scope == ShareScope.all) {
			populateAll();
		} else if (scope == ShareScope.withKg) {
			populateWithKg();
		} else if (scope == ShareScope.withCopy) {
			populateWithCopy();
		} else if (scope == ShareScope.onlyKg) {
			populateOnlyKg();
		}
	}

	private void populateWithKg() {
		// Each populate method clears the list first, so calling the public ones again replaces
		// the items rather than adding to them.
		items.clear();
		// 增加QQ、微信等
		addBaseItems();
		items.add(new ShareItem(R.drawable.fg, context
				.getString(R.string.a06),
				1));
	}

	public void populateWithCopy() {
		items.clear();
		// 增加QQ、微信等
		addBaseItems();
		items.add(new ShareItem(R.drawable.fi, context
				.getString(R.string.zw),
				7));
	}

	public void populateAll() {
		items.clear();
		addBaseItems();
		items.add(new ShareItem(R.drawable.fg, context
				.getString(R.string.a06),
				1));
		items.add(new ShareItem(R.drawable.fi, context
				.getString(R.string.zw),
				7));
	}

	public void populateOnlyKg() {
		items.clear();
		items.add(new ShareItem(R.drawable.fg, context
				.getString(R.string.a06),
				1));
	}

	/**
	 * Adds types 2, 3, 6, 4 and 5 in that order, then type 8 only when sourceType is 2.
	 */
	private void addBaseItems() {
		items.add(new ShareItem(R.drawable.fs, context
				.getString(R.string.a0p),
				2));
		items.add(new ShareItem(R.drawable.fk, context
				.getString(R.string.a0r),
				3));
		items.add(new ShareItem(R.drawable.fq, context
				.getString(R.string.a0j),
				6));
		// 增加QQ，QQ空间
		items.add(new ShareItem(R.drawable.fm, context
				.getString(R.string.a0e),
				4));
		items.add(new ShareItem(R.drawable.fo, context
				.getString(R.string.a0h),
				5));
		if (sourceType == 2) {
			items.add(new ShareItem(2130840653, "星河好友",
					8));
		}
	}
}
