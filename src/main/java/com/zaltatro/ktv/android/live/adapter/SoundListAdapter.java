/*
 * Binds sound effects into recycler rows that show a title and an image, and highlights the row at
 * curPosition with a fixed-size bordered image. The highlight moves through setCurPosition, which
 * rebinds every row so the old row loses its border and the new one gains it.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.BorderTransformation;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.recycler.CommonRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;

import java.util.List;

/**
 * 音效
 */
public class SoundListAdapter extends CommonRecyclerAdapter<SoundEffect> {

    /**
     * Highlighted row index; it starts at 0, so the first item is highlighted before any choice is
     * made.
     */
    private int curPosition = 0;

    public SoundListAdapter(Context context, int layoutId, List<SoundEffect> list) {
        super(context, layoutId, list);

    }

    @Override
    protected void convert(RecyclerViewHolder holder, SoundEffect soundEffect, int position) {
        // Reads the item again by position instead of using the passed soundEffect, and binds
        // nothing when that lookup returns null.
        SoundEffect soundEffect1 = getItem(position);
        if (soundEffect1 != null) {
            ImageView img = (ImageView) holder.findViewById(AppResources.id.sound_effect_image);
            TextView tv = (TextView) holder.findViewById(AppResources.id.sound_effect_title);
            tv.setText(soundEffect1.getTitle());

            // The selected row's image is forced to a 40dp square with a 1.5dp border in the
            // selected-border color, and its source data is cached on disk.
            if (position == curPosition) {
                Glide.with(mContext)
                        .load(ImageUrlUtil.getImageUrl(soundEffect1.getImgUrl()))
                        .override(DisplayUtils.dpToPx(mContext, 40), DisplayUtils.dpToPx(mContext, 40))
                        .transform(new BitmapTransformation[]{new BorderTransformation(mContext,
                                mContext.getResources().getColor(AppResources.color.sound_effect_selected_border),
                                DisplayUtils.dpToPx(mContext, 1.5f))})
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(img);
            } else {
                // Other rows load the plain image with no size override or border, so a row
                // leaving the selection drops its border when rebound.
                Glide.with(mContext)
                        .load(ImageUrlUtil.getImageUrl(soundEffect1.getImgUrl()))
                        .into(img);
            }


        }
    }

    public void setCurPosition(int position) {
        this.curPosition = position;
        notifyDataSetChanged();
    }

    public int getCurPosition() {
        return curPosition;
    }
}
