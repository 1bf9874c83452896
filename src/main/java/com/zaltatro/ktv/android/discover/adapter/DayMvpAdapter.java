/*
 * Renders one row per RespDayMvp entry of the daily singing ranking. The base adapter inflates the
 * row from getLayout and keeps the views listed by getFindViewByIDs in a ViewHolder, then calls
 * renderData to fill them. Rows whose item or player is null are left unchanged. Each row shows
 * the player's avatar and nickname through the binder helpers, and a rank that is a medal image or
 * a number taken from the list position.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * 每日一唱排行榜
 */
public class DayMvpAdapter extends BaseListAdapter2<RespDayMvp> {

    /**
     * Avatar edge length in pixels. It is computed once in the constructor from 45dp, so every row
     * binds at the same size.
     */
    private int avatarSize = 0;
    private Fragment hostFragment;

    public DayMvpAdapter(Context context, Fragment fragment) {
        super(context);
        avatarSize = DisplayUtils.dip2px(mContext, 45.0F);
        hostFragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids of the views that renderData looks up through the ViewHolder. The AvatarBinder is
        // handed the same holder.
        return new int[]{ViewIds.ktv_day_mvp_item_root,
                ViewIds.ktv_user_name, ViewIds.ktv_user_img, ViewIds.ktv_user_img_frame, ViewIds.ktv_rank_logo,
                ViewIds.ktv_rank_no, ViewIds.ktv_user_vip};
    }

    @Override
    public View getLayout(LayoutInflater factoryInflater, int position) {
        return factoryInflater.inflate(LayoutIds.ktv_day_mvp_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        RespDayMvp item = getItemT(position);
        if (item == null) {
            return;
        }
        PlayerBase playerBase = item.getPlayerBase();
        if (playerBase == null) {
            return;
        }
        TextView nameTx = (TextView) viewHolder.getView(ViewIds.ktv_user_name);
        ImageView vip = (ImageView) viewHolder.getView(ViewIds.ktv_user_vip);

        nameTx.setText(playerBase.getNickname());
        // A fresh AvatarBinder is built on each bind from the host fragment and the holder. It is
        // sized and given its background before bindPlayer runs.
        AvatarBinder avatarBinder = new AvatarBinder(hostFragment, viewHolder);
        avatarBinder.setAvatarSize(avatarSize);
        avatarBinder.setAvatarBackground(DrawableRes.ktv_user_icon_bg_medium, true);
        avatarBinder.bindPlayer(playerBase, false);

        nameTx.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
        new UserInfoBinder(hostFragment, nameTx, vip).bindPlayer(playerBase);

        ImageView rankLogo = (ImageView) viewHolder.getView(ViewIds.ktv_rank_logo);
        TextView rankNo = (TextView) viewHolder.getView(ViewIds.ktv_rank_no);
        // The rank comes only from the list position, so the items must already be in rank order.
        // Both rank views get their visibility set in each branch, so a recycled row never keeps
        // the other mode.
        if (position < 3) {
            rankLogo.setVisibility(View.VISIBLE);
            rankNo.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    rankLogo.setImageResource(DrawableRes.ktv_day_mvp_logo_sliver);
                    break;
                case 1:
                    rankLogo.setImageResource(DrawableRes.ktv_day_mvp_logo_gold);
                    break;
                case 2:
                    rankLogo.setImageResource(DrawableRes.ktv_day_mvp_logo_copper);
                    break;
            }
        } else {
            rankLogo.setVisibility(View.GONE);
            rankNo.setVisibility(View.VISIBLE);
            // Evaluated left to right: position 3 gives 3 + 1 = 4, and concatenation then yields
            // "4", so the shown rank is one-based.
            rankNo.setText(position + 1 + "");
        }
    }

}
