/*
 * Plays a chained result animation for one judge item. First the texts fade down, a badge pulses
 * and two items slide away; then an image slides in, shrinks and explodes, the content fades back,
 * one view spins and coloured dots burst out. Each stage starts from the previous stage's
 * onAnimationEnd, and most stages use the one shared LinearInterpolator. The spin animator and the
 * particle system are kept in fields so that a delayed Handler message, stopAnimations or release
 * can stop them later. release also drops pending messages and recycles the cached dot bitmaps, so
 * it should be called once the helper is no longer needed.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.animation.leonids.ParticleSystem;
import com.zaltatro.ktv.android.common.util.UserPopupWindow;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter.ExitCallback;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views and animators of the most recent showMatchResult call, so each call replaces the
 * previous references.
 */
public class JudgeAnimationHelper {

    /**
     * Handles the delayed fade-out message; message code 3 is the only code it handles.
     */
    private static class MessageHandler extends Handler {

        /**
         * Weak reference so a message waiting up to 20 seconds in the queue does not keep the
         * helper alive; once the helper is collected, the message is ignored.
         */
        private WeakReference<JudgeAnimationHelper> ownerRef;

        public MessageHandler(JudgeAnimationHelper helper) {
            ownerRef = new WeakReference<JudgeAnimationHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            JudgeAnimationHelper helper = ownerRef.get();
            if (helper == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    // The payload is a snapshot taken when the message was scheduled, so it still
                    // refers to the objects of that run even if later runs replaced the helper's
                    // fields.
                    MessageData obj = (MessageData) msg.obj;
                    if (obj != null) {
                        ObjectAnimator rotationAnimator = obj.rotationAnimator;
                        ParticleSystem particleSystem = obj.particleSystem;
                        View first = obj.firstView;
                        View second = obj.secondView;
                        // Both views fade to alpha 0 over 250 ms, but their visibility is not
                        // changed.
                        if (first != null) {
                            first.animate().alpha(0f).setDuration(250).setInterpolator(helper.getInterpolator()).start();
                        }
                        if (second != null) {
                            second.animate().alpha(0f).setDuration(250).setInterpolator(helper.getInterpolator()).start();
                        }
                        if (rotationAnimator != null && rotationAnimator.isRunning()) {
                            rotationAnimator.cancel();
                        }
                        if (particleSystem != null) {
                            particleSystem.cancel();
                            // The field is cleared only if it still points at this message's
                            // system; a newer system started by a later run stays referenced so it
                            // can still be cancelled.
                            if (particleSystem == helper.particleSystem) {
                                helper.particleSystem = null;
                            }
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Plain carrier for what the fade-out message must stop or fade; every field may be null and
     * is checked before use.
     */
    static class MessageData {

        ObjectAnimator rotationAnimator;
        ParticleSystem particleSystem;
        View firstView;
        View secondView;
    }

    private Context context;
    /**
     * Shared by nearly every step, including the handler's fade-outs through getInterpolator.
     */
    LinearInterpolator interpolator;
    /**
     * Stays null until it is created, and is set to null again by release; scheduleFadeOut sends
     * nothing while it is null.
     */
    private MessageHandler handler;

    /**
     * Infinite spin started in spinInView; it is kept here so stopAnimations and the delayed
     * message can cancel it.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * The particle system currently emitting; startParticles cancels it before creating a new one.
     */
    private ParticleSystem particleSystem;

    private TextView hintView;
    private RelativeLayout badgeLayout;
    private TextView countView;
    /**
     * Shown as the badge count when pulseBadge starts.
     */
    private int currentCount;

    /**
     * Dot images cached across runs; they are rebuilt only when null or empty, and release
     * recycles them.
     */
    private List<Bitmap> bitmaps;

    public JudgeAnimationHelper(Context context, LinearInterpolator interpolator) {
        this.interpolator = interpolator;
        this.context = context;
        // The handler is built directly on the main thread; otherwise its creation is deferred to
        // a runnable posted with zero delay, so until that runnable runs, the fade-out message is
        // skipped.
        if (DisplayUtils.isMainThread()) {
            handler = new MessageHandler(this);
        } else {
            UserPopupWindow.postDelayed(new Runnable() {
                public void run() {
                    handler = new MessageHandler(JudgeAnimationHelper.this);
                }
            }, 0L);
        }
    }

    /**
     * Entry point of the sequence. It stores the badge views and count for pulseBadge, starts the
     * text fade and the badge pulse together, then slides item1 and chains the rest from the end
     * of that slide. It must run after layout, because it reads view heights.
     */
    public void showMatchResult(final ExitCallback exitCallback, final RelativeLayout match_judges_item_content, final RelativeLayout layout, final RelativeLayout followHostLayout, final ImageView star3, final ImageView star1, final View hitView, final RelativeLayout circleBg, final ImageView star2, final ImageView star4, ViewGroup topLayout, final ParticleField particleSystem, final boolean hasRank, final TextView textView1, final TextView textView2, final RelativeLayout imageScreen, final ImageViewCompat imageView, ExplosionField effector, final float crossHalf, final float x, final float y, final View item1, final View item2, RelativeLayout badgeLayout, TextView countView, TextView hintView, int currentCount) {
        int srcHeight = imageScreen.getHeight();
        int txtHeight = textView1.getHeight();
        // Texts slide by the taller of the two heights, e.g. a screen height of 120 px and a text
        // height of 80 px give 120 px, so both texts move at least their own height.
        final int targetHeight = Math.max(srcHeight, txtHeight);
        this.hintView = hintView;
        this.badgeLayout = badgeLayout;
        this.countView = countView;
        this.currentCount = currentCount;
        fadeOutTexts(layout, textView1, textView2, targetHeight);

        final AccelerateInterpolator interpolator = new AccelerateInterpolator();

        pulseBadge(interpolator);

        // AnticipateInterpolator(2.5f) first pulls item1 back, then moves it by crossHalf in 250
        // ms; the following steps wait for this end.
        item1.animate().setInterpolator(new AnticipateInterpolator(2.5f)).translationX(crossHalf).setDuration(250).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                star1.setVisibility(View.INVISIBLE);
                // Clipping is turned on before item2 moves, so the parts that leave the layout's
                // bounds are cut off.
                followHostLayout.setClipChildren(true);

                item2.animate().setInterpolator(interpolator).translationX(x).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared because ViewPropertyAnimator keeps it for later
                        // animate() calls on item2.
                        item2.animate().setListener(null);
                        item2.setVisibility(View.GONE);
                    }
                });

                item1.setVisibility(View.INVISIBLE);

                // The next stage gets y as its instant horizontal offset and targetHeight as its
                // offsetY; the parameters are matched by position, so their names differ from the
                // arguments passed.
                animateImageIn(imageView, y, match_judges_item_content, hitView, effector, circleBg, imageScreen, targetHeight, star2, hasRank, star3, topLayout, particleSystem, star4, interpolator, exitCallback);
            }
        });
    }

    public void stopAnimations() {
        // stop the rotation and the particle emitter
        if (rotationAnimator != null && rotationAnimator.isRunning())
            rotationAnimator.cancel();
        stopParticles();
    }

    /**
     * Jumps imageView sideways by crossHalf, snaps it back with a strong overshoot, then shrinks
     * the view passed as imageScreen to 0.7 before the explosion stage.
     */
    void animateImageIn(final ImageViewCompat imageView, final float crossHalf, final RelativeLayout imageScreen, final View hitView, final ExplosionField effector,
                        final RelativeLayout circleBg, final RelativeLayout match_judges_item_content,
                        final int offsetY, final ImageView star2, final boolean hasRank, final ImageView star1,
                        final ViewGroup topLayout,
                        final ParticleField particleSystem, final ImageView star4,
                        final AccelerateInterpolator accelerateInterpolator, final ExitCallback exitCallback) {
        imageView.setVisibility(View.VISIBLE);

        // move the image aside at once, then animate it back into place
        imageView.animate().translationX(crossHalf).setDuration(0).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnticipateOvershootInterpolator(10.0f) gives a large overshoot over only 150 ms,
                // which reads as a hit rather than a glide.
                imageView.animate().translationX(0.0f).setInterpolator(new AnticipateOvershootInterpolator(10.0f)).setDuration(150).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears this listener so later animate() calls on imageView do not run
                        // this step again.
                        imageView.animate().setListener(null);
                        imageScreen.animate().scaleX(0.7f).scaleY(0.7f).setInterpolator(interpolator).setDuration(150).setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // The scaling view is made visible only after it has shrunk to
                                // 0.7, which is the size it grows back from in the next stage.
                                imageScreen.setVisibility(View.VISIBLE);

                                explodeThenReveal(effector, imageView, hitView, circleBg, match_judges_item_content, offsetY, imageScreen, star2, hasRank, star1, topLayout, particleSystem, star4, accelerateInterpolator, exitCallback);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Explodes imageView through the effector; when the explosion ends, it starts the spin, fades
     * the layouts in and grows imageScreen back to full size, then starts particles, schedules the
     * 20 second fade-out and reports completion.
     */
    void explodeThenReveal(final ExplosionField effector, final ImageViewCompat imageView, final View hitView, final RelativeLayout circleBg, final RelativeLayout match_judges_item_content, final int offsetY, final RelativeLayout imageScreen, final ImageView star2, final boolean hasRank, final ImageView star1, final ViewGroup topLayout, final ParticleField particleSystem, final ImageView star4, final AccelerateInterpolator accelerateInterpolator, final ExitCallback exitCallback) {
        effector.setVisibility(View.VISIBLE);
        // explode the image, then spin in the view and fade in the layouts
        effector.explode(imageView, new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {
                // Spin and fade start together, while the explosion view is hidden again in the
                // same callback.
                spinInView(hitView);
                effector.setVisibility(View.GONE);
                fadeInLayouts(circleBg, match_judges_item_content, offsetY);

                imageScreen.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(interpolator).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared before anything else, so a later animate() on imageScreen does
                        // not run the particle start and the exit callback a second time.
                        imageScreen.animate().setListener(null);

                        if (hasRank) {
                            star1.setVisibility(View.VISIBLE);
                        }

                        // Particles start only after imageScreen is back at scale 1, so they are
                        // emitted from its final position and size.
                        startParticles(topLayout, imageScreen, particleSystem);
                        // Scheduled after startParticles, so the snapshot in the message holds the
                        // new particle system and the rotation animator that spinInView stored.
                        scheduleFadeOut(hitView, particleSystem);
                        if (exitCallback != null) {
                            // Called once the whole chain has run, not when showMatchResult
                            // returns.
                            exitCallback.onExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Scales the badge to 2x over 420 ms, filling in the hint and the count as the pulse starts,
     * then eases it back to 1x over 80 ms; it does nothing unless all three badge views were
     * given.
     */
    private void pulseBadge(final AccelerateInterpolator interpolator) {
        if (badgeLayout == null || countView == null || hintView == null) {
            return;
        }
        badgeLayout.animate().scaleY(2f).scaleX(2f).setDuration(420).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hintView.setText(R.string.lb);
                if (badgeLayout.getVisibility() != View.VISIBLE) {
                    badgeLayout.setVisibility(View.VISIBLE);
                }
                hintView.setVisibility(View.VISIBLE);
                // The hint is tagged 1 each time the badge pulses.
                hintView.setTag(1);
                countView.setText(String.valueOf(currentCount));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener must be removed before the shrink starts; otherwise the shrink
                // would call onAnimationStart and onAnimationEnd again and the badge would pulse
                // forever.
                badgeLayout.animate().setListener(null);
                badgeLayout.animate().setInterpolator(interpolator).scaleY(1f).scaleX(1f).setDuration(80).start();
            }
        });
    }

    // after 20 seconds fades out both views and stops the rotation and the particles
    private void scheduleFadeOut(View star2, View particleSystem) {
        Message msg = new Message();
        MessageData msgData = new MessageData();
        // Values are copied now, so a later run that replaces the fields does not change what this
        // message stops.
        msgData.rotationAnimator = rotationAnimator;
        msgData.particleSystem = this.particleSystem;
        msgData.firstView = star2;
        msgData.secondView = particleSystem;
        msg.what = 3;
        msg.obj = msgData;
        // With no handler, nothing is scheduled, and the spin and particles keep running until
        // stopAnimations or release.
        if (handler != null) {
            handler.sendMessageDelayed(msg, 20000);
        }
    }

    // fades both layouts in, sliding the second one back from offsetY
    private void fadeInLayouts(final RelativeLayout imageScreen, final RelativeLayout item,
                               int offsetY) {
        // This call only sets the start values; the next chained call on the same animator adds a
        // 0 ms duration, so the item jumps at once to offsetY and alpha 0.
        item.animate().setInterpolator(interpolator).translationY(offsetY).alpha(0);
        // When the instant jump ends, the item slides back to translation 0 and fades to full
        // alpha over 250 ms; onAnimationStart makes it visible first, so the jump happens while it
        // is transparent.
        item.animate().setDuration(0).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                item.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                item.animate().setListener(null);
                item.animate().setInterpolator(interpolator).translationY(0).alpha(1f).setDuration(250).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Same two-step pattern: an instant drop to alpha 0, then a 250 ms fade back to 1.
        imageScreen.animate().alpha(0f);
        imageScreen.animate().setDuration(0).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is set only after alpha is already 0, so the view never flashes at
                // full opacity.
                imageScreen.setVisibility(View.VISIBLE);
                imageScreen.animate().setListener(null);
                imageScreen.animate().setInterpolator(interpolator).setDuration(250).alpha(1f).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });


    }

    // fades out both text views while moving them by offsetY
    private void fadeOutTexts(final RelativeLayout layout, final TextView txt1, final TextView txt2, int offsetY) {

        // Uses the grandparent of each text as the group whose clipping is switched; it is null
        // when the text is not two levels deep in the hierarchy.
        ViewGroup viewGroup1 = txt1.getParent() != null && txt1.getParent().getParent() != null ? (ViewGroup) (txt1
                .getParent()).getParent() : null;
        ViewGroup viewGroup2 = txt2.getParent() != null && txt2.getParent().getParent() != null ? (ViewGroup) (txt2
                .getParent()).getParent() : null;
        // Both texts use the same 250 ms duration and interpolator, so they finish together;
        // txt2's end callback therefore hides both.
        txt1.animate().setInterpolator(interpolator).translationY(offsetY).alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // clip the text during transit
                if (viewGroup1 != null) {
                    viewGroup1.setClipChildren(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // turn clipping off again at the end of the transit
                if (viewGroup1 != null) {
                    viewGroup1.setClipChildren(false);
                }
            }
        });
        txt2.animate().setInterpolator(interpolator).translationY(offsetY).alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // clip the text during transit
                if (viewGroup2 != null) {
                    viewGroup2.setClipChildren(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // turn clipping off again at the end of the transit
                if (viewGroup2 != null) {
                    viewGroup2.setClipChildren(false);
                }
                // Only txt2's listener is cleared here.
                txt2.animate().setListener(null);
                txt1.setVisibility(View.INVISIBLE);
                txt2.setVisibility(View.INVISIBLE);
            }
        });
    }

    // scales the view down, then spins it continuously while scaling it back up
    private void spinInView(final View view) {

        // Shrinks the view to 0.3 first, so the spin starts from small and grows together with the
        // rotation.
        view.animate().scaleX(0.3f).scaleY(0.3f).setInterpolator(interpolator).setDuration(250).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // The view becomes visible only at 0.3 scale, at the start of the spin.
                view.setVisibility(View.VISIBLE);

                // One full turn every 500 ms at a constant rate, repeated forever with RESTART, so
                // each turn starts again at 0 degrees; it only stops when it is cancelled.
                rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
                rotationAnimator.setInterpolator(interpolator);
                rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setDuration(500);
                rotationAnimator.start();
                view.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(interpolator).setDuration(250).setListener(new AnimatorListenerAdapter() {

                    public void onAnimationEnd(Animator animation) {
                        // After the 250 ms grow, the duration becomes 20000 ms, so further turns
                        // are 40 times slower: a fast spin-in that settles into a slow spin.
                        rotationAnimator.setDuration(20000);
                        view.animate().setListener(null);
                    }
                });
            }
        });
    }

    // starts the particle emitter
    private void startParticles(ViewGroup topLayout, RelativeLayout imageScreen, final ParticleField particleSystem) {
        // stop any running particle system
        stopParticles();
        // The field view is shown before the new system is attached to it.
        particleSystem.setVisibility(View.VISIBLE);

        // Colour strings are parsed only once; later runs reuse the cached bitmaps unless release
        // has cleared them.
        if (bitmaps == null || bitmaps.size() == 0) {
            String[] colorResList = context.getResources().getStringArray(R.array.c);
            bitmaps = new ArrayList<Bitmap>();
            int color;
            for (String colorRes : colorResList) {
                try {
                    // A string that does not parse becomes 0 and is skipped, and so is a colour
                    // whose parsed value is exactly 0; with no valid colours, the list stays
                    // empty.
                    color = Color.parseColor(colorRes);
                } catch (IllegalArgumentException e) {
                    color = 0;
                    e.getMessage();
                }
                if (color != 0)
                    bitmaps.add(createDotBitmap(color));
            }

        }
        // The context must be an Activity or this cast throws; the system draws into topLayout and
        // is emitted from imageScreen.
        this.particleSystem = new ParticleSystem((Activity) context, 30, bitmaps, 3000L);
        this.particleSystem.setParentViewGroup(topLayout);
        this.particleSystem.setScaleRange(0.8f, 1.3f);
        this.particleSystem.setSpeedRange(0.01f, 0.032f);
        this.particleSystem.setFadeOut(2500L, interpolator);
        this.particleSystem.setParticleField(particleSystem);
        this.particleSystem.emit(imageScreen, 20);

    }

    // generates the images for the particle emitter
    private Bitmap createDotBitmap(int color) {
        // 16 by 16 px dot in one solid colour.
        Bitmap dotBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas dotCanvas = new Canvas(dotBitmap);
        Paint dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(color);
        dotPaint.setStyle(Paint.Style.FILL);
        // A corner radius of 8 on a 16 px square makes the rounded rect a full circle.
        dotCanvas.drawRoundRect(new RectF(0, 0, 16, 16), 8, 8, dotPaint);
        return dotBitmap;
    }

    /**
     * Used by the message handler so its fade-outs share this helper's timing curve.
     */
    LinearInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Cancels but keeps the reference; it is replaced by the next startParticles or cleared by the
     * handler.
     */
    private void stopParticles() {
        if (particleSystem != null)
            particleSystem.cancel();
    }

    /**
     * Cancels the running animations and pending messages and frees the cached dots. After this
     * the helper schedules no more fade-outs, because the handler is null, but a later
     * startParticles would rebuild the bitmaps.
     */
    public void release() {
        stopAnimations();
        if (handler != null) {
            // A null token removes every pending message and callback, including fade-outs not yet
            // delivered.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Bitmaps are recycled only if not already recycled; the list is then dropped, so the next
        // startParticles creates new ones.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }
}
