/*
 * A text button whose text color and background follow a ButtonState, set by setButtonState,
 * together with the view's pressed, focused, selected and enabled flags. Colors and drawables are
 * loaded from the skin manager in refershColors, at construction and on updateSkin. changeDrawable
 * then picks among them on every drawable-state change and after each state switch. COMPLETE uses
 * a solid highlight background and DISABLE a transparent fill with a faded stroke; any other
 * state, including no state yet, uses the normal and pressed pair, gated on isEnabled.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;

/**
 * 带皮肤效果、且在正常状态、不可用状态、上传进度状态、下载进度状态、完成状态下有略微不同的Button控件
 *
 */
public class SkinProgressStateButton extends TextView{
	/**
	 * PROGRESS has no case in updateViewForState, so it keeps the current enabled and clickable
	 * flags and is drawn like NORMAL.
	 */
	enum ButtonState{
		UPLOAD_PROGRESS, DOWNLOAD_PROGRESS, PROGRESS,DISABLE,NORMAL,COMPLETE
	}

	//正常状态以及可用状态
	private int normalTextColor;
	private Drawable normalBackground;
	private int pressedTextColor;
	private Drawable pressedBackground;
	
	//不可用状态颜色与背景
	private int disableTextColor;
	private GradientDrawable disableBackground;
	
	//下载完成状态按钮颜色与背景
	private int downloadedTextColor;
	private Drawable downloadedNormalBg;
	private GradientDrawable downloadedPressedBg;
	
	//色值
	private int disableBackgroundColor;
	
	/**
	 * Null until setButtonState is first called, and changeDrawable treats null like NORMAL;
	 * setButtonState(null) makes the switch in updateViewForState throw NullPointerException.
	 */
	private ButtonState mState;
	
	/**
	 * 刷新皮肤
	 */
	public void updateSkin(){
		refershColors();
		changeDrawable();
	}

	public SkinProgressStateButton(Context context) {
		super(context);
		init();
	}

	public SkinProgressStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SkinProgressStateButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// The order matters: refershColors sets a stroke on disableBackground, so the shape must
		// already exist.
		createDisableBgDrawable();
		refershColors();
	}
	
	/**
	 * 颜色设置
	 */
	private void refershColors() {
		downloadedTextColor = 0xffffffff;
		disableTextColor = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED_TEXT);
		normalTextColor = SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT);
		pressedTextColor = 0xffffffff;
		pressedBackground = SkinResourceManager.getInstance().getDrawable("skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		normalBackground = SkinResourceManager.getInstance().getDrawable("skin_common_widget_stroke_corner",R.drawable.skin_common_widget_stroke_corner);
		
		// The skin stroke color is passed through adjustColor with 0.3 and drawn as a 1dp border
		// on the disabled shape.
		disableBackgroundColor = ColorUtil.adjustColor(SkinResourceManager.getInstance().getColor(SkinColorType.STROKE), 0.3f);
		disableBackground.setStroke(DisplayUtils.dp2px(getContext(), 1), disableBackgroundColor);
		
		// This uses the same skin resource as pressedBackground, so a completed button looks like
		// a pressed normal one.
		downloadedNormalBg = SkinResourceManager.getInstance().getDrawable("skin_common_widget_solid_corner",R.drawable.skin_common_widget_solid_corner);
		// Rebuilt on each refresh so the pressed completed background follows the current
		// highlight color, adjusted by 0.7.
		createDownloadedPressedBg();
	}

	/**
	 * 创建下载完成按钮按下背景
	 */
	private void createDownloadedPressedBg() {
		downloadedPressedBg = new GradientDrawable();
		downloadedPressedBg.setCornerRadius(DisplayUtils.dp2px(
				getContext(), 4));
		downloadedPressedBg.setColor(ColorUtil.adjustColor(SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT), 0.7f));
	}

	/**
	 * 创建不可用按钮背景
	 */
	private void createDisableBgDrawable(){
		disableBackground = new GradientDrawable();
		disableBackground.setCornerRadius(DisplayUtils.dp2px(
				getContext(), 4));
		disableBackground.setColor(0x00000000);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawable();
	}
	
	/**
	 * 改变背景图和文字颜色
	 */
	private void changeDrawable(){
		if(mState == ButtonState.COMPLETE){
			setTextColor(downloadedTextColor);
			setBackgroundDrawable((isPressed()||isFocused()||isSelected()) ? downloadedPressedBg : downloadedNormalBg);
		}else if(mState == ButtonState.DISABLE){
			setTextColor(disableTextColor);
			setBackgroundDrawable(disableBackground);
		}else{
			// For example, NORMAL while enabled and pressed gives white text on the solid corner
			// shape; if disabled without the DISABLE state, the disable text and background still
			// win.
			setTextColor(isEnabled() ? ((isPressed()||isFocused()||isSelected()) ? pressedTextColor : normalTextColor) : disableTextColor);
			setBackgroundDrawable(isEnabled() ? ((isPressed()||isFocused()||isSelected()) ? pressedBackground : normalBackground) : disableBackground);
		}
	}
	
	/**
	 * 改变按钮状态
	 */
	public void setButtonState(ButtonState state){
		mState = state;
		// The view flags are updated first so that isEnabled, read inside changeDrawable, already
		// reflects the new state.
		updateViewForState();
		changeDrawable();
	}
	
	private void updateViewForState(){
		switch (mState) {
			case UPLOAD_PROGRESS:
				setEnabled(true);
				// Enabled but not clickable: normal colors are drawn, while taps are not handled
				// as clicks.
				setClickable(false);
				break;
			case DOWNLOAD_PROGRESS:
				setEnabled(true);
				setClickable(true);
			break;
			case DISABLE:
				// Disabled, so changeDrawable's DISABLE branch and the isEnabled check agree.
				setEnabled(false);
				setClickable(false);
			break;
			case NORMAL:
				setEnabled(true);
				setClickable(true);
			break;
			case COMPLETE:
				setEnabled(true);
				setClickable(true);
			break;
		}
	}
}
