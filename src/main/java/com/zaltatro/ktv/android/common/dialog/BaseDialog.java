/*
 * Base for dialogs whose subclass supplies the content view. The constructor inflates that view,
 * optionally through an inflater bound to the hosting activity, and wraps it with any title or
 * close button. It also records the screen width and window, and forwards show and dismiss events
 * to the onShow and onDismiss hooks. showFromBottom toggles visibility, docking the window full
 * width to the bottom edge before showing.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.reflection.ReflectionUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;

public abstract class BaseDialog  extends Dialog {
	public Context mContext;
	protected View mContentView;
	protected Window mWindow;
	protected int mScreenWidth;	
	private static final int DEFAULT_THEME = R.style.time_Dialog;

	
	
	public BaseDialog(Context context){
		this(context,true);
	}
	public BaseDialog(Context context,boolean skinEnabled) {
		
		this(context,skinEnabled,DEFAULT_THEME);
	}

	public BaseDialog(Context context,boolean skinEnabled,int themeId) {
		
		super(context, themeId);
		mContext = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// getContentView runs inside this superclass constructor, before subclass fields are
		// assigned, so overrides must not depend on them; calls to setTitleView or setLeftButton
		// made inside it take effect because setContentView reads those fields next.
		mContentView = getContentView(skinEnabled ? inflater : getNoSkinLayoutInflater(inflater));
		setContentView(mContentView);
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		setCanceledOnTouchOutside(true);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mWindow = getWindow();
		// Dialog keeps one show and one dismiss listener, so a later setOnShowListener or
		// setOnDismissListener call replaces these, and the onShow or onDismiss hook then stops
		// running.
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				BaseDialog.this.onShow();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				BaseDialog.this.onDismiss();
			}
		});
	}

	/**
	 * Toggles rather than only showing: a visible dialog is dismissed and true is returned; false
	 * comes only from a thrown exception.
	 */
	public boolean showFromBottom() {
		boolean show = true;
		try {
			if (isShowing()) {
				dismiss();
			} else {
			    setBottomStyle();
				super.show();
			}
		} catch (Exception e) {
			DebugLog.e(e);
			show = false;
		}
		return show;
	}

	/**
	 * Width is the screen width captured at construction and height follows the content; the
	 * animation changes only when isShowAnimationFromBottom allows it.
	 */
	public void setBottomStyle() {
		WindowManager.LayoutParams layoutParams = mWindow.getAttributes();

		if (isShowAnimationFromBottom()) {
			layoutParams.windowAnimations = animationStyle();
		}

		layoutParams.width = mScreenWidth;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(layoutParams);
		mWindow.setGravity(Gravity.BOTTOM);
	}

	protected void onShow() {
		
	}
	
	protected void onDismiss() {
		
	}

	protected boolean isShowAnimationFromBottom() {
		return true;
	}

	protected int animationStyle() {
		return R.style.dialog_anim_in_bottom;
	}
	
	protected abstract View getContentView(LayoutInflater inflater) ;

	private View titleView;
	private String leftButtonText;

	/** A title view above the content (set while the content view is made). */
	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	/** A button under the content that closes the dialog (set while the content view is made). */
	public void setLeftButton(String text) {
		this.leftButtonText = text;
	}

	/** The content, with the title view above and the close button under it when they are set. */
	@Override
	public void setContentView(View view) {
		if (titleView == null && leftButtonText == null) {
			super.setContentView(view);
			return;
		}
		// Vertical order is title, content, close button; the button only dismisses.
		android.widget.LinearLayout frame = new android.widget.LinearLayout(getContext());
		frame.setOrientation(android.widget.LinearLayout.VERTICAL);
		if (titleView != null) {
			frame.addView(titleView);
		}
		frame.addView(view);
		if (leftButtonText != null) {
			android.widget.Button close = new android.widget.Button(getContext());
			close.setText(leftButtonText);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			frame.addView(close);
		}
		super.setContentView(frame);
	}
	
	/**
	 * Returns an inflater cloned for the hosting activity, with its factory
	 * reset so that the activity itself becomes the factory.
	 */
	public LayoutInflater getNoSkinLayoutInflater(LayoutInflater inflater) {
		try {
			Context context = getContext();
			Activity parentContext;
			// Dialog wraps the given context in a ContextThemeWrapper for the theme id, so its
			// base is unwrapped here; a base that is not an Activity fails the cast and falls
			// through to the catch.
			if (context instanceof ContextThemeWrapper) {
				parentContext = (Activity) ((ContextThemeWrapper)context).getBaseContext();
			} else {
				parentContext = (Activity) context;
			}
			LayoutInflater clone = inflater.cloneInContext(parentContext);
			// The factory copied into the clone is cleared so that setFactory installs the
			// activity alone instead of merging it with the inherited factory.
			ReflectionUtil.setField(LayoutInflater.class, "mFactory", clone, null);
			clone.setFactory(parentContext);
			return clone;
		} catch (Exception e) {
		}
		// Any failure returns the inflater unchanged, so the content still inflates, just without
		// the activity as factory.
		return inflater;
	}
}
