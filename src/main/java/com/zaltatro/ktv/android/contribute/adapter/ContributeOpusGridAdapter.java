package com.zaltatro.ktv.android.contribute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 我的投稿页的作品宫格（热门）：作品名与收听数
 */
public class ContributeOpusGridAdapter extends BaseListAdapter2<ContributeRecommendOpus> {

    public ContributeOpusGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_contribute_opus_grid_item, null);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_contribute_opus_name, R.id.ktv_contribute_opus_listen};
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ContributeRecommendOpus opus = getItemT(position);
        if (opus == null) {
            return;
        }
        OpusBaseInfo info = opus.getOpusBaseInfo();
        TextView name = holder.getView(R.id.ktv_contribute_opus_name);
        TextView listen = holder.getView(R.id.ktv_contribute_opus_listen);
        name.setText(info != null ? info.getOpusName() : "");
        listen.setText(StringUtils.formatCount(opus.getListenNum()));
    }
}
