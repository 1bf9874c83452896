/*
 * Renders video rows with a frame image, a description and a listen count. Image loads start
 * through Glide.with(fragment), so they follow the fragment's lifecycle. One placeholder drawable,
 * loaded once in the constructor, is shared by every row while its image loads.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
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

public class VideoFrameAdapter extends BaseListAdapter2<VideoInfo> {
    private Fragment fragment;
    private Drawable placeholder;

    public VideoFrameAdapter(Fragment fragment) {
        // The fragment's activity serves as the context, and the constructor reads resources
        // through it right away.
        super(fragment.getActivity());
        this.fragment = fragment;
        placeholder = mContext.getResources().getDrawable(R.drawable.ktv_image_placeholder);
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{R.id.ktv_hot_video_item_img,
                R.id.ktv_hot_video_item_text,
                R.id.ktv_video_listen_num};

    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.ktv_hot_video_item, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder vh) {
        VideoInfo item = getItemT(position);
        TextView nameTv = (TextView) vh.getView(R.id.ktv_hot_video_item_text);
        ImageView headIv = (ImageView) vh.getView(R.id.ktv_hot_video_item_img);
        TextView listenNumTv = (TextView) vh.getView(R.id.ktv_video_listen_num);

        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(item.getVideoFrame()))
                .placeholder(placeholder)
                .into(headIv);

        nameTv.setText(item.getVideoDesc());
        // The count text is the formatted number followed by a fixed suffix, built in code rather
        // than from a resource.
        listenNumTv.setText(StringUtils.formatCount(item.getListenNum())+"人听过");
    }


}
