/*
 * Binds ranking entries to rows showing a rank, a circular avatar, the player name, a quoted song
 * name and a support rate. The top four positions get badge backgrounds and a larger avatar and
 * name; the rest show a plain numeric rank. An entry without a player leaves its row invisible.
 * When setApplyLastItemMargin enables it, the final row adds bottom space below its divider, and
 * tapping an avatar opens that player's zone.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.PlayerRankInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

public class PlayerRankAdapter extends BaseListAdapter2<PlayerRankInfo> {

    private View.OnClickListener avatarClickListener;

    private boolean applyLastItemMargin;
    /**
     * Extra bottom margin, 75dp converted to pixels, given to the last row's divider when
     * applyLastItemMargin is true.
     */
    private int lastItemMargin = DisplayUtils.dip2px(mContext, 75.0F);

    public void setApplyLastItemMargin(boolean applyLastItemMargin) {
        this.applyLastItemMargin = applyLastItemMargin;
    }

    public PlayerRankAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.dz, R.id.e1, R.id.e3, R.id.e8, R.id.cv, R.id.h1};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.al, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {

        PlayerRankInfo playerRankInfo = getItemT(position);
        if (playerRankInfo != null) {

            final AuditionPlayer player = playerRankInfo.getPlayer();
            if (player == null) {
                // INVISIBLE keeps the row's space in the list and the rest of the binding is
                // skipped. VISIBLE is restored in the other branch because the view may be
                // recycled from such a row.
                view.setVisibility(View.INVISIBLE);
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }

            View lastDivider = viewHolder.getView(R.id.h1);

            RelativeLayout.LayoutParams layoutParams = null;

            if (lastDivider.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                layoutParams = (RelativeLayout.LayoutParams) lastDivider.getLayoutParams();
            }

            // The margin is reset to 0 on every bind before the last-row check, so a recycled view
            // that was once the last row does not carry the extra space to another position.
            if (layoutParams != null){
                layoutParams.bottomMargin = 0;
            }

            // Only the last position gets the margin, and only when the flag is set; for example,
            // with 10 rows that is position 9.
            if (applyLastItemMargin && position == getCount()-1){
                if (layoutParams != null){
                    layoutParams.bottomMargin = lastItemMargin;
                }
            }

            TextView orderTv = viewHolder.getView(R.id.e8);
            TextView rateTv = viewHolder.getView(R.id.e3);
            TextView nameTv = viewHolder.getView(R.id.e1);
            ImageViewCompat imageView = viewHolder.getView(R.id.dz);
            TextView songNameTv = viewHolder.getView(R.id.cv);
            // Positions 0 to 3 each get their own badge drawable, an empty rank text, a 60dp
            // avatar and an 18sp name. From position 4 on, the badge is cleared and the rank is
            // shown as position + 1, so position 4 reads "5", with a 45dp avatar and a 14sp name.
            if (position == 0) {
                resizeView(60, imageView);
                orderTv.setBackgroundResource(R.drawable.ix);
                orderTv.setText("");
                nameTv.setTextSize(18);
            } else if (position == 1) {
                resizeView(60, imageView);
                orderTv.setBackgroundResource(R.drawable.iz);
                orderTv.setText("");
                nameTv.setTextSize(18);
            } else if (position == 2) {
                resizeView(60, imageView);
                orderTv.setBackgroundResource(R.drawable.j0);
                orderTv.setText("");
                nameTv.setTextSize(18);
            } else if (position == 3) {
                resizeView(60, imageView);
                orderTv.setBackgroundResource(R.drawable.iy);
                orderTv.setText("");
                nameTv.setTextSize(18);
            } else {
                resizeView(45, imageView);
                orderTv.setBackgroundDrawable(null);
                orderTv.setText(position + 1 + "");
                nameTv.setTextSize(14);
            }
            nameTv.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            // The last character of the formatted rate is drawn at half size; for a five-character
            // string the span covers index 4 to 5. Strings of length 0 or 1 get no span.
            SpannableString rateStr = new SpannableString(PercentFormatter.formatPercent(playerRankInfo.getSupportRate()));
            if (rateStr.length() > 1) {
                rateStr.setSpan(new RelativeSizeSpan(0.5f), rateStr.length() - 1, rateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rateTv.setText(rateStr);
            songNameTv.setText("《" + playerRankInfo.getOpusName() + "》");
            Glide.with(mContext).load(ImageUrlUtils.getAvatarUrl(player.getHeadImg())).placeholder(R.drawable.h5)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(imageView);
            // The handler captures this row's player, so each avatar opens the zone of the player
            // it shows.
            avatarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoneNavigator.openZone(player.getPlayerId());
                }
            };
            imageView.setOnClickListener(avatarClickListener);
            nameTv.setText(player.getName());
        }
    }

    /**
     * Sets both the width and the height of v to size dp converted to pixels, then reassigns the
     * params so the change is laid out. v must already have layout params.
     */
    private void resizeView(int size, View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = DisplayUtils.dip2px(mContext, size);
        params.width = DisplayUtils.dip2px(mContext, size);
        v.setLayoutParams(params);
    }
}
