/*
 * Binds ContributeRecommendOpus items to grid cells. getFindViewByIDs lists the views the base
 * adapter caches per cell, getLayout inflates the cell, and renderData fills those cached views
 * from the item's opus info.
 */
package com.zaltatro.ktv.android.contribute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.OpusBadgeHelper;
import com.zaltatro.ktv.android.common.helper.UrlHelper;

/**
 * The cells of the hot contribution grid: album image, opus name, the singer's nickname and the
 * opus badge.
 */
public class HotContributeAdapter extends BaseListAdapter<ContributeRecommendOpus> {
	public HotContributeAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// These ids are the views looked up in renderData through the cache.
		return new int[]{KtvResources.ViewResourceIds.ktv_album_image, KtvResources.ViewResourceIds.ktv_opus_name,
				KtvResources.ViewResourceIds.ktv_nickname, KtvResources.ViewResourceIds.ktv_opus_badge};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated without a parent, so the root's layout params are not taken from a parent.
		return inflater.inflate(KtvResources.LayoutResourceIds.ktv_simple_opus_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewCache cache) {
		ContributeRecommendOpus item = getItemT(position);
		// Items without opus info are skipped and the cell is not filled.
		if (item == null || item.getOpusBaseInfo() == null) {
			return;
		}
		OpusBaseInfo opusInfo = item.getOpusBaseInfo();
		ImageView albumImage = cache.findView(KtvResources.ViewResourceIds.ktv_album_image);
		// Glide shows the placeholder while loading and the default album image if the load fails.
		Glide.with(mContext).load(UrlHelper.getImageUrl(item.getAlbumURL())).asBitmap()
				.placeholder(KtvResources.DrawableResourceIds.ktv_album_placeholder)
				.error(KtvResources.DrawableResourceIds.ktv_album_default).into(albumImage);
		TextView nameView = cache.findView(KtvResources.ViewResourceIds.ktv_opus_name);
		nameView.setText(opusInfo.getOpusName());
		TextView nicknameView = cache.findView(KtvResources.ViewResourceIds.ktv_nickname);
		PlayerBase player = opusInfo.getPlayer();
		// An opus with no player shows an empty nickname.
		nicknameView.setText(player != null ? player.getNickname() : "");
		ImageView badge = cache.findView(KtvResources.ViewResourceIds.ktv_opus_badge);
		OpusBadgeHelper.bindSmallBadge(mContext, opusInfo, badge);
	}
}
