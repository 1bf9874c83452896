package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间作品列表：作品名、收听数与评论数，点一行交给 {@link OnOpusClickListener}
 */
public class OpusListAdapter extends BaseAdapter {

    public interface OnOpusClickListener {
        void onOpusClick(int position);
    }

    private final Context context;
    private final OnOpusClickListener listener;
    private final List<OpusEntity> dataList = new ArrayList<OpusEntity>();

    public OpusListAdapter(Context context, OnOpusClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<OpusEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<OpusEntity> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<OpusEntity> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public OpusEntity getOpus(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getOpus(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_opus_item, parent, false);
        }
        OpusEntity opus = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.ktv_zone_opus_name)).setText(opus.opusName);
        ((TextView) convertView.findViewById(R.id.ktv_zone_opus_listen)).setText(StringUtils.formatCount(opus.listenNum));
        ((TextView) convertView.findViewById(R.id.ktv_zone_opus_comment)).setText(StringUtils.formatCount(opus.commentNum));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpusClick(position);
                }
            }
        });
        return convertView;
    }
}
