/*
 * Renders works as cards with a cover image, the work's name, an optional top-grade score badge
 * and the performer's nickname. renderData hides the card first and reveals it only when an item
 * exists. It uses the album cover if there is one, or else the player's head image. It decodes the
 * stored score through SongScoreHelper to decide the badge, and finally sets a left margin on
 * every card except the first.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.withdraw.WithdrawOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

public class WithdrawOpusAdapter extends BaseListAdapter2<WithdrawOpusInfo> {
    public WithdrawOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                R.id.bll,
                R.id.blm,
                R.id.blo,
                R.id.blp,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.pc, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        View mainView = holder.getView(R.id.bll);
        // The card is hidden before the null check, so a position without data shows nothing
        // rather than content from an earlier bind.
        mainView.setVisibility(View.GONE);
        WithdrawOpusInfo opusInfo = getItemT(position);
        if (opusInfo == null) {
            return;
        }
        mainView.setVisibility(View.VISIBLE);

        NetWorkSquareImageView square = (NetWorkSquareImageView) holder.getView(R.id.blm);
        TextView tvSongName = (TextView) holder.getView(R.id.blo);
        TextView ipName = (TextView) holder.getView(R.id.blp);

        // With an album URL, the image requested is the URL with its first "120" replaced by
        // "240", wherever in the string that first occurrence falls.
        if (!TextUtils.isEmpty(opusInfo.getAlbumnURL())) {
            String imageUrl = opusInfo.getAlbumnURL().replaceFirst("120", "240");
            Glide.with(mContext)
                    .load(ImageUrlUtils.getImageUrl(imageUrl))
                    .placeholder(2130840654)
                    .into(square);
        } else if (opusInfo.getPlayer() != null) {
            Glide.with(mContext)
                    .load(ImageUrlUtils.getHeadImageUrl(opusInfo.getPlayer().getHeadImg()))
                    .placeholder(2130838931)
                    .into(square);
        }

        tvSongName.setText(opusInfo.getOpusName());

        //处理评分
        String averageScore = opusInfo.getScore();
        if (!TextUtils.isEmpty(averageScore)) {
            // Java evaluates arguments left to right, so decryptAverageScore runs before
            // secrectKey[0] is read for the second argument. The one-element array is a slot that
            // the call can write a key into alongside its returned array.
            String secrectKey[] = new String[1];
            SongScoreHelper.ScoreLevel scoreLevel = SongScoreHelper.getScoreLevelEnum(
                    SongScoreHelper.decryptAverageScore(averageScore, secrectKey)[0], secrectKey[0]);
            // Only the SSS level adds the trailing badge drawable. Any other level, and an empty
            // score, clear the compound drawables so that a badge from an earlier bind is removed.
            if (scoreLevel == SongScoreHelper.ScoreLevel.SSS) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        2130840648,
                        0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null);
            }
        } else {
            tvSongName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null);
        }

        PlayerBase playerBase = opusInfo.getPlayer();
        // A null player leaves the nickname text as it was from any earlier bind.
        if (playerBase != null) {
            ipName.setText(playerBase.getNickname());
        }

        // Fresh layout params are built on every bind: full width and wrapped height. Position 0
        // has no left margin, and every later position gets 7dp converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position != 0) {
            params.leftMargin = NetworkUtils2.dip2px(mContext, 7.0F);
        } else {
            params.leftMargin = 0;
        }
        convertView.setLayoutParams(params);

    }
}
