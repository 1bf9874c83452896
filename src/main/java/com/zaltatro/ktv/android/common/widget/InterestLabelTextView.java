/*
 * A label with a delete button. init inflates the layout into this view, finds the text view and
 * image button, and wires the button's click so that it reports this whole label to the
 * OnDeleteInterestListener. The text setter and getter tolerate a missing text view.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * 带删除按钮的兴趣标签控件
 */
public class InterestLabelTextView extends LinearLayout {

	private TextView mTextView;
	private ImageButton mImageButton;
	private LinearLayout ll_content;
	private OnDeleteInterestListener onDeleteInterestListener;

	public InterestLabelTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// With attachToRoot true, inflate returns the root, so ll_content is this view itself.
		ll_content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.cr, this, true);

		mTextView = (TextView) ll_content.findViewById(R.id.nt);
		mImageButton = (ImageButton) ll_content.findViewById(R.id.nu);

		// 给iamgebutton设置点击事件
		mImageButton.setOnClickListener(new MyOnClickListener());
	}

	public InterestLabelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setInterestLabelText(CharSequence text) {
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	public String getInterestLabelText() {
		// Returns null only when the text view was not found.
		return mTextView != null ? mTextView.getText().toString() : null;
	}

	public static interface OnDeleteInterestListener {
		public void onInterestDelete(View v);
	}

	public void setOnDeleteInterestListener(
			OnDeleteInterestListener onDeleteInterestListener) {
		this.onDeleteInterestListener = onDeleteInterestListener;
	}

	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (onDeleteInterestListener != null) {
				// Passes the outer label rather than the button, so the listener can remove the
				// whole label.
				onDeleteInterestListener.onInterestDelete(InterestLabelTextView.this);
			}
		}
	}
}
