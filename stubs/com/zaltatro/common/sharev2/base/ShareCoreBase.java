// Stand-in for the host app's com.zaltatro.common.sharev2.base.ShareCoreBase (the host app is not part of this project).
package com.zaltatro.common.sharev2.base;

public class ShareCoreBase {
	public java.lang.Object wxListener;
	public com.zaltatro.common.base.AbsFrameworkActivity mActivity;

	public ShareCoreBase() {
	}

	public boolean shareToWeChat(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean shareToMoment(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean shareToWeibo(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean shareToQq(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean shareToQzone(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean dispatchFrameworkShare(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	protected void onShareSinaCallBack(android.content.Intent intent, com.sina.weibo.sdk.share.WbShareCallback wbShareCallback) {
	}

	protected void onShareStatus(int value) {
	}

	public void onDismiss(android.content.DialogInterface dialogInterface) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public boolean onFinish() {
		return false;
	}

	public void finishOnUiThread() {
	}
}
