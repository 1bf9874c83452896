/*
 * Rounded button that builds its own backgrounds from skin colours. initButton picks the text
 * colours, creates a default and a pressed rounded rectangle, and sets the default one. It runs
 * from each constructor, from setButtonState and from updateSkin. On every drawable state change,
 * a clickable button switches to the pressed background and pressed text colour while pressed,
 * selected or focused; a non-clickable one keeps its grey look.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.DrawableUtils;

/**
 * 自定义圆角button
 */
public class KtvSkinCustomCornerButton extends Button implements SkinWidget { 

	private int mCornerRadius;
	private int mNormalBackgroundColor;
	private int mPressedBackgroundColor;
	private int mNormalStrokeColor;
	private int mPressedStrokeColor;
	private int mNormalTextColor;
	private int mPressedTextColor;
	private GradientDrawable defaultDrawable;
	private GradientDrawable pressedDrawable;
	
    /**
     * Grey text colour used while the button is not clickable.
     */
    private int unClickTextColor = 0xFFBBBBBB;
	private boolean isClickable=true;
	
	public KtvSkinCustomCornerButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}

	public KtvSkinCustomCornerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}

	public KtvSkinCustomCornerButton(Context context) {
		super(context);
		initButton();
	}
	
	/**
	 * 修改状态样式
	 * @param isClickable 是否可点击
	 */
	public void setButtonState(boolean isClickable) {
		// Rebuilds both backgrounds so the grey or normal look follows the new flag at once.
		this.isClickable=isClickable;
		initButton();
	}
	
	/**
	 * Text colours and the normal background colour are fetched only while they are still 0, so
	 * once set they survive later calls, including updateSkin. A colour whose real value is 0
	 * counts as unset and is fetched again.
	 */
	private void initButton() {
		/**默认的字体颜色*/
		if(mNormalTextColor==0) {
			mNormalTextColor=getResources().getColor(2131559158);
		}
		/**按下时的字体颜色*/
		if(mPressedTextColor==0) {
			mPressedTextColor=SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		}
		
		/**默认背景颜色*/
		if(!isClickable) {
			setTextColor(unClickTextColor);
		}else {
			setTextColor(mNormalTextColor);
			if(mNormalBackgroundColor==0) {
				mNormalBackgroundColor=SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_BACKGROUND);
			}
		}
		/**按下或者选中时的背景颜色*/
		if(mPressedBackgroundColor==0) {
			mPressedBackgroundColor=0;
		}
		/**按下或者选中时的边框颜色*/
		mPressedStrokeColor=SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		// Both backgrounds share the 15dp radius. Unlike the colours above, the highlight stroke
		// colour is fetched again on every call.
		mCornerRadius=NetworkUtils2.dip2px(getContext(), 15);
		
		defaultDrawable = new GradientDrawable(); 
		defaultDrawable.setShape(GradientDrawable.RECTANGLE); 
		defaultDrawable.setCornerRadius(mCornerRadius); 
		// A non-clickable button gets a fixed light grey fill in place of the skin background.
		defaultDrawable.setColor(isClickable ? mNormalBackgroundColor : Color.parseColor("#cccccc"));
		
		
		pressedDrawable = new GradientDrawable(); 
		pressedDrawable.setCornerRadius(mCornerRadius);
		pressedDrawable.setColor(mPressedBackgroundColor);
		// The pressed background is the pressed fill with a 0.5dp highlight outline.
		pressedDrawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), mPressedStrokeColor);
		
		setBackgroundDrawable(defaultDrawable);
		
	}
	
	private Drawable getStrokeRoundCornerStatedDrawable() { 
		
		/**按下或者选中时的边框颜色*/
		int mPressedStrokeColor=SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		
        GradientDrawable Strokedrawable = new GradientDrawable();
        Strokedrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 15));
        Strokedrawable.setColor(Color.TRANSPARENT);
        Strokedrawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), mPressedStrokeColor);
        
        GradientDrawable clickdDrawable =new GradientDrawable();
        clickdDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 15));
        clickdDrawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_BACKGROUND));
        
        return  DrawableUtils.createPressedStateDrawable(Strokedrawable,clickdDrawable);
    }

    
    private void changeDrawableState() {
    	// Only clickable buttons react here, so a non-clickable one keeps the grey background and
    	// text set by initButton.
    	if(isClickable) {
    		setBackgroundDrawable(isPressed()||isSelected()||isFocused()?pressedDrawable:defaultDrawable);
    		setTextColor(isPressed()||isSelected()||isFocused() ? mPressedTextColor : mNormalTextColor);
    	}
	}
    
    @Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}

	@Override
	public void updateSkin() {
		initButton();
	}

}
