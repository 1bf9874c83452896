/*
 * Builds a top navigation bar that lays three tabs out left to right, puts a fixed-width button
 * area at the right edge, and slides a small accent-tinted indicator under the tabs. The
 * constructor adds children in a fixed order: the three tabs at indices 0–2, the right area at 3
 * and the indicator at 4. onMeasure, onLayout and moveIndicator all find tabs by those indices.
 * The indicator is laid out once at x = 0 and afterwards moved only by translation, which tracks
 * page-scroll positions passed to moveIndicator. Clicks from all four controls go through one
 * listener to the registered OnTopBarClickListener.
 */
package com.zaltatro.ktv.android.elder.ktv.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.common.accessibility.AccessibilityHelper;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.ktv.ResourceIds;

/**
 * 导航栏
 */
public class KtvMainTopBar extends ViewGroup {
	private KtvTabView mineTab; // 我的tab
	private KtvTabView tingTab; // 听tab
	private KtvTabView kanTab; // 看tab
	private View rightArea; // 右边区域
	private int rightAreaWidth; // 右边区域宽
	private int tabWidth; // 单个tab的宽度
	private int centerX; // 横向居中位置
	private View selectedTab; // 当前选中的tab
	/**
	 * Written by setSelectTab and read by the runnable posted on first layout, so it must be set
	 * before that layout to start the indicator under the right tab.
	 */
	private int selectedIndex;

	private ImageView indicator; // 标签页选中指示器
	private int pendingIndex = 0;
	/**
	 * Stays false until the first onLayout positions the indicator, so moveIndicator does nothing
	 * before then.
	 */
	private boolean indicatorPlaced = false; // 指示器是否已经有了正确的初始位置

	private boolean showBottomLine = false;
	private Drawable bottomLine;

	private KtvMainTopBar.OnTopBarClickListener callback; // 事件回调
	private KtvMainTopBar.RightAreaButton rightAreaBuilder; // 右边区域创建器
	/**
	 * Counts tabs added in initTabs (3); onLayout lays out only this many leading children.
	 */
	private int tabCount = 0;

