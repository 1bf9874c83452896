/*
 * Sets up the fixed-line lyric view, registers it with the lyric controller and drives the lyric
 * panel's layout. fadeIn and fadeOut animate the alpha of the black background view over 600 ms,
 * and fadeOut hides the container at the end. The lyric container moves between its original
 * parent (lyricParent) and the container. Before the move to the top it saves its margins and
 * parent-alignment rules, and restoreLyricPosition puts them back. Each move reports show mode 2
 * or 0 to the host, and moves only happen while the host reports its line as visible.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.data.language.Language;
import com.zaltatro.framework.lyric4.FixLineLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.video.frame.RecordVideoFrame;

public class LyricPanelHelper {
    private Context context;
    private SongScoreDelegate host;
    private RelativeLayout container;

    private RelativeLayout lyricParent;
    private View lyricContainer;
    private FixLineLyricView lyricView;
    private View secondaryView;

    /**
     * Saved ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM rule values. -1 is RelativeLayout.TRUE, which
     * is why restore tests for -1.
     */
    private int anchorTopRule;
    private int anchorBottomRule;
    /**
     * Original margins, captured by moveLyricToTop. Before the first move they are all 0.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * The width of this view sets the minimum left and right inset of the lyric when it sits at
     * the top.
     */
    private View anchorView;

    /**
     * The black background view. When it is null, fadeIn and fadeOut do nothing.
     */
    private View fadeView;
    private Animator.AnimatorListener animationListener;

    public void setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * The lyric view and secondary view are looked up inside container, while lyricParent and
     * lyricContainer come from rootView. The text size is 22 dp converted to pixels.
     */
    public LyricPanelHelper(Context context, SongScoreDelegate host, LyricController lyricController,
                            View rootView, RelativeLayout container, View blackBackground, View lceLayout) {

        this.context = context;
        this.host = host;
        this.container = container;
        this.fadeView = blackBackground;
        this.anchorView = lceLayout;

        lyricParent = (RelativeLayout)rootView.findViewById(ResourceIds.id.lyric_parent);
        lyricContainer = rootView.findViewById(ResourceIds.id.lyric_container);
        lyricView = (FixLineLyricView)container.findViewById(ResourceIds.id.lyric_view);
        lyricView.setLanguage(Language.DEFAULT);
        lyricView.setTextHighLightColor(ThemeHelper.getAccentColor());
        lyricView.setTextSize( DisplayUtils.dip2px(context, 22.0F));
        lyricView.setCellRowMargin(DisplayUtils.dip2px(context,0.0F));
        lyricView.setDisableTouchEvent(true);
        lyricView.setCellAlignMode(3);
        lyricView.setDefaultMsg(context.getString(ResourceIds.string.lyric_default_msg));
        secondaryView = container.findViewById(ResourceIds.id.lyric_secondary);

        // Registering the view lets the controller drive its lines.
        lyricController.addLyricView(lyricView);

    }

    public void fadeIn(){
        if(fadeView == null) {
            return;
        }

        // The container is made visible before the alpha runs from 0 to 1, and it stays visible
        // afterwards.
        container.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setTarget(fadeView);
        animator.setDuration(600);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fadeView.getLayoutParams();
                fadeView.setAlpha((Float) animation.getAnimatedValue());
                fadeView.requestLayout();
            }
        });

        // The external listener is attached only for fade-in.
        if(animationListener != null) {
            animator.addListener(animationListener);
        }
        animator.start();
    }

    /**
     * Runs the alpha from 1 to 0 and then sets the container to GONE when the animation ends.
     */
    public void fadeOut(){
        if(fadeView == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setTarget(fadeView);
        animator.setDuration(600).start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeView.setAlpha((Float) animation.getAnimatedValue());
                fadeView.requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Mode 1 hides the main lyric whatever the visibility, while the secondary view always follows
     * the visibility. Without a videoFrame only visibility changes. Without animation the progress
     * bar is set to 0 and the lyric stays where it is.
     */
    public void applyVisibilityState(int visibility, int mode, boolean animate, RecordVideoFrame videoFrame) {
        if(mode == 1)
            lyricView.setVisibility(View.GONE);
        else
            lyricView.setVisibility(visibility);

        secondaryView.setVisibility(visibility);
        if(videoFrame == null) return;
        if(!animate) {
            videoFrame.setProgressBarVisibility(0);
            return;
        }

        if(visibility == View.VISIBLE)
            moveLyricToTop();
        else
            restoreLyricPosition();

    }

    /**
     * Moves lyricContainer into container at the top, with a top background. The margins and
     * alignment rules are saved before they are overwritten so that restoreLyricPosition can put
     * them back.
     */
    private void moveLyricToTop() {
        if(host != null && host.isLineVisible() && lyricContainer.getParent() instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup)lyricContainer.getParent());
            parent.removeView(lyricContainer);
            container.addView(lyricContainer);
            lyricContainer.setBackgroundResource(ResourceIds.drawable.lyric_top_background);

            if(lyricContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lyricContainer.getLayoutParams();
                marginLeft = params.leftMargin;
                marginTop = params.topMargin;
                marginRight = params.rightMargin;
                marginBottom = params.bottomMargin;
                int[] rules = params.getRules();

                 // RelativeLayout.ALIGN_PARENT_TOP is 10 and ALIGN_PARENT_BOTTOM is 12, so these
                 // length checks keep the reads inside the array.
                 if(rules != null && rules.length>10) {
                    anchorTopRule = rules[RelativeLayout.ALIGN_PARENT_TOP];
                }
                 if(rules != null && rules.length>12) {
                     anchorBottomRule = rules[RelativeLayout.ALIGN_PARENT_BOTTOM];
                 }
                // The inset is the larger of 120 dp and the anchor's centred left edge plus 12 dp.
                // At density 3 on a 1080 px screen, a 600 px anchor gives 240 + 36 = 276 < 360, so
                // the inset is 360. A 200 px anchor gives 440 + 36 = 476, so the inset is 476.
                int placeLeft = DisplayUtils.dip2px(context, 120.0F);
                int margin = DisplayUtils.dip2px(context, 20.0F);
                if(anchorView!=null){
                    ViewGroup.LayoutParams anchorParams = anchorView.getLayoutParams();
                    int anchorLeft = (DisplayUtils.getScreenWidth(context) - anchorParams.width) / 2;
                    anchorLeft += DisplayUtils.dip2px(context, 12.0F);
                    if(anchorLeft > placeLeft) {
                        placeLeft = anchorLeft;
                    }
                }
                // The same left and right inset keeps the lyric centred, with a 20 dp top margin
                // and no bottom margin.
                params.setMargins(placeLeft, margin, placeLeft, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // A rule value of 0 clears the bottom alignment, so only the top alignment
                // applies.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            host.setShowMode(2);
        }
    }

    /**
     * Puts the container back into lyricParent and removes its background. Both alignments are
     * cleared and then only the ones that were TRUE (-1) are added back. Run without a prior move,
     * it sets zero margins and no alignment.
     */
    private void restoreLyricPosition() {
        if(host != null && host.isLineVisible() && lyricContainer.getParent() instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup)lyricContainer.getParent());
            parent.removeView(lyricContainer);
            lyricParent.addView(lyricContainer);
            lyricContainer.setBackgroundResource(0);

            if(lyricContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lyricContainer.getLayoutParams();
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                if(anchorTopRule == -1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                if(anchorBottomRule == -1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }
            host.setShowMode(0);
        }
    }

    /**
     * Toggles the host's score line and the lyric position together. Both moves require
     * host.isLineVisible() to be true. So restore runs before the switch while the line is still
     * visible, and in the other branch the switch has to come first or moveLyricToTop would do
     * nothing. The progress bar is set to 2 after a restore and to 1 after a move to the top.
     */
    public void switchLayoutState(RecordVideoFrame videoFrame) {
        if(host==null || videoFrame==null)
            return;
        if(host.isLineVisible()) {
            restoreLyricPosition();
            host.switchScoreLine();
            host.refreshScoreLineMode();
            videoFrame.setProgressBarVisibility(2);
        }
        else {
            host.switchScoreLine();
            host.refreshScoreLineMode();
            moveLyricToTop();
            videoFrame.setProgressBarVisibility(1);
        }
    }

}
