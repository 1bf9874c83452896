/*
 * Binds each VideoInfo to a card layout that shows the cover image, loaded with Glide, and a
 * formatted listen count.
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
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class VideoCardAdapter extends BaseListAdapter<VideoInfo> {

    public VideoCardAdapter(Context context) {
        super(context);
    }

    /**
     * renderData looks up both ids listed here through the holder.
     */
    @Override
    public int[] getFindViewByIDs(int positon) {
        return new int[]{
            R.id.k6_,//0
            R.id.k6a,//1
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.u4, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        VideoInfo videoInfo = getItemT(position);
        // A null item is skipped, so the view keeps whatever it showed before.
        if (videoInfo == null) return;
        ImageView coverImg = (ImageView) holder.findView(R.id.k6_);
        TextView listenTv = (TextView) holder.findView(R.id.k6a);
        // The cover path goes through ImageUrlUtils.toFullUrl before loading, and the same
        // drawable is shown while loading and when loading fails.
        Glide.with(mContext)
                .load(ImageUrlUtils.toFullUrl(videoInfo.getCoverImgUrl()))
                .placeholder(R.drawable.aod)
                .error(R.drawable.aod)
                .into(coverImg);
        // The formatted count is passed as the format argument of the string resource, so the
        // resource text controls the wording around the number.
        listenTv.setText(mContext.getResources().getString(R.string.a90, StringUtils.formatCount(videoInfo.getListenNum())));
    }
}
