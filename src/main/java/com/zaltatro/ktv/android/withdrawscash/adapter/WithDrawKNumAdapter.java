/*
 * Lists bean-amount entries, each with a creation timestamp split into a date line and a clock
 * line. renderData fetches the three views from the holder and toggles a trailing icon on the
 * amount by the entry's type. It then reformats the timestamp and writes the amount, switching to
 * the hundred-million unit 亿 for large values.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.WithDrawKNum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WithDrawKNumAdapter extends BaseListAdapter2<WithDrawKNum> {
    public WithDrawKNumAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.bmh, R.id.bmi, R.id.bmg};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.pi, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        TextView date = (TextView) holder.getView(R.id.bmh);
        TextView time = (TextView) holder.getView(R.id.bmi);
        TextView amount = (TextView) holder.getView(R.id.bmg);
        WithDrawKNum kNum = getItemT(position);

        if (kNum != null) {
            // Only type 2 gets the trailing drawable. Every other type clears all compound
            // drawables, which removes an icon set by an earlier bind of the same view.
            if (kNum.getType() != 2) {
                amount.setCompoundDrawables(null, null, null, null);
            } else {
                amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.a89, 0);
            }

            try {
                // createTime must match year-month-day hour:minute:second. It is rewritten as a
                // slash-separated date plus an hour:minute time, so the seconds are dropped.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = formatter.parse(kNum.getCreateTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                String dateStr = dateFormat.format(date1);
                String timeStr = timeFormat.format(date1);
                date.setText(dateStr);
                time.setText(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Amounts of 100000000 or more are divided by that value and given two decimal places
            // through formatDecimal with the 亿 suffix. For example, 250000000 yields 2.5 before
            // formatting.
            if (kNum.getkNum() >= 100000000) {
                double money = kNum.getkNum() / 100000000f;
                amount.setText(NetworkUtils2.formatDecimal(money, 2, false) + "亿唱豆");
            } else {
                // Smaller amounts are printed as the raw integer followed by the unit text.
                amount.setText(kNum.getkNum() + "唱豆");
            }
        }
    }
}
