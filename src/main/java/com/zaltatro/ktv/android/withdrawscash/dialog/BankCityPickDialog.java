/*
 * Shows a two-wheel picker in which choosing a province refills the second wheel with that
 * province's cities, and keeps the last chosen city for the caller to read. The province list and
 * a map from province name to its cities are given at construction. setupPickers selects the first
 * province and its first city, then wires both wheels' listeners to keep selectedCity,
 * selectedProvince and selectedCityCode in step. If either collection is empty, the wheels get no
 * data or listeners and the selection stays null.
 */
package com.zaltatro.ktv.android.withdrawscash.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.widget.wheel.PickerView;
import com.zaltatro.common.dialog8.WheelPickerDialog;
import com.zaltatro.dto.sing.withdraw.BankCityInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.android.withdrawscash.widget.BankAddressPickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行所在地选择弹窗（省 -> 市/区）：滚轮 PickerView。
 * 输出：选中结果通过 {@link #getSelectedCity()} 返回给调用方。
 */
public class BankCityPickDialog extends WheelPickerDialog {
    protected TextView titleView = null;
    /**
     * Entries of the first wheel; each name is also the key into cityMap.
     */
    private ArrayList<String> provinces;
    private HashMap<String, List<BankCityInfo>> cityMap;
    private PickerView provincePicker;
    private BankAddressPickView cityPicker;
    private TextView regionTitle;
    private String selectedProvince = "北京市";
    /**
     * Code the city wheel is told to select. It keeps this default when the first province has no
     * cities.
     */
    private String selectedCityCode = "1000";
    private BankCityInfo selectedCity;

    public BankCityPickDialog(Context contexts, ArrayList<String> provinces, HashMap<String, List<BankCityInfo>> cityMap) {
        super(contexts);
        this.provinces = provinces;
        this.cityMap = cityMap;
        View view = getPickerContentView();
        setupPickers(view);
    }

    /**
     * Supplies the single content view holding both wheels.
     */
    protected View[] createPickerViews() {
        View contentView = getLayoutInflater().inflate(R.layout.bank_city_picker_layout, null);
        return new View[] {contentView};
    }

    protected View createTitleView() {
        View titleView = getLayoutInflater().inflate(R.layout.dialog_title_bar, null);
        regionTitle = (TextView) titleView.findViewById(R.id.dialog_title_text);
        regionTitle.setText("选择地区");
        return titleView;
    }

    private void setupPickers(View pickerView) {
        if (!CollectionUtils.isEmpty(provinces)) {
            if (!CollectionUtils.isEmpty(cityMap)) {
                // The first province and its first city form the initial selection, so
                // getSelectedCity has a value even if the user never scrolls, provided that
                // province has cities.
                selectedProvince = provinces.get(0);
                List<BankCityInfo> firstCities = cityMap.get(selectedProvince);
                if (CollectionUtils.isNotEmpty(firstCities)) {
                    selectedCity = firstCities.get(0);
                    selectedCityCode = selectedCity.getCode();
                }
    
                //初始化滑轮数据
                provincePicker = (PickerView)pickerView.findViewById(R.id.bank_province_picker);
                cityPicker = (BankAddressPickView)pickerView.findViewById(R.id.bank_city_picker);
    
                // Each wheel gets its data before its selection, so the selected value is looked
                // up among the entries just given.
                provincePicker.setData(provinces);
                cityPicker.setData(cityMap.get(selectedProvince));
                cityPicker.setSelected(selectedCityCode);
                provincePicker.setSelected(selectedProvince);
    
                provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
                    @Override
                    public void onSelect(String provinceName) {
                        List<BankCityInfo> cities = cityMap.get(provinceName);
                        cityPicker.setData(cities);
                        // If the new province has no cities, selectedCity is cleared and
                        // selectedCityCode keeps the previous province's value.
                        if (CollectionUtils.isNotEmpty(cities)) {
                            selectedCity = cities.get(0);
                            selectedCityCode = cities.get(0).getCode();
                        } else {
                            selectedCity = null;
                        }
                        cityPicker.setSelected(selectedCityCode);
                        selectedProvince = provinceName;
                    }
                });
    
                cityPicker.setOnSelectListener(new BankAddressPickView.OnSelectListener() {
                    @Override
                    public void onSelect(BankCityInfo bankCityInfo) {
                        // A null pick keeps the previous selection.
                        if (bankCityInfo == null) {
                            return;
                        }
                        selectedCity = bankCityInfo;
                        selectedCityCode = bankCityInfo.getCountyName();
                    }
                });
            }
        }
    }

    /**
     * Returns null when no data was given, when the first province has no cities, or when the user
     * moved to a province without cities.
     */
    public BankCityInfo getSelectedCity() {
        return selectedCity;
    }
}
