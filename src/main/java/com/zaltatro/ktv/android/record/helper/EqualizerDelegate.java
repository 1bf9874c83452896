/*
 * Drives an equalizer preset grid and its band-editing dialog for recording. Nine presets are
 * listed, and each one's list position is also its type code, which picks its band array in
 * loadPresetBands. Selecting a preset stores presetIndex, refreshes the grid and sends bandGains
 * to KtvEqualizerService, with a second call while chorus opus info is set. The custom preset
 * (type 1) keeps its own array, customBands, which is loaded from the keyBalanceCustom preference
 * in the constructor and written back in onStop. getBandsJson and restoreState carry the current
 * choice out and back in as a small JSON-style string.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.record.adapter.PresetAdapter;
import com.zaltatro.ktv.android.record.util.ColorPalette;
import com.zaltatro.ktv.android.record.dialog.EqualizerDialog;
import com.zaltatro.ktv.android.record.entity.BandsResult;
import com.zaltatro.ktv.android.record.entity.PresetItem;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EqualizerDelegate extends KtvBaseDelegate implements AdapterView.OnItemClickListener, EqualizerDialog.BandListener {
    private GridView gridView;
    /**
     * Index of the selected preset in presets, which doubles as its type code; 0 is none and 1 is
     * custom.
     */
    public int presetIndex;

    private ChorusOpusInfo opusInfo;
    /**
     * After a custom selection this is the same array object as customBands, so writing a band
     * also writes the custom bands.
     */
    private double[] bandGains;
    private double[] customBands; // 自定义均衡
    private List<PresetItem> presets;
    private PresetAdapter adapter;
    private int themeColor;
    private EqualizerDialog presetDialog;

    public EqualizerDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        initGrid(rootView);

        // 自定义均衡预设
        String bands2 = KtvPreferences.getString("keyBalanceCustom", "");
        // An empty or broken saved value parses to type 0, so customBands falls back to
        // loadPresetBands(1). customBands is still null at this point, so that call reads the
        // custom resource array.
        BandsResult bandsResult = parseBandsFromJson(bands2);
        if (bandsResult.type == 1) {
            customBands = bandsResult.bands;
        } else {
            customBands = loadPresetBands(1);
        }

    }

    private void initGrid(View rootView) {
        gridView = (GridView) rootView.findViewById(ResourceIds.ViewIds.equalizerGrid);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        presets = new ArrayList<PresetItem>();
        // The third argument matches each item's position, and clicks and loadPresetBands treat
        // the position as the type code, so the order must stay as it is.
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetNone, "无", 0));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetCustom, "自定义", 1));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetPop, "流行", 2));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetBlues, "蓝调", 3));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetJazz, "爵士", 4));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetSlow, "慢歌", 5));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetElectronic, "电子", 6));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetRock, "摇滚", 7));
        presets.add(new PresetItem(ResourceIds.DrawableIds.presetCountry, "乡村", 8));

        adapter = new PresetAdapter(activity);
        adapter.setList(presets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void showPresetDialog() {
        if (presetDialog == null)
            presetDialog = new EqualizerDialog(activity, this);
        presetDialog.setBarColor(themeColor);
        // The range check keeps a restored index that lies outside the list from being used for a
        // lookup.
        if (presetIndex < presets.size() && presetIndex >= 0)
            presetDialog.setPresetText(presets.get(presetIndex).name);
        presetDialog.updateBands(bandGains);
        presetDialog.showFromBottom();
    }

    /**
     * Band values come from string array resources and are parsed one by one. Any exception,
     * including a type outside 0 to 8 that leaves temp null, yields ten zero gains.
     */
    private double[] loadPresetBands(int type) {
        double[] result;
        try {
            String[] temp = null;
            switch (type) {
            case 2: // 流行
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsPop);
                break;
            case 3: // 蓝调
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsBlues);
                break;
            case 4: // 爵士
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsJazz);
                break;
            case 5: // 慢歌
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsSlow);
                break;
            case 6: // 电子
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsElectronic);
                break;
            case 7: // 摇滚
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsRock);
                break;
            case 8: // 乡村
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsCountry);
                break;
            case 1: // 自定义
                // The in-memory custom bands are returned as the same array, not a new one, and
                // only when they hold exactly ten values.
                if (customBands != null && customBands.length == 10) {
                    return customBands;
                }
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsCustom);
                break;
            case 0:
                temp = activity.getResources().getStringArray(ResourceIds.ArrayIds.bandsNone);
                break;
            }
            result = new double[temp.length];
            for (int inx = 0; inx < result.length; inx++) {
                result[inx] = Double.valueOf(temp[inx]);
            }
        } catch (Exception err) {
            result = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping custom always applies it and opens the editor. Tapping the already selected
        // preset only reopens the editor. Any other tap selects and applies without a dialog.
        if (position == 1) {
            selectPreset(position);
            bandGains = customBands;
            applyBands();
            showPresetDialog();
        } else if (presetIndex == position) {
            showPresetDialog();
        } else {
            selectPreset(position);
            applyBands();
        }
    }

    /** 设置预设或均衡 */
    public void applyBands() {
        // Built-in presets are reloaded from resources each time, so any edit left in bandGains
        // for them is replaced.
        if (presetIndex != 1) {
            bandGains = loadPresetBands(presetIndex);
        } else {
            bandGains = customBands;
        }

        // Preset 0 passes false as the second argument and every other preset passes true; the
        // call with a true third argument happens only while opusInfo is set.
        if (presetIndex == 0) {
            KtvEqualizerService.getInstance().setEqualizer(bandGains, false, false);
            if (opusInfo != null) {
                KtvEqualizerService.getInstance().setEqualizer(bandGains, false, true);
            }
        } else {
            KtvEqualizerService.getInstance().setEqualizer(bandGains, true, false);
            if (opusInfo != null) {
                KtvEqualizerService.getInstance().setEqualizer(bandGains, true, true);
            }
        }
    }

    /** 转换进度值为增益 */
    public float progressToGain(int progress) {
        // Maps slider progress 0 to 60 onto gain -3.0 to 3.0 in steps of 0.1, with 30 as zero
        // gain. Example: 45 gives 1.5 and 0 gives -3.0.
        return (progress - 30) * 1.0f / 10.0f;
    }

    /** 转换增益为进度 */
    public int gainToProgress(double gain) {
        // The inverse mapping: 1.5 gives 45. The result is rounded to the nearest step, so -0.25
        // gives 28.
        return (int) Math.round(gain * 10.0 + 30);
    }

    /** 设置单个频率增益 */
    public int toProgress(double gain) {
        return gainToProgress(gain);
    }

    public void setBandGain(int index, int progress) {
        // Progress is clamped to 0..60 first, so a band never leaves -3.0..3.0.
        if (progress > 60)
            progress = 60;
        if (progress < 0)
            progress = 0;
        if (bandGains != null && index >= 0 && index < bandGains.length) {
            bandGains[index] = progressToGain(progress);
        }
        // Editing any band switches to custom, so a built-in preset's values plus this one change
        // become the new custom bands.
        selectPreset(1);
        if (presetIndex == 1) {
            customBands = bandGains;
        }
        applyBands();
    }

    private void selectPreset(int preset) {
        presetIndex = preset;
        adapter.selectedPosition = presetIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置UI主题色
     * 
     * @param colorType 第一组颜色的索引
     * @param colorIndex 第二组颜色的索引，为0时使用第一组颜色
     */
    public void setThemeColor(int colorType, int colorIndex) {
        // Indices at or past the end of either palette are clamped to that palette's last entry.
        if (colorType >= ColorPalette.mainColors.length) {
            colorType = ColorPalette.mainColors.length - 1;
        }
        if (colorIndex >= ColorPalette.altColors.length) {
            colorIndex = ColorPalette.altColors.length - 1;
        }
        if (colorIndex == 0) {
            themeColor = Color.parseColor(ColorPalette.mainColors[colorType]);
        } else {
            themeColor = Color.parseColor(ColorPalette.altColors[colorIndex]);
        }

        if (adapter != null) {
            adapter.setThemeColor(themeColor);
        }
    }

    public String getBandsJson() {
        return buildJson(bandGains, presetIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveCustomBands();
    }

    private String buildJson(double[] bands, int type) {
        // Fewer than ten bands, or none at all, gives an empty string, which parseBandsFromJson
        // later reads as type 0.
        if (bands == null || bands.length < 10) {
            return "";
        }

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bands.length; i++) {
            buf.append(bands[i]).append(",");
        }
        // Keys are left unquoted, for example {type:1,data:"0.0,1.5,..."}, a form that org.json's
        // parser accepts. The substring drops the trailing comma.
        String json = "{type:" + type + ",data:\"" + buf.substring(0, buf.length() - 1) + "\"}";

        if (DebugLog.isDebug()) {
            DebugLog.log(json);
        }

        return json;
    }

    private void saveCustomBands() {
        String json = buildJson(customBands, 1);
        // Always saved as type 1, so the constructor can tell a valid custom set from a failed
        // parse.
        KtvPreferences.putString("keyBalanceCustom", json);
    }

    /**
     * Only selects the preset in the grid; the bands reach the equalizer service when applyBands
     * runs next. For types other than 1, bandGains is left as it was.
     */
    public void restoreState(String json) {
        if (TextUtils.isEmpty(json)) {
            // 保存的均衡为空,使用“无”均衡
            presetIndex = 0;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(json);
                presetIndex = jsonObj.optInt("type");
                if (presetIndex == 1) {
                    // 使用自定义均衡
                    String[] values = jsonObj.optString("data").split(",");
                    double[] dataArray = new double[values.length];
                    for (int i = 0; i < values.length; i++) {
                        dataArray[i] = Double.valueOf(values[i]);
                    }
                    bandGains = dataArray;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed string falls back to the none preset.
                presetIndex = 0;
            }
        }
        if (presetIndex == 1) {
            // The restored array becomes the custom bands, so onStop saves it to the preference.
            customBands = bandGains;
        }
        selectPreset(presetIndex);
    }

    /**
     * On any failure the type is set to 0, and bands and count keep BandsResult's defaults.
     * Example: a missing data key gives an empty string, splitting it gives one empty value, and
     * parsing that value throws, so the result is type 0.
     */
    public static BandsResult parseBandsFromJson(String json) {
        BandsResult result = new BandsResult();
        try {
            JSONObject jsonObj = new JSONObject(json);
            result.type = jsonObj.optInt("type");
            String[] values = jsonObj.optString("data").split(",");
            double[] dataArray = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                dataArray[i] = Double.valueOf(values[i]);
            }
            result.bands = dataArray;
            result.count = dataArray.length;
        } catch (Exception e) {
            e.printStackTrace();
            result.type = 0;
        }

        return result;
    }

    public void setOpusInfo(ChorusOpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

}
