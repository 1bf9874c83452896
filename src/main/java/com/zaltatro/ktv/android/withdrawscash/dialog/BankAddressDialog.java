/*
 * Dialog with two linked pickers that choose a bank's province and city from data passed in. The
 * constructor stores the province list and the province-to-cities map, then wires the pickers into
 * the first body view. Choosing a province reloads the city picker and preselects that province's
 * first city. Choosing a city updates the value returned by getSelectedCity. If either input is
 * empty, the pickers are never set up and no city is selected.
 */
package com.zaltatro.ktv.android.withdrawscash.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.widget.wheel.PickerView;
import com.zaltatro.common.dialog8.BaseBodyDialog;
import com.zaltatro.dto.sing.withdraw.BankCityInfo;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.withdrawscash.widget.BankAddressPickView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankAddressDialog extends BaseBodyDialog {
    private PickerView provincePicker;
    private TextView titleView;
    protected TextView hintView = null;
    private ArrayList<String> provinces;
    private HashMap<String, List<BankCityInfo>> citiesByProvince;

    /**
     * Placeholder values that hold only until initPickers replaces them with the first province
     * and, when it has cities, that province's first city.
     */
    private String selectedProvince = "北京市";
    private BankCityInfo selectedCity;
    /**
     * Passed to cityPicker.setSelected; it keeps its previous value when a chosen province has no
     * cities.
     */
    private String selectedCode = "1000";
    private BankAddressPickView cityPicker;

    public BankAddressDialog(Context context, ArrayList<String> provinceList,
                             HashMap<String, List<BankCityInfo>> cityMap) {
        super(context);
        this.provinces = provinceList;
        this.citiesByProvince = cityMap;
        initPickers(getFirstBodyView());
    }

    protected View[] makeBodyViews() {
        LayoutInflater inflater = getLayoutInflater();
        return new View[]{inflater.inflate(LayoutIds.ktv_bank_address_picker, null)};
    }

    protected View makeTitleView() {
        View v = getLayoutInflater().inflate(LayoutIds.ktv_dialog_title, null);
        titleView = (TextView) v.findViewById(ViewIds.ktv_dialog_title_text);
        titleView.setText("选择地区");
        return v;
    }

    private void initPickers(View v) {
        // Returns before any views are looked up, so both pickers stay null, no listeners exist,
        // and getSelectedCity returns null.
        if (CollectionUtils.isEmpty(provinces) || CollectionUtils.isEmptyMap(citiesByProvince)) {
            return;
        }
        // For provinces ["A", "B"], "A" is preselected along with the first entry in its city
        // list.
        selectedProvince = provinces.get(0);
        List<BankCityInfo> cities = citiesByProvince.get(selectedProvince);
        if (CollectionUtils.isNotEmpty(cities)) {
            selectedCity = cities.get(0);
            selectedCode = selectedCity.getCode();
        }
        provincePicker = (PickerView) v.findViewById(ViewIds.ktv_province_picker);
        cityPicker = (BankAddressPickView) v.findViewById(ViewIds.ktv_city_picker);
        provincePicker.setData(provinces);
        // The chosen province's cities are loaded before selectedCode is selected among them.
        cityPicker.setData(citiesByProvince.get(selectedProvince));
        cityPicker.setSelected(selectedCode);
        provincePicker.setSelected(selectedProvince);

        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // A province missing from the map yields null here, and that null is passed
                // straight to setData.
                List<BankCityInfo> cities = citiesByProvince.get(text);
                cityPicker.setData(cities);
                if (CollectionUtils.isNotEmpty(cities)) {
                    selectedCity = cities.get(0);
                    selectedCode = cities.get(0).getCode();
                } else {
                    // Clearing selectedCity makes getSelectedCity report no city, while
                    // selectedCode stays as it was and is reselected below.
                    selectedCity = null;
                }
                cityPicker.setSelected(selectedCode);
                // The province is recorded only after the city picker has been refreshed for it.
                selectedProvince = text;
            }
        });
        cityPicker.setOnSelectListener(new BankAddressPickView.OnSelectListener() {
            @Override
            public void onSelect(BankCityInfo city) {
                // A null pick is ignored, so the previous city stays selected.
                if (city != null) {
                    selectedCity = city;
                    selectedCode = city.getCountyName();
                }
            }
        });
    }


    /**
     * May be null if no data was given or the selected province has no cities.
     */
    public BankCityInfo getSelectedCity() {
        return selectedCity;
    }
}
