/*
 * Shows a failed-match dialog that the user cannot dismiss by touching outside it. Construction
 * logs a statistics event, binds the views from the inflated layout and registers this dialog as
 * the click listener of three views. Callers fill it in through setScore and setMessage.
 * setFragment must be called before the go-match tap for that tap to navigate; without it the tap
 * only dismisses the dialog.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.main.activity.KtvMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.helper.PageUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MatchFailDialog extends BaseDialog2 implements View.OnClickListener {
    private TextView scoreText, messageText;
    private KtvRatingBar ratingBar;
    private View actionView;
    private ImageViewCompat badgeIcon;
    private TextView buttonText;
    /**
     * Host used for navigation; stays null until setFragment is called.
     */
    private AbsFrameworkFragment fragment;

    public MatchFailDialog(Context context) {
        super(context);
        KtvStatistics.onEvent(context, "ktv_pk_matchfail_popup");
        // initView runs after super(context) and reads mContentView and mContext from the base
        // class, so it must stay after the super call.
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        scoreText = (TextView) mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_score);
        messageText = (TextView) mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_message);
        ratingBar = (KtvRatingBar) mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_rating_bar);
        badgeIcon = (ImageViewCompat) mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_badge_icon);
        actionView = mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_action);
        badgeIcon.setVisibility(View.GONE);
        buttonText = (TextView) mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_button_text);
        // Both -2 arguments are WRAP_CONTENT; the only change to the rating bar's sizing is a 3dp
        // left margin, converted to pixels for the current screen density.
        LinearLayout.LayoutParams layoutPrmas = new LinearLayout.LayoutParams(-2, -2);
        layoutPrmas.leftMargin = DisplayUtils.dip2px(mContext, 3);
        ratingBar.setLayoutParams(layoutPrmas);
        mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_go_match).setOnClickListener(this);
        mContentView.findViewById(ResourceIds.ViewIds.ktv_match_fail_close).setOnClickListener(this);
        actionView.setOnClickListener(this);

        // The button text view is optional in the layout, so it is set up only when present: a
        // fixed label and no compound drawables.
        if (buttonText != null) {
            buttonText.setText(ResourceIds.KtvStringResource.ktv_match_fail_button);
            buttonText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_match_fail_dialog, null);
    }

    /**
     * The number shown and the star count both come from PageUtils for the same score, so the text
     * and the rating bar always describe the same input.
     */
    public void setScore(int score) {
        scoreText.setText(PageUtils.getPageCount(score) + "");

        ratingBar.setStarTotalCount(PageUtils.getLastPageCount(score));
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.ktv_match_fail_go_match) {
            // instanceof is false for null, so with no fragment set, or a host of another type,
            // the tap skips navigation but still dismisses below.
            if (fragment instanceof KtvMainFragment) {
                openMatchMain();
            }
            dismiss();
        } else if (id == ResourceIds.ViewIds.ktv_match_fail_close) {
            dismiss();
        } else if (id == ResourceIds.ViewIds.ktv_match_fail_action) {
        }
    }

    private void openMatchMain() {
        Bundle bundle = new Bundle();
        // The target fragment receives 0 under the key ktvSwipeTabCurrentIndex.
        bundle.putInt("ktvSwipeTabCurrentIndex", 0);
        fragment.startFragment(MatchMainFragment.class, bundle);
    }
}
