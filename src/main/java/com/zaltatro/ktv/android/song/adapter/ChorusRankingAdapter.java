/*
 * Binds chorus ranking entries into list rows, each showing a rank label, avatars and nicknames
 * for the entry's chorus player and user player, and a row click handler. The base adapter builds
 * each row from getLayout and caches the ids listed by getFindViewByIDs, then renderData fills
 * that cached row for one position. The listener field is read only when a row is clicked, so
 * replacing it also affects rows already on screen. The whiteText flag is read only while
 * rendering, so it reaches rows rendered after it is set.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * 合唱榜单
 */
public class ChorusRankingAdapter extends BaseListAdapter2<ChorusRanking> {
    private Fragment fragment;
    private boolean whiteText = false;
    private ChorusRankingListener listener = null;
    private String sourceTag;

    /**
     * The fragment goes to every AvatarBinder this adapter creates, and sourceTag is passed
     * unchanged to every click callback.
     */
    public ChorusRankingAdapter(Fragment fragment, Context context, String sourceTag) {
        super(context);
        this.fragment = fragment;
        this.sourceTag = sourceTag;
    }

    @Override
    public int[] getFindViewByIDs(int skinId) {
        // Every id that renderData looks up must be in this list, including the one it recolors
        // only in white-text mode.
        return new int[]{R.id.k8, R.id.k_, R.id.k9, R.id.kb, R.id.kc,
                R.id.ke, R.id.kf, R.id.kd};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int type) {
        // Inflated without a parent view.
        return layoutInflater.inflate(R.layout.b9, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        TextView rankTv = holder.findView(R.id.k8);
        View chorusAvatarView = holder.findView(R.id.k_);
        View playerAvatarView = holder.findView(R.id.k9);
        TextView chorusNameTv = holder.findView(R.id.kb);
        TextView userNameTv = holder.findView(R.id.ke);
        ImageView chorusIv = holder.findView(R.id.kc);
        ImageView userIv = holder.findView(R.id.kf);
        // Zero means no compound drawable, so rows below the top three show only the rank text.
        int imgRes = 0;
        final ChorusRanking data = getItemT(position);
        // Position is zero-based, so position 0 is rank 1 and gets a drawable, empty text and 9dp
        // left padding, while position 3 shows "4" with no padding. Every branch sets text and
        // padding because rows are recycled.
        switch (position + 1) {
            case 1:
                rankTv.setText("");
                imgRes = R.drawable.hi;
                rankTv.setPadding(NetworkUtils2.dpToPx(mContext, 9.0F), 0, 0, 0);
                break;
            case 2:
                rankTv.setText("");
                imgRes = R.drawable.hk;
                rankTv.setPadding(NetworkUtils2.dpToPx(mContext, 9.0F), 0, 0, 0);
                break;
            case 3:
                rankTv.setText("");
                imgRes = R.drawable.hl;
                rankTv.setPadding(NetworkUtils2.dpToPx(mContext, 9.0F), 0, 0, 0);
                break;
            default:
                rankTv.setText("" + (position + 1));
                rankTv.setPadding(0, 0, 0, 0);
                break;
        }
        // Passing zero clears a drawable left on a recycled top-three row. A missing resource is
        // printed and skipped, so the rest of the row still binds.
        try {
            rankTv.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        PlayerBase chorusPlayer = data.getChorusPlayer();
        PlayerBase userPlayer = data.getPlayerBase();
        // A row missing either player hides its avatars, clears its names and click listener, and
        // returns before its text colors are bound.
        if (chorusPlayer == null || userPlayer == null) {
            chorusAvatarView.setVisibility(View.INVISIBLE);
            playerAvatarView.setVisibility(View.INVISIBLE);
            chorusNameTv.setText("");
            userNameTv.setText("");
            convertView.setOnClickListener(null);
            return;
        }
        // Visibility is restored here because a recycled row may have been hidden by the branch
        // above.
        chorusAvatarView.setVisibility(View.VISIBLE);
        playerAvatarView.setVisibility(View.VISIBLE);
        chorusPlayer.getSex();
        // Each render creates new binders for both avatars at 40dp.
        AvatarBinder chorusAvatarBinder = new AvatarBinder(fragment, chorusAvatarView);
        chorusAvatarBinder.setAvatarSize(NetworkUtils2.dpToPx(mContext, 40.0F));
        chorusAvatarBinder.bindPlayer(chorusPlayer, false);

        AvatarBinder userAvatarBinder = new AvatarBinder(fragment, playerAvatarView);
        userAvatarBinder.setAvatarSize(NetworkUtils2.dpToPx(mContext, 40.0F));
        userAvatarBinder.bindPlayer(userPlayer, false);

        chorusNameTv.setText(chorusPlayer.getNickname());
        userNameTv.setText(userPlayer.getNickname());

        // Captured before the listener is built, so a click reports this row's values. The
        // reported player id is the chorus player's.
        final long opusId = data.getOpusId();
        final int userId = chorusPlayer.getPlayerId();
        final String hash = data.getOpusHash();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                if (listener != null) {
                    listener.onChorusClick(opusId, sourceTag, hash, userId);
                }
            }
        });

        // Colors are set only when the flag is on.
        if (whiteText) {
            chorusNameTv.setTextColor(Color.WHITE);
            userNameTv.setTextColor(Color.WHITE);
            holder.<TextView>findView(R.id.kd).setTextColor(Color.WHITE);
        }
    }

    public void setWhiteText(boolean whiteText) {
        this.whiteText = whiteText;
    }

    public void setListener(ChorusRankingListener listener) {
        this.listener = listener;
    }

    public interface ChorusRankingListener {
        void onChorusClick(long opusId, String sourceTag, String opusHash, int chorusPlayerId);
    }

    /**
     * Lets a caller implement onOpusClick alone. The default onChorusClick passes its four
     * arguments to it in the same order.
     */
    public interface OnOpusClickListener extends ChorusRankingListener {
        void onOpusClick(long opusId, String opusName, String opusHash, int ownerId);

        @Override
        default void onChorusClick(long opusId, String sourceTag, String opusHash, int chorusPlayerId) {
            onOpusClick(opusId, sourceTag, opusHash, chorusPlayerId);
        }
    }

    /**
     * Uses the same field as setListener, so it replaces any listener set earlier.
     */
    public void setOnOpusClickListener(OnOpusClickListener listener) {
        setListener(listener);
    }
}
