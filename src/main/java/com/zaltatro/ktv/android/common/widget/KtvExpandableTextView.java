/*
 * Shows text collapsed to a line limit with a trailing ellipsis and toggles it to full height when
 * tapped, optionally animating the height and swapping an anchor icon. On its first pre-draw it
 * records the real line count and line height, finds the click target and anchor views by climbing
 * the view tree, and decides whether collapsing is needed. onClick calls expand or collapse. Each
 * flips isExpanded, updates the icon, then either runs ExpandCollapseAnimation between heights
 * computed from line counts or sets max lines at once. The animation listener blocks clicks while
 * it runs and sets the final max lines when it ends.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;

/**
 * 可以展开的textview
 */
public class KtvExpandableTextView extends EmojiSafeTextView implements
		View.OnClickListener {

	/**
	 * Both callbacks receive the anchor ImageView, which is null when no anchor image was found.
	 */
	public static interface OnExpandStateChangeListener {
		public void onExpand(View anchorView);

		public void onCollapse(View anchorView);
	}

	/** The maximum number of lines to show in collapsed state */
	private int mMaxShowLines;

	/** The real lines of the text content */
	private int mRealLines;
	/**
	 * Both values are captured on the first pre-draw and used only to compute the animation's
	 * start and end heights.
	 */
	private int mLineHeight;
	private int mVerticalPadding;

	/** The view to which the expandable TextView is anchored */
	private int mAnchorId;

	/** The image view for anchor element */
	private int mAnchorImageId;
	/**
	 * The image inside the anchor container mAnchorViews. Its icon switches between R.drawable.kj
	 * and R.drawable.kk.
	 */
	private ImageView mAnchorView;
	private View mClickResponseView;
	private int mClickResponseViewId;
	/**
	 * 展开时，是否需要旋转图标
	 */
	private boolean mNeedAnchorRotate;
	private View mAnchorViews;

	/**
	 * True from animation start to end, and onClick ignores taps meanwhile.
	 */
	private boolean mAnimating;

	private ExpandCollapseAnimation mExpandCollapseAnim;
	private boolean isExpanded = false;
	private int mAnimationDuration = 200;
	private boolean mWithAnimation = true;

	private OnExpandStateChangeListener mListener;
	/**
	 * onClick does nothing while this is false. Nothing in this class sets it to false.
	 */
	private boolean mExpandable = true;
	/**
	 * One-shot guard for onPreDraw. Setting it back to false through setPreDrawExecute re-runs the
	 * measuring and anchor setup on the next pre-draw.
	 */
	private boolean isPreDrawExecute = false;
	private boolean isFirstDraw = true;

	/**
	 * This constructor skips parseAttrs, so the ids stay 0 instead of the -1 sentinel and
	 * mMaxShowLines stays 0 until setMaxShowLines is called.
	 */
	public KtvExpandableTextView(Context paramContext) {
		super(paramContext);
		init();
	}

	public KtvExpandableTextView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		parseAttrs(paramAttributeSet);
		init();
	}

	public KtvExpandableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		parseAttrs(attrs);
		init();
	}

	public void setMaxShowLines(int lines) {
		mMaxShowLines = lines;
	}

	public int getRealLines() {
		return this.mRealLines;
	}

	/**
	 * onPreDraw keeps the larger of this value and getLineCount, so a caller can raise the line
	 * count but not lower it below the measured one.
	 */
	public void setRealLines(int lines) {
		this.mRealLines = lines;
	}

	public void setWithAnimation(boolean with) {
		this.mWithAnimation = with;
	}

	/**
	 * Attribute indexes: 0 is max lines (default 2), 1 is the anchor container id, 5 the anchor
	 * image id, 3 enables animation, 4 is the click-target id, and 2 enables icon rotation.
	 * Missing ids become -1.
	 */
	private void parseAttrs(AttributeSet attrs) {
		TypedArray typedarray = getContext().obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_ExpandableTextView);
		mMaxShowLines = typedarray.getInt(0, 2);
		mAnchorId = typedarray.getResourceId(1, -1);
		mAnchorImageId=typedarray.getResourceId(5, -1);
		mWithAnimation=typedarray.getBoolean(3, true);
		mClickResponseViewId = typedarray.getResourceId(4, -1);
		mNeedAnchorRotate = typedarray.getBoolean(2, true);

		typedarray.recycle();
	}

	private void init() {
		// The class itself serves as the pre-draw listener through its onPreDraw override, so the
		// setup runs once layout has produced a line count.
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		// Drawing is skipped while the first draw is still pending, the view is collapsed, and the
		// text has more lines than the limit. After onPreDraw clamps the line count, the condition
		// passes and drawing resumes.
		if(isExpanded || !isFirstDraw || (mMaxShowLines >= getLineCount())) {
			super.onDraw(paramCanvas);
			isFirstDraw = false;
		}
	}

	@Override
	public boolean onPreDraw() {
		if (isPreDrawExecute) {
			return super.onPreDraw();
		}
		if(mClickResponseViewId != -1){
			mClickResponseView = findTargetViewById(mClickResponseViewId);
		}
		mClickResponseView = mClickResponseView != null ? mClickResponseView : this;
		mClickResponseView.setOnClickListener(this);

		// For example, a measured count of 5 with a caller-set 3 keeps 5.
		mRealLines=Math.max(getLineCount(), mRealLines);
		mLineHeight = getLineHeight();
		mVerticalPadding = getPaddingBottom() + getPaddingTop();

		if(mAnchorId != -1 && mAnchorView == null){
			mAnchorViews = findTargetViewById(mAnchorId);
			if(mAnchorImageId != -1 && mAnchorViews != null){
				mAnchorView = (ImageView) mAnchorViews.findViewById(mAnchorImageId);
			}

		}
		// Three cases. If the text fits and an anchor image exists, the anchor is hidden and
		// clicks are disabled. If the text is too long and collapsed (say 5 lines with a limit of
		// 2), it is clamped with an ellipsis. In every other case only the collapse icon is set.
		if (mRealLines <= mMaxShowLines && mAnchorView != null) {
			mAnchorViews.setVisibility(View.GONE);
			mClickResponseView.setClickable(false);
		} else if(mRealLines>mMaxShowLines && !isExpanded()){
			setMaxLines(mMaxShowLines);
			setEllipsize(TextUtils.TruncateAt.END);
			// The anchor container is shown only when it was found.
			if (mAnchorViews != null) {
				mAnchorViews.setVisibility(View.VISIBLE);
			}
		} else {
			if (mAnchorView != null ) {
				mAnchorView.setImageResource(R.drawable.kj);
				mAnchorView.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON_TINT)));
			}
		}
		isPreDrawExecute = true;
		return super.onPreDraw();
	}


	// Searches the parent and then its ancestors up to the root view.
	private View findTargetViewById (int viewId) {
		View parentView = (View) getParent();
		View targetView = parentView.findViewById(viewId);
		// Stops at the root, or when a parent is not a View. It returns null if no ancestor holds
		// the id.
		while (targetView == null && parentView != getRootView()
				&& parentView.getParent() instanceof View) {
			parentView = (View) parentView.getParent();
			targetView = parentView.findViewById(viewId);
		}
		return targetView;
	}

	@Override
	public void onClick(View view) {
		if (mAnimating || !mExpandable) {
			return;
		}

		if (!isExpanded) {
			expand();
		} else {
			collapse();
		}
	}

	public void expand() {
		// The ellipsis is removed before growing, so hidden lines are not cut with an ellipsis
		// while the height increases.
		setEllipsize(null);
		isExpanded = !isExpanded;
		if (mAnchorView != null && mNeedAnchorRotate) {
			mAnchorView.setImageResource(R.drawable.kk);
			mAnchorView.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON_TINT)));

		}
		if (mWithAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Heights come from line counts, not measurement. With limit 2, 5 real lines, line
			// height 40 and padding 20, the animation runs from 100 to 220.
			int mStartHeight = mMaxShowLines * mLineHeight + mVerticalPadding;
			int mEndHeight = mRealLines * mLineHeight + mVerticalPadding;
			if (mExpandCollapseAnim == null) {
				initExpandCollapseAnimation();
			}
			mExpandCollapseAnim.setDistance(mStartHeight,mEndHeight);
			clearAnimation();
			startAnimation(mExpandCollapseAnim);
		} else {
			// Without animation, showing every line is done by lifting the max-lines limit alone.
			setMaxLines(mRealLines);
		}
		if (mListener != null) {
			mListener.onExpand(mAnchorView);
		}
	}

	public void collapse() {
		isExpanded = !isExpanded;
		if (mAnchorView != null && mNeedAnchorRotate) {
			mAnchorView.setImageResource(R.drawable.kj);
			mAnchorView.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON_TINT)));
		}
		if (mWithAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The reverse of expand: from the full height back down to the limit height, for
			// example 220 to 100.
			int mStartHeight = mRealLines * mLineHeight + mVerticalPadding;
			int mEndHeight =mMaxShowLines * mLineHeight + mVerticalPadding;
			if (mExpandCollapseAnim == null) {
				initExpandCollapseAnimation();
			}
			mExpandCollapseAnim.setDistance(mStartHeight,mEndHeight);
			clearAnimation();
			startAnimation(mExpandCollapseAnim);
		} else {
			setMaxLines(mMaxShowLines);
			// Without animation the limit and ellipsis are restored at once. The animated path
			// restores them in onAnimationEnd.
			setEllipsize(TextUtils.TruncateAt.END);
		}
		if (mListener != null) {
			mListener.onCollapse(mAnchorView);
		}
	}

	private void initExpandCollapseAnimation() {
		mExpandCollapseAnim = new ExpandCollapseAnimation(this);
		mExpandCollapseAnim.setDuration(mAnimationDuration);
		// fillAfter keeps the last height applied until onAnimationEnd clears the animation and
		// sets the final max lines.
		mExpandCollapseAnim.setFillAfter(true);
		mExpandCollapseAnim.setAnimationListener(mAnimationListener);
	}

	public boolean isPreDrawExecute() {
		return isPreDrawExecute;
	}

	public void setPreDrawExecute(boolean isPreDrawExecute) {
		this.isPreDrawExecute = isPreDrawExecute;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	/**
	 * Changes only the flag and the icon. It neither animates nor changes max lines, and it does
	 * not notify the listener.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
		if (mAnchorView != null && mNeedAnchorRotate) {
			if(isExpanded){
				mAnchorView.setImageResource(R.drawable.kk);
			}else{
				mAnchorView.setImageResource(R.drawable.kj);
			}

			mAnchorView.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON_TINT)));
		}
	}

	/**
	 * An animation that changes the height of the TextView while it expands
	 * or collapses
	 */
	private class ExpandCollapseAnimation extends Animation {

		private TextView mTargetView;
		private int mStartHeight;
		private int mEndHeight;

		public ExpandCollapseAnimation(TextView view) {
			mTargetView = view;
		}

		public void setDistance(int startHeight,int endHeight){
			mStartHeight = startHeight;
			mEndHeight = endHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,Transformation t) {
			// Linear interpolation between the two heights. At 0.5 from 100 to 220 it gives 60 +
			// 100 = 160.
			int lastHeight = (int) ((mEndHeight - mStartHeight)
					* interpolatedTime) + mStartHeight;
			mTargetView.setMaxHeight(lastHeight);
			// setHeight fixes both the minimum and maximum height to the value, so the view
			// follows the animated height even when its text is taller.
			mTargetView.setHeight(lastHeight);
			mTargetView.requestLayout();
			if (DebugLog.isDebug) {
				DebugLog.log("expandtest", "applyTransformation");
			}
		}

	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mAnimating = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag was flipped before the animation started, so it already holds the target
			// state here, which decides whether the limit and ellipsis return.
			mAnimating = false;
			clearAnimation();
			if (!isExpanded) {
				setMaxLines(mMaxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
			} else {
				setMaxLines(mRealLines);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do Nothing.
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelled and dropped on detach. expand or collapse builds a new one when next needed.
		if (mExpandCollapseAnim != null) {
			mExpandCollapseAnim.cancel();
			mExpandCollapseAnim = null;
		}
		super.onDetachedFromWindow();
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener l) {
		mListener = l;
	}

	/**
	 * Setting this back to true re-enables the first-draw skip in onDraw.
	 */
	public void setFirstDraw(boolean isFirstDraw) {
		this.isFirstDraw = isFirstDraw;
	}

}
