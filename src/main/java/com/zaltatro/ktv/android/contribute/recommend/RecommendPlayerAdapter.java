/*
 * Binds each recommended work into a compact row showing its cover, work name, singer nickname and
 * page-type icon. It has no click handling and no state of its own, and a row whose work or base
 * info is missing is left untouched.
 */
package com.zaltatro.ktv.android.contribute.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.OpusPageTypeHelper;

public class RecommendPlayerAdapter extends BaseListAdapter2<ContributeRecommendOpus> {

	public RecommendPlayerAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		// These four views are exactly the ones renderData fetches from the holder.
		return new int[] { ViewIds.opus_cover, ViewIds.opus_name, ViewIds.player_nickname, ViewIds.opus_type_icon };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int index) {
		return inflater.inflate(LayoutIds.item_recommend_player, null);
	}

	@Override
	public void renderData(final int position, View view, final ViewHolder holder) {
		ContributeRecommendOpus contributeRecommendOpus = getItemT(position);
		if (contributeRecommendOpus == null) {
			return;
		}
		OpusBaseInfo opusinfo = contributeRecommendOpus.getOpusBaseInfo();
		if (opusinfo == null) {
			return;
		}

		ImageView coverIV = (ImageView) holder.findViewById(ViewIds.opus_cover);
		String albumURL = contributeRecommendOpus.getAlbumURL();
		// The URL is not checked for emptiness here, unlike in the opus and stats rows; Glide
		// shows the placeholder while loading and the default cover when loading fails.
		Glide.with(mContext).load(ImageUrlUtils.buildImageUrl(albumURL)).asBitmap().placeholder(DrawableRes.cover_placeholder)
                .error(DrawableRes.cover_default).into(coverIV);

		TextView nameTV = (TextView) holder.findViewById(ViewIds.opus_name);
		TextView usernicknameTV = (TextView) holder.findViewById(ViewIds.player_nickname);

		nameTV.setText(opusinfo.getOpusName());
		PlayerBase playerbase = opusinfo.getPlayer();
		// Without player info the nickname text is cleared.
		if (playerbase != null) {
			usernicknameTV.setText(playerbase.getNickname());
		} else {
			usernicknameTV.setText("");
		}

		ImageView pageTypeIV = (ImageView) holder.findViewById(ViewIds.opus_type_icon);
		// Uses setPageTypeIcon on the opus_type_icon view, the same call the song rows use, rather
		// than setPageType on opus_page_type.
		OpusPageTypeHelper.setPageTypeIcon(mContext, opusinfo, pageTypeIV);

	}
	

}
