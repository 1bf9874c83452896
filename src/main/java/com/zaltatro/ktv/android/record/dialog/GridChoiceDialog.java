/*
 * Shows a grid of choice items over a blurred view taken from the recording fragment, pausing
 * recording while open. Picking a cell posts request 291 with the item's value on the EventBus and
 * leaves the dialog open. The cancel text or a handled touch event resumes the fragment. Blur
 * setup, the overlay-colour request 292 and the fallback solid background follow the same steps as
 * FontSizeDialog.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.record.adapter.DrawableTextAdapter;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.entity.ChoiceItem;
import com.zaltatro.ktv.android.record.request.RecordParamRequest;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridChoiceDialog extends KtvBaseDialog implements
        AdapterView.OnItemClickListener {
    private KtvBlurView blurView;
    private GridView gridView;
    private TextView cancelText;
    private DrawableTextAdapter adapter;
    private int blurColor;
    /**
     * Weak so an open dialog does not keep the fragment alive. Each use checks get() for null.
     */
    private WeakReference<Fragment> fragmentRef;

    public GridChoiceDialog(Context context, RecordFragment fragment) {
        super(context);
        fragmentRef = new WeakReference<Fragment>(fragment);
        // initData must run first because initViews hands the adapter it creates to the grid.
        initData();
        initViews();
    }

    private void initViews() {
        blurView = (KtvBlurView) findViewById(R.id.b_q);
        blurView.setDownsampleFactor(64);
        blurView.setBlurRadius(9);
        gridView = (GridView) findViewById(R.id.b_r);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        cancelText = (TextView) findViewById(R.id.b_s);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_record_choose_close");
                dismiss();
                refreshFragment();
            }
        });
    }

    private void initData() {
        adapter = new DrawableTextAdapter(mContext);
        blurColor = BitmapUtil.adjustColor(
                SkinManager.getInstance().getColor(SkinColorKeys.PAGE_BACKGROUND));
        setCanceledOnTouchOutside(true);
        // Unlike the font dialog, the window behind is dimmed to 40%.
        getWindow().setDimAmount(0.4f);
    }

    public void setItems(List<? extends ChoiceItem> items) {
        // Items are copied into a fresh ArrayList before handing them to the adapter, so later
        // changes to the caller's list do not reach the grid.
        adapter.setList(new java.util.ArrayList<com.zaltatro.ktv.android.record.entity.DrawableTextEntity>(items));
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.md, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A null item from the adapter is skipped and nothing is posted.
        ChoiceItem item = (ChoiceItem) adapter.getItemT(position);
        if (item != null) {
            // 291: an item of the grid was chosen
            EventBus.getDefault().post(
                    new RecordParamRequest(291,
                            item.getValue()));
        }

    }

    @Override
    protected void onShow() {
        // With a fragment, recording is paused and the blur source and overlay colour come from
        // it. Without one, the skin-derived colour is used as a plain background.
        RecordFragment fragment = (RecordFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.pauseRecording();
            if (fragment.getTranslateButton() != null) {
                blurView.setBlurredView(fragment.getTranslateButton());
                // 292: asks for the overlay color of the blur
                EventBus.getDefault().post(new RecordParamRequest(292) {
                    @Override
                    public void onResult(Object... objs) {
                        // The reply's first element must be an Integer colour.
                        int color = (Integer) objs[0];
                        setBlurOverlayColor(color);
                    }
                });
            }
        } else {
            blurView.setBackgroundColor(blurColor);
        }
    }

    public void setBlurOverlayColor(int color) {
        blurView.setOverlayColor(color);
        // The blur is redrawn immediately and again 500 ms later.
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Resumes the fragment only when the base dialog reports the touch as handled.
        boolean handled = super.onTouchEvent(event);
        if (handled) {
            refreshFragment();
        }
        return handled;
    }

    private void refreshFragment() {
        RecordFragment fragment = (RecordFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.resumeAndHide();
        }
    }
}
