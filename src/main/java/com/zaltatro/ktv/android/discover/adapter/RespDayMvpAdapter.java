/*
 * Binds a daily ranking list of players: each row shows the nickname, an avatar loaded at 45 dp
 * and a rank mark. The rank is a medal image for the first three positions and a plain number from
 * the fourth on. The Fragment given to the constructor is handed to a new AvatarLoader and
 * AvatarBinder on every bind.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.avatar.AvatarLoader;

public class RespDayMvpAdapter extends BaseListAdapter<RespDayMvp> {

    private Fragment fragment;
    /**
     * Converted once per adapter; mContext is already set here because field initializers run
     * after the super(context) call.
     */
    private int avatarSize = DisplayUtil.dpToPx(mContext, 45.0F);

    public RespDayMvpAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{1930232871, 2131694312, 2131694229, 2131694230, 1930232869, 1930232870, 2131699630};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.me, null);
    }

    @Override
    public void renderData(int position, View itemView, ViewHolder viewHolder) {
        RespDayMvp mvp = getItemT(position);

        if (mvp != null) {
            PlayerBase playerBase = mvp.getPlayerBase();
            if (playerBase != null) {

                TextView tvName = (TextView) viewHolder.getView(2131694312);
                ImageView avatar = (ImageView) viewHolder.getView(2131699630);
                tvName.setText(playerBase.getNickname());

                //头像
                AvatarLoader avatarLoader = new AvatarLoader(fragment, viewHolder);
                // A new loader is built on every bind, so size and default avatar are applied each
                // time.
                avatarLoader.setAvatarSize(avatarSize);
                avatarLoader.setDefaultAvatar(2130839489, true);
                avatarLoader.loadAvatar(playerBase, false);

                // The colour is read from the skin manager on every bind, so a skin change shows
                // on the next render.
                tvName.setTextColor(SkinManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
                AvatarBinder avatarBinder = new AvatarBinder(fragment, tvName, avatar);
                avatarBinder.bind(playerBase);

                ImageView rankView = (ImageView) viewHolder.getView(1930232869);
                TextView tvRank = (TextView) viewHolder.getView(1930232870);
                // The shown rank comes from the list position alone, not from any field of the
                // item.
                if (position < 3) {
                    rankView.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);

                    //设置为获胜排位图片
                    switch (position) {
                        case 0:
                            rankView.setImageResource(R.drawable.ik);
                            break;
                        case 1:
                            rankView.setImageResource(R.drawable.im);
                            break;
                        case 2:
                            rankView.setImageResource(R.drawable.in);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Both visibilities are set in each branch because a row view may have last
                    // shown the other kind of rank.
                    rankView.setVisibility(View.GONE);
                    tvRank.setVisibility(View.VISIBLE);
                    // Position 3 shows "4", position 9 shows "10".
                    tvRank.setText("" + (position + 1));
                }

            }
        }
    }
}
