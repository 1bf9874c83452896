/*
 * Binds each ChorusOpusInfo into a recycled row of a ranked list showing a chorus singer and a
 * host, each with an avatar and a nickname. getFindViewByIDs lists every view id that renderData
 * later fetches through the ViewHolder. Rank comes from the list position: the first three rows
 * get a medal drawable and the rest get a number. A row click passes the opus id, hash, host
 * player id and the constructor's sourceTag to the listener set through setOnOpusClickListener.
 * That listener is read at click time, so one set after rendering still gets clicks.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class ChorusOpusAdapter extends BaseListAdapter2<ChorusOpusInfo> {

    private boolean whiteText = false;
    private OnOpusClickListener listener = null;
    /**
     * Passed unchanged to every onOpusClick call.
     */
    private String sourceTag;
    /**
     * Handed to each AvatarBinder created in renderData.
     */
    private Fragment fragment;

    public ChorusOpusAdapter(Fragment fragment, Context context, String sourceTag) {
        super(context);
        this.sourceTag = sourceTag;
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Must contain every id renderData looks up, including also_text and divider_line, which
        // are read only in the white-text branch.
        int[] viewIds = new int[]{
                ResourceIds.ViewIds.rank_text,
                ResourceIds.ViewIds.chorus_avatar,
                ResourceIds.ViewIds.nickname_text,
                ResourceIds.ViewIds.host_avatar,
                ResourceIds.ViewIds.chorus_info,
                ResourceIds.ViewIds.host_name,
                ResourceIds.ViewIds.also_text,
                ResourceIds.ViewIds.divider_line,
        };
        return viewIds;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.chorus_opus_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        TextView rankingTv = (TextView) holder.getView(ResourceIds.ViewIds.rank_text);
        View chorusAvatarView = holder.getView(ResourceIds.ViewIds.chorus_avatar);
        View playerAvatarView = holder.getView(ResourceIds.ViewIds.host_avatar);
        TextView userHostTv = (TextView) holder.getView(ResourceIds.ViewIds.nickname_text);
        TextView hostTv = (TextView) holder.getView(ResourceIds.ViewIds.host_name);
        ChorusOpusInfo item = getItemT(position);

        // Rows missing the item or either player are cleared, with no click listener set.
        if (item == null || item.getChorusPlayer() == null || item.getPlayer() == null) {
            // Recycled views keep their last state, so an incomplete row resets the medal, the
            // names and the click handler left by an earlier full row.
            rankingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rankingTv.setText("");
            userHostTv.setText("");
            hostTv.setText("");
            // INVISIBLE rather than GONE keeps the row's layout space.
            chorusAvatarView.setVisibility(View.INVISIBLE);
            playerAvatarView.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
            return;
        }
        // Re-shown because an earlier incomplete row on this recycled view may have hidden them.
        chorusAvatarView.setVisibility(View.VISIBLE);
        playerAvatarView.setVisibility(View.VISIBLE);

        PlayerBase chorusPlayer = item.getChorusPlayer();
        // Ranks are 1-based: position 0 gives rank 1 and the first medal, while position 4 gives
        // the text "5".
        int rank = position + 1;
        switch (rank) {
            case 1:
                // The text is cleared because a recycled view may still show a number from a lower
                // rank.
                rankingTv.setText("");
                rankingTv.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableRes.rank_first, 0, 0, 0);
                break;
            case 2:
                rankingTv.setText("");
                rankingTv.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableRes.rank_second, 0, 0, 0);
                break;
            case 3:
                rankingTv.setText("");
                rankingTv.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableRes.rank_third, 0, 0, 0);
                break;
            default:
                // The medal is cleared because a recycled view may still carry one from a
                // top-three row.
                rankingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                rankingTv.setText(rank + "");
                break;
        }

        AvatarBinder chorus = new AvatarBinder(fragment, chorusAvatarView);
        // 40dp converted to pixels, for example 80px at density 2.
        chorus.setAvatarSize(DisplayUtils.dip2px(mContext, 40.0f));
        chorus.setPlayer(chorusPlayer, false);

        userHostTv.setText(chorusPlayer.getNickname());

        PlayerBase player = item.getPlayer();
        AvatarBinder host = new AvatarBinder(fragment, playerAvatarView);
        host.setAvatarSize(DisplayUtils.dip2px(mContext, 40.0f));
        host.setPlayer(player, false);

        hostTv.setText(player.getNickname());

        // Captured as finals so the click reports the item bound here, not whatever the recycled
        // view shows later.
        final long opusId = item.getOpusId();
        final String opusHash = item.getOpusHash();
        final long playerId = item.getPlayer() == null ? 0 : item.getPlayer().getPlayerId();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing until a listener is set, and opus ids of 0 or less are
                // ignored.
                if (listener != null && opusId > 0) {
                    listener.onOpusClick(opusId, sourceTag, opusHash, playerId);
                }
            }
        });

        if (whiteText) {
            userHostTv.setTextColor(Color.WHITE);
            hostTv.setTextColor(Color.WHITE);
            TextView alsoTv = (TextView) holder.getView(ResourceIds.ViewIds.also_text);
            alsoTv.setTextColor(Color.WHITE);

            View lineV = (View) holder.getView(ResourceIds.ViewIds.divider_line);
            // ARGB with alpha 0x26 (38 of 255, about 15%) over white, giving a faint divider.
            lineV.setBackgroundColor(0x26FFFFFF);
        }
    }

    public void setOnOpusClickListener(OnOpusClickListener l) {
        // Replaces any earlier listener; null turns clicks off.
        this.listener = l;
    }

    public interface OnOpusClickListener {
        public void onOpusClick(long opusId, String sourceTag, String opusHash, long playerId);
    }

}
