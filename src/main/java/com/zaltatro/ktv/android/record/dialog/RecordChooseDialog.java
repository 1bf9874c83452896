/*
 * Shows a grid menu over a blurred background, with the blur source taken from a weakly held
 * callback. Tapping an item posts a RecordRequest carrying the item's action type on the EventBus;
 * action type 13 also logs a statistic, sets a preference flag and redraws the grid. On show, it
 * notifies the callback, blurs the callback's target and updates the ear-return item from its
 * controller. Without a callback it falls back to a skin-derived solid color. Each dismissal marks
 * the ear-return guide as shown and, while callbackOnDismiss is true, reports a cancel to the
 * callback.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.record.adapter.MenuAdapter;
import com.zaltatro.ktv.android.record.entity.MenuItemEntity;
import com.zaltatro.ktv.android.record.event.RecordRequest;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordChooseDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * 背景
     */
    private KtvBlurView blurView;

    private GridView gridView;

    private TextView closeView;

    private MenuAdapter adapter;

    /**
     * The callback is held weakly, so every use goes through get() and skips the call once it
     * returns null.
     */
    protected WeakReference<RecordCallback> callbackRef;


    private int backgroundColor;

    /**
     * While true, onDismiss reports the cancel; while false, a consumed touch reports it instead.
     * showFromBottom sets it back to true.
     */
    public boolean callbackOnDismiss = true;

    public RecordChooseDialog(Context context, RecordCallback playerCallback) {
        super(context);
        this.callbackRef = new WeakReference<>(playerCallback);
        // initData must run first, because initViews hands the adapter created there to the grid.
        initData();
        initViews();
    }


    private void initViews() {

        blurView = (KtvBlurView) findViewById(R.id.ktv_record_choose_blur_background);
        blurView.setBlurRadius(32);

        gridView = (GridView) findViewById(R.id.ktv_record_choose_grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        closeView = (TextView) findViewById(R.id.ktv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_record_choose_close");
                dismiss();
            }
        });
    }

    private void initData() {
        adapter = new MenuAdapter(mContext);
        // The fallback color is read from the current skin once, at construction.
        backgroundColor = BitmapUtils.getBackgroundColor(SkinResourceManager.getInstance().getColor(SkinColorType.PANEL_BACKGROUND));

        setCanceledOnTouchOutside(true);

        getWindow().setDimAmount(0.4f);
    }


    public void setMenuItems(List<MenuItemEntity> list) {
        adapter.setList(list);
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_record_choose, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemEntity item = adapter.getItemT(position);
        // Positions without an item are ignored, and no event is posted for them.
        if (item == null) {
            return;
        }

        // Every tapped item posts its event before the action-type-13 extra handling.
        postMenuClickEvent(item);

        if (item.getActionType() == 13) {
            KtvStatistics.onEvent(getContext(), "ktv_record_miracast_open_click");
            ConfigPrefs.putBoolean("keyRecordMoreSettingTVRedDot", true);
            adapter.notifyDataSetChanged();
        }
    }

	protected void postMenuClickEvent(MenuItemEntity item) {
		EventBus.getDefault().post(
				new RecordRequest(291, item.getActionType()));
	}


    @Override
    protected void onShow() {

        notifyShow();


        RecordCallback callback = callbackRef.get();
        if (callback != null) {
            // When the callback exists but has no blur target, neither the blur nor the fallback
            // color is applied, and the ear-return item is not updated.
            if (callback.getBlurTarget() != null) {
                blurView.setBlurredView(callback.getBlurTarget());

                EarReturnController er = callback.getEarReturnController();
                updateMiracastState(er);
            }
        } else {
            blurView.setBackgroundColor(backgroundColor);
        }


    }

    public void setBlurOverlayColor(int color) {
        blurView.setOverlayColor(color);
        // The view is invalidated now and again 500 ms later, so the new overlay color is drawn
        // twice.
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);


        blurView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A true result from the superclass means the touch was consumed, such as by the
        // outside-touch cancel enabled in initData. That is reported to the callback as a cancel,
        // unless onDismiss already reports it because callbackOnDismiss is true.
        boolean result = super.onTouchEvent(event);
        if (result && !callbackOnDismiss) {
            notifyCancel();
        }
        return result;
    }

    /**
     * Shared by onTouchEvent and onDismiss; it does nothing once the callback has been collected.
     */
    protected void notifyCancel() {
        RecordCallback callback = this.callbackRef.get();
        if (callback != null) {
            callback.onCancel();
        }
    }

    protected void notifyShow() {
        RecordCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * 更新耳返
     */
    public void updateMiracastState(EarReturnController er) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItemEntity item = adapter.getItemT(i);
            if (item.getActionType() == 10) {
                if (er.isEarReturnOn()) {
                    item.setIconResId(R.drawable.ktv_record_page_opened_earmark);
                    item.setActionType(9);
                } else {
                    item.setIconResId(R.drawable.ktv_record_page_open_earmark);
                    item.setActionType(8);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void resetMiracastItem() {

        // Reverses updateMiracastState: the first item with action type 8 or 9 goes back to 10
        // with the TV icon.
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItemEntity item = adapter.getItemT(i);
            if (item.getActionType() == 9 || item.getActionType() == 8) {
                item.setIconResId(R.drawable.ktv_record_page_open_tv);
                item.setActionType(10);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Runs on every dismissal, whatever callbackOnDismiss holds.
        EarReturnController.markEarReturnGuideShown();
        if (callbackOnDismiss) {
            notifyCancel();
        }
    }

    @Override
    public boolean showFromBottom() {
        // Each show from the bottom re-enables the cancel report on dismissal, overriding any
        // earlier false.
        callbackOnDismiss = true;
        return super.showFromBottom();
    }

}
