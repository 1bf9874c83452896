/*
 * Draws a horizontal row of star images from a StarConfig and animates the one star that changed.
 * setConfig rebuilds all children, either a row of stars or, in max-flag mode, one star plus a
 * number; playCurStarAnimation then asks getCurStar which star to restyle and scales and fades it
 * in over 800 ms. When the animation ends, a negative change refills the row with filled stars
 * (outside max-flag mode) and runs the down-grade callback, and max-flag mode swaps the number to
 * nextLevel. setConfig must run before playCurStarAnimation or refillStars, since both read config
 * and starViews.
 */
package com.zaltatro.ktv.android.pk.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.shortvideo.util.AnimatorUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.pk.PkUtils;

import java.util.ArrayList;

/**
 * pk等级星星
 */
public class PkLevelStarView extends LinearLayout {

    /**
     * Static, so it is converted to pixels once when the class loads and shared by every instance.
     */
    private static final int horizontalMargin = DisplayUtils.dipToPx(2.5f);
    private static final int verticalMargin = DisplayUtils.dipToPx(5f);

    /**
     * Mirrors the star children in index order so getCurStar can pick a star by position;
     * setConfig and refillStars clear it together with the child views.
     */
    private ArrayList<ImageView> starViews = new ArrayList<>();

    /**
     * Created only in max-flag mode; it keeps pointing at the last one created even after a
     * rebuild removes it from the layout.
     */
    private TextView rankNumTv;

    private StarConfig config;

    public PkLevelStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a new default StarConfig when none is set. That object is not stored, so edits to it
     * take effect only once it is passed to setConfig.
     */
    public StarConfig getConfig(){
        if(config == null){
            return new StarConfig();
        }
        return config;
    }

    /**
     * 设置显示的星星
     */
    public void setConfig(StarConfig config) {
        this.config = config;
        // A null config is stored but the old stars stay on screen; later calls to
        // playCurStarAnimation then return early.
        if (config == null) {
            return;
        }
        starViews.clear();
        removeAllViews();
        // Example: change -1 with baseCount 3 builds 3 stars with only index 0 filled; change 0
        // with totalStars 5 and currentLevel 2 fills indexes 0 to 2.
        int viewCount = config.change < 0 ? config.baseCount : config.totalStars;
        int currentAmount = config.change < 0 ? 0 : config.currentLevel;
        boolean isUpgradeState = PkUtils.isMaxFlag(config.maxFlag);
        boolean isShowOnlyOne = isUpgradeState;
        // In max-flag mode only one star is built, whatever the counts.
        if(isShowOnlyOne){
            viewCount = 1;
        }
        for(int i = 0; i < viewCount; i ++){
            ImageView view = new ImageView(getContext());
            starViews.add(view);
            // With direction 1, the currentLevel 2 example fills only indexes 0 and 1.
            boolean highLight = currentAmount >= i;
            // the star about to be gained stays empty until its animation plays
            if(i == currentAmount && config.direction == 1){
                highLight = false;
            }
            view.setImageResource(highLight ? R.drawable.ic_pk_star_filled : R.drawable.ic_pk_star_empty);
            LinearLayout.LayoutParams imgParams = new LayoutParams(DisplayUtils.dipToPx(24f), DisplayUtils.dipToPx(24.0f));
            imgParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            addView(view, imgParams);
        }
        if(isShowOnlyOne){
            rankNumTv = new TextView(getContext());
            // Shows currentLevel + 1, so level 2 displays as 3; after the animation it is replaced
            // by nextLevel as given, without adding 1.
            rankNumTv.setText(String.valueOf(config.currentLevel + 1));
            rankNumTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            rankNumTv.setTextColor(getResources().getColor(R.color.pk_rank_num_color));
            LayoutParams starNumParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            starNumParams.gravity = Gravity.CENTER_VERTICAL;
            addView(rankNumTv, starNumParams);
        }
    }

