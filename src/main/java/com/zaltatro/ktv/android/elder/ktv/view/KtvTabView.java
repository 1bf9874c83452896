/*
 * Builds one navigation tab as a FrameLayout stacking a centred icon, a full-height bottom-aligned
 * title, and a top-right badge container that holds a dot image and a number text. The icon and
 * dot follow the tab's pressed and selected states. The title gets the selected state explicitly.
 * The content description doubles as the title text. updateSkin reloads the icon by skin name and
 * re-applies the selected state. getTitleBottomLine lets the parent bar align other controls with
 * the title.
 */
package com.zaltatro.ktv.android.elder.ktv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AlignBottomTextView;
import com.zaltatro.common.imageloader.SkinImageLoader;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 导航栏tab
 */
public class KtvTabView extends FrameLayout implements SkinSupport {

	private int iconSize; // 图标大小
	private int iconResId; // 图标图片资源
	private int dotResId; // 数字资源
	
	private int titleOffset = 21;
	private int titleHeight = 30;
	/**
	 * Makes the dot image load at most once.
	 */
	private boolean dotResourceSet = false; // 是否已设置过数字图片资源
	private ImageView iconView; // 图标
	private AlignBottomTextView titleView; // 文本
	private ImageView dotView; // 数字图标
	private TextView dotNumView;
	private String iconSkinName;

	public KtvTabView(Context context) {
		super(context);

		setBackgroundResource(2130843346);
		// 图标
		iconSize = getResources().getDimensionPixelSize(2131361875);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// 跟随父容器的按下、选中状态
		iconView.setDuplicateParentStateEnabled(true);
		FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
				iconSize, iconSize);
		iconLp.gravity = Gravity.CENTER;
		iconView.setLayoutParams(iconLp);
		// 文字
		titleView = new AlignBottomTextView(context);
		FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The 1.5 dp bottom padding and 15 dp side padding keep the text off the tab edges.
		titleView.setPadding(DensityUtils.dp2px(15f), 0, DensityUtils.dp2px(15f), DensityUtils.dp2px(1.5f));
		titleLp.gravity = Gravity.CENTER;
		// Until setTitleLayout is called, the title uses height 30 and offset 21.
		titleView.setAlignParams(titleHeight, titleOffset);
		titleView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
		titleView.setLayoutParams(titleLp);
		FrameLayout container = new FrameLayout(context);//数字、dot容器
		FrameLayout.LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Badge container pinned 10 dp from the top and 5 dp from the right.
		containerLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		containerLayoutParams.topMargin = DensityUtils.dp2px(10f);
		containerLayoutParams.rightMargin = DensityUtils.dp2px(5f);
		container.setLayoutParams(containerLayoutParams);
		// 数字图标
		FrameLayout.LayoutParams vlGravity = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vlGravity.gravity = Gravity.CENTER;
		dotView = new ImageView(context);
		dotView.setVisibility(GONE);
		dotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Both badge views start GONE, stacked centred in one container.
		dotView.setDuplicateParentStateEnabled(true);
		dotNumView = new TextView(context);
		dotNumView.setVisibility(GONE);
		dotNumView.setTextColor(Color.WHITE);
		dotNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		container.addView(dotView, vlGravity);
		container.addView(dotNumView, vlGravity);
		addView(iconView);
		addView(titleView);
		addView(container);
		// 更新文字 属性
		setSelected(false);
	}

	/**
	 * 设置标题的布局参数
	 * 
	 * @param titleOffset 标题偏移量
	 * 
	 * @param titleHeight 标题高度
	 */
	public void setTitleLayout(int titleOffset, int titleHeight) {
		// The parameter order is (offset, height), but setAlignParams takes (height, offset).
		this.titleOffset = titleOffset;
		this.titleHeight = titleHeight;
		titleView.setAlignParams(this.titleHeight, this.titleOffset);
	}

	/**
	 * 设置标签图标资源，支持皮肤切换
	 * 
	 * @param iconSkinName 图标在皮肤中的名称
	 * @param iconResId 缺省图标资源
	 */
	public void setIcon(String iconSkinName, int iconResId) {
		this.iconSkinName = iconSkinName;
		this.iconResId = iconResId;
		SkinImageLoader.getInstance().loadSkinImage(iconView, iconSkinName, iconResId);
	}

	public void setDotImageResource(int resId) {
		// Loads only if the dot is already VISIBLE and nothing was loaded before. Because the dot
		// starts GONE, calls made right after construction just record resId.
		if (!dotResourceSet && dotView.getVisibility() == VISIBLE) {
			dotResourceSet = true;
			SkinImageLoader.getInstance().loadImage(dotView, resId);
		}
		this.dotResId = resId;
	}

	public void setText(String title) {
		titleView.setText(title);
	}

	/** 内容描述同时作为标题文字 */
	@Override
	public void setContentDescription(CharSequence contentDescription) {
		// A null description throws at toString.
		super.setContentDescription(contentDescription);
		setText(contentDescription.toString());
	}

	@Override
	public void updateSkin() {
		// Skin name and fallback resource come from the last setIcon call.
		iconView.setImageDrawable(SkinManager.getInstance().getDrawable(iconSkinName, iconResId));
		setSelected(isSelected());
	}

	@Override
	public void setSelected(boolean selected) {
		// The title does not duplicate the parent's state, so selection is passed to it here.
		super.setSelected(selected);
		titleView.setSelected(selected);
	}

	public int getDotVisibility() {
		return dotView.getVisibility();
	}
	
	/**
	 * Returns 0 before the title view exists, otherwise the title view's bottom line.
	 */
	public float getTitleBottomLine() {
		if (titleView == null)
			return 0;
		else 
			return titleView.getBottomLine();
	}
	
	public ImageView getDot() {
		return dotView;
	}

	public TextView getDotNum() {
		return dotNumView;
	}
	
}
