/*
 * Base for a download control. Each constructor inflates a layout into this view and stores a
 * skinnable progress bar and a state button in protected fields for subclasses. updateSkin passes
 * a skin change on to both.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.Skinnable;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinProgressStateButton;

public abstract class AbsDownloadButton extends RelativeLayout implements
		Skinnable {
	protected SkinDownloadProgressBar mProgressBar;
	protected SkinProgressStateButton mStateButton;

	public AbsDownloadButton(Context context) {
		super(context);
		createView();
	}

	public AbsDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	public AbsDownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	private void createView() {
		// With attachToRoot true the inflated children go directly into this RelativeLayout; the
		// casts below require those ids to have these exact types.
		LayoutInflater.from(getContext()).inflate(
				R.layout.az, this, true);
		mProgressBar = (SkinDownloadProgressBar) findViewById(R.id.g5);
		mStateButton = (SkinProgressStateButton) findViewById(R.id.g6);
	}

	public void updateSkin() {
		// Both lookups can return null, so each refresh is guarded.
		if (mProgressBar != null) {
			mProgressBar.updateProgressDrawable();
		}

		if (mStateButton != null) {
			mStateButton.updateSkin();
		}
	}
}
