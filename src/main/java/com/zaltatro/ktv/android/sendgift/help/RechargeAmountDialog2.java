/*
 * Shows a titled option dialog holding a three-row wheel of amount strings. When the confirm
 * option is tapped, the dialog reports the chosen wheel index to an OnAmountSelectListener.
 * initWheel looks up the wheel right after super(context), so it relies on the layout from
 * getContentView being in place by then. Scroll callbacks keep a scrolling flag that blocks
 * confirming mid-scroll. Both the scroll-end and the change events re-sync the adapter's
 * highlighted row.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.widget.wheel.OnWheelChangedListener;
import com.zaltatro.android.common.widget.wheel.OnWheelScrollListener;
import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvOptionDialog;
import com.zaltatro.ktv.android.common.widget.wheelView.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.GiftNumberWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeAmountDialog2 extends KtvOptionDialog {
    private WheelView wheelView;
    private GiftNumberWheelAdapter wheelAdapter;
    private List<String> options = new ArrayList<String>();
    private OnAmountSelectListener listener;
    // 启动滚动标志
    private boolean scrolling;
    private Context context;

    public RechargeAmountDialog2(Context context, String[] items) {
        super(context);
        this.context = context;
        // A null items array yields an empty option list rather than a NullPointerException.
        int length = items == null ? 0 : items.length;
        for (int i = 0; i < length; i++) {
            options.add(items[i]);
        }
        setTitle("选择充值金额");
        addOptionRow("确定");
        setCanceledOnTouchOutside(true);
        // initWheel must run before bindWheelListeners, because the listeners are attached to the
        // wheelView and wheelAdapter it creates.
        initWheel();
        bindWheelListeners();
    }

    public void setListener(OnAmountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nn, null);
    }

    @SuppressWarnings("deprecation")
    private void initWheel() {
        wheelView = (WheelView) findViewById(R.id.bfc);
        wheelAdapter = new GiftNumberWheelAdapter(context, options);
        wheelAdapter.setTextSize(16);
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setVisibleItems(3);
    }

    DialogListener optionListener = new DialogListener() {
        @Override
        public void onOptionClick(DialogOption option) {
            // Taps during a scroll are ignored and leave the dialog open, so a tap cannot report
            // an index the wheel is still moving past.
            if (!scrolling) {
                if (listener != null) {
                    // The listener gets the wheel position, an index into the items array given to
                    // the constructor, not the amount string.
                    listener.onItemSelected(wheelView.getCurrentItem());
                }
                dismiss();
            }
        }

        @Override
        public void onNegativeClick() { }
    };
    
    private void bindWheelListeners() {
        setOptionListener(optionListener);
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.zaltatro.android.common.widget.wheel.WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(com.zaltatro.android.common.widget.wheel.WheelView wheel) {
                scrolling = false;
                syncSelection(wheel);
            }
        });
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(com.zaltatro.android.common.widget.wheel.WheelView wheel, int oldValue, int newValue) {
                syncSelection(wheel);
            }
        });
    }

    private void syncSelection(com.zaltatro.android.common.widget.wheel.WheelView wheel) {
        // getValue converts the wheel's current item into the position the adapter highlights. The
        // wheel is then redrawn so the new highlight appears.
        int current = wheelAdapter.getValue(wheel.getCurrentItem());
        wheelAdapter.setSelectedPosition(current);
        wheel.invalidateWheel(false);
    }
    
    public void selectItem(int index) {
        wheelView.setCurrentItem(index);
        // syncSelection below recomputes the highlighted position from the wheel, so this direct
        // assignment is overwritten by it.
        wheelAdapter.setSelectedPosition(index);
        syncSelection(wheelView);
    }

    /** 选中回调 */
    public interface OnAmountSelectListener {
        /**
         * Called with the zero-based wheel index when confirm is tapped while the wheel is not
         * scrolling.
         */
        public void onItemSelected(int index);
    }

}