    /**
     * 播放星星变亮动画
     */
    public void playCurStarAnimation(){
        ImageView curStar = getCurStar();
        if(curStar == null){
            return;
        }
        // getCurStar has already restyled the star by this point, so the image change stays even
        // when this early return skips the animation.
        if(config.baseCount == config.totalStars || config.direction == 0){
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(curStar, "scaleX", 1.5f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(curStar, "scaleY", 1.5f, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(curStar, "alpha", 0.4f, 1.0f);
        set.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        set.setDuration(800L);
        set.start();
        // Up to two end listeners may be attached: the down-grade one when change is negative and
        // the number update in max-flag mode.
        if(config.change < 0){
            set.addListener(new AnimatorUtils.AnimationEndAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(!PkUtils.isMaxFlag(config.maxFlag)){
                        refillStars();
                    }
                    // Runs after the optional refill, so the callback sees the rebuilt row.
                    if(downGradeRunnable != null){
                        downGradeRunnable.run();
                    }
                }
            });
        }
        if(PkUtils.isMaxFlag(config.maxFlag)){
            set.addListener(new AnimatorUtils.AnimationEndAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(rankNumTv != null){
                        rankNumTv.setText(String.valueOf(config.nextLevel));
                    }
                }
            });
        }
    }

    /**
     * Called only from the end listener for a negative change; when null, nothing runs.
     */
    private Runnable downGradeRunnable;

    public void setOnDownGradeRunnable(Runnable runnable){
        this.downGradeRunnable = runnable;
    }

    /**
     * Replaces all children with totalStars filled stars and drops any rank number; config must
     * not be null.
     */
    public void refillStars(){
        starViews.clear();
        removeAllViews();
        int viewCount = config.totalStars;
        for(int i = 0; i < viewCount; i ++){
            ImageView view = new ImageView(getContext());
            starViews.add(view);
            view.setImageResource(R.drawable.ic_pk_star_filled);
            LayoutParams imgParams = new LayoutParams(DisplayUtils.dipToPx(24f), DisplayUtils.dipToPx(24.0f));
            imgParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            addView(view, imgParams);
        }
    }

    /**
     * Later checks override earlier ones: a nonzero change or max-flag mode always picks index 0,
     * a positive change fills it and a negative one empties it. Otherwise the index is
     * currentLevel (0 when resetFlag is 0), set empty only for direction -1 with totalStars below
     * baseCount.
     */
    private ImageView getCurStar() {
        if (config == null) {
            return null;
        }
        int targetRes = R.drawable.ic_pk_star_filled;
        int targetCurrentLevel = config.currentLevel;
        if(config.resetFlag == 0){
            targetCurrentLevel = 0;
        }
        if(config.direction == 1){
            targetRes = R.drawable.ic_pk_star_filled;
        } else if(config.direction == -1 && config.totalStars < config.baseCount){
            targetRes = R.drawable.ic_pk_star_empty;
        }

        if(config.change > 0){
            targetRes = R.drawable.ic_pk_star_filled;
            targetCurrentLevel = 0;
        } else if(config.change < 0){
            targetRes = R.drawable.ic_pk_star_empty;
            targetCurrentLevel = 0;
        }
        if(PkUtils.isMaxFlag(config.maxFlag)){
            targetCurrentLevel = 0;
        }
        // Throws if the chosen index is not below the number of stars setConfig built.
        ImageView view = starViews.get(targetCurrentLevel);
        view.setImageResource(targetRes);
        return view;
    }

    /**
     * Mutable settings read by setConfig, getCurStar and playCurStarAnimation. With the default
     * baseCount and totalStars both 1, playCurStarAnimation skips the animation until one of them
     * changes. Being an inner class, it needs an enclosing view, for example through getConfig.
     */
    public class StarConfig {

        public int baseCount = 1;
        public int totalStars = 1;
        public int direction;
        public int change = 0;
        /**
         * Zero-based index of the highest filled star when change is not negative; displayed as
         * currentLevel + 1 in max-flag mode.
         */
        public int currentLevel;
        /**
         * Only compared with 0, in which case getCurStar picks star 0 instead of currentLevel.
         */
        public int resetFlag;
        public int nextLevel;
        public int maxFlag;
        /** The level's star total and the star count after the PK, as the result gave them. */
        public int levelStarTotal;
        public int starNum;

    }

}
