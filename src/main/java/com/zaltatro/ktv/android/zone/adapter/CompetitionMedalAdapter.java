/*
 * Binds competition medal history items into list rows, each showing a medal icon chosen from the
 * medal value, a rank string, the month as yyyy.MM and a competition index. The index is counted
 * from the months between "2016.09" and the item's month. The base adapter supplies items through
 * getItemT and a ViewHolder filled with the views whose ids getFindViewByIDs returns, and
 * renderData reads exactly those ids.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistory;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.match.helper.MatchNavigator;

/**
 * 竞赛勋章列表适配器
 */
public class CompetitionMedalAdapter extends BaseListAdapter2<CompetitionMedalHistory>{

    public CompetitionMedalAdapter(Context context) {
        super(context);
    }

    /**
     * renderData looks up exactly these ids in the ViewHolder, so a view added to the row must
     * also be listed here.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                ResourceIds.ViewIds.competitionMedalDesc,
                ResourceIds.ViewIds.competitionMedalIcon,
                ResourceIds.ViewIds.competitionMedalRank,
                ResourceIds.ViewIds.competitionMedalDate
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.competitionMedalItem, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        CompetitionMedalHistory item=getItemT(position);
        // A null item returns before any view is touched.
        if(item==null){
            return;
        }
        TextView desc= (TextView) vh.getView(ResourceIds.ViewIds.competitionMedalDesc);
        ImageView medalImg= (ImageView) vh.getView(ResourceIds.ViewIds.competitionMedalIcon);
        TextView rank= (TextView) vh.getView(ResourceIds.ViewIds.competitionMedalRank);
        TextView date= (TextView) vh.getView(ResourceIds.ViewIds.competitionMedalDate);

        //设置勋章
        int icon= MatchNavigator.getRankIconRes(item.getCompetitionMedal());
        // A zero resource id means this medal value has no icon, so the image is hidden instead of
        // keeping an earlier background.
        if(icon!=0){
            medalImg.setBackgroundResource(icon);
            medalImg.setVisibility(View.VISIBLE);
        }else {
            medalImg.setVisibility(View.GONE);
        }
        // The rank is passed as the only argument to the competitionRankFormat string.
        rank.setText(convertView.getResources().getString(ResourceIds.KtvStringResource.competitionRankFormat, item.getRank()));

        long timeMills= DateUtil.parseTime(item.getYearMonth(),"yyyyMM");
        // A result of -1 means the yyyyMM value did not parse, and then neither the date nor the
        // description is set.
        if(timeMills!=-1){
            String yearMonthStr= DateUtil.formatTime("yyyy.MM",timeMills);
            date.setText(yearMonthStr);
            // Example: a month two steps after "2016.09" gives an interval of 2, so the
            // description receives "3".
            int instanceCount= DateUtil.getIntervalCount("2016.09",yearMonthStr,1,"yyyy.MM");
            desc.setText(convertView.getResources().getString(ResourceIds.KtvStringResource.competitionIndexFormat, (instanceCount+1)+""));
        }

    }


}
