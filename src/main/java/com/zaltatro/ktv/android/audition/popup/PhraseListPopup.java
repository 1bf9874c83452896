/*
 * Full-width popup listing ActivityPhrase items in a vertical LinearListView. setPhrases sorts the
 * given items by ascending step before handing them to the adapter, and hasPhrases reports whether
 * the adapter holds any.
 */
package com.zaltatro.ktv.android.audition.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaltatro.dto.sing.audition.ActivityPhrase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.ActivityPhraseAdapter;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * ActivityPhrase 列表弹框，按 step 排序
 */
public class PhraseListPopup extends PopupWindow {

    private Context context;
    private View rootView;
    private LinearListView listView;
    private ActivityPhraseAdapter adapter;

    public PhraseListPopup(Context ctx) {
        super(ctx);
        this.context = ctx;
        rootView = LayoutInflater.from(ctx).inflate(R.layout.n, null);
        initViews(rootView);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
    }

    private void initViews(View rootView) {
        listView = (LinearListView) rootView.findViewById(R.id.as);
        listView.setOrientation(LinearLayout.VERTICAL);
        adapter = new ActivityPhraseAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Sorts the caller's list in place, so steps 3, 1, 2 become 1, 2, 3 in that list too; a null
     * or empty list is ignored and any earlier list stays in the adapter.
     */
    public void setPhrases(ArrayList<ActivityPhrase> list) {
        if (!CollectionUtils.isEmpty(list)) {
            Collections.sort(list, new Comparator<ActivityPhrase>() {
                @Override
                public int compare(ActivityPhrase lhs, ActivityPhrase rhs) {
                    // Equal steps return 0, and Collections.sort is stable, so such phrases keep
                    // their input order.
                    return lhs.getStep() - rhs.getStep();
                }
            });
            adapter.setList(list);
        }
    }

    public boolean hasPhrases() {
        // Stays false until a non-empty list has been set, since setPhrases only ever passes
        // non-empty lists to the adapter.
        if (adapter != null && !adapter.isEmpty()) {
            return true;
        }
        return false;
    }
}
