/*
 * Builds one balance bar per equalizer band named in a string array and links the bars to a
 * BandListener. initBands inflates a bar for each name, tags it with its band index and adds it to
 * the container with equal weight. updateBands and setBarColor find the bars again through that
 * tag. A user drag sends the band index and raw progress to the listener and relabels the preset
 * as custom. updateBands converts gains to progress through the listener without taking that path.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.record.helper2.ChorusEffectPanel;
import com.zaltatro.ktv.android.record.view.BalanceSeekBar;

public class EqualizerDialog extends BaseDialog2 implements BalanceSeekBar.OnProgressListener {
    private LinearLayout bandContainer;
    private TextView presetText;//预置文本
    private BandListener effectPanel;
    /**
     * Its length fixes the number of bars. Index m in this array is band m.
     */
    private String[] bandNames = null;//均衡器中的名称

    /** The panel whose band gains the bars edit: gains map to bar progress and back. */
    public interface BandListener {
        int toProgress(double gain);

        void setBandGain(int index, int progress);
    }

    public EqualizerDialog(Context context, BandListener effectDialogFragment) {
        super(context);

        effectPanel = effectDialogFragment;
        bandNames = mContext.getResources().getStringArray(ResourceIds.Array2.ktv_equalizer_band_names);

        initBands();
    }

    public void setBarColor(int color) {
        for (int i = 0; i < bandNames.length; i++) {
            // findViewWithTag matches with equals, so the boxed Integer i finds the bar that
            // initBands tagged with the same index.
            View barView = bandContainer.findViewWithTag(i);
            if (barView != null && barView instanceof BalanceSeekBar) {
                BalanceSeekBar bar = (BalanceSeekBar) barView;
                bar.setFrontColor(color);
            }
        }
    }

    /**
     * 初始化均衡器
     */
    private void initBands() {
        bandContainer = (LinearLayout) mContentView.findViewById(ResourceIds.ViewIds.ktv_equalizer_band_container);
        presetText = (TextView) mContentView.findViewById(ResourceIds.ViewIds.ktv_equalizer_preset_text);

        for (int m = 0; m < bandNames.length; ++m) {
            View itemView = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.ktv_equalizer_seekbar, null);
            TextView label = (TextView) itemView.findViewById(ResourceIds.ViewIds.ktv_equalizer_band_name);
            label.setText(bandNames[m]);

            ViewGroup ll = (ViewGroup) itemView;
            // The bar must be the first child of the item layout.
            BalanceSeekBar seekBar = (BalanceSeekBar) ll.getChildAt(0);
            seekBar.setOnChangeListener(this);
            // Each band's progress runs from 0 to 60, so toProgress has to map gains into this
            // range.
            seekBar.setMax(60);
            seekBar.setTag(m);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weight spreads the bands evenly along the container.
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            bandContainer.addView(itemView, lp);
        }

    }

    /**
     * 刷新均衡器效果值
     */
    public void updateBands(double[] values) {
        if (values == null) return;

        // Walks the values, not the bands. Extra values find no bar and are skipped, and bands
        // beyond values.length keep their current progress.
        for (int m = 0; m < values.length; ++m) {
            View v = bandContainer.findViewWithTag(m);
            if (v != null && v instanceof BalanceSeekBar) {
                BalanceSeekBar s = (BalanceSeekBar) v;
                s.setProgress(effectPanel.toProgress(values[m]));
            }
        }
    }

    /**
     * 设置预置文本效果
     */
    public void setPresetText(String text) {
        presetText.setText(text);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_dialog_equalizer, null);
    }


    @Override
    public void onProgressChanged(BalanceSeekBar seekBar, boolean fromUser, int progress) {
        // Ignores programmatic changes such as those from updateBands. Refreshing from stored
        // gains therefore neither writes them back nor marks the preset as custom.
        if (!fromUser) return;
        if (seekBar.getTag() == null) {
            return;
        }
        int idIndex = (int) seekBar.getTag();

        if (effectPanel != null) effectPanel.setBandGain(idIndex, progress);

        setPresetText("自定义");
    }

}
