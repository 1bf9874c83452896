/*
 * Pill-shaped toggle button whose background, text color and compound drawable tint follow its
 * selected state and the current skin. setSelected, setCompoundDrawablesWithIntrinsicBounds and
 * updateSkin all run updateColors then applyColorFilter. updateColors snapshots the compound
 * drawables and builds the color filter that applyColorFilter and drawableStateChanged later apply
 * to them.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * 合唱按钮，选中与否切换背景和文字颜色
 */
public class ShareChorusBtn extends TextView implements SkinUpdatable {

    /**
     * Built in updateColors and reapplied to the drawables on every state change.
     */
    private ColorFilter colorFilter;
    /**
     * Snapshot taken in updateColors; drawables set through other setters are not tinted until the
     * next updateSkin.
     */
    private Drawable[] compoundDrawables;
    private boolean changeDrawableColor = true;
    private boolean enableAlpha = false;
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;

    public ShareChorusBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareChorusBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the flag; the alpha changes on the next drawableStateChanged.
     */
    public void setEnableAphpa(boolean enableAlpha){
        this.enableAlpha=enableAlpha;
        invalidate();
    }

    /**
     * 是否替换drawable的颜色
     */
    public void setChangeDrawableColor(boolean changeColor){
        this.changeDrawableColor=changeColor;
    }

    private void updateColors(){
        compoundDrawables = getCompoundDrawables();
        int color = 0;
        // Selected uses white text on the theme background; unselected uses the skin's primary
        // text color on the normal background.
        if(isSelected()){
            color=0xffffffff;
        } else{
            color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
        }
        setBackgroundDrawable(createBackground(isSelected()));
        colorFilter = SkinManager.getInstance().createColorFilter(color);
        setTextColor(color);
    }

    /**
     * Each background is created once, on first need, and reused; its skin color is read only at
     * that moment.
     */
    private Drawable createBackground(boolean needSelectedBg){
        if(needSelectedBg){
            if(selectedBackground==null){
                selectedBackground=new GradientDrawable();
                selectedBackground.setCornerRadius(DisplayUtils.dipToPx(getContext(),50f));
                selectedBackground.setColor(SkinManager.getInstance().getColor(SkinColorKeys.THEME));
            }
            return selectedBackground;
        } else{
            if(unselectedBackground==null){
                unselectedBackground=new GradientDrawable();
                unselectedBackground.setCornerRadius(DisplayUtils.dipToPx(getContext(),50f));
                unselectedBackground.setColor(SkinManager.getInstance().getColor(SkinColorKeys.NORMAL_BACKGROUND));
            }
            return unselectedBackground;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Reapplies the filter on each state change so the tint tracks the current filter.
        applyColorFilter();
        if(enableAlpha){
            // 按下、聚焦或选中时半透明
            setAlpha(isPressed()||isFocused()||isSelected()?0.3f:1.0f);
        }
    }

    private void applyColorFilter(){
        if(compoundDrawables!=null){
            for(Drawable drawable:compoundDrawables){
                if(drawable!=null)
                    drawable.mutate().setColorFilter(changeDrawableColor?colorFilter:null);
            }
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Refreshes the snapshot and tint right after new drawables are set; only this
        // int-resource overload does so.
        updateSkin();
    }

    @Override
    public void updateSkin() {
        updateColors();
        applyColorFilter();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Recomputes colors and background immediately after the selected flag changes.
        updateSkin();
    }
}
