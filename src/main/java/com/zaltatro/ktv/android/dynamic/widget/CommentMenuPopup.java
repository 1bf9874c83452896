/*
 * Shows or hides the inherited menu's items from the login state and the viewer's id. Whatever the
 * parent passes to its dismiss listener is handed on to the single menu listener. Call
 * setPlayerIds before show so the items fit the comment being pressed.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.dynamic.event.DynamicMenuPopup;

/**
 * 评论长按菜单: 拉黑(lh), 删除(lg), 回复(le), 复制(lf)
 */
public class CommentMenuPopup extends DynamicMenuPopup {

	private View.OnClickListener menuClickListener;
	private int paddingLeft = 0;

	public CommentMenuPopup(Context context) {
		super(context);
		super.setDismissListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuClickListener != null) {
					menuClickListener.onClick(v);
				}
			}
		});
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		// Applied at once only when the content view already exists; the other three paddings are
		// kept.
		if (getContentView() != null) {
			View content = getContentView();
			content.setPadding(paddingLeft, content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom());
		}
	}

	public void setOnMenuClickListener(View.OnClickListener listener) {
		this.menuClickListener = listener;
	}

	/**
	 * Copy is always offered. The event owner may blacklist other commenters; the event owner and
	 * the commenter may delete; only other people's comments can be replied to.
	 */
	public void setPlayerIds(int eventPlayerId, int commentPlayerId) {
		setItemVisible(true, R.id.lf);
		// While isLoginable is false, blacklist and delete hide and reply shows, whatever the ids.
		if (!AccountManager.isLoginable()) {
			setItemVisible(false, R.id.lh);
			setItemVisible(false, R.id.lg);
			setItemVisible(true, R.id.le);
			return;
		}
		int userId = AccountManager.getUserId();
		boolean ownComment = userId == commentPlayerId;
		// An event owner id of 0 never counts as the viewer's own event, even when getUserId
		// returns 0.
		boolean ownEvent = eventPlayerId != 0 && userId == eventPlayerId;
		// Viewer 7, event owner 7, commenter 9: blacklist, delete and reply show. If the commenter
		// is also 7, only delete shows besides copy.
		setItemVisible(ownEvent && !ownComment, R.id.lh);
		setItemVisible(ownEvent || ownComment, R.id.lg);
		setItemVisible(!ownComment, R.id.le);
	}

	public void show(View anchor) {
		showAtView(anchor);
	}
}
