/*
 * Tracks the soft keyboard and the emoticon panel by watching this layout's own height: the
 * largest height seen is the keyboard-closed height, and the gap to a smaller height is the
 * keyboard height. onSizeChanged derives these values and reports keyboard open and close to the
 * callback, while onMeasure switches the child tagged ktv_emotion_page between gone and visible
 * according to the current mode and height. onFinishInflate must find that child before any
 * measure or size change, since both dereference it.
 */
package com.zaltatro.ktv.android.common.widget.emoticonKeyBoard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils2;

/**
 * 主要是解决聊天界面软键盘和表情键盘的顶起效果以及两者switch的管理， 同时也为各种UI变化提供接口
 * 
 */
public class EmotionLinearLayout extends LinearLayout {
	public static final int MODE_NORMAL = 0; // 代表软件盘和表情盘同时不可见
	public static final int MODE_INPUT_METHOD = 1; // 软件盘可见
	public static final int MODE_EMOTION = 2; // 代表表情盘可见

	private int mMode;
	/**
	 * Only grows, so it keeps the keyboard-closed height.
	 */
	private int mViewHeight;
	/**
	 * For example, a full height of 1800 that shrinks to 1000 gives a keyboard height of 800.
	 */
	private int mInputHeight;
	private int mStatusBarHeight;
	private int mEmotionHeight;
	private boolean mAutoFitInputHeight;

	private CallBack mCallBack;

	private View mEmotionView;

	public EmotionLinearLayout(Context context) {
		super(context);
		init();
	}

	public EmotionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmotionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The context must be an Activity, or this cast throws.
		mStatusBarHeight = NetworkUtils2.getStatusBarHeight((Activity) getContext());
		// Starting in input-method mode makes the first shrink count as the keyboard opening.
		mMode = MODE_INPUT_METHOD;
		mAutoFitInputHeight = false;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * 这里主要是处理在软件盘模式下会出现表情盘的view的measure
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		// A height equal to full height minus keyboard height means the keyboard is showing, so
		// the panel is hidden.
		if (mMode == MODE_INPUT_METHOD && newHeight == mViewHeight - mInputHeight) {
			mEmotionView.setVisibility(View.GONE);
		}

		// Back at full height in emotion mode, the hidden panel is shown and takes focus.
		if (mMode == MODE_EMOTION && newHeight == mViewHeight
				&& mEmotionView.getVisibility() == View.GONE) {
			mEmotionView.setVisibility(View.VISIBLE);
			mEmotionView.requestFocus();
		}
		// Measures again so the children are sized with the visibility just changed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int rh = h;

		if (mViewHeight < rh) {
			mViewHeight = rh;
		}
		// A smaller height in input-method mode is read as the keyboard opening, and its height is
		// recomputed.
		if (rh != mViewHeight && mMode == MODE_INPUT_METHOD) {
			mInputHeight = mViewHeight - rh;
			if (mCallBack != null) {
				mCallBack.onOpenInputMethod(mInputHeight);
			}
			int width = mEmotionView.getMeasuredWidth();
			// The panel is only ever enlarged to the keyboard height, and only when auto-fit is
			// on.
			if (mEmotionView.getMeasuredHeight() < mInputHeight
					&& mAutoFitInputHeight) {
				mEmotionView.measure(
						MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mInputHeight,
								MeasureSpec.EXACTLY));
				mEmotionView.getLayoutParams().height = mInputHeight;
				mEmotionHeight = mInputHeight;
			}
		}
		// Recorded on every size change from the panel's current measured height.
		mEmotionHeight = mEmotionView.getMeasuredHeight();
		// Growing from the keyboard-shown height back to full height means the keyboard closed;
		// input-method mode falls back to normal, while emotion mode is kept.
		if (oldh == mViewHeight - mInputHeight && h == mViewHeight) {
			if (mMode == MODE_INPUT_METHOD) {
				mMode = MODE_NORMAL;
			}
			if (mCallBack != null) {
				mCallBack.onCloseInputMethod();
			}
		}

		Log.i("EmotionLinearLayout", "onSizeChanged w:" + w + " h:" + h
				+ " oldw:" + oldw + " oldh:" + oldh + " mode:" + mMode);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If no child has this tag, onMeasure and onSizeChanged fail on the null view.
		mEmotionView = findViewWithTag("ktv_emotion_page");
	}

	/**
	 * 设置当前布局的模式，判断布局该处于何种状态
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		// Any int is accepted; only the three MODE constants are checked elsewhere.
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	/***
	 * 是否在其onSizeChanged中，根据inpuMethodHeight给emotionView重新布置
	 * 
	 * @param autoFitInputHeight
	 */
	public void setAutoFitInputHeight(boolean autoFitInputHeight) {
		mAutoFitInputHeight = autoFitInputHeight;
	}

	public int getEmtionHeight() {
		return mEmotionHeight;
	}

	public void setCallback(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface CallBack {
		public void onOpenInputMethod(int inputHeight);

		public void onCloseInputMethod();
	}
}
