/*
 * Plays a chained reveal animation across many caller-owned views, then keeps a spinning,
 * particle-emitting result on screen until a delayed message fades it out. startReveal fades the
 * description texts and pops the count badge while a blur side panel slides. End callbacks then
 * chain the stages: animateImageIn leads to explodeAndReveal, which fans out into spinIn,
 * slideAndFadeIn, startParticles and scheduleAutoHide. The rotation animator, the current particle
 * emitter and a lazily built bitmap cache are shared instance state, and the auto-hide message
 * snapshots the first two. release() stops the animations, drops queued messages and recycles the
 * bitmaps.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MatchRevealAnimator {
    /**
     * The emitter from the latest startParticles call. AnimHandler nulls it only if it is still
     * the emitter that message captured, and stopParticles cancels it without clearing it.
     */
    private com.zaltatro.ktv.android.animation.leonids.ParticleEmitter particles;
    /**
     * Infinite rotation created by spinIn on each reveal; each reveal replaces it, and stop()
     * cancels only the one currently held.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Used for the particle colour array and cast to Activity for the emitter, so startParticles
     * needs an Activity context.
     */
    private Context context;
    /**
     * Count badge views and value are stored by startReveal before scaleCountUp runs, since
     * scaleCountUp reads these fields instead of parameters.
     */
    private TextView hintText;
    private TextView countText;
    private RelativeLayout countLayout;
    private int countValue;

    /**
     * Runs the delayed auto-hide. A weak reference lets a collected owner drop the message instead
     * of being kept alive by the message queue.
     */
    private static class AnimHandler extends Handler {
        private WeakReference<MatchRevealAnimator> ownerRef;

        public AnimHandler(MatchRevealAnimator owner) {
            ownerRef = new WeakReference<MatchRevealAnimator>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MatchRevealAnimator owner = ownerRef.get();
            if (owner == null) return;
            // 3 is the what value scheduleAutoHide sends; other codes are ignored.
            if (msg.what == 3) {
                PendingAnim pa = (PendingAnim) msg.obj;
                if (pa == null) return;
                ObjectAnimator anim = pa.animator;
                com.zaltatro.ktv.android.animation.leonids.ParticleEmitter particles = pa.particles;
                View view1 = pa.firstView;
                View view2 = pa.secondView;
                // Both views fade over 250 ms with the owner's interpolator. They are only faded,
                // so their visibility stays as it was.
                if (view1 != null) {
                    view1.animate().alpha(0.0F).setDuration(250)
                            .setInterpolator(owner.getInterpolator()).start();
                }
                if (view2 != null) {
                    view2.animate().alpha(0.0F).setDuration(250)
                            .setInterpolator(owner.getInterpolator()).start();
                }
                // Cancels the rotation captured when the message was built, which may differ from
                // the owner's current rotateAnimator.
                if (anim != null && anim.isRunning()) {
                    anim.cancel();
                }
                if (particles != null) {
                    particles.cancel();
                    // Clears the shared field only when no newer reveal has replaced the emitter,
                    // so a later emitter keeps its reference.
                    if (particles == owner.particles) {
                        owner.particles = null;
                    }
                }
            }
        }
    }

    /**
     * Used by many stages and read by AnimHandler through getInterpolator.
     */
    LinearInterpolator interpolator;
    /**
     * Null until created and again after release(); scheduleAutoHide skips scheduling while it is
     * null.
     */
    private AnimHandler handler;


    public MatchRevealAnimator(Context context, LinearInterpolator interpolator) {
        this.interpolator = interpolator;
        this.context = context;
        // new Handler() binds to the Looper of the thread that constructs it. Off the main thread,
        // the handler is instead built by a runnable posted through TaskScheduler. Until that runs
        // the field stays null, so a reveal finishing first gets no auto-hide.
        if (DimenUtils.isMainThread()) {
            handler = new AnimHandler(this);
        } else {
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler = new AnimHandler(MatchRevealAnimator.this);
                }
            }, 0L);
        }
    }

    /**
     * Begins a reveal. Several views are forwarded by position to animateImageIn under other
     * names: scaleLayout becomes its offsetParent and hiddenImageView its blurTop. This method's
     * own offsetParent is only given clipping here. containerInner and descText1 should already be
     * laid out, since their heights set the slide distance.
     */
    public void startReveal(
            final JudgesMainAdapter.ViewReadyListener listener,
            final RelativeLayout scaleLayout,
            final RelativeLayout textContainer,
            final RelativeLayout offsetParent,
            final ImageView rankIcon,
            final ImageView blurTop,
            final View contentLayout,
            final View hiddenImageView,
            final ImageView rankBg,
            final ImageView effectImageView,
            final ViewGroup cardContainer,
            final ParticleField particleField,
            final boolean showRankIcon,
            final TextView descText1,
            final TextView descText2,
            RelativeLayout containerInner,
            final ImageViewCompat coverImageView,
            final ExplosionField explosionField,
            float textMoveDistance,
            float bgOffset,
            float revealOffset,
            View blurSide1,
            View blurSide2,
            final RelativeLayout countLayout,
            final TextView countText,
            final TextView hintText,
            final int countValue
    ) {

        // moveDistance is the larger of the inner container height and the first text height, so
        // 120 px and 80 px give 120. The texts slide out by it, and the inner container later
        // slides in from it. Heights are 0 before layout, which makes both slides zero-length.
        int leftTextHeight = containerInner.getHeight();
        int rightTextHeight = descText1.getHeight();
        this.hintText = hintText;
        this.countLayout = countLayout;
        this.countText = countText;
        this.countValue = countValue;
        final int moveDistance = Math.max(leftTextHeight, rightTextHeight);

        // The text fade-out and the count pop run alongside the blur panel slide rather than after
        // it.
        fadeOutTexts(textContainer, descText1, descText2, moveDistance);

        final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        scaleCountUp(accelerateInterpolator);

        // First stage: the side panel pulls back and then slides by textMoveDistance over 250 ms,
        // with an anticipate tension of 2.5. Its end callback starts everything else.
        blurSide1.animate()
                .setInterpolator(new AnticipateInterpolator(2.5F))
                .translationX(textMoveDistance)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // blurTop is hidden and offsetParent starts clipping its children once the
                        // panel has moved.
                        blurTop.setVisibility(View.INVISIBLE);
                        offsetParent.setClipChildren(true);
                        // The second panel's 100 ms slide to bgOffset is not awaited;
                        // animateImageIn starts in the same callback.
                        blurSide2.animate()
                                .setInterpolator(accelerateInterpolator)
                                .translationX(bgOffset)
                                .setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // ViewPropertyAnimator keeps its listener for later
                                        // animations on the same view, so the listener is cleared
                                        // here to stop this callback firing again.
                                        blurSide2.animate().setListener(null);
                                        blurSide2.setVisibility(View.GONE);
                                    }
                                });
                        blurSide1.setVisibility(View.INVISIBLE);
                        MatchRevealAnimator.this.animateImageIn(coverImageView, revealOffset, scaleLayout, contentLayout, explosionField, hiddenImageView, containerInner, moveDistance, rankBg, showRankIcon, rankIcon, cardContainer, particleField, effectImageView, accelerateInterpolator, listener);
                    }
                });



    }

    /**
     * Cancels the rotation and the current emitter but leaves a queued auto-hide message in place;
     * only release() removes it.
     */
    public void stop() {
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            this.rotateAnimator.cancel();
        }
        this.stopParticles();
    }

    /**
     * Snaps the cover to offset with a zero-length animation, then springs it back to 0 over 150
     * ms with AnticipateOvershoot tension 10. It then shrinks offsetParent to 70 %, and each step
     * waits for the previous end callback.
     */
    void animateImageIn(final ImageViewCompat coverImageView, float offset, final RelativeLayout offsetParent, final View contentLayout, final ExplosionField explosionField, final View blurTop, final RelativeLayout containerInner, final int moveDistance, final ImageView rankIcon, final boolean showRankIcon, final ImageView rankBg, final ViewGroup cardContainer, final ParticleField particleField, final ImageView effectImageView, final AccelerateInterpolator accelerateInterpolator, final JudgesMainAdapter.ViewReadyListener listener) {
        coverImageView.setVisibility(View.VISIBLE);
        coverImageView.animate().translationX(offset).setDuration(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coverImageView.animate().translationX(0).setInterpolator(new AnticipateOvershootInterpolator(10.0F)).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coverImageView.animate().setListener(null);
                        // offsetParent keeps this listener until explodeAndReveal sets its own
                        // listener and later clears it.
                        offsetParent.animate().scaleX(0.7F).scaleY(0.7F).setInterpolator(interpolator).setDuration(150).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Set visible only after the shrink ends, so if it was hidden it
                                // first appears at 70 % scale.
                                offsetParent.setVisibility(View.VISIBLE);
                                MatchRevealAnimator.this.explodeAndReveal(explosionField, coverImageView, contentLayout, blurTop, containerInner, moveDistance, offsetParent, rankIcon, showRankIcon, rankBg, cardContainer, particleField, effectImageView, accelerateInterpolator, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Explodes the cover image, and everything after waits for ExplosionField's end callback. The
     * rotation, the text slide-in and the parent regrowth then start together. The rank
     * background, particles, auto-hide and onReady follow the 250 ms regrowth.
     */
    void explodeAndReveal(final ExplosionField explosionField, final ImageViewCompat coverImageView, final View contentLayout, final View blurTop, final RelativeLayout containerInner, final int moveDistance, final RelativeLayout offsetParent, final ImageView rankIcon, final boolean showRankIcon, final ImageView rankBg, final ViewGroup cardContainer, final ParticleField particleField, final ImageView effectImageView, final AccelerateInterpolator accelerateInterpolator, final JudgesMainAdapter.ViewReadyListener listener) {
        explosionField.setVisibility(View.VISIBLE);
        explosionField.explode(coverImageView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MatchRevealAnimator.this.spinIn(contentLayout);
                explosionField.setVisibility(View.GONE);
                MatchRevealAnimator.this.slideAndFadeIn(blurTop, containerInner, moveDistance);
                offsetParent.animate().scaleX(1.0F).scaleY(1.0F).setInterpolator(interpolator).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        offsetParent.animate().setListener(null);
                        // showRankIcon gates only the background view here.
                        if (showRankIcon) {
                            rankBg.setVisibility(View.VISIBLE);
                        }

                        // Particles start only once the parent is back to full size. The listener
                        // may be null.
                        MatchRevealAnimator.this.startParticles(cardContainer, offsetParent, particleField);
                        // The auto-hide snapshots rotateAnimator now. spinIn assigns that field in
                        // its own 250 ms callback, so the snapshot is whichever animator the field
                        // holds at this moment.
                        MatchRevealAnimator.this.scheduleAutoHide(contentLayout, particleField);
                        if (listener != null) {
                            listener.onReady();
                        }

                    }
                });
            }
        });
    }

    /**
     * Pops the count badge to double size over 420 ms, then back to normal in 80 ms. It is skipped
     * entirely unless all three count views were given. The tag 1 on hintText is set here and is
     * not read in this class.
     */
    private void scaleCountUp(final AccelerateInterpolator accelerateInterpolator) {
        if (countLayout != null && countText != null && hintText != null) {
            countLayout.animate()
                    .scaleY(2.0F)
                    .scaleX(2.0F)
                    .setDuration(420)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Text and visibility are applied as the growth starts, so the badge
                            // appears already enlarging.
                            hintText.setText(ResourceIds.KtvStringResource.ktv_match_count_hint);
                            if (countLayout.getVisibility() != View.VISIBLE) {
                                countLayout.setVisibility(View.VISIBLE);
                            }

                            hintText.setVisibility(View.VISIBLE);
                            hintText.setTag(Integer.valueOf(1));
                            countText.setText(String.valueOf(countValue));
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            countLayout.animate().setListener(null);
                            countLayout.animate()
                                    .setInterpolator(accelerateInterpolator)
                                    .scaleY(1.0F)
                                    .scaleX(1.0F)
                                    .setDuration(80)
                                    .start();
                        }
                    });
        }
    }

    // After 20 s the handler fades both views out and stops the rotation and particles.
    private void scheduleAutoHide(View view1, View view2) {
        // Snapshots the current animator, emitter and views into the message; what 3 must match
        // the value AnimHandler checks.
        android.os.Message msg = new android.os.Message();
        PendingAnim pa = new PendingAnim();
        pa.animator = rotateAnimator;
        pa.particles = particles;
        pa.firstView = view1;
        pa.secondView = view2;
        msg.what = 3;
        msg.obj = pa;
        // With no handler (after release, or not yet created off the main thread), nothing is
        // scheduled and the views stay up.
        if (this.handler != null) {
            this.handler.sendMessageDelayed(msg, 20000L);
        }
    }

    /**
     * Both views jump to their start state with zero-length animations, and their end callbacks
     * then run a 250 ms fade-in. containerInner rises from moveDistance below back to 0 while
     * fading to full opacity, and blurTop fades from 0 to 1.
     */
    private void slideAndFadeIn(final View blurTop, final RelativeLayout containerInner, final int moveDistance) {
        containerInner.animate()
                .setInterpolator(this.interpolator)
                .translationY((float) moveDistance)
                .alpha(0.0F)
                .setDuration(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible as the zero-length jump starts, so it is shown while
                        // already heading to alpha 0.
                        containerInner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerInner.animate().setListener(null);
                        containerInner.animate()
                                .setInterpolator(interpolator)
                                .translationY(0.0F)
                                .alpha(1.0F)
                                .setDuration(250)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        blurTop.animate()
                .alpha(0.0F)
                .setDuration(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        blurTop.setVisibility(View.VISIBLE);
                        blurTop.animate().setListener(null);
                        blurTop.animate()
                                .setInterpolator(interpolator)
                                .setDuration(250)
                                .alpha(1.0F)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
    }

    /**
     * Slides both texts down by moveDistance while fading them out over 250 ms. Each text's
     * grandparent, when it has one, clips children during the slide and stops clipping afterwards.
     * That grandparent must be a ViewGroup, or the cast throws.
     */
    private void fadeOutTexts(RelativeLayout textContainer, final TextView descText1, final TextView descText2, final int moveDistance) {
        ViewGroup textContainer1 = null;
        if (descText1.getParent() != null && descText1.getParent().getParent() != null) {
            textContainer1 = (ViewGroup) descText1.getParent().getParent();
        }

        ViewGroup textContainer2 = null;
        if (descText2.getParent() != null && descText2.getParent().getParent() != null) {
            textContainer2 = (ViewGroup) descText2.getParent().getParent();
        }

        final ViewGroup finalTextContainer1 = textContainer1;
        descText1.animate()
                .setInterpolator(this.interpolator)
                .translationY((float) moveDistance)
                .alpha(0.0F)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (finalTextContainer1 != null) {
                            finalTextContainer1.setClipChildren(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalTextContainer1 != null) {
                            finalTextContainer1.setClipChildren(false);
                        }
                    }
                });
        final ViewGroup finalTextContainer2 = textContainer2;
        descText2.animate()
                .setInterpolator(this.interpolator)
                .translationY((float) moveDistance)
                .alpha(0.0F)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (finalTextContainer2 != null) {
                            finalTextContainer2.setClipChildren(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalTextContainer2 != null) {
                            finalTextContainer2.setClipChildren(false);
                        }
                        descText2.animate().setListener(null);
                        // Both texts are hidden from descText2's callback, which relies on the two
                        // 250 ms animations ending together.
                        descText1.setVisibility(View.INVISIBLE);
                        descText2.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Shrinks contentLayout to 30 %, then starts an endless rotation and grows it back. The new
     * animator replaces rotateAnimator.
     */
    private void spinIn(final View contentLayout) {
        contentLayout.animate()
                .scaleX(0.3F)
                .scaleY(0.3F)
                .setInterpolator(this.interpolator)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentLayout.setVisibility(View.VISIBLE);
                        // One turn from 0 to 360 degrees every 500 ms, restarting forever until
                        // cancelled by stop() or the auto-hide.
                        MatchRevealAnimator.this.rotateAnimator = ObjectAnimator.ofFloat(contentLayout, "rotation", new float[]{0.0F, 360.0F});
                        MatchRevealAnimator.this.rotateAnimator.setInterpolator(interpolator);
                        MatchRevealAnimator.this.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                        MatchRevealAnimator.this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        MatchRevealAnimator.this.rotateAnimator.setDuration(500L);
                        MatchRevealAnimator.this.rotateAnimator.start();
                        contentLayout.animate()
                                .scaleX(1.0F)
                                .scaleY(1.0F)
                                .setInterpolator(interpolator)
                                .setDuration(250)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // After the regrowth, the per-turn duration of the running
                                        // animator goes from 500 ms to 20 000 ms.
                                        MatchRevealAnimator.this.rotateAnimator.setDuration(20000);
                                        contentLayout.animate().setListener(null);
                                    }
                                });
                    }
                });
    }

    /**
     * Cancels any previous emitter first. The colour bitmaps are built once and cached. Strings
     * that fail to parse, or that parse to 0, are dropped, and if none survive, the empty cache is
     * rebuilt on the next call.
     */
    private void startParticles(final ViewGroup cardContainer, RelativeLayout offsetParent, ParticleField particleField) {
        this.stopParticles();
        particleField.setVisibility(View.VISIBLE);
        if (particleBitmaps == null || particleBitmaps.size() == 0) {
            String[] colorStrings = context.getResources().getStringArray(ResourceIds.Array2.particle_colors);
            particleBitmaps = new ArrayList<Bitmap>();

            for (String str : colorStrings) {
                int color = 0;

                try {
                    color = Color.parseColor(str);
                } catch (IllegalArgumentException e) {
                    e.getMessage();
                }
                if(color != 0){
                    particleBitmaps.add(createCircleBitmap(color));
                }
            }
        }



        // The cast throws ClassCastException unless context is an Activity.
        particles = new com.zaltatro.ktv.android.animation.leonids.ParticleEmitter((Activity) context, 30, particleBitmaps, 3000L);
        particles.setParentViewGroup(cardContainer);
        particles.setScaleRange(0.8F, 1.3F);
        particles.setSpeedRange(0.01F, 0.032F);
        particles.setFadeOut(2500L, interpolator);
        particles.setParticleField(particleField);
        particles.emit(offsetParent, 20);
    }

    private Bitmap createCircleBitmap(int color) {
        // A 16 px square with corner radius 8 on each axis, which draws a filled circle of 16 px
        // diameter.
        int size = 16;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        int radius = size / 2;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        return bitmap;
    }

    LinearInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Cancels without nulling, so particles still points at the cancelled emitter.
     */
    private void stopParticles() {
        if (particles == null) return;
        particles.cancel();
    }

    /**
     * Removes every queued message, so a pending auto-hide never fires, and nulls the handler, so
     * later reveals schedule none. Cached bitmaps are recycled and dropped, and a later
     * startParticles rebuilds them.
     */
    public void release() {
        stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(particleBitmaps != null) {
            for (Bitmap bitmap : particleBitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            particleBitmaps.clear();
            particleBitmaps = null;
        }
    }

    /**
     * Colour dots shared by every emitter this instance creates; null until the first
     * startParticles and again after release().
     */
    private List<Bitmap> particleBitmaps;

    /**
     * Snapshot carried as Message.obj from scheduleAutoHide to AnimHandler.
     */
    static class PendingAnim {
        ObjectAnimator animator;
        com.zaltatro.ktv.android.animation.leonids.ParticleEmitter particles;
        View firstView;
        View secondView;
    }

}
