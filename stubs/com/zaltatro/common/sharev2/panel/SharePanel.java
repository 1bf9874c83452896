// Stand-in for the host app's com.zaltatro.common.sharev2.panel.SharePanel (the host app is not part of this project).
package com.zaltatro.common.sharev2.panel;

public class SharePanel {
	public com.zaltatro.common.base.AbsFrameworkActivity activity;

	public SharePanel() {
	}

	public SharePanel(android.app.Activity activity) {
		if (activity instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
			this.activity = (com.zaltatro.common.base.AbsFrameworkActivity) activity;
		}
	}

	public SharePanel(android.app.Activity activity, int value) {
		if (activity instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
			this.activity = (com.zaltatro.common.base.AbsFrameworkActivity) activity;
		}
	}

	public SharePanel(android.app.Activity activity, int value, int value2, java.lang.Object obj) {
		if (activity instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
			this.activity = (com.zaltatro.common.base.AbsFrameworkActivity) activity;
		}
	}

	public void onActivityResult(int value, int value2, android.content.Intent intent) {
	}

	protected void onWeiboResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
	}

	private com.zaltatro.common.dialog8.playlist.PlaylistDialog dialog;

	public void dismissPanel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The share items the panel lists; a panel gives its own. */
	protected java.util.List<com.zaltatro.common.share.ui.ShareItem> getShareItems() {
		return new java.util.ArrayList<com.zaltatro.common.share.ui.ShareItem>();
	}

	/**
	 * The dialog the panel shows its share items in: a list of getShareItems(), where a tap goes
	 * to onItemClick (and closes the panel when isAutoDismiss()); null: the panel shows none.
	 */
	protected com.zaltatro.common.dialog8.playlist.PlaylistDialog createPlaylistDialog() {
		if (activity == null) {
			return null;
		}
		adapter = new android.widget.ArrayAdapter<com.zaltatro.common.share.ui.ShareItem>(activity,
				android.R.layout.simple_list_item_1, getShareItems());
		android.widget.ListView list = new android.widget.ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				SharePanel.this.onItemClick(position);
				if (isAutoDismiss()) {
					dismissPanel();
				}
			}
		});
		com.zaltatro.common.dialog8.playlist.PlaylistDialog panel = new com.zaltatro.common.dialog8.playlist.PlaylistDialog(activity);
		panel.setTitle(getShareTitle());
		panel.setBodyView(list);
		return panel;
	}

	/** Whether the panel closes by itself once an item was tapped. */
	public boolean isAutoDismiss() {
		return true;
	}

	public void onInit(android.os.Bundle bundle) {
	}

	public void dismissShare() {
		dismissPanel();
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

	/**
	 * Starts the panel on the given activity (kept when the panel was made without one): the panel
	 * is initialised (onInit), then its dialog shows (see createPlaylistDialog).
	 */
	public void show(java.lang.Object obj) {
		if (activity == null && obj instanceof com.zaltatro.common.base.AbsFrameworkActivity) {
			activity = (com.zaltatro.common.base.AbsFrameworkActivity) obj;
		}
		onInit(null);
		dialog = createPlaylistDialog();
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		dismissPanel();
	}

	/** show under the name some panels' callers use. */
	public void share(java.lang.Object obj) {
		show(obj);
	}

	public void setWxCallback(java.lang.Object obj) {
	}

	/** show under the name some panels' callers use. */
	public void startShare(java.lang.Object obj) {
		show(obj);
	}

	public void setPreShareCallback(java.lang.Object obj) {
	}

	public android.content.Context getHostContext() {
		return activity;
	}

	/** The panel's list of share items, in the order shown. */
	protected android.widget.ArrayAdapter<com.zaltatro.common.share.ui.ShareItem> adapter;

	protected String getShareTitle() {
		return null;
	}

	/** A tap on the item at position; by default it goes to onShareItemSelected. */
	protected void onItemClick(int position) {
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			onShareItemSelected(adapter.getItem(position));
		}
	}

	/** By default an item goes to the hook of its type: 1 WeChat, 0 Moments, 5 Weibo, 3 QQ, 4 Qzone. */
	protected boolean onShareItemSelected(com.zaltatro.common.share.ui.ShareItem item) {
		switch (item.getType()) {
		case 1:
			return onWeixinClick(item);
		case 0:
			return onMomentsClick(item);
		case 5:
			return onWeiboClick(item);
		case 3:
			return onQqClick(item);
		case 4:
			return onQzoneClick(item);
		default:
			return false;
		}
	}

	public void reloadShareItems() {
	}

	public java.lang.Object getUiHandler() {
		return null;
	}

	/** show under the name some panels' callers use. */
	public void showShare(android.content.Context context) {
		show(context);
	}

	public interface ClueShareCallback {
	}
	public interface PreShareCallback {
	}
	public interface ShareItemListener {
	}
}
