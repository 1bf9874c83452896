/*
 * Binds recommended opus entries into compact rows showing album art, the opus name, the
 * performer's nickname and a small badge. The base adapter gets the view IDs from
 * getFindViewByIDs, inflates the row with getLayout and fills it in renderData. Each successful
 * bind sets every field, so a recycled row shows only the current item.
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
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.OpusBadgeHelper;
import com.zaltatro.ktv.android.common.helper.UrlHelper;

public class SimpleOpusAdapter extends ChorusAdapterBase<ContributeRecommendOpus> {

    public SimpleOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // These four IDs are exactly the views that renderData looks up. The view type is ignored.
        return new int[]{KtvResources.ViewResourceIds.ktv_album_image, KtvResources.ViewResourceIds.ktv_opus_name,
                KtvResources.ViewResourceIds.ktv_nickname, KtvResources.ViewResourceIds.ktv_opus_badge
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(KtvResources.LayoutResourceIds.ktv_simple_opus_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {

        ContributeRecommendOpus item = getItemT(position);
        // If the item or its base info is null, the row is left untouched, so a recycled view
        // keeps what it last showed.
        if (item == null) {
            return;
        }
        OpusBaseInfo opusInfo = item.getOpusBaseInfo();
        if (opusInfo == null) {
            return;
        }

        ImageView albumImage = (ImageView)holder.findView(KtvResources.ViewResourceIds.ktv_album_image);
        String authorHead = item.getAlbumURL();
        // Glide shows the placeholder while loading and the default album image if loading fails.
        // The album URL comes from the item itself and passes through UrlHelper first.
        Glide.with(mContext).load(UrlHelper.getImageUrl(authorHead)).asBitmap().placeholder(KtvResources.DrawableResourceIds.ktv_album_placeholder).error(KtvResources.DrawableResourceIds.ktv_album_default).into(albumImage);
        TextView opusNameTv = (TextView) holder.findView(KtvResources.ViewResourceIds.ktv_opus_name);
        TextView nicknameTv = (TextView) holder.findView(KtvResources.ViewResourceIds.ktv_nickname);
        // The name and the player come from the base info, not from the outer item.
        opusNameTv.setText(opusInfo.getOpusName());
        PlayerBase player = opusInfo.getPlayer();
        // With no player the nickname is cleared, so a recycled row does not keep its previous nickname.
        if (player != null) {
            nicknameTv.setText(player.getNickname());
        } else {
            nicknameTv.setText("");
        }

        //各种标记
        ImageView remixIcon = (ImageView) holder.findView(KtvResources.ViewResourceIds.ktv_opus_badge);
        // The badge is bound last, from the same base info, using the small variant of the helper.
        OpusBadgeHelper.bindSmallBadge(mContext, opusInfo, remixIcon);
    }
}
