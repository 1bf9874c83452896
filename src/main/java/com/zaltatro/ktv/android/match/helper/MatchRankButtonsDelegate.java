/*
 * Sets up two rank buttons inside the given view. Construction looks up both buttons and their
 * titles, bolds the titles, registers this object as click listener and sizes the buttons side by
 * side across the screen width. onClick tells the buttons apart by view id, logs a statistics
 * event and opens the matching list screen. refreshLayout reruns the sizing.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.ResourceIds.DimenIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.delegate.KroomStartCallback;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetLoader;
import com.zaltatro.ktv.statistics.KtvStatistics;

import rx.functions.Action1;

public class MatchRankButtonsDelegate extends KtvBaseDelegate implements View.OnClickListener {
    private View generalRankButton;
    private View rankButton;
    private TextView generalRankTitle;
    private TextView rankTitle;


    public MatchRankButtonsDelegate(KtvBaseFragment fragment, View rankButtonsView) {
        super(fragment);
        init(rankButtonsView);
    }

    private void init(View rankButtonsView) {
        generalRankButton = rankButtonsView.findViewById(ViewIds.CV);
        rankButton = rankButtonsView.findViewById(ViewIds.CX);

        generalRankButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);

        generalRankTitle = rankButtonsView.findViewById(ViewIds.CW);
        rankTitle = rankButtonsView.findViewById(ViewIds.CY);
        generalRankTitle.getPaint().setFakeBoldText(true);
        rankTitle.getPaint().setFakeBoldText(true);
        adjustButtonSize();
    }


    private void adjustButtonSize() {
        // Screen width minus twice the margin dimension and a 9dp gap, halved, truncated; e.g.
        // 1080px wide, 48px margin, 27px gap gives (1080 - 96 - 27) / 2 = 478.
        int width = (int) ((context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimension(DimenIds.G) * 2) - ScreenUtils.dip2px(context, 9.0F)) / 2.0F);
        // Height keeps a fixed aspect ratio with the width: 478 * 0.43452382 is about 207.7,
        // truncated to 207.
        int height = (int) (width * 0.43452382F);

        // Only LinearLayout params are resized, edited in place; buttons under any other parent
        // layout keep their size.
        if (generalRankButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) generalRankButton.getLayoutParams();
            params.width = width;
            params.height = height;
        }

        if (rankButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankButton.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }

    /**
     * 刷新布局
     */
    public void refreshLayout() {
        adjustButtonSize();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.CV) {
            KtvStatistics.onEvent(context, "ktv_pk_click_newgenerallist");
            // General rank button opens the list directly, passing 0 and null.
            JudgeMaskPicker.startListFragment(context, 0, null);
        } else if (id == ViewIds.CX) {
            KtvStatistics.onEvent(context, "ktv_click_pk_homepage_list");
            // The target is loaded asynchronously; the fragment starts only once it is emitted,
            // and KroomStartCallback, as the second subscribe argument, receives any error.
            KtvTargetLoader.load("MatchFooterRankDelegate", getActivity()).subscribe(new Action1<KtvTargetHolder>() {
                @Override
                public void call(KtvTargetHolder ktvTargetHolder) {
                    ktvTargetHolder.getKtvTarget().startSecondFragment("JudgeDayRankListFragment", null);
                }

            }, new KroomStartCallback());
        }
    }
}
