/*
 * Fills one list row per VideoInfo: the cover image is loaded through Glide, the listen count is
 * formatted into a string resource, and the player's nickname is shown. The holder supplies the
 * row's views by id, and mContext comes from CommonAdapter.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.base.CommonAdapter;
import com.zaltatro.ktv.android.common.adapter.base.holder.DelegateViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.List;

public class VideoInfoAdapter extends CommonAdapter<VideoInfo> {

    public VideoInfoAdapter(Context context, int viewId, List<VideoInfo> list) {
        super(context, viewId, list);
    }

    @Override
    protected void convert(DelegateViewHolder holder, VideoInfo item, int position) {
        // A null item is skipped, so the row's views keep whatever they showed before.
        if (item != null) {
            ImageView thumbImg = (ImageView) holder.getView(R.id.ktv_video_img);
            TextView playTone = (TextView) holder.getView(R.id.music_singer_name);
            TextView playNum = (TextView) holder.getView(R.id.video_listen_num);
            if (thumbImg != null) {
                // The same square default drawable is shown while the image loads and if it fails.
                Glide.with(mContext).load(ImageUrlUtils.formatUrl(item.getCoverImgUrl()))
                        .placeholder(R.drawable.ktv_default_avatar_square).error(R.drawable.ktv_default_avatar_square).into(thumbImg);
            }
            playNum.setText(mContext.getResources().getString(R.string.ktv_video_listen_num, StringUtils.formatCount(item.getListenNum())));

            if (playTone != null) {
                PlayerBase player = item.getPlayer();
                // With no player the name is set to an empty string, so no earlier text stays in
                // the view.
                String name = player == null ? "" : player.getNickname();
                playTone.setText(name);
            }
        }
    }
}
