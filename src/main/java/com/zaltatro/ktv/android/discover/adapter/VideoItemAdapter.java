/*
 * Binds VideoInfo items into the rows of a recycler list. For each row it loads the cover image
 * with Glide, shows the formatted listen count, and shows the singer's nickname.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.List;

public class VideoItemAdapter extends BaseRechargeAdapter<VideoInfo> {

	public VideoItemAdapter(Context $context, int $layoutId, List<VideoInfo> $datas) {
		super($context, $layoutId, $datas);
	}

	@Override
	protected void bindItem(AdapterViewHolder holder, VideoInfo item, int pos) {

		// A null item leaves the recycled row showing whatever it last displayed.
		if (item == null) {
			return;
		}
		ImageView cover = (ImageView) holder.getView(ResourceIds.id.ktv_video_cover);
		TextView name = (TextView) holder.getView(ResourceIds.id.ktv_video_singer_name);
		TextView playCount = (TextView) holder.getView(ResourceIds.id.ktv_video_listen_count);
		// The cover and the name are bound only when the layout holds those views.
		if (cover != null) {
			// The same default drawable is shown while the image loads and when it fails to load.
			Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.getCoverImgUrl())).placeholder(ResourceIds.drawable.ktv_video_cover_default)
					.error(ResourceIds.drawable.ktv_video_cover_default).into(cover);
		}
		// The listen number is compacted by StringUtils.formatCount and then put into a localized
		// format string.
		playCount.setText(mContext.getResources().getString(ResourceIds.string.ktv_video_listen_count_format,
				StringUtils.formatCount(item.getListenNum())));
		if (name != null) {
			PlayerBase pb = item.getPlayer();
			// A video with no player shows an empty name, so the recycled view does not keep an
			// old one.
			name.setText(pb == null ? "" : pb.getNickname());
		}

	}

}
