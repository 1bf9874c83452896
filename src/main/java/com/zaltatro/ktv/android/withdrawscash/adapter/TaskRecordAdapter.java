/*
 * Lists task score records as rows showing the task name, its creation time and a signed score.
 * The constructor resolves two colours once. For each row, renderData picks one of them from the
 * sign of the score and splits the value into a separate sign text and its absolute magnitude,
 * giving both texts the same colour.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.withdraw.TaskRecord;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class TaskRecordAdapter extends BaseListAdapter2<TaskRecord> {
    /**
     * Resolved once in the constructor and applied to both the sign and the number when a record's
     * score is above zero.
     */
    private int positiveColor;   //积分增加颜色
    /**
     * Used for both texts when the score is zero or below.
     */
    private int negativeColor;   //积分减少颜色

    public TaskRecordAdapter(Context context) {
        super(context);
        // Colours are read from resources once per adapter instead of on every bind.
        positiveColor = context.getResources().getColor(R.color.dg);
        negativeColor = context.getResources().getColor(R.color.dh);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.bmu, R.id.bmv, R.id.bmw, R.id.bmx};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.pn, null);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        TaskRecord taskRecord = getItemT(position);
        if (taskRecord != null) {
            TextView name = (TextView) holder.getView(R.id.bmu);
            TextView time = (TextView) holder.getView(R.id.bmv);
            TextView score = (TextView) holder.getView(R.id.bmx);
            TextView symbol = ((TextView) holder.getView(R.id.bmw));

            name.setText(taskRecord.getTaskName());
            time.setText(taskRecord.getCreateTime());
            // Only the magnitude goes here, without a sign. For a score of -5 this text reads "5",
            // and the sign view below gets "-".
            score.setText(String.valueOf(Math.abs(taskRecord.getScore())));
            // Zero is not greater than zero, so a score of 0 takes the else branch and shows "-"
            // and "0" in the negative colour.
            if (taskRecord.getScore() > 0) {
                symbol.setText("+");
                score.setTextColor(positiveColor);
                symbol.setTextColor(positiveColor);
            } else {
                symbol.setText("-");
                score.setTextColor(negativeColor);
                symbol.setTextColor(negativeColor);
            }
        }
    }
}
