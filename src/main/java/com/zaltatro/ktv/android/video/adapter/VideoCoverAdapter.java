/*
 * Shows videos as cover tiles. Each row loads the video's cover through Glide, using the default
 * cover both while loading and when loading fails, and shows the listen count formatted by
 * StringUtils.formatCount.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class VideoCoverAdapter extends BaseListAdapter2<VideoInfo> {

    public VideoCoverAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{R.id.ktv_personal_video_cover,
                R.id.ktv_video_listen_num};

    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.ktv_personal_video_item, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder vh) {
        VideoInfo item = getItemT(position);
        // Rows whose item is null are left untouched, so a recycled view keeps whatever it last
        // showed.
        if (item ==  null){
            return;
        }
        ImageView coverIv = (ImageView) vh.getView(R.id.ktv_personal_video_cover);
        TextView listenNumTv = (TextView) vh.getView(R.id.ktv_video_listen_num);
        Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.getCoverImgUrl()))
                .placeholder(R.drawable.ktv_video_default_cover).error(R.drawable.ktv_video_default_cover)
                .into(coverIv);
        // The formatted count fills the placeholder of a format string resource, so the wording
        // and word order come from resources.
        listenNumTv.setText(mContext.getResources().getString(R.string.ktv_personal_video_play_num_str, StringUtils.formatCount(item.getListenNum())));
    }
}
