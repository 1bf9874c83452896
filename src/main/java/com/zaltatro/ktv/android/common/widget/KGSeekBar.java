/*
 * A SeekBar that decides, from where a touch-down lands, whether to accept it, and that can
 * replace its progress drawable with a rounded white track plus a skin-colored fill. onTouchEvent
 * checks the thumb and padding hit tests, which read the thumb bounds kept by setThumb; touches it
 * accepts go to SeekBar and also drive the pressed state. The custom track is only built when
 * onSkinChanged runs, either called directly or through setCornerRadius, and it reads the current
 * corner radius and skin color at that moment.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class KGSeekBar extends SeekBar {

    // 是否禁用点击滑块以外的区域
    private boolean mPreventTapping = false;
    // 背景和进度两端圆角度
    private int mCornerRadius = 2;
    /**
     * Copy of the thumb given to setThumb, kept so the hit tests can read its bounds; while null,
     * the hit tests treat the thumb as absent.
     */
    private Drawable mThumb;

    public KGSeekBar(Context context) {
        super(context);
    }

    public KGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int corner) {
        mCornerRadius = corner;
        // Rebuilds the track right away so the new radius shows without waiting for a skin change.
        if (getContext() != null) {
            onSkinChanged(getContext());
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Only the down event is filtered; once a down is accepted, the moves and up of that
        // gesture reach SeekBar unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Returning false on down means this view does not get the rest of the gesture, so a
            // touch starting in a dead padding zone does nothing.
            if(pointInLeftPadding(x, y)) {
                // 如果X坐标在PaddingLeft范围之内则停用点击操作
                return ret;
            } else if (pointInRightPadding(x, y)) {
                // 如果X坐标在PaddingRight范围之内则停用点击操作
                return ret;
            }else if (!pointInThumb(x, y)) {

                // When tapping is allowed, a down away from the thumb reaches SeekBar, which jumps
                // the progress to the touched point.
                if (isPreventTapping()) {
                    return ret;
                }

            }

        }

        ret = super.onTouchEvent(event);
        // Pressed state is only changed when SeekBar consumed the event.
        if (ret) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
            }
        }
        return ret;
    }

    /**
     * 设置是否禁用点击滑块以外的区域
     * @param preventTapping
     */
    public void setPreventTapping(boolean preventTapping) {
        mPreventTapping = preventTapping;
    }

    public boolean isPreventTapping() {
        return mPreventTapping;
    }

    final boolean pointInThumb(int x, int y) {
        if (mThumb != null) {
            final Rect rect = mThumb.getBounds();
            x = x - getPaddingLeft();
            y = y - getPaddingTop();
            // Bounds are in content coordinates, hence the padding shift above, and the hit area
            // grows by half the thumb size on each side; e.g. bounds left 40 and right 60 (width
            // 20) accept content x from 30 to 70.
            if (x >= rect.left - rect.width() / 2
                    && x <= rect.right + rect.width() / 2
                    && y >= rect.top - rect.height() / 2
                    && y <= rect.bottom + rect.height() / 2) {
                return true;
            }
        }
        return false;
    }

    final boolean pointInLeftPadding(int x, int y) {
        int offset = mThumb != null ? mThumb.getBounds().width() / 2 : 0;
        if (y >= 0 && y <= getHeight()) {
            // The dead zone ends half a thumb before the content edge; e.g. paddingLeft 30 and a
            // 20-wide thumb reject x 0 to 29 minus 10, so 0 to 19, and the zone is empty when
            // padding is under half the thumb width.
            if (x >= 0 && x < getPaddingLeft() - offset) {
                return true;
            }
        }
        return false;
    }

    final boolean pointInRightPadding(int x, int y) {
        int offset = mThumb != null ? mThumb.getBounds().width() / 2 : 0;
        if (y >= 0 && y <= getHeight()) {
            // Mirror of the left zone; e.g. width 300, paddingRight 30 and offset 10 reject x
            // above 280 up to 300.
            if (x > getWidth() - (getPaddingRight() - offset) && x <= getWidth()) {
                return true;
            }
        }
        return false;
    }

    public void onSkinChanged(Context context) {
        // 背景
        Drawable mDrawableBackground = new GradientDrawable();
        ((GradientDrawable)mDrawableBackground).setCornerRadius(mCornerRadius);
        ((GradientDrawable)mDrawableBackground).setColor(0xFFFFFFFF);
        // 进度
        Drawable mDrawableProgress = new ColorDrawable(SkinManager.getInstance().getColor(SkinColorKeys.PROGRESS_COLOR));
        // The fill is clipped from the left by the level SeekBar sets, so it shows the progress
        // fraction of the track.
        Drawable drawable = new ClipDrawable(mDrawableProgress, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        LayerDrawable layer = new LayerDrawable(new Drawable[] {
                mDrawableBackground, drawable });
        // These ids let SeekBar find the track and the layer whose level follows progress; the
        // radius is set on the background layer only.
        layer.setId(0, android.R.id.background);
        layer.setId(1,  android.R.id.progress);
        setProgressDrawable(layer);
    }

}
