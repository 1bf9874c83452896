/*
 * Shows a full-screen popup that lists the current month and the eleven before it, newest first,
 * and reports the month the user taps. The constructor inflates the layout, fills the list once
 * through bindData, and wires the row click. That click marks the row, stores selectedMonth, calls
 * the listener and dismisses the popup. selectedMonth lives on the popup instance, so when the
 * same popup is shown again, renderData draws the tick on that month's row.
 */
package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Last12MonthSelect extends PopupWindow {

    /**
     * Matches the shape of the strings that getMonths builds by hand: the year, 年, a space, the
     * zero-padded month and 月.
     */
    public final static String YEAR_MONTH_FORMAT = "yyyy年 MM月";
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    Context context;
    private View rootView;
    private KtvPullToRefreshListView listView;
    private Last12MonthDateSelectAdapter mLast12MonthDateSelectAdapter;

    public Last12MonthSelect(final Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.g0, null);
        listView = rootView.findViewById(R.id.nh);
        // Pull-to-refresh and load-more are both switched off because the list is a fixed set of
        // twelve rows.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // On older platform versions a PopupWindow needs a background before outside touches and
        // the back key dismiss it; together with focusable and outsideTouchable, this lets a tap
        // off the list close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        bindData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Only the last ticked row is tracked, so its tick is hidden before the new one is
                // shown; the old row's text colour is not reset here, and renderData sets it again
                // when that row is next drawn.
                if (selectedItemRankingtick != null) {
                    selectedItemRankingtick.setVisibility(View.GONE);
                }
                if (viewHolder != null) {
                    selectedItemRankingtick = (ImageView) viewHolder.getView(R.id.a_5);
                    TextView rankingName = (TextView) viewHolder.getView(R.id.a_4);
                    rankingName.setTextColor(context.getResources().getColor(2131559025));
                    selectedItemRankingtick.setVisibility(View.VISIBLE);
                }
                // renderData compares rows against this stored month, so the choice survives the
                // dismiss below and is marked again the next time the popup is shown.
                selectedMonth = mLast12MonthDateSelectAdapter.getItemT(position);
                if (selectedMonth != null) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(selectedMonth);
                    }
                }
                Last12MonthSelect.this.dismiss();

            }
        });

    }

    private void bindData() {
        mLast12MonthDateSelectAdapter = new Last12MonthDateSelectAdapter(context);
        listView.setAdapter(mLast12MonthDateSelectAdapter);
        List<String> list = getMonths();
        mLast12MonthDateSelectAdapter.setList(list);
    }

    /**
     * The month is first pushed one ahead, and then each of the twelve passes steps it back by one
     * and records it, so the first entry is the current month. Calendar is lenient by default, so
     * a month value of 12 or -1 rolls into the next or previous year. For example, in December the
     * first set gives January of the next year and the first pass comes back to December.
     */
    private List<String> getMonths() {
        List<String> list = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // Start from day 1 so changing the month never rolls over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
            list.add(calendar.get(Calendar.YEAR) + "年 " + fillZero(calendar.get(Calendar.MONTH) + 1, 2) + "月");
        }
        return list;
    }

    /**
     * Pads to two digits only: for any width of 2 or more, n below 10 gets one leading zero, so 3
     * becomes 03 and 11 stays 11, while a width below 2 returns n unchanged.
     */
    private String fillZero(int n, int width) {
        String result = "";
        if (width < 2) {
            result = "" + n;
            return result;
        }
        if (n < 10) {
            result = "0" + n;
        } else {
            result = "" + n;
        }
        return result;
    }

    class Last12MonthDateSelectAdapter extends BaseListAdapter2<String> {

        public Last12MonthDateSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public int[] getFindViewByIDs(int position) {
            return new int[]{R.id.a_4, R.id.a_5};
        }

        @Override
        public View getLayout(LayoutInflater layoutInflater, int position) {
            return layoutInflater.inflate(R.layout.g1, null);
        }

        /**
         * The tick is hidden and the default colour is set on every bind before the selected month
         * is marked again, because a ListView can hand back a row that was last used for another
         * month.
         */
        @Override
        public void renderData(int position, View convertView, ViewHolder viewHolder) {
            TextView rankingName = (TextView) viewHolder.getView(R.id.a_4);
            String month = getItemT(position);
            ImageView selectTick = (ImageView) viewHolder.getView(R.id.a_5);
            if (month != null) {
                rankingName.setTextColor(Last12MonthSelect.this.context.getResources().getColor(2131559039));
                rankingName.setText(month);
            }
            selectTick.setVisibility(View.GONE);
            if (selectedMonth != null && selectedMonth.equals(month)) {
                selectTick.setVisibility(View.VISIBLE);
                rankingName.setTextColor(Last12MonthSelect.this.context.getResources().getColor(2131559025));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String month);
    }


    private ImageView selectedItemRankingtick;
    private String selectedMonth;

}
