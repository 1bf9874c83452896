/*
 * Binds ZoneHomeOpusInfo items to rows with a cover image, one corner badge, the opus name, a
 * small score icon and a listen count formatted by CountFormatter. The cover URL and listen count
 * come from the item itself. The badge flags, name and score come from its OpusBaseInfo.
 * SongScoreHelper turns the stored score into the icon resource. The highlighted flag is only
 * stored and returned by its accessors.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

public class ZoneHomeOpusAdapter extends BaseListAdapter2<ZoneHomeOpusInfo> {

    private boolean highlighted = false;


    public ZoneHomeOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                R.id.bry,
                R.id.brz,
                R.id.bs0,
                R.id.bs1,
                R.id.bs2
        };
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.qi, null);
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void onRefresh() {
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ZoneHomeOpusInfo info = getItemT(position);

        if (null != info) {
            NetWorkSquareImageView opusCover = (NetWorkSquareImageView) holder.getView(R.id.bry);
            ImageView opusWearhouse = (ImageView) holder.getView(R.id.brz);
            TextView opusName = (TextView) holder.getView(R.id.bs0);
            ImageView score = (ImageView) holder.getView(R.id.bs1);
            SkinSecondaryIconText directPlayCount = (SkinSecondaryIconText) holder.getView(R.id.bs2);

            // 设置作品封面
            String pictureUrl = info.getAlbumnURL();
            if (!TextUtils.isEmpty(pictureUrl)) {
                // Only the first "120" in the URL becomes "240": ".../120/a.jpg" turns into
                // ".../240/a.jpg", and a URL without "120" is loaded unchanged.
                pictureUrl = pictureUrl.replaceFirst("120", "240");

                Glide.with(mContext)
                    .load(ImageUrlUtils.getCoverUrl(pictureUrl))
                    .placeholder(2130840654)
                    .error(R.drawable.a65)
                    .into(opusCover);
            } else {
                opusCover.setImageResource(R.drawable.a65);
            }

            // getBaseInfo() is dereferenced below without a null check, so each item must carry an
            // OpusBaseInfo.
            OpusBaseInfo opusBaseInfo = info.getBaseInfo();
            // ActivityStatus为-1时不显示活动标签, 为0或1时显示活动角标

            //活动状态
            int activityStatus = opusBaseInfo.getActivityStatus();
            // The badge is hidden first so a recycled row loses any earlier badge. The checks then
            // run in order and each match replaces the background, so opus type 5, 10 or 3 wins
            // over snippet, and snippet wins over activity status 0 or 1.
            opusWearhouse.setVisibility(View.GONE);
            if (activityStatus == -1) {
                opusWearhouse.setVisibility(View.GONE);
            } else if (activityStatus == 0 || activityStatus == 1) {
                opusWearhouse.setVisibility(View.VISIBLE);
                opusWearhouse.setBackgroundResource(2130840596);
            }

            //是否选段
            if (opusBaseInfo.getIsSnippet() == 1) {
                opusWearhouse.setVisibility(View.VISIBLE);
                opusWearhouse.setBackgroundResource(2130840604);
            }

            if (opusBaseInfo.getOpusType() == 5) {
                opusWearhouse.setVisibility(View.VISIBLE);
                opusWearhouse.setBackgroundResource(2130840600);
            } else if (opusBaseInfo.getOpusType() == 10) {
                opusWearhouse.setVisibility(View.VISIBLE);
                opusWearhouse.setBackgroundResource(2130840602);
            } else if (opusBaseInfo.getOpusType() == 3) {
                opusWearhouse.setVisibility(View.VISIBLE);
                opusWearhouse.setBackgroundResource(2130840598);
            }

            //演唱作品名
            String nickname = opusBaseInfo.getOpusName();
            opusName.setText(nickname);
            // 设置分数
            if (TextUtils.isEmpty(opusBaseInfo.getScore())) {
                score.setVisibility(View.GONE);
            } else {
                score.setVisibility(View.VISIBLE);
                String[] out = new String[1];
                int scoreForOpus = (int) SongScoreHelper.decryptAverageScore(opusBaseInfo.getScore(), out)[0];
                int smallImg = SongScoreHelper.getLevelForSmallIconRest(scoreForOpus, out[0]);
                score.setImageResource(smallImg);
            }

            // 设置收听数
            int listenNumber = info.getListenNum();
            String forwardNumberString = CountFormatter.format(listenNumber);
            directPlayCount.setText(forwardNumberString);
        }

    }

}
