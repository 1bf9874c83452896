/*
 * Presents three wheel pickers for year, month and day in a dialog and keeps the chosen date in
 * the selected fields. Whenever the year or month changes, the day list is rebuilt so its length
 * matches that month. The constructor builds the pickers and starts them at January 1 of the
 * current year, and setBirthday can then move the selection from a "yyyy-MM-dd" string. Each user
 * selection is formatted by getBirthday and turned by updateAgeText into an age, measured against
 * currentDate, plus a star sign shown in the subtitle. getDaysInMonth writes maxDay as a side
 * effect, and the listeners read it to clamp the day.
 */
package com.zaltatro.ktv.android.zone.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.widget.wheel.PickerView;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.zone.helper.ZodiacHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayPickerDialog extends BaseDialog {


    private String currentDate;
    /**
     * Lower bound of the year list; the list runs from here up to currentYear inclusive.
     */
    public final int minYear = 1895;
    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * Day count of the month last passed to getDaysInMonth; only valid right after buildDays has
     * run.
     */
    int maxDay;
    int currentYear;
    private TextView dateText;
    View dateView ;


    public BirthdayPickerDialog(Context context) {
        super(context);
        // Assigns the pickers and their listeners, which every other method here depends on, so it
        // must run before any of them.
        initPickers(getBodyView());
    }

    @Override
    protected View[] createViews() {
        return new View[]{getLayoutInflater().inflate(ResourceIds.LayoutIds.ktv_birthday_picker_dialog, null)};
    }

    @Override
    protected View createDateView() {

            dateView=getLayoutInflater().inflate(ResourceIds.LayoutIds.ktv_custom_title, null);
            ((TextView)dateView.findViewById(ResourceIds.ViewIds.ktv_dialog_title)).setText("生日");
            // Kept so updateAgeText can later replace the hint text set below.
            dateText = (TextView) dateView.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.ktv_dialog_subtitle);
            dateText.setText("选择出生日期，系统将自动转换为年龄及星座");
        return dateView;
    }

    /**
     * Does nothing before createDateView has set dateText, and ignores an empty birthday, so the
     * hint stays until a valid date is formatted.
     */
    public void updateAgeText(String birthday){
        if (dateText != null) {
            if ((!StringUtils.isEmpty(birthday)))
            {
                String age = ZodiacHelper.getAge(currentDate, birthday);
                String constellation = ZodiacHelper.getSignName(ZodiacHelper.getSignId(birthday), "");
                String age_constellation = age + "岁  " + constellation;

                dateText.setText(age_constellation);
            }
        }
    }


    /**
     * Empty input leaves the selection unchanged, and input without exactly three dash-separated
     * parts falls back to January 1 of currentYear. For example, "1990-05-20" parses to 1990, 5
     * and 20; the leading zero drops so the values match the unpadded picker items. A non-numeric
     * part makes Integer.valueOf throw NumberFormatException.
     */
    public void setBirthday(String birthday) {
        if (StringUtils.isEmpty(birthday)) {
            return;
        }
        String[] split = birthday.split("-");
        int year = currentYear;
        int month = 1;
        int date = 1;
        if (split.length == 3) {
           year = Integer.valueOf(split[0]);
            month = Integer.valueOf(split[1]);
            date = Integer.valueOf(split[2]);

        }
        // setSelection does not call updateAgeText, so the subtitle keeps its current text.
        setSelection(year, month, date);
    }



    /**
     * Items are unpadded strings "1" to N, where N comes from getDaysInMonth, which also updates
     * maxDay.
     */
    private ArrayList<String> buildDays(int year, int month) {
        ArrayList<String> days = new ArrayList<String>();
        int maxDay = getDaysInMonth(year, month);
        for (int i = 1; i <= maxDay; i++)
            days.add("" + i);
        return days;
    }

    /**
     * The day list is rebuilt for the new year and month before the day is selected, so a day such
     * as 31 exists when needed. No clamping happens here: a date such as 2021-02-30 keeps
     * selectedDay at 30 while the list stops at 28.
     */
    private void setSelection(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        yearPicker.setSelected("" + year);
        monthPicker.setSelected("" + month);
        dayPicker.setData(buildDays(year, month));
        dayPicker.setSelected("" + day);
    }

    private void initPickers(View container) {
        Calendar now = Calendar.getInstance();
        // Read from the device clock; it is the upper bound of the year list and the default year.
        currentYear = now.get(Calendar.YEAR);
        ArrayList<String> years = new ArrayList<String>();
        for (int i = minYear; i <= currentYear; i++) {
            years.add("" + i);
        }
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add("" + i);
        }
        yearPicker = (PickerView) container.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.ktv_year_picker);
        monthPicker = (PickerView) container.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.ktv_month_picker);
        dayPicker = (PickerView) container.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.ktv_day_picker);
        yearPicker.setData(years);
        monthPicker.setData(months);
        dayPicker.setData(buildDays(currentYear, 1));
        // Starts at January 1 of the current year, which leaves maxDay at 31.
        setSelection(currentYear, 1, 1);

        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedYear = Integer.parseInt(text);
                dayPicker.setData(buildDays(selectedYear, selectedMonth));
                // buildDays has just updated maxDay, so an out-of-range day is pulled down. For
                // example, day 29 in February 2024 becomes 28 when the year changes to 2023.
                selectedDay = selectedDay >= maxDay ? maxDay : selectedDay;
                dayPicker.setSelected("" + selectedDay);
                String birthday= getBirthday();
                updateAgeText(birthday);

            }
        });
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedMonth = Integer.parseInt(text);
                dayPicker.setData(buildDays(selectedYear, selectedMonth));
                // Same clamp for a month change: day 31 in January becomes 30 when April is
                // picked.
                selectedDay = selectedDay >= maxDay ? maxDay : selectedDay;
                dayPicker.setSelected("" + selectedDay);
                String birthday= getBirthday();
                updateAgeText(birthday);
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // The day list is unchanged here, so maxDay and the other fields need no update.
                selectedDay = Integer.parseInt(text);
                String birthday= getBirthday();
                updateAgeText(birthday);
            }
        });
    }

    /**
     * Month and day are zero-padded to two digits and the year is not padded; for example, 1990, 5
     * and 3 give "1990-05-03".
     */
    public String getBirthday() {
        String birthday = "" + selectedYear + "-"
                + (selectedMonth < 10 ? ("0" + selectedMonth) : selectedMonth)
                + "-"
                + (selectedDay < 10 ? ("0" + selectedDay) : selectedDay);
        return  birthday;
    }



    // Also stores the result in maxDay, used to clamp the selected day
    private int getDaysInMonth(int year, int month) {
        int days;
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        boolean is_leap = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
        switch (month) {
            case 1:
                days = 31;
                break;
            case 2:
                days = is_leap ? 29 : 28;
                break;
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                days = 31;
                break;
            // Covers April, June, September and November, and also any month outside 1 to 12.
            default:
                days = 30;
                break;
        }
        maxDay = days;
        return days;
    }

    /**
     * Reference date that ZodiacHelper.getAge measures the birthday against in updateAgeText.
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

}
