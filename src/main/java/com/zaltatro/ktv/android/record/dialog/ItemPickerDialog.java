/*
 * Shows a bottom dialog with a grid of earphone menu options over a blurred copy of the host's
 * cover view. A tapped option is not passed to the host directly but posted as a RecordEvent on
 * the default EventBus. The host is reached only through a weakly held RecordCallback: showing the
 * dialog pauses recording, and dismissing it resets the recording when callbackOnDismiss is set.
 * refreshOption and resetOptionState switch the ear-return option between its type codes and
 * icons, then redraw the grid.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.record.adapter.OptionAdapter;
import com.zaltatro.ktv.android.record.entity.EarphoneMenuItem;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.EarsbackHelper;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class ItemPickerDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Held weakly so the dialog does not keep the host alive; every use fetches it and skips the
     * call when it has been collected.
     */
    protected WeakReference<RecordCallback> hostRef;
    private KtvBlurView blurView;
    private int backgroundColor;
    private GridView gridView;
    private OptionAdapter adapter;
    private TextView closeButton;
    /**
     * Decides whether onDismiss resets the host's recording. It is true after construction and
     * after each showFromBottom, and only a caller can clear it.
     */
    public boolean callbackOnDismiss;

    public ItemPickerDialog(Context context, RecordCallback callback) {
        super(context);
        this.callbackOnDismiss = true;
        this.hostRef = new WeakReference<>(callback);
        // initData must run first, because initViews hands the adapter it creates to the grid.
        initData();
        initViews();
    }

    private void initViews() {
        this.blurView = (KtvBlurView) findViewById(ResourceIds.ViewIds.ktv_item_picker_blur_view);
        this.blurView.setDownsampleFactor(64);
        this.blurView.setBlurRadius(9);

        this.gridView = (GridView) findViewById(ResourceIds.ViewIds.ktv_item_picker_grid);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);
        this.closeButton = (TextView) findViewById(ResourceIds.ViewIds.ktv_item_picker_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // dismiss() leads to onDismiss, so closing here also resets the recording while
                // callbackOnDismiss is set.
                KtvStatistics.onEvent(ItemPickerDialog.this.mContext, "ktv_click_record_choose_close");
                ItemPickerDialog.this.dismiss();
            }
        });
    }

    private void initData() {
        this.adapter = new OptionAdapter(this.mContext);
        int skinColor = SkinManager.getInstance().getColor(SkinColorKeys.RECORD_BACKGROUND);
        // Used only in onShow, and only when the host reference has already been cleared.
        this.backgroundColor = BitmapUtils.adjustColor(skinColor);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setDimAmount(0.4F);
    }

    public void setItems(List<EarphoneMenuItem> items) {
        this.adapter.setList(items);
    }

    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_dialog_item_picker, null);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is ignored, so that position posts nothing.
        EarphoneMenuItem item = this.adapter.getItemT(position);
        if (item != null) {
            this.postItemSelected(item);
        }
    }

    protected void postItemSelected(EarphoneMenuItem item) {
        // 291 carries the type of the chosen item
        EventBus.getDefault().post(new RecordEvent(291, item.getType()));
    }

    protected void onShow() {
        // Recording is paused before the blur is set up, and this happens even when the host has
        // no cover view.
        this.pauseRecording();
        RecordCallback callback = hostRef.get();
        if (callback != null) {
            // The blur and overlay are applied only when the host supplies a cover view to blur.
            if (callback.getCoverView() != null) {
                this.blurView.setBlurredView(callback.getCoverView());
                this.setBlurOverlay(callback.getLyricColor());
            }
        } else {
            this.blurView.setBackgroundColor(this.backgroundColor);
        }
    }

    /**
     * Sets the overlay tint, redraws the blur at once, and queues a second redraw 500 ms later on
     * the view's message queue.
     */
    public void setBlurOverlay(int overlayColor) {
        blurView.setOverlayColor(overlayColor);
        this.blurView.postDelayed(new Runnable() {
            public void run() {
                blurView.invalidate();
            }
        }, 500L);
        this.blurView.invalidate();
    }

    public boolean onTouchEvent(MotionEvent action) {
        boolean flag = super.onTouchEvent(action);
        // The outside tap dismisses too; onDismiss resets the host itself when callbackOnDismiss is set.
        if (flag && !this.callbackOnDismiss) {
            this.finishRecord();
        }
        return flag;
    }

    protected void finishRecord() {
        RecordCallback callback = hostRef.get();
        if (callback != null) {
            callback.onRecordReset();
        }
    }

    protected void pauseRecording() {
        RecordCallback callback = hostRef.get();
        if (callback != null) {
            callback.pauseRecording();
        }
    }

    // switches the first item of type 10 to the on (9) or off (8) state
    public void refreshOption(EarsbackHelper helper) {
        // Only the first item of type 10 is changed, because the loop breaks after it. The adapter
        // is notified even when no item matches.
        int index = 0;
        EarphoneMenuItem item;

        for (; index < this.adapter.getCount(); ++index) {
            item = this.adapter.getItemT(index);
            if (item.getType() == 10) {
                if (helper.resolveEarbackEnabled()) {
                    item.setIcon(ResourceIds.DrawableIds.ktv_record_earback_on);
                    item.setType(9);
                } else {
                    item.setIcon(ResourceIds.DrawableIds.ktv_record_earback_off);
                    item.setType(8);
                }
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    public void resetOptionState() {
        int index = 0;
        EarphoneMenuItem item;

        for (; index < adapter.getCount(); ++index) {
            item = this.adapter.getItemT(index);
            // Reverses refreshOption: the first item in either on or off state goes back to type
            // 10 with the default icon.
            if (item.getType() == 9 || item.getType() == 8) {
                item.setIcon(ResourceIds.DrawableIds.ktv_record_earback_default);
                item.setType(10);
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    protected void onDismiss() {
        super.onDismiss();
        // The ear-return tip is marked as shown on every dismiss, whatever callbackOnDismiss
        // holds.
        EarsbackHelper.markEarbackTipShown();
        if (this.callbackOnDismiss) {
            this.finishRecord();
        }
    }

    public boolean showFromBottom() {
        // Restores the default, so clearing the flag lasts only until the dialog is next shown
        // from the bottom.
        this.callbackOnDismiss = true;
        return super.showFromBottom();
    }
}