	public KtvMainTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The call order fixes the child indices: tabs 0–2, right area 3, indicator 4.
		initTabs(context); // 初始化3个tab
		initRightArea(context); // 初始化右侧按钮
		initIndicator(context); // 初始化滑动指示器
	}

	/** 初始化右侧按钮 */
	private void initRightArea(Context context) {
		rightAreaBuilder = new KtvMainTopBar.RightAreaButton(context,
				getResources());
		// This width is fixed; onMeasure subtracts it before dividing the remaining width among
		// the tabs.
		rightAreaWidth = rightAreaBuilder.getButtonSize();
		rightArea = rightAreaBuilder.getContainer();
		addView(rightArea);
		rightArea.setOnClickListener(clickListener);
	}

	/** 初始化3个tab */
	private void initTabs(Context context) {
		mineTab = new KtvTabView(context);
		mineTab.setIcon("skin_comm_ic_main_top_mine", 2130843368);
		mineTab.setDotImageResource(ResourceIds.string.tab_mine);
		mineTab.setContentDescription(context.getResources().getString(
				ResourceIds.string.tab_mine));
		// Passes title offset 18 and title height 24; KtvTabView forwards them to the title view
		// in the reverse order (height, offset).
		mineTab.setTitleLayout(18, 24);

		tingTab = new KtvTabView(context);
		tingTab.setIcon("skin_comm_ic_main_top_ting", 2130843370);
		tingTab.setDotImageResource(ResourceIds.string.tab_ting);
		tingTab.setContentDescription(context.getResources().getString(
				ResourceIds.string.tab_ting));
		tingTab.setTitleLayout(18, 24);

		kanTab = new KtvTabView(context);
		kanTab.setIcon("skin_comm_ic_main_top_kan", 2130843367);
		kanTab.setDotImageResource(ResourceIds.string.tab_kan);
		kanTab.setContentDescription(context.getResources().getString(
				ResourceIds.string.tab_kan));
		kanTab.setTitleLayout(18, 24);

		// 按左到右添加到视图，构造指示器位置使用了这个顺序
		addView(mineTab);
		// Incremented once per added tab, so it ends at 3.
		tabCount++;
		addView(tingTab);
		tabCount++;
		addView(kanTab);
		tabCount++;

		mineTab.setOnClickListener(clickListener);
		tingTab.setOnClickListener(clickListener);
		kanTab.setOnClickListener(clickListener);
	}

	/**
	 * gap and leftOffset are applied in onLayout while stepping the tabs from left to right.
	 */
	private int gap = 0; // 各项之间的间距
	private int leftOffset = 0; // 首项偏移
	/**
	 * Space kept between the right area and the bar's right edge.
	 */
	private int rightPadding = DensityUtils.dp2px(16f); // 尾项偏移

	/** 初始化滑动指示器 */
	private void initIndicator(Context context) {
		indicator = new ImageView(context);
		// These values set the indicator's layout size in onLayout and centre it in moveIndicator.
		indicatorWidth = DensityUtils.dp2px(15f);
		indicatorHeight = DensityUtils.dp2px(4f);
		indicator
				.setLayoutParams(new LayoutParams(indicatorWidth,
						indicatorHeight));
		Drawable drawable = context.getResources().getDrawable(2130841042);
		// Tints the drawable with the skin accent colour once, at construction.
		drawable.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColor(
				SkinColorKeys.ACCENT)));
		indicator.setBackgroundDrawable(drawable);
		addView(indicator);
	}

	/**
	 * 点击事件的回调接口
	 * 
	 * @param callback
	 */
	public void setCallback(KtvMainTopBar.OnTopBarClickListener callback) {
		this.callback = callback;
	}

	/** 获取右侧按钮 */
	public View getRightArea() {
		return rightArea;
	}

	/** 获取指示器 */
	public View getIndicator() {
		return indicator;
	}

	/** 获取tab */
	public KtvTabView getMineTab() {
		return mineTab;
	}

	private int indicatorWidth;// 指示器长
	private int indicatorHeight; // 指示器高

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		final int widthSize = getDefaultSize(0, widthMeasureSpec);

		// Takes whatever size the parent offers in both directions, using 0 when the spec is
		// UNSPECIFIED.
		setMeasuredDimension(widthSize, getDefaultSize(0, heightMeasureSpec));
		// 测量固定尺寸
		rightArea.measure(View.MeasureSpec.makeMeasureSpec(rightAreaWidth,
				View.MeasureSpec.EXACTLY), heightMeasureSpec);
		// 剩下的空间给tab
		int tabCount = Math.max(count - 2, 1);
		// Starts from count - 2 (children minus right area and indicator) and removes one slot per
		// GONE child. Max(…, 1) keeps the divisor at least 1 before this adjustment.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// 自己管理右侧按钮的可见性
			if (isRightArea(child)) {
				continue;
			}
			if (child.getVisibility() == View.GONE) {
				tabCount--;
			}
		}
		// Example: width 1080 and right area 113 px with three visible tabs give (1080 - 113) / 3
		// = 322 px per tab, measured AT_MOST.
		tabWidth = (widthSize - rightAreaWidth) / tabCount;
		centerX = widthSize / 2;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// 自己管理右侧按钮的可见性
			if (isRightArea(child)) {
				continue;
			}
			// Skips the last child, the indicator, which is measured separately below.
			if (i < count - 1) {
				// A GONE tab gets zero width, so onLayout's running left edge does not advance
				// past it.
				if (child.getVisibility() == View.GONE) {
					child.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					child.measure(View.MeasureSpec.makeMeasureSpec(tabWidth,
							View.MeasureSpec.AT_MOST), heightMeasureSpec);
				}
			}
			// Runs on every loop pass and always sets the indicator to 7 x 3.5 dp; onLayout places
			// it by indicatorWidth/indicatorHeight instead.
			if (getIndicator() != null) {
				getIndicator().measure(
						View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(7f),
								View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(3.5f),
								View.MeasureSpec.EXACTLY));
			}
		}
	}

	/** 移动指示器 */
	public void moveIndicator(int position, float positionOffset) {
		// Relies on child index equalling tab position; for position 2 the right-hand neighbour is
		// the right area at index 3.
		if (indicator != null && indicatorPlaced) {
			if (DebugLog.isDebug)
				DebugLog.log("KtvMainTopBar", "position:" + position
						+ " positionOffset:" + positionOffset);
			View leftTab = getChildAt(position);
			View rightTab = getChildAt(position + 1);

			int targetWidth = leftTab.getWidth();

			// 指示器居中于当前tab，再按偏移量向相邻tab移动
			int rightTabWidth = rightTab == null ? 0 : rightTab.getWidth();
			// Example: a 322 px tab at left 0 and a 45 px indicator give 0 + (322 - 45) / 2 =
			// 138.5.
			float initialStartX = leftTab.getLeft() + (targetWidth - indicatorWidth) / 2f;
			// Moves by half of both widths times the offset. With two 322 px tabs, offset 1 gives
			// 138.5 + 322 = 460.5, the centred spot under the next tab.
			float startX = initialStartX + ((targetWidth + rightTabWidth) / 2f) * positionOffset;
			indicator.setTranslationX(startX);

		}
	}

	// 指示器与底部的距离
	private int indicatorHeightOffset = DensityUtils.dp2px(11f);
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		// 横向排列
		int left = leftOffset;
		int lineHeight = 0;

		// Lays out children 0–2, the tabs, edge to edge from leftOffset at full height using their
		// measured widths.
		for (int i = 0; i < tabCount; i++) {
			View child = getChildAt(i);

			// 自己管理右侧按钮的布局
			if (isRightArea(child)) {
				continue;
			}

			final int childWidth = child.getMeasuredWidth();
			child.layout(left, 0, left + childWidth, height);
			left += childWidth + gap;

			if (child instanceof KtvTabView) {
				// Distance from the title's bottom line to the bar's bottom. Each tab overwrites
				// it, so the last tab's value is kept.
				lineHeight = (int) (height
						- ((KtvTabView) child).getTitleBottomLine() + 0.5f);
			}
		}

		// 自己管理右侧按钮的布局
		View rightArea = this.rightArea;
		if (rightArea.getVisibility() != View.GONE) {
			// The button sits bottom-end in its container, so this bottom padding lifts it to the
			// tab titles' bottom line.
			rightArea.setPadding(rightArea.getPaddingLeft(),
					rightArea.getPaddingTop(),rightArea.getPaddingRight(), lineHeight);
			int rightChildWidth = rightArea.getMeasuredWidth();
			final int paddingRight = rightPadding;
			int right = r - paddingRight;
			// Anchored rightPadding in from the right edge, spanning the full height.
			rightArea.layout(right - rightChildWidth, 0, right, height);
		}

		if (indicator != null && !indicatorPlaced) {
			// 指示器位置，将指示器放置到父容器指定位置，再用translate变换
			indicatorPlaced = true;
			int indicatorL = 0; // 指示器左侧位置
			// The indicator's top sits indicatorHeightOffset (11 dp) above the bar's bottom.
			int indicatorT = height - indicatorHeightOffset; // 指示器顶部位置
			int indicatorR = indicatorL + indicatorWidth;
			int indicatorB = indicatorT + indicatorHeight;
			indicator.layout(indicatorL, indicatorT, indicatorR, indicatorB);
			// Posted so the tabs' new positions are in place when moveIndicator reads getLeft and
			// getWidth.
			post(new Runnable() {
				@Override
				public void run() {
					moveIndicator(selectedIndex, 0);
				}
			});
		}
	}

	private boolean isRightArea(View v) {
		return v == rightArea;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The line is drawn after the children, so it paints over them.
		super.dispatchDraw(canvas);
		// 需要时绘制底部横线
		if (showBottomLine) {
			if (bottomLine == null) {
				// Loaded on first draw from the skin by name, with a resource fallback, then
				// cached.
				bottomLine = SkinManager.getInstance().getDrawable("skin_line", 2130843536);
			}
			// Spans the full width along the bottom edge, as tall as the drawable's intrinsic
			// height.
			bottomLine.setBounds(0, getMeasuredHeight()
					- bottomLine.getIntrinsicHeight(), getMeasuredWidth(),
					getMeasuredHeight());
			bottomLine.draw(canvas);
		}
	}

	public interface OnTopBarClickListener {
		public void onRightAreaClick(View v);

		public void onMineTabClick(View v);

		public void onTingTabClick(View v);

		public void onKanTabClick(View v);
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * initTabs and initRightArea attach it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are dropped while no callback is set; the clicked view is matched by
			// identity.
			if (callback != null) {
				if (v == rightArea) {
					callback.onRightAreaClick(v);
				} else if (v == kanTab) {
					callback.onKanTabClick(v);
				} else if (v == mineTab) {
					callback.onMineTabClick(v);
				} else if (v == tingTab) {
					callback.onTingTabClick(v);
				}
			}
		}
	};

	/**
	 * Wraps the right-hand button in a FrameLayout; the container is the view added to the bar and
	 * the one that receives clicks.
	 */
	private static class RightAreaButton {

		Resources resources;
		FrameLayout container;
		KGTransImageView rightButton;
		Context context;

		public RightAreaButton(Context context, Resources resources) {
			this.context = context;
			this.resources = resources;

			container = new FrameLayout(context);
			container.setBackgroundResource(2130843346);

			rightButton = new KGTransImageView(context);
			rightButton.setId(2131886816);
			rightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rightButton.setImageResource(2130840392);
			rightButton.setColorFilter(SkinManager.getInstance().getColor(
					SkinColorKeys.PRIMARY_TEXT));
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Bottom-end gravity lets the padding set in onLayout raise the icon.
			flp.gravity = Gravity.END | Gravity.BOTTOM;
			rightButton.setLayoutParams(flp);
			rightButton.setContentDescription(AccessibilityHelper.getInstance().getContentDescription(2130840392, "", rightButton));
			container.addView(rightButton);
		}

		/** 获取按钮的容器 */
		public View getContainer() {
			return container;
		}

		/** 右侧按钮区域的大小 */
		public int getButtonSize() {
			// Fixed 37.5 dp; onMeasure uses it as the right area's exact width.
			return DensityUtils.dp2px(37.5f);
		}

	}

	/**
	 * Positions 0, 1 and 2 map to mine, ting and kan. Any other value keeps the previous
	 * selectedTab but marks all three tabs unselected. The indicator is not moved here.
	 */
	public void setSelectTab(int selectedPosition) {
		this.selectedIndex = selectedPosition;
		if (selectedPosition == 2) { // 看
			selectedTab = kanTab;
		} else if (selectedPosition == 0) { // 我的
			selectedTab = mineTab;
		} else if (selectedPosition == 1) { // 听
			selectedTab = tingTab;
		}
		mineTab.setSelected(selectedPosition == 0);
		tingTab.setSelected(1 == selectedPosition);
		kanTab.setSelected(2 == selectedPosition);
	}
}
