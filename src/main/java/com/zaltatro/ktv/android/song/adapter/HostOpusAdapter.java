/*
 * Renders a ranked list of a host's popular works. Each row shows a rank (icons for the top three,
 * a number after that), the singer's avatar and nickname, a listen count and an optional score
 * badge. renderData reads the HostOpus at the row's position and fills the views found by the IDs
 * from getFindViewByIDs, handing the avatar to bindPlayerInfo. When a listener is set, a row tap
 * first starts playback from the whole item list at that position. It then passes the opus id, the
 * adapter's sourceKey, the hash and the player id to the listener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.holder.PlayerViewHolder;

/**
 * 主播主页热门作品列表 adapter
 *
 */
public class HostOpusAdapter extends BaseListAdapter2<HostOpus> {
    /**
     * Click target for rows. While it is null, row taps neither start playback nor notify anyone.
     */
    private OnOpusClickListener listener = null;
    private Fragment fragment;
    /**
     * Stored once at construction and passed unchanged with every onOpusClick call.
     */
    private String sourceKey;


    public HostOpusAdapter(Fragment fragment, Context context, String sourceKey) {
        super(context);
        this.fragment = fragment;
        this.sourceKey = sourceKey;
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        return new int[]{R.id.k8, R.id.kb, R.id.kc,
                R.id.bhs, R.id.ayv, R.id.bho, R.id.bd3, R.id.bhr, R.id.brw, R.id.brx};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int itemViewType) {
        // 不关联parent
        return layoutInflater.inflate(R.layout.o_, null);
    }

    @Override
    public void renderData(final int position, View convertView,
                           ViewHolder holder) {
        TextView tvRank = (TextView) holder.findView(R.id.k8);
        TextView tvNickname = (TextView) holder.findView(R.id.kb);
        TextView tvListenNum = (TextView) holder.findView(R.id.bhs);
        ImageView ivScore = (ImageView) holder.findView(R.id.ayv);// 分数图标
        ImageView ivTopIcon = (ImageView) holder.findView(R.id.bho);
        View layoutScore = (View) holder.findView(R.id.bhr);

        TextView tvScore = (TextView) holder.findView(R.id.bd3);

        final HostOpus hotOpus = getItemT(position);
        if (hotOpus != null) {
            // Rank is one-based. Position 0 becomes rank 1 and gets the first top icon, while
            // position 3 becomes rank 4 and shows the text "4".
            int rank = position + 1;
            if (rank == 1) {
                tvRank.setVisibility(View.GONE);
                ivTopIcon.setImageResource(R.drawable.hi);
                ivTopIcon.setVisibility(View.VISIBLE);
            } else if (rank == 2) {
                tvRank.setVisibility(View.GONE);
                ivTopIcon.setImageResource(R.drawable.hk);
                ivTopIcon.setVisibility(View.VISIBLE);
            } else if (rank == 3) {
                tvRank.setVisibility(View.GONE);
                ivTopIcon.setImageResource(R.drawable.hl);
                ivTopIcon.setVisibility(View.VISIBLE);
            } else {
                tvRank.setVisibility(View.VISIBLE);
                ivTopIcon.setVisibility(View.GONE);
                tvRank.setText(rank + "");
            }
            String nickname = "";
            PlayerBase player = hotOpus.getPlayerBase();
            if (player != null) {
                player.getSex();
                nickname = player.getNickname();
            }

            bindPlayerInfo(player, holder);

            tvNickname.setText(nickname);

            // Counts of 10000 or more are shown in units of 万 with one decimal. For example, 12345
            // gives 1.2345, formatted as "1.2万", while 9999 stays "9999".
            int playnum = hotOpus.getListenNum();
            String listenNumText = playnum + "";
            if (playnum >= 10000) {
                listenNumText = String.format("%.1f", (playnum / 10000f)) + "万";
            }
            tvListenNum.setText(listenNumText);

            String scoreStr = hotOpus.getScore();
            // An empty or missing score hides the whole score layout. Otherwise the decoded score
            // fills both the level icon and the text, with "分" appended.
            if ((scoreStr == null || scoreStr.equals(""))) {
                layoutScore.setVisibility(View.GONE);
            } else {
                layoutScore.setVisibility(View.VISIBLE);
                // This array is passed to decryptAverageScore before grade[0] is read. Java
                // evaluates arguments left to right, so any grade written there reaches
                // getLevelForSmallIconRest.
                String[] grade = new String[1];
                ivScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(
                        SongScoreHelper.decryptAverageScore(scoreStr, grade)[0], grade[0]));
                tvScore.setText(SongScoreHelper.decryptAverageScore(scoreStr, grade)[0] + "分");
            }

            final long opusId = hotOpus.getOpusId();
            final String opusHash = hotOpus.getOpusHash();
            // Rows without player data report user id 0.
            final int userId = player == null ? 0 : player.getPlayerId();

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // mContext must be an Activity for this cast to succeed.
                        OpusPlayHelper.playFrom((Activity) mContext, getItems(), position);
                        listener.onOpusClick(opusId, sourceKey, opusHash, userId);
                    }
                }
            });
        }

    }

    /**
     * Does nothing when player is null, so the row's avatar views are left as they were. Otherwise
     * a fresh PlayerViewHolder wraps the row's holder and binds the player with a 40dp avatar.
     */
    public void bindPlayerInfo(PlayerBase player, ViewHolder holder) {
        if (player != null) {
            PlayerViewHolder viewHolder = new PlayerViewHolder(fragment, holder);
            viewHolder.setAvatarSize(NetworkUtils2.dp2px(mContext, 40.0F));
            viewHolder.bind(player, false);
        }
    }

    public void setOnOpusClickListener(OnOpusClickListener listener) {
        this.listener = listener;
    }

    public interface OnOpusClickListener {

        void onOpusClick(long opusId, String sourceKey, String opusHash, int userId);
    }
}
