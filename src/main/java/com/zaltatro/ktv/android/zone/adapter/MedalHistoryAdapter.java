/*
 * Fills each CompetitionMedalHistory row with a medal badge, rank text, the month in yyyy.MM form
 * and a description carrying a month number counted from 2016.09.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistory;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.match.helper.MatchBadgeHelper;

/**
 * 勋章历史Adapter
 */
public class MedalHistoryAdapter extends BaseListAdapter2<CompetitionMedalHistory>{

    public MedalHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.bp8,R.id.bp9,R.id.bp_,R.id.ana};
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.q2,null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        CompetitionMedalHistory medalHistory = getItemT(position);
        if(null != medalHistory){
            TextView txtDesc = (TextView) holder.getView(R.id.bp8);
            ImageView imgMedal = (ImageView) holder.getView(R.id.bp9);
            TextView txtRank = (TextView) holder.getView(R.id.bp_);
            TextView txtTime = (TextView) holder.getView(R.id.ana);

            // A badge resource of 0 hides the medal image; any other value is set as its
            // background and made visible.
            int src = MatchBadgeHelper.getBadgeDrawable(medalHistory.getCompetitionMedal());
            if (src != 0) {
                imgMedal.setBackgroundResource(src);
                imgMedal.setVisibility(View.VISIBLE);
            } else {
                imgMedal.setVisibility(View.GONE);
            }
            txtRank.setText(convertView.getResources().getString(R.string.qj, medalHistory.getRank()));

            // 从2016.09月开始计算
            long yearMonth = TimeFormat.parseTime(medalHistory.getYearMonth(), "yyyyMM");
            // A result of -1 from parseTime is taken as an unparsable month, and the time and
            // description texts then keep their previous content.
            if (yearMonth != -1) {
                String dateStr = TimeFormat.formatTime("yyyy.MM", yearMonth);
                txtTime.setText(dateStr);

                // The month number is the interval TimeFormat.getInterval gives between "2016.09"
                // and this row's month, plus one, passed as a string into the qi resource.
                int competitionMonth = TimeFormat.getInterval("2016.09", dateStr, 1, "yyyy.MM");
                competitionMonth++;
                txtDesc.setText(convertView.getResources().getString(R.string.qi, "" + competitionMonth));
            }
        }
    }
}
