/*
 * Shares a ShareEntryInfo as plain text, either straight to the system chooser or through a
 * two-item AlertDialog that offers the chooser or copying the web URL to the clipboard. The text
 * joins title, description and URL and skips empty parts. shareInfo must be set before show, which
 * otherwise does nothing; shareType, source and listener are only stored and returned.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.share.entry.ShareEntryInfo;

/**
 * Shares a page (a video topic, ...) out of the app: the user picks sharing to another app or
 * copying the link. shareType and source say what is shared and from where (statistics).
 */
public class KtvShareDialog {

	private final Context context;
	private final int shareType;
	private final int source;
	private final Object listener;
	private boolean extraItemsVisible = true;
	private ShareEntryInfo shareInfo;
	private Initiator initiator;

	public KtvShareDialog(Context context, int shareType, int source, Object listener) {
		this.context = context;
		this.shareType = shareType;
		this.source = source;
		this.listener = listener;
	}

	/** Whether the extra items (copy link) are offered besides sharing to another app. */
	public void setExtraItemsVisible(boolean visible) {
		this.extraItemsVisible = visible;
	}

	public void setShareInfo(ShareEntryInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public int getShareType() {
		return shareType;
	}

	public int getSource() {
		return source;
	}

	public Initiator getInitiator() {
		return initiator;
	}

	/** Shows the choice over activity; initiator is the page that shares. */
	public void show(Activity activity, Initiator initiator) {
		// The initiator is stored before the checks, so getInitiator reflects the last call even
		// when nothing is shown.
		this.initiator = initiator;
		if (activity == null || activity.isFinishing() || shareInfo == null) {
			return;
		}
		// Built once and used by both dialog choices.
		final String text = buildText();
		final Activity host = activity;
		// With the extra items hidden, the chooser opens directly with no choice dialog.
		if (!extraItemsVisible) {
			shareToApp(host, text);
			return;
		}
		new android.app.AlertDialog.Builder(activity)
				.setItems(new CharSequence[] {"分享到其他应用", "复制链接"}, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						// which is the tapped item's index: 0 shares, any other value copies the
						// link.
						if (which == 0) {
							shareToApp(host, text);
						} else {
							copyLink(host);
						}
					}
				}).show();
	}

	/**
	 * Adds a newline only when earlier text exists: title T and URL U with an empty description
	 * give T, newline, U; all parts empty give an empty string.
	 */
	private String buildText() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(shareInfo.getTitle())) {
			sb.append(shareInfo.getTitle());
		}
		if (!TextUtils.isEmpty(shareInfo.getDescription())) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(shareInfo.getDescription());
		}
		if (!TextUtils.isEmpty(shareInfo.getWebUrl())) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(shareInfo.getWebUrl());
		}
		return sb.toString();
	}

	private void shareToApp(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// startActivity throws ActivityNotFoundException, a RuntimeException, when no app can take
		// the intent; the toast covers that case.
		try {
			activity.startActivity(Intent.createChooser(intent, "分享"));
		} catch (RuntimeException e) {
			ToastUtils.show(activity, "没有可以分享的应用");
		}
	}

	private void copyLink(Activity activity) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no clipboard service nothing is copied and no toast appears.
		if (cm != null) {
			// A null URL puts an empty string on the clipboard.
			cm.setPrimaryClip(ClipData.newPlainText("link", shareInfo.getWebUrl() == null ? "" : shareInfo.getWebUrl()));
			ToastUtils.show(activity, "已复制");
		}
	}
}
