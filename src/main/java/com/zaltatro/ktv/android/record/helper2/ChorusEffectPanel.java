/*
 * Drives the grid of equalizer presets on a recording screen and sends the chosen band gains to
 * KtvPlayerManager2. A grid click runs selectEffect, which moves effectType and the adapter
 * highlight, and then applyGains. applyGains resolves the gain array, either a preset from
 * string-array resources or the user's custom array, and sends it to the player, with a second
 * call for the chorus track when a chorus opus is set. EqualizerDialog edits come back through
 * setBandGain, which switches to the custom preset. The custom array is read from ConfigPrefs in
 * the constructor and saved in onDestroy; getGainsJson serializes the whole selection and
 * restoreFromJson reads it back.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.adapter.ItemSelectAdapter;
import com.zaltatro.ktv.android.record.dialog.EqualizerDialog;
import com.zaltatro.ktv.android.record.entity.EqualizerConfig;
import com.zaltatro.ktv.android.record.entity.ItemEntity;
import com.zaltatro.ktv.android.record.effect.EffectColorTheme;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChorusEffectPanel extends BaseDelegate implements AdapterView.OnItemClickListener, EqualizerDialog.BandListener {

    /**
     * Position in effectItems of the selected preset; 1 is the custom preset and 0 the flat one,
     * and applyGains branches on both.
     */
    public int effectType;
    private List<ItemEntity> effectItems;
    private ItemSelectAdapter effectAdapter;
    private GridView effectGrid;
    private EqualizerDialog equalizerDialog;

    /**
     * Gains last sent to the player; while the custom preset is active this is the same array
     * object as customGains, so band edits change both.
     */
    private double[] currentGains;
    /**
     * User-edited gains, saved as JSON under keyBalanceCustom; loadPresetGains only reuses this
     * array when it holds exactly ten values.
     */
    private double[] customGains;

    private int themeColor;
    private ChorusOpusInfo chorusOpus;

    public ChorusEffectPanel(KtvBaseFragment kge, View parent) {
        super(kge);
        initViews(parent);

        // An empty or malformed stored string makes parseGains return type 0, and the bundled
        // custom resource is loaded instead. customGains is still null at that point, so
        // loadPresetGains(1) reads the resource rather than returning the field.
        EqualizerConfig balanceObj = parseGains(ConfigPrefs.getString("keyBalanceCustom", ""));
        if (balanceObj.type == 1) {
            customGains = balanceObj.gains;
        } else {
            customGains = loadPresetGains(1);
        }
    }

    private void initViews(View parent) {
        effectGrid = (GridView) parent.findViewById(ResourceIds.ViewIds.ktv_effect_grid);
        // A transparent selector hides the grid's own press highlight; the selection is shown
        // through the adapter's selectedIndex instead.
        effectGrid.setSelector(new ColorDrawable(0));

        // List order matters: the clicked position becomes effectType, which picks the gain
        // resource in loadPresetGains, so reordering these items changes which gains each one
        // applies.
        effectItems = new ArrayList<>();
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_none, "无", 0));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_custom, "自定义", 1));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_pop, "流行", 2));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_blues, "蓝调", 3));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_jazz, "爵士", 4));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_slow, "慢歌", 5));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_electronic, "电子", 6));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_rock, "摇滚", 7));
        effectItems.add(new ItemEntity(ResourceIds.DrawableRes.ktv_effect_country, "乡村", 8));

        effectAdapter = new ItemSelectAdapter(activity);
        effectAdapter.setList(effectItems);
        effectGrid.setAdapter(effectAdapter);

        effectGrid.setOnItemClickListener(this);
    }

    private void showEqualizerDialog() {
        // Created once and reused; each show refreshes its bar color, preset label and band
        // positions from the current state.
        if (equalizerDialog == null) {
            equalizerDialog = new EqualizerDialog(activity, this);
        }
        equalizerDialog.setBarColor(themeColor);
        // Guards the label lookup, since effectType is public and restoreFromJson stores whatever
        // type the JSON holds.
        if (effectType < effectItems.size() && effectType >= 0) {
            equalizerDialog.setPresetText(effectItems.get(effectType).name);
        }
        equalizerDialog.updateBands(currentGains);
        equalizerDialog.showFromBottom();
    }

    /**
     * Maps a preset index to gains parsed from a string-array resource, for example an entry "1.5"
     * becomes 1.5. An index outside 0..8 leaves data null, and the resulting exception ends in the
     * catch and yields ten zeros, as a non-numeric entry does.
     */
    private double[] loadPresetGains(int index) {
        try {
            String[] data = null;
            switch (index) {
                case 0:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_none);
                    break;
                case 1:
                    // Returns the live custom array itself, so later writes through currentGains
                    // land in customGains.
                    if (customGains != null && customGains.length == 10) {// 自定义有效时直接返回
                        return customGains;
                    }
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_custom);
                    break;
                case 2:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_pop);
                    break;
                case 3:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_blues);
                    break;
                case 4:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_jazz);
                    break;
                case 5:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_slow);
                    break;
                case 6:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_electronic);
                    break;
                case 7:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_rock);
                    break;
                case 8:
                    data = activity.getResources().getStringArray(ResourceIds.Array2.ktv_eq_country);
                    break;
            }
            double[] result = new double[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Double.valueOf(data[i]);
            }
            return result;
        } catch (Exception e) {
            return new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The custom item re-selects, reapplies and opens the dialog every time, even when it is
        // already selected.
        if (index == 1) {
            selectEffect(index);

            currentGains = customGains;
            applyGains();
            showEqualizerDialog();

        } else if (effectType == index) {// 如果连续点击，弹出均衡器调节窗口
            showEqualizerDialog();

        } else {
            // A different preset is selected and its gains are sent at once; the dialog only opens
            // on a second click of the same item.
            selectEffect(index);
            applyGains();
        }
    }

    /**
     * Nothing reaches the player until this runs, because selectEffect and restoreFromJson only
     * move the selection.
     */
    public void applyGains() {
        if (effectType != 1) {
            currentGains = loadPresetGains(effectType);
        } else {
            currentGains = customGains;
        }

        // The second setVolumeEnvelope argument is false only for the flat preset 0. The third is
        // true only on the extra call made when setChorusOpus has supplied a chorus opus.
        if (effectType == 0) {
            KtvPlayerManager2.getInstance().setVolumeEnvelope(currentGains, false, false);
            if (chorusOpus != null) {
                KtvPlayerManager2.getInstance().setVolumeEnvelope(currentGains, false, true);
            }
        } else {
            KtvPlayerManager2.getInstance().setVolumeEnvelope(currentGains, true, false);
            if (chorusOpus != null) {
                KtvPlayerManager2.getInstance().setVolumeEnvelope(currentGains, true, true);
            }
        }
    }

    /**
     * Progress is a slider position clamped to 0..60 and converted by toGainValue, so 45 becomes
     * 1.5 and 0 becomes -3.0. An out-of-range band position is ignored, but the panel still
     * switches to custom.
     */
    public void setBandGain(int position, int progress) {
        if (progress > 60) progress = 60;
        if (progress < 0) progress = 0;

        if (currentGains != null && position >= 0 && position < currentGains.length) {
            currentGains[position] = toGainValue(progress);
        }

	    // After selectEffect(1) the check below holds, so the edited array becomes the new custom
	    // gains, even when it was a freshly loaded preset. That array is what onDestroy saves.
	    selectEffect(1);
        if (effectType == 1) customGains = currentGains;

        applyGains();
    }

    /**
     * Only the field and the adapter highlight change here; the gains are left as they are.
     */
    private void selectEffect(int index) {
        effectType = index;
        effectAdapter.selectedIndex = effectType;
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter effectType hides the field of the same name. Indexes past either color table
     * are clamped to its last entry; theme 0 makes the color follow the preset, and any other
     * theme uses its own color.
     */
    public void setThemeColor(int effectType, int effectTheme) {
        if (effectType >= EffectColorTheme.presetColors.length) {
            effectType = EffectColorTheme.presetColors.length - 1;
        }
        if (effectTheme >= EffectColorTheme.themeColors.length) {
            effectTheme = EffectColorTheme.themeColors.length - 1;
        }
        if (effectTheme == 0) {
            themeColor = Color.parseColor(EffectColorTheme.presetColors[effectType]);
        } else {
            themeColor = Color.parseColor(EffectColorTheme.themeColors[effectTheme]);
        }

        if (effectAdapter != null) {
            effectAdapter.setBackgroundColor(themeColor);
        }
    }

    /**
     * Serializes the active gains with the current type, for example ten flat custom bands give
     * {type:1,data:"0.0,0.0,...,0.0"}. Returns an empty string while currentGains is null or
     * shorter than ten.
     */
    public String getGainsJson() {
        return toJson(currentGains, effectType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This saved string is what the constructor reads back next time under keyBalanceCustom.
        saveCustomGains();
    }

    private String toJson(double[] data, int type) {
        // 返回的数据：{type:index,data:"101.0,102.0,103.0,104.0,105.0,106.0,107.0,108.0,109.0,110.0"}
        if (data != null && data.length >= 10) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                sb.append(data[i]).append(",");
            }
            // substring drops the trailing comma left by the loop.
            String result = "{type:" + type + ",data:\"" + sb.substring(0, sb.length() - 1) + "\"}";
            if (LogUtils.isDebug()) {
                LogUtils.log(result);
            }
            return result;
        }
        return "";
    }

    private void saveCustomGains() {
        ConfigPrefs.putString("keyBalanceCustom", toJson(customGains, 1));
    }

    /**
     * Null or empty input resets the panel to the flat preset. For type 1 the data list becomes
     * both currentGains and customGains; for other types only the selection changes, and
     * currentGains keeps its old value until applyGains reloads it.
     */
    public void restoreFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            effectType = 0;

        } else {
            try {
                // 返回的数据：{type:index,data:"101.0,102.0,103.0,104.0,105.0,106.0,107.0,108.0,109.0,110.0"}
                JSONObject jsonObject = new JSONObject(json);
                effectType = jsonObject.optInt("type");

                // 自定义,单独处理下
                if (effectType == 1) {
                    // A missing data field yields a single empty string here, whose parse throws
                    // and drops the panel back to type 0.
                    String[] data = jsonObject.optString("data").split(",");
                    double[] result = new double[data.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = Double.valueOf(data[i]);
                    }
                    currentGains = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                effectType = 0;
            }
        }
        if (effectType == 1) {
            customGains = currentGains;
        }
        selectEffect(effectType);
    }

    /**
     * The constructor uses this to read the stored custom gains; any parse error, including an
     * empty string, returns a config with type 0 and no gains set.
     */
    public static EqualizerConfig parseGains(String json) {
        EqualizerConfig result = new EqualizerConfig();
        try {
            // 返回的数据：{type:index,data:"101.0,102.0,103.0,104.0,105.0,106.0,107.0,108.0,109.0,110.0"}
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.optInt("type");
            String[] data = jsonObject.optString("data").split(",");
            double[] gains = new double[data.length];
            for (int i = 0; i < gains.length; i++) {
                gains[i] = Double.valueOf(data[i]);
            }
            result.gains = gains;
            // gainCount is simply the parsed length; nothing here enforces ten bands.
            result.gainCount = gains.length;
            result.type = type;

        } catch (Exception e) {
            e.printStackTrace();
            result.type = 0;
        }

        return result;
    }

    public void setChorusOpus(ChorusOpusInfo chorusOpus) {
        this.chorusOpus = chorusOpus;
    }

    /**
     * Linear slider mapping, gain = (progress - 30) / 10, so 0..60 covers -3.0..3.0 and 30 is
     * flat.
     */
    public float toGainValue(int progress) {
        return ((float) progress - 30) * 1 / 10;
    }

    /**
     * Inverse of toGainValue, truncating toward zero: 1.5 gives 45, and -0.25 gives 27.
     */
    public int toProgress(double gain) {
        return (int) ((gain * 10) + 30);
    }

}
