/*
 * Shows a circular download indicator for one big gift: a default gift picture while progress is
 * -1, otherwise a white disc whose grey ring band shrinks clockwise from 12 o'clock as progress
 * grows. setBigGiftId subscribes the view to EventBus, and each GiftDownloadEvent for that gift
 * calls updateState, which reads GiftStateManager's state and picks an animation. State 0 animates
 * toward a random 60 to 89 and shows the view. State 1 runs quickly to 100, then hides the view
 * and posts GiftProgressFinishEvent, and state -1 cancels back to the picture. Detaching from the
 * window unsubscribes.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.sendgift.event.GiftDownloadEvent;
import com.zaltatro.ktv.android.sendgift.event.GiftProgressFinishEvent;
import com.zaltatro.ktv.android.sendgift.help.GiftStateManager;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class KtvGiftProgressView extends View{
    private Paint paint;
    private RectF bounds;

    private float strokeWidth;
    private float ringWidth;
    private int shadowColor;
    /**
     * -1 selects the default picture in onDraw; 0 to 100 draw the ring.
     */
    private int progress = -1;
    private int bigGiftId;

    private ValueAnimator animator;
    private Bitmap giftBitmap;

    public KtvGiftProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KtvGiftProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        strokeWidth = DisplayUtils.dip2px(KGCommonApplication.getContext(), 1f);
        ringWidth = DisplayUtils.dip2px(KGCommonApplication.getContext(), 3f);
        shadowColor = Color.parseColor("#33000000");
        giftBitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ktv_big_gift_default);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (progress < 0) {
            // Ring drawing leaves the shadow color's alpha on the shared paint, so full opacity is
            // restored before the bitmap, which is drawn with the paint's alpha.
            paint.setAlpha(255);
            canvas.drawBitmap(giftBitmap, null, bounds, paint);
        } else {
            // Integer math: progress 60 gives 216 degrees, 25 gives 90.
            int sweepAngle = progress * 360 / 100;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);

            paint.setColor(shadowColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Two thin rings mark the band: with strokeWidth 3 px and ringWidth 9 px, this inner
            // one covers 9 to 12 px in from the edge and the next, outer one covers 0 to 3 px.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - ringWidth - strokeWidth / 2, paint);
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - strokeWidth / 2, paint);

            // With the same numbers the inset is 3 + 3 = 6 px and the stroke below is 6 px wide,
            // so the arc fills 3 to 9 px in from the edge, exactly the gap between the two rings.
            bounds.inset(strokeWidth + (ringWidth - strokeWidth) / 2, strokeWidth + (ringWidth - strokeWidth) / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(shadowColor);
            paint.setStrokeWidth(ringWidth - strokeWidth);
            // Only the unfinished part is shaded, starting at sweepAngle - 90 and spanning the
            // rest: progress 25 shades from 3 o'clock clockwise round to 12, leaving the top-right
            // quarter white.
            canvas.drawArc(bounds, sweepAngle - 90, 360 - sweepAngle, false, paint);
        }
    }

    public void updateState() {
        // Does nothing until a positive gift id is set; states other than -1, 0 and 1 are ignored.
        if (bigGiftId > 0) {
            int status = GiftStateManager.getInstance().getState(bigGiftId);
            switch (status) {
                case -1:
                    cancelAnimation();
                    setProgress(-1);
                    break;
                case 1:
                    finishAnimation();
                    break;
                case 0:
                    startProgressAnimation();
                    this.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    public void setBigGiftId(int bigGiftId) {
        this.bigGiftId = bigGiftId;
        // Starts delivery of GiftDownloadEvent to this view; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * EventBus calls this on the main thread for each download event; only events for this view's
     * gift are handled.
     */
    public void onEventMainThread(GiftDownloadEvent event) {
        if (bigGiftId > 0 && bigGiftId == event.giftId) {
            // Status 2 shows a failure toast only while the view is visible on screen; the state
            // is refreshed for any status.
            if (event != null && event.status == 2 && isShown()) {
                ToastUtils.showToast(KGCommonApplication.getContext(), "大礼物下载失败，请稍后重试");
            }
            updateState();
        }
    }

    public void startProgressAnimation() {
        cancelAnimation();
        // nextInt(30) gives 0 to 29, so the target is 60 to 89; this animation never reaches 100,
        // which only finishAnimation does.
        int toProgress = new Random().nextInt(30) + 60;
        // Starts from the current progress, so a restart continues from where the ring stands;
        // from -1 the first frames still show the picture.
        animator = ValueAnimator.ofInt(progress, toProgress);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.setDuration(3000);
        animator.addUpdateListener(progressUpdateListener);
        animator.start();
    }

    private void cancelAnimation() {
        // Cancelling keeps progress at the last animated value, which the next animator starts
        // from.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void finishAnimation() {
        cancelAnimation();
        animator = ValueAnimator.ofInt(progress, 100);
        animator.setDuration(400);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(progressUpdateListener);
        // Only this animator gets the end listener, so only the run to 100 hides the view and
        // posts the finish event.
        animator.addListener(animatorListener);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progress = (Integer) animation.getAnimatedValue();
            invalidate();
        }
    };

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Android also calls onAnimationEnd after a cancel, so cancelling the run to 100 still
            // hides the view and posts the event.
            setVisibility(INVISIBLE);
            EventBus.getDefault().post(new GiftProgressFinishEvent());
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRegistered check covers a view whose setBigGiftId was never called.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
