package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;

import com.zaltatro.common.base.page.PageKeyProvider;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Canvass share of a running PK: the PK id and the sharing user go with the share.
 */
public class PkShareDialog extends CanvassShareDialog {

	private final int pkId;
	private final long userId;

	public PkShareDialog(Activity activity, KtvBaseFragment fragment, int pkId, long userId) {
		super(activity, fragment instanceof PageKeyProvider ? (PageKeyProvider) fragment : null, pkId, (int) userId);
		this.pkId = pkId;
		this.userId = userId;
	}

	public int getPkId() {
		return pkId;
	}

	public long getUserId() {
		return userId;
	}
}
