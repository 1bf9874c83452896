/*
 * Shows a dialog with two wheel pickers for choosing a year and a month, from a fixed start of
 * January 2016 up to a latest year and month. That latest point is today, or the parsed initial
 * date when one is given in the "YYYY年MM月" form that getDisplayDate produces. The month list is
 * rebuilt whenever the year changes, and the bounds it uses are kept in shared fields so the year
 * listener can clamp the month. Each change calls onDateChanged with the formatted date, for
 * subclasses to override.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.common.widget.wheel.PickerView;
import com.zaltatro.common.dialog8.BaseCommonDialog;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择控件
 */
public class YearMonthPickerDialog extends BaseCommonDialog {
    private PickerView yearPicker;
    private PickerView monthPicker;

    public final int startYear = 2016;
    public final int startMonth = 1;

    /**
     * selectedYear and selectedMonth hold the current choice; year and month hold the latest
     * selectable point, and month is 1-based.
     */
    int selectedYear, selectedMonth, year, month;

    public YearMonthPickerDialog(Context context, String date) {
        super(context);
        mContext = context;
        initialDate = date;

        initPickers(rootView);
    }

    private String initialDate;
    View rootView;

    @Override
    protected View[] createContentViews() {
        rootView = getLayoutInflater().inflate(R.layout.ktv_common_year_month_picker,
                null);
        View[] ret = {rootView};
        return ret;
    }

    private void updateSelection(int year, int month) {
        this.selectedYear = year;
        this.selectedMonth = month;

        yearPicker.setSelected(this.selectedYear + "");
        monthPicker.setSelected(this.selectedMonth + "");
    }

    private void initPickers(View rootView) {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;

        if (initialDate != null) {
            // For "2017年03月", this split gives "2017" and "03月", and dropping the last character
            // leaves "03", which becomes 3. On a malformed part the exception is logged, and
            // whatever was parsed before it is kept.
            String[] data = initialDate.split("年");
            if (data.length == 2) {
                try {
                    year = Integer.valueOf(data[0]);
                    month = Integer.valueOf(data[1].substring(0, data[1].length() - 1));
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }

        // Dates before the start are raised to it, so 2015/6 becomes 2016/1.
        if(year < startYear || (year == startYear && month < startMonth)){
            year = startYear;
            month = startMonth;
        }

        yearPicker = (PickerView) rootView.findViewById(R.id.ktv_picker_year);
        monthPicker = (PickerView) rootView.findViewById(R.id.ktv_picker_month);
        yearPicker.setData(buildYearList());
        // The month data must be set before updateSelection, so the text it selects is in the
        // list.
        monthPicker.setData(buildMonthList(year));
        updateSelection(year, month);

        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedYear = Integer.parseInt(text);
                monthPicker.setData(buildMonthList(selectedYear));

                // This keeps the old month inside the new range: 11 chosen in an earlier year
                // becomes 5 when switching to a latest year whose last month is 5.
                selectedMonth = selectedMonth >= maxMonth ? maxMonth : selectedMonth;         //避免直接切换年
                selectedMonth = selectedMonth <= minMonth ? minMonth : selectedMonth;

                monthPicker.setSelected(selectedMonth + "");
                String date = getDisplayDate();
                onDateChanged(date);
            }
        });

        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMonth = Integer.parseInt(text);
                String date = getDisplayDate();
                onDateChanged(date);
            }
        });
    }

    private ArrayList<String> buildYearList() {
        ArrayList<String> list = new ArrayList<String>();
        //显示去年和今年 当前月为12的时候，只显示这一年
        int yearBegin = startYear;
        // For 2018/5 the list is 2017 and 2018; for 2018/12 it is only 2018; when year equals
        // startYear it is only 2016.
        if (startYear < year && month != 12) {
            yearBegin = year - 1;
        } else if (startYear < year && month == 12) {
            yearBegin = year;
        }
        for (int i = yearBegin; i <= year; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * buildMonthList writes these bounds, and the year listener reads them after each rebuild.
     */
    int maxMonth = 12;
    int minMonth = 1;

    private ArrayList<String> buildMonthList(int year) {
        ArrayList<String> list = new ArrayList<String>();
        // Earlier years get 1 to 12, and the latest year ends at month. Any year after this.year
        // leaves the bounds from the previous call.
        if (year < this.year) {
            maxMonth = 12;
            minMonth = 1;
        } else if (year == this.year) {
            if (year == startYear){
                minMonth = startMonth;
                maxMonth = month;
            } else {
                minMonth = 1;
                maxMonth = month;    //选择当前月时显示到当前月
            }
        }

        for (int i = minMonth; i <= maxMonth; i++) {
            list.add("" + i);
        }

        return list;
    }

    /**
     * Months are padded to two digits, so 2017/3 gives "2017年03月", the same form the constructor
     * parses.
     */
    public String getDisplayDate() {
        return selectedYear + "年" + (selectedMonth < 10 ? ("0" + selectedMonth) :
                selectedMonth) + "月";
    }

    /**
     * The same padding without the characters gives "201703".
     */
    public String getDateKey() {
        return selectedYear + "" + (selectedMonth < 10 ? ("0" + selectedMonth) :
                selectedMonth);
    }

    /**
     * Empty hook, called after every year or month selection.
     */
    public void onDateChanged(String date) {

    }
}
