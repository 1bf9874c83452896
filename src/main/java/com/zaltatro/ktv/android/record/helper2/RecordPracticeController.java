/*
 * Wires the practice page's buttons to the fragment and switches its controls' visibility and
 * clickability. bindViews must run first, because every other method uses the views it looks up.
 * onClick drops taps that ClickFilter reports as fast at a 700 ms threshold. It then sends each of
 * the four clickable views either to a fragment method or to an event-bus post. The primary skin
 * color is read at construction and read again whenever the skin updates.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.activity.RecordPracticeFragment;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

/**
 * @info 练歌房页面的一些view事件点击控制
 */
public class RecordPracticeController implements View.OnClickListener, com.zaltatro.common.skinpro.widget.SkinUpdatable {

    private TextView closeView, hintView;
    private KGTransTextView submitView, switchView, moreView;
    private View maskView, panelView, bottomView;
    private Context context;
    private int skinColor;
    private RecordPracticeFragment fragment;

    public RecordPracticeController(Context context, RecordPracticeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        skinColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_COLOR);
    }

    /**
     * Only close, submit, switch and more get this listener. The hint, panel, bottom and mask
     * views are only shown, hidden or made clickable.
     */
    public void bindViews(View rootView) {
        closeView = (TextView) rootView.findViewById(R.id.ktv_practice_close);
        hintView = (TextView) rootView.findViewById(R.id.ktv_practice_hint);
        submitView = (KGTransTextView) rootView.findViewById(R.id.ktv_practice_submit);
        switchView = (KGTransTextView) rootView.findViewById(R.id.ktv_practice_switch);
        moreView = (KGTransTextView) rootView.findViewById(R.id.ktv_practice_more);
        panelView = rootView.findViewById(R.id.ktv_practice_panel);
        bottomView = rootView.findViewById(R.id.ktv_practice_bottom);
        maskView = rootView.findViewById(R.id.ktv_practice_mask);

        closeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // A tap rejected by the filter is ignored entirely, so no branch below runs.
        if (ClickFilter.isFastClick(700)) return;

        if (v.getId() == R.id.ktv_practice_close) {
            fragment.stopPractice();
        } else if (v.getId() == R.id.ktv_practice_submit) {
            // Submit does not call the fragment directly. It posts RecordEvent 297 with the
            // argument 2 for whichever subscriber handles that code.
            EventBus.getDefault().post(new RecordEvent(297, new Object[]{2}));
        } else if (v.getId() == R.id.ktv_practice_switch) {
            fragment.showEarbackMenu();
        } else if (v.getId() == R.id.ktv_practice_more) {
            fragment.showVolumePopup(v);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the mask keeps its layout space. hideControls instead sets the
     * mask to GONE.
     */
    public void setMaskVisible(boolean visible) {
        if (visible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes clickability only, not visibility, and covers all five text views including the
     * hint.
     */
    public void setViewsClickable(boolean clickable) {
        closeView.setClickable(clickable);
        moreView.setClickable(clickable);
        hintView.setClickable(clickable);
        submitView.setClickable(clickable);
        switchView.setClickable(clickable);
    }

    /**
     * The mask is not restored here. After hideControls, call setMaskVisible separately if the
     * mask is needed again.
     */
    public void showControls() {
        closeView.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        closeView.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void updateSkin() {
        skinColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_COLOR);
    }
}
