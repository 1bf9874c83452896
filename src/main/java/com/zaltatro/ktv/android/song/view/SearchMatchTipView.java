/*
 * Shows a header tip above search results when the server replaced the query with a corrected one,
 * and offers to search the original keyword instead. The constructor wraps the inflated tip in a
 * FrameLayout, and the caller adds that container as a list header. After that, only the tip's
 * visibility changes. showMatchTip stores the keyword that the click listener later reports in its
 * statistics event.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.SpanTextBuilder;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SearchMatchTipView {

    private Activity activity;
    private View tipView;
    private TextView tipText;
    /**
     * Stays in the list header for the view's lifetime, so hiding the tip never requires removing
     * a header.
     */
    private final FrameLayout container;
    private String keyword;

    public SearchMatchTipView(Activity activity) {
        this.activity = activity;
        tipView = LayoutInflater.from(this.activity).inflate(R.layout.search_match_tip, null);
        container = new FrameLayout(this.activity);
        container.addView(tipView);
        tipView.setVisibility(View.GONE);
        tipText = (TextView) tipView.findViewById(R.id.search_match_tip_text);
    }

    public void showMatchTip(String text, String keyword) {
        // Stored before the null check, so a later click always reports the most recent keyword.
        this.keyword = keyword;
        if (tipView == null || tipText == null) {
            return;
        }
        // An empty or null text hides the tip; SongSearchView passes "" to clear it when no
        // correction applies.
        if (TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            // Combines the corrected text and the original keyword into one sentence, then colours
            // the keyword with the skin's highlight colour.
            SpanTextBuilder builder = new SpanTextBuilder("智能匹配“" + text + "”的搜索结果，仍然搜索：" + keyword);
            int color = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
            builder.highlight(keyword, new ForegroundColorSpan(color));
            tipText.setText(builder);
        }
    }

    public View getView() {
        return container;
    }

    public void setDenyMatchListener(final View.OnClickListener l) {
        if (tipView != null) {
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the keyword, then delegates to the caller's listener; l must be
                    // non-null or the click throws.
                    KtvStatistics.onEvent(activity, "ktv_click_search_denymatch", "1#" + keyword);
                    l.onClick(v);
                }
            });
        }
    }
}
