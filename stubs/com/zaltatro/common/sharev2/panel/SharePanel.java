// Stand-in for the host app's com.zaltatro.common.sharev2.panel.SharePanel (the host app is not part of this project).
package com.zaltatro.common.sharev2.panel;

public class SharePanel {
	public android.app.Activity activity;

	public SharePanel() {
	}

	public SharePanel(android.app.Activity activity) {
	}

	public SharePanel(android.app.Activity activity, int value) {
	}

	public SharePanel(android.app.Activity activity, int value, int value2, java.lang.Object obj) {
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void onWeiboResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
	}

	public void dismissPanel() {
	}

	public void onInit(android.os.Bundle bundle) {
	}

	public void dismissShare() {
	}

	public boolean onWeixinClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean onMomentsClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean onWeiboClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean onQqClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean onQzoneClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public boolean onFriendsClick(com.zaltatro.common.share.ui.ShareItem shareItem) {
		return false;
	}

	public void setShareContent(java.lang.Object obj) {
	}

	public void setShareDirectly(boolean flag) {
	}

	public void setWXCallback(java.lang.Object obj) {
	}

	public void show(java.lang.Object obj) {
	}

	public void dismiss() {
	}

	public void share(java.lang.Object obj) {
	}

	public void setWxCallback(java.lang.Object obj) {
	}

	public void startShare(java.lang.Object obj) {
	}

	public void setPreShareCallback(java.lang.Object obj) {
	}

	public java.lang.Object getHostContext() {
		return null;
	}

	public java.lang.Object getUiHandler() {
		return null;
	}

	public void share(int value, int value2, int value3, java.lang.Object obj, int value4) {
	}

	public void showShare(android.content.Context context) {
	}

	public void handleShareItem(java.lang.Object obj) {
	}

	public interface ClueShareCallback {
	}
	public interface PreShareCallback {
	}
	public interface ShareItemListener {
	}
}
