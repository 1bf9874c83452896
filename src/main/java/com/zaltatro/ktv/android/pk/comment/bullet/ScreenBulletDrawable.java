/*
 * Renders one comment as a rounded pill. bind builds spanned text with a prefix coloured by
 * message type, measures it to set the bounds, and paints background and text into a bitmap taken
 * from BulletBitmapCache or newly made. draw copies that bitmap, or paints directly when there is
 * none. recycle returns the bitmap to the cache under a width bucket, so later bullets of similar
 * width can reuse it.
 */
package com.zaltatro.ktv.android.pk.comment.bullet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.screenbullet.bullet.BulletBitmapCache;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;

/**
 * 飘屏评论绘制层
 */
public class ScreenBulletDrawable extends Drawable {

    public static final int textSize = DimenUtils.dp2px(14.0F);

    final private Drawable background;
    final private int screenWidth;
    /**
     * Both equal the screen width, so a pill is never wider than the screen.
     */
    final private float maxWidth, maxWidthLimit;

    /**
     * Stays -1 until the first bind measures the text.
     */
    private int width;
    final private int height, padding;
    final private int bgColor, radius;

    private final TextPaint paint;
    private Bitmap bitmap;
    private CharSequence text;
    /**
     * Volatile so a recycle on one thread is seen by a draw on another; draw skips all painting
     * while it is true.
     */
    public volatile boolean recycled;

    public ScreenBulletDrawable() {
        screenWidth = DimenUtils.getScreenWidth(KGCommonApplication.getContext());
        maxWidth = screenWidth;
        maxWidthLimit = maxWidth;
        width = -1;
        height = DimenUtils.dp2px(32.0F);
        padding = DimenUtils.dp2px(9.0F);

        bgColor = ContextCompat.getColor(KGCommonApplication.getContext(), ResourceIds.Colors.ktv_pk_bullet_bg);
        radius = DimenUtils.dp2px(16.0F);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);


        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setCornerRadius(radius);
        background = d;
    }

    public void bind(CommentMessage message) {
        // Cleared first so a drawable reused after recycle draws again. The steps must run in this
        // order: measuring needs the built text, and rendering needs the measured width.
        this.recycled = false;

        buildText(message);
        //recalculate layout bounds
        measureText();
        renderBitmap();

        invalidateSelf();
    }


    /**
     * Shared by every drawable: redSpan colours the self prefix and blueSpan the opponent prefix.
     */
    private static final ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF60FEFF),
            redSpan = new ForegroundColorSpan(0xFFFFA8A8);
    private void buildText(CommentMessage message) {
        switch (message.type) {
            case CommentMessage.TYPE_SELF:
                String prefix = "我：", content = message.text;
                SpannableString self = EmojiSpanHelper.toSpannable(KGCommonApplication.getContext(), prefix + content);
                // The span ends just after the first full-width colon, which is always the
                // prefix's own, even when the message text contains one; here the colon is at
                // index 1, so the span covers 2 characters.
                self.setSpan(redSpan, 0, prefix.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = self;
                break;
            case CommentMessage.TYPE_OPPOSITE:
                String opposite = "对手：" + message.text;
                SpannableString sp = EmojiSpanHelper.toSpannable(KGCommonApplication.getContext(), opposite);
                sp.setSpan(blueSpan, 0, opposite.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = sp;
                break;
            default:
                // Unknown types show the bare text with no prefix.
                text = EmojiSpanHelper.toSpannable(KGCommonApplication.getContext(), message.text);
                break;
        }
    }

    public void recycle() {
        // The bitmap is filed under the bucket width, the same key renderBitmap looks up, so it
        // can be reused; afterwards the text is empty and the bitmap null.
        BulletBitmapCache.getInstance().put(getCacheWidth(), bitmap);
        recycled = true;

        bitmap = null;
        text = "";
    }

    public CharSequence getText() {
        return text;
    }

    private void measureText() {
        //update with maxWidth limits
        float textWidth = paint.measureText(text, 0, text.length());
        // Width is the text width plus padding on both sides, capped at the screen width; for
        // example, 200 px of text with 27 px padding gives 254.
        width = (int) Math.min(maxWidthLimit, textWidth+padding*2);

        setBounds(0, 0, width, height);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        if (background != null)
            background.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) return;

        // Paints directly when no bitmap exists or it has been recycled.
        if (bitmap == null || bitmap.isRecycled())
            drawContent(canvas);
        else
            canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void drawContent(Canvas canvas) {
        background.draw(canvas);

        if (text != null) {
            canvas.save();

            // Centres the text line vertically in the pill, then nudges it up by 35% of the
            // paint's descent; for example, height 96 and text size 42 give 27 minus that nudge.
            float yOffset = (height - textSize) / 2f - paint.descent()*0.35f;
            canvas.translate(0, (int) yOffset);
            // Laid out at the measured pill width with centre alignment, so text wider than the
            // capped width wraps onto further lines.
            StaticLayout text = new StaticLayout(this.text, paint, width, Layout.Alignment.ALIGN_CENTER, 4.0f, 0, false);
            text.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
       paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        // Re-renders on demand when the bitmap has been dropped or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            renderBitmap();
        }
        return bitmap;
    }

    public void renderBitmap() {
        // The lookup is by bucket width, so the bitmap may be wider than the pill; the difference
        // is the logged waste.
        int renderWidth = getCacheWidth();
        //try to get from cache with same width
        Bitmap result = BulletBitmapCache.getInstance().get(renderWidth);
        if (result == null) {
            if (LogUtils.isDebug) {
                LogUtils.debug("ScreenBulletDrawable", String.format("new bitmap w:%s, h:%s, waste:%s",
                        renderWidth, getIntrinsicHeight(), renderWidth - getIntrinsicWidth()));
            }
            //create a new bitmap when none is cached
            result = Bitmap.createBitmap(renderWidth, getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        } else {
            if (LogUtils.isDebug) {
                LogUtils.debug("ScreenBulletDrawable", String.format("cache bitmap w:%s, h:%s, waste:%s",
                        renderWidth, getIntrinsicHeight(), renderWidth - getIntrinsicWidth()));
            }
        }
        bitmap = result;

        Canvas canvas = new Canvas(bitmap);
        // Clearing is needed because a cached bitmap still holds the previous comment's pixels.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawContent(canvas);
    }


    /**
     * Rounds the pill width up to a third, two thirds or all of the screen; on a 1080 px screen,
     * widths of 200, 500 and 900 map to 360, 720 and 1080.
     */
    private int getCacheWidth() {
        int w = getIntrinsicWidth();
        if (w <= screenWidth/3) {
            w = screenWidth/3;
        } else if (w <= screenWidth*2/3) {
            w = screenWidth*2/3;
        } else {
            w = screenWidth;
        }
        return w;
    }
}
