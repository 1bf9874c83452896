/*
 * Renders one row per RadioToJudge item: the player's avatar with rounded corners, the player's
 * name, the work's name, and the item's support rate as a percentage in the view R.id.gy.
 * getLayout supplies the row and getFindViewByIDs the ids, and renderData fills them and pads only
 * the last row at the bottom.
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
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;

/**
 * 等待评审
 */
public class RadioToJudgeAdapter2 extends BaseListAdapter2<RadioToJudge> {
    /**
     * Holds 15dp in pixels, computed after super(context) has run; it is used only as the last
     * row's bottom padding.
     */
    private int bottomPadding = SystemUtils.dip2px(mContext, 15);

    public RadioToJudgeAdapter2(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                R.id.du,
                R.id.gy,
                R.id.dw,
                R.id.dx
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ai,
                null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        RadioToJudge item = getItemT(position);
        if (item == null || item.getOpusBaseInfo() == null)
            return;
        OpusBaseInfo opusBaseInfo = item.getOpusBaseInfo();
        AuditionPlayer player = item.getPlayer();
        // Bottom padding is cleared on every bind because views are reused, then restored only at
        // position getCount() - 1. With five items, only position 4 gets bottomPadding.
        convertView.setPadding(convertView.getPaddingLeft(),
                convertView.getPaddingTop(),
                convertView.getPaddingRight(),
                0);
        if (position == getCount() - 1) {
            convertView.setPadding(convertView.getPaddingLeft(),
                    convertView.getPaddingTop(),
                    convertView.getPaddingRight(),
                    bottomPadding);
        }

        NetWorkSquareImageView netWorkSquareImageView = (NetWorkSquareImageView) holder.getView(R.id.du);
        // Though named for a time, this view is filled with the support rate below.
        TextView tvTime = (TextView) holder.getView(R.id.gy);
        TextView etNewestOpus = (TextView) holder.getView(R.id.dw);
        TextView tvName = (TextView) holder.getView(R.id.dx);

        // Avatar and name are written only for a player whose id is above 0; otherwise both
        // widgets keep what the view already held.
        if (player != null && player.getPlayerId() > 0) {
            Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(item.getPlayer().getHeadImg()))
                    .placeholder(2130840551)
                    .error(2130840551)
                    .transform(new BitmapTransformation[] {new RoundCornerTransformation(mContext,
                                    SystemUtils.dip2px(mContext, 2.0f),
                                    SystemUtils.dip2px(mContext, 2.0f))})
                    .into(netWorkSquareImageView);
            tvName.setText(player.getName());
        }
        tvTime.setText(PercentFormatter.formatPercent(item.getSupportRate()));
        etNewestOpus.setText(opusBaseInfo.getOpusName());
    }
}
