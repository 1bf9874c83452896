/*
 * Shows a ranking of users, one row per UserRankingInfo. Each row shows the rank (images for ranks
 * 1 to 3, the number otherwise), an avatar, a gender icon, the nickname, a total with a fixed unit
 * suffix and a rank-change icon. addRankings appends rows and refreshes the list, and a tap on a
 * row passes that user's player id to the RankItemClickListener set through setListener.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.List;

public class WealthRankAdapter extends BaseListAdapter2<UserRankingInfo> {
    private Fragment fragment;
    private RankItemClickListener listener;

    public WealthRankAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public void setListener(RankItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // ViewHolder lookups in renderData use only ids from this array, and the avatar binder is
        // handed the same holder.
        return new int[] { R.id.l3, R.id.la, R.id.l4, R.id.l7, R.id.l5, R.id.l6, R.id.l9, R.id.l_ };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.bj, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        TextView idxTV = (TextView) holder.getView(R.id.l3);
        ImageView idxIconIV = (ImageView) holder.getView(R.id.la);
        TextView nameTV = (TextView) holder.getView(R.id.l5);
        ImageView sexIV = (ImageView) holder.getView(R.id.l6);
        TextView wealthTV = (TextView) holder.getView(R.id.l9);
        ImageView changedIV = (ImageView) holder.getView(R.id.l_);
        
        final UserRankingInfo info = getItemT(position);
        int rank = info.getRank();
        // Uses the rank carried in the data, not the row position. Ranks 1 to 3 clear the text and
        // show an image; any other rank, e.g. 7, shows "7" and makes the image INVISIBLE so it
        // still takes its space and the columns stay aligned.
        switch (rank) {
            case 1:
                idxIconIV.setVisibility(View.VISIBLE);
                idxTV.setText("");
                idxIconIV.setImageResource(R.drawable.hi);
                break;
            case 2:
                idxIconIV.setVisibility(View.VISIBLE);
                idxTV.setText("");
                idxIconIV.setImageResource(R.drawable.hk);
                break;
            case 3:
                idxTV.setText("");
                idxIconIV.setVisibility(View.VISIBLE);
                idxIconIV.setImageResource(R.drawable.hl);
                break;
            default:
                idxIconIV.setVisibility(View.INVISIBLE);
                idxTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                idxTV.setText("" + rank);
                break;
        }
        
        // The ranking entry is not a PlayerBase, so one is built from its player id, head image
        // and honor list for the binder, drawn at 41dp.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
        avatarBinder.setSize(NetworkUtils2.dp2px(mContext, 41));
        PlayerBase base = new PlayerBase();
        base.setPlayerId(info.getPlayerId());
        base.setHeadImg(info.getHeadimg());
        
        base.setHonorAuthInfolist(info.getHonorAuthInfolist());
        avatarBinder.bind(base, true);
        
        // Gender 1 gets one icon and any other value, including an unset one, gets the other.
        if (info.getGender() == 1) {
            sexIV.setImageResource(R.drawable.ih);
        } else {
            sexIV.setImageResource(R.drawable._w);
        }
        nameTV.setText(info.getNickname());
        wealthTV.setText(info.getTotalKB() + "唱币");
        // A change of 0 and of -1 each get their own icon; every other value uses the third icon.
        final int changed = info.getRankChange();
        if (changed == 0) {
            changedIV.setImageResource(R.drawable.a81);
        } else if (changed == -1) {
            changedIV.setImageResource(R.drawable.a7x);
        } else {
            changedIV.setImageResource(R.drawable.a80);
        }
        // The listener field is read at tap time, so a listener set after rows are bound still
        // receives their taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(info.getPlayerId());
                }
            }
        });
    }

    /**
     * 添加榜单数据
     */
    public void addRankings(List<UserRankingInfo> items) {
        // Appends without skipping duplicates or checking for empty input, unlike
        // OpusListAdapter.addData.
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Told the player id of the tapped ranking row.
     */
    public interface RankItemClickListener {
        void onUserClick(int playerId);
    }
}
