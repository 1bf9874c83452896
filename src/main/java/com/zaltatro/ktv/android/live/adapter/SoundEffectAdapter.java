/*
 * Shows a list of sound effects as titled images, with one row marked as selected. Each visible
 * row is bound through convert, which draws the image with a border only when its position matches
 * selectedPosition. Callers change the selection with setSelectedPosition, which rebinds every
 * row.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.glide.BorderTransform;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.list.SimpleListAdapter;
import com.zaltatro.ktv.android.common.adapter.list.holder.ListViewHolder;
import com.zaltatro.ktv.android.common.helper.UrlHelper;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;

import java.util.List;

public class SoundEffectAdapter extends SimpleListAdapter<SoundEffect> {
    /**
     * Starts at 0, so the first item is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    public SoundEffectAdapter(Context context, int layoutId, List<SoundEffect> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ListViewHolder holder, SoundEffect soundEffect, final int position) {
        // Reads the item by position instead of using the soundEffect argument; when no item is
        // returned, the row is left as it was.
        final SoundEffect data = (SoundEffect) getItemData(position);
        if (data==null)
            return;
        ImageView image = (ImageView) holder.findView(KtvResources.ViewResourceIds.sound_effect_image);
        TextView text = (TextView) holder.findView(KtvResources.ViewResourceIds.sound_effect_title);
        text.setText(data.getTitle());
        // The selected row's image is sized to 40dp square and given a 1.5dp border in the effect
        // border colour.
        if (position==selectedPosition) {
            Glide.with(mContext).load(UrlHelper.imageUrl(data.getImgUrl()))
                    .override(DensityUtil.dpToPx(mContext, 40.0F), DensityUtil.dpToPx(mContext, 40.0F))
                    .transform(new BorderTransform(mContext,
                                    mContext.getResources().getColor(KtvResources.ColorResourceIds.ktv_effect_border),
                                    DensityUtil.dpToPx(mContext, 1.5f)))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(image);
        } else {
            Glide.with(mContext).load(UrlHelper.imageUrl(data.getImgUrl()))
                    .into(image);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so the previously selected row loses its border.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
