/*
 * Controls the song-request bubble on the recording screen: show fades it in and records an
 * impression, and hide removes it and notifies BubbleListener. Taps on the action text or the icon
 * act only while mShowing is true. Both taps hide the bubble and report a click statistic, with a
 * different value for each. mDismissFromUser records whether the current showing has already been
 * dismissed, so dismissFromUser reports at most one click per showing.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 点歌气泡
 *
 */
public class PointBubbleHelper implements View.OnClickListener {

    private Activity context;

    // views
    private View bubbleView;
    private TextView titleTxt;
    private TextView actionTxt;
    private ImageView iconImg;

    private boolean mShowing = false;
    /**
     * False only between show and hide. It starts true, so calling dismissFromUser before any show
     * reports nothing.
     */
    private boolean mDismissFromUser = true;

    private BubbleListener mListener;

    public PointBubbleHelper(Activity ctx, View bubbleView) {
        context = ctx;
        bindViews(bubbleView);
        bindClickListeners();

    }

    private void bindViews(View parent) {
        bubbleView = parent.findViewById(ResourceIds.ViewIds.pointBubbleLayout);
        titleTxt = (TextView) parent.findViewById(ResourceIds.ViewIds.pointBubbleTitle);
        actionTxt = (TextView) parent.findViewById(ResourceIds.ViewIds.pointBubbleAction);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffe154"));
        drawable.setCornerRadius(DensityUtils.dpToPx(36.0f));
        actionTxt.setBackgroundDrawable(drawable);
        iconImg = (ImageView)parent.findViewById(ResourceIds.ViewIds.pointBubbleIcon);
        iconImg.setColorFilter(new PorterDuffColorFilter(RecordTheme.getSecondaryTextColor(), PorterDuff.Mode.SRC_ATOP));
        applyTheme();
    }
    
    private void applyTheme()
    {
        RecordTheme.applyTitleStyle(titleTxt);
        RecordTheme.applyBodyStyle(actionTxt);
        Drawable bubbleBg = bubbleView.getBackground();
        if (bubbleBg != null && bubbleBg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) bubbleBg;
            gradientDrawable.setColor(RecordTheme.getMaskColor());
        }
    }

    private void bindClickListeners() {
        iconImg.setOnClickListener(this);
        actionTxt.setOnClickListener(this);
    }

    public void dismissFromUser() {
        // 只有第一次收起时才进行点歌气泡统计
        if (!mDismissFromUser) {
            KtvStatistics.report(context, "ktv_record_pointbubble_click", "1");
        }

        hide();
    }

    @Override
    public void onClick(View v) {
        if (mShowing) {
            int id = v.getId();
            if (id == ResourceIds.ViewIds.pointBubbleAction) {
                // 进行点歌气泡统计
                KtvStatistics.report(context, "ktv_record_pointbubble_click", "1");

                hide();
            } else if (id == ResourceIds.ViewIds.pointBubbleIcon) {
                // 取消 肯定是用户行为导致的退出
                hide();

                // 进行点歌气泡统计
                KtvStatistics.report(context, "ktv_record_pointbubble_click", "2");

                // Because hide runs first, the listener receives onHidden before onIconClicked.
                if (mListener != null) {
                    mListener.onIconClicked();
                }
            }
        }
    }

    public boolean isShowing() {
        return mShowing;

    }

    public void hide() {
        // Set even when bubbleView is null, so a later dismissFromUser will not report.
        mDismissFromUser = true;

        if (bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
            mShowing = false;
            if (mListener != null) {
                mListener.onHidden();
            }
        }
    }

    public void show() {
        // Repeated calls while showing do nothing. The impression is reported before the
        // bubbleView check.
        if (!mShowing) {
            // 当气泡显示时，添加一次事件
            KtvStatistics.report(context, "ktv_record_pointbubble", "1");

            if (bubbleView != null) {
                Animation alphaAnim = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.alphaNone);
                playAnimation(alphaAnim);
                bubbleView.setVisibility(View.VISIBLE);

                mShowing = true;
                mDismissFromUser = false;
            }
        }
    }

    /**
     * The new animation starts only when no earlier one exists or it has ended; a running one is
     * cleared without starting the new animation.
     */
    public void playAnimation(Animation anim) {
        Animation oldAnim = bubbleView.getAnimation();
        bubbleView.clearAnimation();
        if (oldAnim == null) {
            bubbleView.startAnimation(anim);
        } else if (oldAnim.hasEnded()) {
            bubbleView.startAnimation(anim);
        }
    }

    /**
     * 气泡是否显示在屏幕上
     * 
     * @return true: 显示 false: 没有显示
     */
    public boolean isVisibleOnScreen() {
        // clearAnimation stops any running fade before the check. isShown also requires every
        // ancestor to be visible.
        if (bubbleView != null) {
            bubbleView.clearAnimation();
            return bubbleView.isShown();
        }
        return false;
    }

    public void setListener(BubbleListener mListener) {
        this.mListener = mListener;
    }

    public interface BubbleListener {
        public void onIconClicked();

        public void onHidden();
    }

    public static int sCounter = 0;

}
