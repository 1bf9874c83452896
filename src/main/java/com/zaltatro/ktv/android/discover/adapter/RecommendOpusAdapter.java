/*
 * Renders a list of recommended PBOpusInfo works and opens the player when a row is tapped.
 * renderData fills the opus name, author name, formatted listen count, a rounded album cover and a
 * circle-cropped author portrait. It then attaches a click listener that calls playOpus for that
 * row's opus. playOpus records a statistic and starts PlayOpusFragment with the opus identifiers
 * in a Bundle.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * @ClassName: RecommendOpusAdapter
 * @Description: 推荐作品列表适配器
 */
public class RecommendOpusAdapter extends BaseListAdapter2<PBOpusInfo> {

    public RecommendOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ViewIds.ktv_opus_name, ViewIds.ktv_opus_album_img, ViewIds.ktv_opus_author_name,
                ViewIds.ktv_user_img, ViewIds.ktv_listen_num};
    }

    @Override
    public View getLayout(LayoutInflater factoryInflater, int position) {
        return factoryInflater.inflate(LayoutIds.ktv_recommend_opus_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        final PBOpusInfo opus = getItemT(position);
        if (opus == null) {
            return;
        }

        TextView opusNameTx = (TextView) viewHolder.getView(ViewIds.ktv_opus_name);
        TextView performerTx = (TextView) viewHolder.getView(ViewIds.ktv_opus_author_name);
        TextView listenNumTx = (TextView) viewHolder.getView(ViewIds.ktv_listen_num);
        // The portrait view is an ImageViewCompat and is cast to ImageView when handed to Glide.
        ImageViewCompat portraitImg = (ImageViewCompat) viewHolder.getView(ViewIds.ktv_user_img);
        ImageView albumImg = (ImageView) viewHolder.getView(ViewIds.ktv_opus_album_img);

        opusNameTx.setText(opus.getKtvOpusName());
        performerTx.setText(opus.getKtvOpusAuthorName());
        listenNumTx.setText(StringUtils.formatCount(opus.getListenNum()));

        // Album cover corners are rounded with a 3dp radius converted to pixels. A failed load
        // falls back to the failed-album drawable.
        Glide.with(mContext)
                .load(ImageUrlUtils.formatAlbumUrl(opus.getAlbumURL()))
                .placeholder(DrawableRes.ktv_default_album)
                .error(DrawableRes.ktv_default_album_failed)
                .transform(new RoundedCornersTransformation(mContext, DisplayUtils.dip2px(mContext, 3.0F), DisplayUtils.dip2px(mContext, 3.0F)))
                .into(albumImg);

        // The portrait gets only a placeholder and no error drawable.
        Glide.with(mContext)
                .load(ImageUrlUtils.formatHeadUrl(opus.getKtvOpusAuthorHeadUrl()))
                .placeholder(DrawableRes.ktv_default_avatar)
                .transform(new CircleCropTransformation(mContext))
                .into((ImageView) portraitImg);

        // The final opus is captured so each row's listener opens its own item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOpus(opus);
            }
        });
    }

    private void playOpus(PBOpusInfo opusInfo) {
        OpusBaseInfo baseInfo = opusInfo.getBaseInfo();
        // The opus identifiers come from the base info, so a tap on an item without it does
        // nothing.
        if (baseInfo == null) {
            return;
        }

        // fromType is sent as the event value, turned into a string by concatenation.
        KtvStatistics.onEventWithValue(mContext, "ktv_find_recommandsong_play", "" + opusInfo.getFromType());

        // The opus id is stored as a long and the author id as an int, so whatever reads this
        // Bundle must use the matching getters.
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", baseInfo.getOpusId());
        bundle.putInt("PLAY_OWNER_ID_KEY", baseInfo.getKtvOpusAuthorId());
        bundle.putString("PLAY_OPUS_NAME_KEY", baseInfo.getOpusName());
        bundle.putString("PLAY_OPUS_HASH_KEY", baseInfo.getOpusHash());
        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
    }
}
