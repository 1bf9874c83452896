/*
 * Renders a compact ranked list of LiveRankPlayer rows, with no follow button and no click
 * listener. As in LiveRankAdapter, positions 0 to 2 replace the number with one of three
 * backgrounds and later rows show position + 1. Every row uses the same avatar size, and no text
 * colors are set here. The live indicator shows only when getIsLive is 1.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.List;

public class LiveRankSimpleAdapter extends BaseListAdapter2<LiveRankPlayer> {
    private AbsFrameworkFragment fragment;

    public LiveRankSimpleAdapter(Context context, List<LiveRankPlayer> players,
            AbsFrameworkFragment fragment) {
        super(context, players);
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids of the row's views; renderData fetches je, jf, jd and ym from the holder by these.
        return new int[]{ResourceIds.ViewIds.je, ResourceIds.ViewIds.jf, ResourceIds.ViewIds.jd, ResourceIds.ViewIds.ym, ResourceIds.ViewIds.aD, ResourceIds.ViewIds.n};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int which) {
        return inflater.inflate(ResourceIds.LayoutIds.dq, null);
    }


    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        LiveRankPlayer player = getItemT(position);

        // A row with no item or no player is left as the recycled view last drew it.
        if (player == null || player.getPlayer() == null) {
            return;
        }
        TextView tv_name = (TextView) holder.getView(ResourceIds.ViewIds.je);
        TextView tv_content = (TextView) holder.getView(ResourceIds.ViewIds.jf);
        TextView tv_num = (TextView) holder.getView(ResourceIds.ViewIds.jd);
        View live = holder.getView(ResourceIds.ViewIds.ym);
        // A fresh binder is built from the holder on every bind.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
        avatarBinder.initViews();
        PlayerBase playerBase = player.getPlayer();
        tv_name.setText(playerBase.getNickname());
        // For positions 0 to 2, the text is cleared and the matching rank background shows
        // instead.
        if (position == 0) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.cY));
        } else if (position == 1) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.cZ));
        } else if (position == 2) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.da));
        } else {
            // Position 4 shows "5"; the null background clears a recycled top-three image.
            tv_num.setText((position + 1) + "");
            tv_num.setBackgroundDrawable(null);
        }
        // One size is used for every rank, unlike the 55f/48f split in LiveRankAdapter.
        avatarBinder.setAvatarSize(DimenUtils.dip2px(mContext, 45f));
        // Only isLive 1 shows the indicator; any other value hides it.
        if (player.getIsLive() == 1) {
            live.setVisibility(View.VISIBLE);
        } else {
            live.setVisibility(View.GONE);
        }
        avatarBinder.bindPlayer(playerBase, false);
        tv_content.setText(player.getContent());

    }

}
