/*
 * Fills each row of a BaseListAdapter2 list with a PlayerBase: getLayout inflates the row,
 * getFindViewByIDs names the one view the holder keeps, and renderData writes the nickname and
 * makes a tap on the row open that player's page.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.song.helper.ListPlayHelper;

/**
 * 添加好友页的推荐唱友列表：昵称，点一行打开其个人空间
 */
public class AddFriendAdapter extends BaseListAdapter2<PlayerBase> {

    /** 列表里试听作品的播放帮助类 */
    private ListPlayHelper playHelper;

    public AddFriendAdapter(Context context) {
        super(context);
    }

    public void setPlayHelper(ListPlayHelper playHelper) {
        this.playHelper = playHelper;
    }

    public ListPlayHelper getPlayHelper() {
        return playHelper;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_zone_add_friend_item, null);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.ktv_add_friend_name};
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        final PlayerBase player = getItemT(position);
        // A null item leaves the row as it was and sets no listener.
        if (player == null) {
            return;
        }
        TextView name = holder.getView(R.id.ktv_add_friend_name);
        name.setText(player.getNickname());
        // The listener is set again on every render, so a reused row opens the page of the player
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPlayerPage(player.getPlayerId());
            }
        });
    }
}
