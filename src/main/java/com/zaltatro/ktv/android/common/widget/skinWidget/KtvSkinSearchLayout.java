/*
 * Relative layout whose background is a 4dp rounded shape in the skin's search colour at 8% alpha.
 * The background is built only when updateSkin is called; the constructors set none.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DisplayUtils;

public class KtvSkinSearchLayout extends RelativeLayout implements SkinWidget{

    public KtvSkinSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KtvSkinSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvSkinSearchLayout(Context context) {
        super(context);
    }

    @Override
    public void updateSkin() {
        
        // A new drawable is built on each call, so it takes the skin colour current at that
        // moment.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 4));
        
        int selectColor = SkinManager.getInstance().getColor(SkinColorKeys.SEARCH_BACKGROUND);
        // Alpha 0.08 keeps the search colour's hue but leaves the background almost transparent.
        backgroundDrawable.setColor(com.zaltatro.common.skinpro.utils.SkinColorUtils.applyAlpha(selectColor,0.08f));
        
        setBackgroundDrawable(backgroundDrawable);
        
    }
    

}
