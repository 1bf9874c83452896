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

	/** The share dialog shown by {@link #show}. */
	private com.zaltatro.common.dialog8.playlist.PlaylistDialog shareDialog;

	public void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/** The share dialog: the grid of share items ({@link #createGridView()}) in a dialog (null: no grid). */
	protected com.zaltatro.common.dialog8.playlist.PlaylistDialog createShareDialog() {
		android.view.View grid = createGridView();
		if (grid == null) {
			return null;
		}
		com.zaltatro.common.dialog8.playlist.PlaylistDialog dialog = new com.zaltatro.common.dialog8.playlist.PlaylistDialog(getHostContext());
		dialog.setBodyView(grid);
		return dialog;
	}

	/** The grid of share items a subclass lists (null: none). */
	protected android.view.View createGridView() {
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

	/** Shows the share dialog in the activity obj. */
	public void show(java.lang.Object obj, com.zaltatro.common.player.manager.Initiator initiator) {
		attach(obj);
		if (getHostContext() != null) {
			shareDialog = createShareDialog();
			if (shareDialog != null) {
				shareDialog.show();
			}
		}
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
