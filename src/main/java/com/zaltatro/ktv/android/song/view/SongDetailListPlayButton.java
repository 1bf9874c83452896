/*
 * Check-box style play button whose two icons are loaded after inflation and colored with the
 * skin's play-icon color, or with a fixed stub color when one is set. Colors are recomputed after
 * inflation, on setStubColor and on updateSkin.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.base.AbsSkinCheckBox;
import com.zaltatro.ktv.R;

public class SongDetailListPlayButton extends AbsSkinCheckBox {

    public SongDetailListPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 不为空时代替皮肤颜色
    private Integer stubColor = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkedIcon = getResources().getDrawable(R.drawable.ktv_play_button_checked);
        normalIcon = getResources().getDrawable(R.drawable.ktv_play_button_normal);
        // Both resources are cast to BitmapDrawable, so they must be bitmap drawables; each copy
        // is a separate BitmapDrawable over the same Bitmap.
        if (checkedIcon != null && ((BitmapDrawable) checkedIcon).getBitmap() != null) {
            checkedIconCopy = new BitmapDrawable(getResources(), ((BitmapDrawable) checkedIcon).getBitmap());
        }
        if (normalIcon != null && ((BitmapDrawable) normalIcon).getBitmap() != null) {
            normalIconCopy = new BitmapDrawable(getResources(), ((BitmapDrawable) normalIcon).getBitmap());
        }
        refreshColors();
        setButtonDrawable(normalIcon);
    }

    /**
     * Passing null restores the skin color on this refresh.
     */
    public void setStubColor(Integer stubColor) {
        this.stubColor = stubColor;
        refreshColors();
    }

    public void refreshColors() {
        // All three arguments resolve to the same value, either stubColor or the skin's PLAY_ICON
        // color.
        int line = stubColor != null ? stubColor : SkinManager.getInstance().getColor(SkinColorKeys.PLAY_ICON);
        int soqSpec = stubColor != null ? stubColor : SkinManager.getInstance().getColor(SkinColorKeys.PLAY_ICON);
        int fill = stubColor != null ? stubColor : SkinManager.getInstance().getColor(SkinColorKeys.PLAY_ICON);
        applySkinColors(line, soqSpec, fill);
    }

    public void updateSkin() {
        refreshColors();
    }
}
