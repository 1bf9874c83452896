// Stand-in for the host app's com.zaltatro.common.sharev2.base.BaseShareHandler (the host app is not part of this project).
package com.zaltatro.common.sharev2.base;

public class BaseShareHandler implements android.content.DialogInterface.OnDismissListener {
	/** The host activity the share UI runs in (set from the constructor or when shown). */
	public com.zaltatro.common.base.AbsFrameworkActivity mActivity;
	public com.zaltatro.common.base.AbsFrameworkActivity hostActivity;
	public java.lang.Object wxCallback;
	public java.lang.Object shareInfo;
	public java.lang.Object songHelper;
	public java.lang.Object shareResultListener;
	public android.widget.ListAdapter gridAdapter;
	public java.lang.Object entryInfo;
	public com.zaltatro.common.sharev2.tools.ShareTools.ShareStateListener shareListener;

	public BaseShareHandler() {
	}

	public BaseShareHandler(android.app.Activity activity) {
		attach(activity);
	}

	public BaseShareHandler(android.app.Activity activity, int value) {
		attach(activity);
	}

	private void attach(Object activity) {
		if (activity instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
			mActivity = (com.zaltatro.common.base.AbsFrameworkActivity) activity;
			hostActivity = mActivity;
		}
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	public void finishOnUiThread() {
	}

	public void onResultHandled() {
	}

	public void onDialogCreate(android.os.Bundle bundle) {
	}

	public void dismissDialog() {
	}

	public void dismissShareDialog() {
	}

	protected com.zaltatro.common.dialog8.playlist.PlaylistDialog createShareDialog() {
		return null;
	}

	/** The share list dialog a subclass builds (null: none). */
	protected com.zaltatro.common.dialog8.playlist.PlaylistDialog createPlaylistDialog() {
		return null;
	}

	/** The activity the share is shown in. */
	public android.content.Context getHostContext() {
		return hostActivity != null ? hostActivity : mActivity;
	}

	public void onDismiss(android.content.DialogInterface dialogInterface) {
	}

	public void onShareDestroy() {
	}

	public void setOwnTodayOpus(boolean flag) {
	}

	public void setShareContent(java.lang.Object obj) {
	}

	public void show(java.lang.Object obj, com.zaltatro.common.player.manager.Initiator initiator) {
		attach(obj);
	}

	public void setWeChatListener(java.lang.Object obj) {
	}

	public void setShareCallback(com.zaltatro.common.share.model.ShareListener shareListener) {
	}

	public boolean onFinish() {
		return false;
	}

	public void setShareInfo(java.lang.Object obj) {
	}

	public boolean isCopyEnabled() {
		return false;
	}

	public void setWxEventListener(java.lang.Object obj) {
	}

	public void setWeChatShareListener(java.lang.Object obj) {
	}

	public void setShareListener(com.zaltatro.common.share.model.ShareListener shareListener) {
	}

	public void setExtraId(long value) {
	}

	public interface ItemSelectListener {
	}
	public interface PreShareListener {
	}
}
