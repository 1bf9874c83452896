/*
 * Static helpers that map match medals and ranks to badge drawables, badge texts, titles and size
 * tiers; nothing is stored between calls.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;

public class MatchBadgeHelper {
    /**
     * Medals 1 to 4 each map to a drawable; any other value returns 0, meaning no resource.
     */
    public static int getBadgeDrawable(int medal) {
        switch (medal) {
            case 1:
                return R.drawable.x3;
            case 2:
                return R.drawable.x4;
            case 3:
                return R.drawable.a6b;
            case 4:
                return R.drawable.x5;
            default:
                return 0;
        }
    }

    /**
     * Shows a badge only for indices 0 to 2 that also exist in the R.array.j text array, each with
     * its own background and a 34dp width; any other index hides the view.
     */
    public static void bindBadge(Context context, TextView textView, int index) {
        if (context == null || textView == null) {
            return;
        }
        if (index >= 3) {
            textView.setVisibility(View.GONE);
            return;
        }
        String[] stringArray = context.getResources().getStringArray(R.array.j);
        if (index >= stringArray.length) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(stringArray[index]);
        textView.setVisibility(View.VISIBLE);
        switch (index) {
            case 0:
                textView.setBackgroundResource(R.drawable.vy);
                textView.getLayoutParams().width = DisplayUtils.dipToPx(context, 34.0f);
                return;
            case 1:
                textView.setBackgroundResource(R.drawable.w1);
                textView.getLayoutParams().width = DisplayUtils.dipToPx(context, 34.0f);
                return;
            case 2:
                textView.setBackgroundResource(R.drawable.w2);
                textView.getLayoutParams().width = DisplayUtils.dipToPx(context, 34.0f);
                return;
            default:
                return;
        }
    }

    /**
     * The medal is 1-based: medal = 1 reads the first entry. Zero, negative or past-the-end values
     * give "".
     */
    public static String getTitleText(Context context, int medal) {
        if (context != null) {
            if (medal > 0) {
                String[] stringArray = context.getResources().getStringArray(R.array.h);
                int index = medal - 1;
                return index < stringArray.length ? stringArray[index] : "";
            }
            return "";
        }
        return "";
    }

    /**
     * Ranks 1–10 give tier 1, 11–100 tier 2, 101–500 tier 3 and 501–1000 tier 4. Anything else,
     * including 0, negatives and ranks above 1000, gives 0; for example, rank 250 returns 3.
     */
    public static int getSizeTier(int rank) {
        if (rank < 1 || rank > 10) {
            if (rank < 11 || rank > 100) {
                if (rank < 101 || rank > 500) {
                    return (rank < 501 || rank > 1000) ? 0 : 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }
}
