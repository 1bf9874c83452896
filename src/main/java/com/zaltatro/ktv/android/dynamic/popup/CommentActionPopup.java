package com.zaltatro.ktv.android.dynamic.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * The actions on a comment, shown over it: copy, reply, delete and blacklist. Which ones are
 * offered depends on who is looking: the opus owner may delete any comment and blacklist its
 * author, an author may delete their own comment, and nobody replies to or blacklists themselves.
 */
public class CommentActionPopup extends PopupWindow {

	private final Context context;
	private final LinearLayout container;
	private View.OnClickListener actionListener;
	private int ownerId;
	private int authorId;

	public CommentActionPopup(Context context) {
		super(context);
		this.context = context;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundColor(0xcc000000);
		setContentView(container);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnActionClickListener(View.OnClickListener listener) {
		this.actionListener = listener;
	}

	/** The opus owner and the comment's author. */
	public void setPlayerIds(int ownerId, int authorId) {
		this.ownerId = ownerId;
		this.authorId = authorId;
	}

	/** Shows the offered actions just above the anchor. */
	public void show(View anchor) {
		container.removeAllViews();
		int self = AccountManager.getPlayerId();
		addAction(R.id.lf, "复制");
		if (authorId != self) {
			addAction(R.id.le, "回复");
		}
		if (self > 0 && (self == ownerId || self == authorId)) {
			addAction(R.id.lg, "删除");
		}
		if (self > 0 && self == ownerId && authorId != self) {
			addAction(R.id.lh, "拉黑");
		}
		container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int x = (anchor.getWidth() - container.getMeasuredWidth()) / 2;
		int y = -anchor.getHeight() - container.getMeasuredHeight();
		showAsDropDown(anchor, x, y);
	}

	private void addAction(int id, String text) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		item.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		item.setPadding(pad, pad / 2, pad, pad / 2);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (actionListener != null) {
					actionListener.onClick(v);
				}
			}
		});
		container.addView(item);
	}
}
