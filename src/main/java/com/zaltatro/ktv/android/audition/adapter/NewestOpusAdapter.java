/*
 * Renders one row per OrganizationNewestOpusItem: the player's avatar with rounded corners, the
 * player's name, the work's creation time and the work's name. getLayout supplies the row and
 * getFindViewByIDs the ids, and renderData fills them and pads only the last row at the bottom.
 */
package com.zaltatro.ktv.android.audition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 最新作品
 */
public class NewestOpusAdapter extends BaseListAdapter2<OrganizationNewestOpusItem> {
    /**
     * Field initializers run after super(context) returns, which is when mContext is read here.
     * The 15dp value, in pixels, becomes the last row's bottom padding.
     */
    private int bottomPadding = SystemUtils.dip2px(mContext, 15);

    public NewestOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                R.id.du,
                R.id.dv,
                R.id.dw,
                R.id.dx
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so layout_ attributes on the row's root are not applied at
        // this point.
        return inflater.inflate(R.layout.a3,
                null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        OrganizationNewestOpusItem item = getItemT(position);
        // Items without base info return before any widget is written.
        if (item == null || item.getOpusBaseInfo() == null)
            return;
        OpusBaseInfo opusBaseInfo = item.getOpusBaseInfo();
        AuditionPlayer player = item.getPlayer();
        // Bottom padding is cleared on each bind because views are reused; otherwise a former last
        // row would keep 15dp. With five items, only position 4 gets bottomPadding.
        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
        if (position == getCount() - 1) {
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), bottomPadding);
        }

        NetWorkSquareImageView netWorkSquareImageView = (NetWorkSquareImageView) holder.getView(R.id.du);
        TextView tvTime = (TextView) holder.getView(R.id.dv);
        TextView etNewestOpus = (TextView) holder.getView(R.id.dw);
        TextView tvName = (TextView) holder.getView(R.id.dx);

        // The avatar and name are only set for a player with an id above 0; otherwise the row
        // shows the default avatar and an empty name.
        if (player != null && player.getPlayerId() > 0) {
            // Corners are rounded by 2dp on both radii, and one resource serves as both
            // placeholder and error image.
            Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(item.getPlayer().getHeadImg()))
                    .placeholder(2130840551)
                    .error(2130840551)
                    .transform(new BitmapTransformation[] {new RoundCornerTransformation(mContext, SystemUtils.dip2px(mContext, 2.0f), SystemUtils.dip2px(mContext, 2.0f))})
                    .into(netWorkSquareImageView);
            tvName.setText(player.getName());
        } else {
            // Loading a null model makes Glide replace any earlier request on this view and show
            // the error drawable, which is the placeholder resource too, so no avatar from a
            // recycled row stays.
            Glide.with(mContext).load((String) null)
                    .placeholder(2130840551)
                    .error(2130840551)
                    .into(netWorkSquareImageView);
            tvName.setText("");
        }
        tvTime.setText(TimeUtils.formatTimestamp(opusBaseInfo.getCreateTime(), false));
        etNewestOpus.setText(opusBaseInfo.getOpusName());
    }
}
