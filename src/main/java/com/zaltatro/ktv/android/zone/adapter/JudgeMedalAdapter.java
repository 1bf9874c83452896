/*
 * Binds judge medal history items into rows with a level icon, a record line and a short date. The
 * icon comes from JudgeUtils.getLevelTint on the medal value. The record line is formatted from
 * the win count and win rate. The date string is reparsed from yyyy-MM-dd into month-and-day text.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.achievement.JudgeMedalHistory;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;

import java.util.Date;

/**
 * 裁判勋章列表适配器
 */
public class JudgeMedalAdapter extends BaseListAdapter2<JudgeMedalHistory> {

    public JudgeMedalAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                ResourceIds.ViewIds.judgeMedalIcon,
                ResourceIds.ViewIds.judgeMedalRecord,
                ResourceIds.ViewIds.judgeMedalDate
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.judgeMedalItem, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder vh) {
        JudgeMedalHistory item=getItemT(position);
        // A null item leaves the row's views unchanged.
        if(item==null){
            return;
        }
        ImageView levelImg= (ImageView) vh.getView(ResourceIds.ViewIds.judgeMedalIcon);
        TextView judgeRank= (TextView) vh.getView(ResourceIds.ViewIds.judgeMedalRecord);
        TextView date= (TextView) vh.getView(ResourceIds.ViewIds.judgeMedalDate);

        //设置裁判勋章
        int icon= JudgeUtils.getLevelTint(item.getJudgeMedal());
        // Zero means no icon exists for this level, so the image is hidden rather than showing a
        // stale background.
        if(icon!=0){
            levelImg.setBackgroundResource(icon);
            levelImg.setVisibility(View.VISIBLE);
        }else {
            levelImg.setVisibility(View.GONE);
        }
        // The win number and win rate are passed in that order as the two format arguments of
        // judgeMedalRecordFormat.
        judgeRank.setText(convertView.getResources().getString(ResourceIds.KtvStringResource.judgeMedalRecordFormat, item.getWin_num(), item.getWin_rate()));

        // The date text is set only when the string is present and parses with yyyy-MM-dd.
        // Otherwise the date view is not written.
        if(item.getDateStr()!=null){
            Date temp= DateUtil.parseDate(item.getDateStr(),"yyyy-MM-dd");
            if(temp!=null){
                date.setText(DateUtil.formatDate(temp,"MM月dd日"));
            }
        }

    }
}
