/*
 * Renders TangSignMemberInfo items as rows with an avatar, a name with a sex icon and an optional
 * owner tag. Tapping the avatar tracks the click and opens CenterEntryLauncher for that member's
 * player id, or for 0 when the row has no player.
 */
package com.zaltatro.ktv.android.nearby.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.dto.sing.nearby.TangSignMemberInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.CenterEntryLauncher;
import com.zaltatro.ktv.avatar.AvatarLoader;

public class SignMemberAdapter extends BaseListAdapter<TangSignMemberInfo> {
    private KtvBaseFragment fragment;

    /**
     * The base adapter gets the fragment's activity as context; the fragment is kept for the
     * AvatarLoader built on every render.
     */
    public SignMemberAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        int[] ids = {2131694229, 2131694230, 1930231876, 1930232469, 1930232468};
        return ids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.di, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        TangSignMemberInfo item = getItemT(position);
        if (item != null) {
            View imgPlayerHead = holder.findView(1930232468);
            TextView playerName = (TextView) holder.findView(1930231876);
            TextView txtTagOwner = (TextView) holder.findView(1930232469);
            // Called on every render before the player is read below.
            item.setPlayerBase();
            AvatarLoader loader = new AvatarLoader(fragment, holder);
            PlayerBase player = item.getPlayerBase();
            // Stays 0 when the item has no player, so the avatar click then launches with 0.
            int playerId = 0;
            if (player != null) {
                loader.load(player, true);
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        player.getSex() == 1 ? 2130841582
                                : 2130841507, 0);
                playerName.setText(player.getNickname());
                playerId = player.getPlayerId();
            } else {
                // The loader is still called with null rather than skipped, and the name and icon
                // are cleared so a recycled row shows no old player.
                loader.load(null, true);
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                playerName.setText("");
            }

            // The owner tag is shown only for a non-empty value and hidden otherwise.
            if (!TextUtils.isEmpty(item.getTangOwner())) {
                txtTagOwner.setText(item.getTangOwner());
                txtTagOwner.setVisibility(View.VISIBLE);
            } else {
                txtTagOwner.setVisibility(View.GONE);
            }

            // Copied into a final local so the anonymous listener can capture it; the listener is
            // replaced on every render, so the id always matches the row shown.
            final int targetPlayerId = playerId;
            imgPlayerHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // click tracking must never break the click itself
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    CenterEntryLauncher.launch(targetPlayerId);
                }
            });
        }
    }

}
