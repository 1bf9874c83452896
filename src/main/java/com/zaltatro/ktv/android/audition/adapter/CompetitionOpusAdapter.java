/*
 * Binds each CompetitionOpusInfo row to an album image, the opus name, a score-level icon, a
 * capped support-rate bar with percent text, and a clickable content area. renderData reads its
 * views by the ids from getFindViewByIDs. The content area carries the row's item as its tag, so
 * onClick can hand that item to the listener set through setOpusClickListener. When setMyBestOpus
 * has supplied a best opus, binding also copies that opus's player head image onto each row's opus
 * player object.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.MyCompetitionBestOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.audition.widget.SupportRateProgressBar;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

public class CompetitionOpusAdapter extends BaseListAdapter2<CompetitionOpusInfo> implements View.OnClickListener {

    /**
     * Receives the item bound to a tapped row; it is called only when a listener is set and the
     * tapped view's tag is not null.
     */
    public interface OpusClickListener{
        void  onOpusClick(CompetitionOpusInfo opusInfo);
    }
    private OpusClickListener opusClickListener;
    private MyCompetitionBestOpus myBestOpus;
    
    public CompetitionOpusAdapter(Context context) {
        super(context);
    }
    
    public void setMyBestOpus(MyCompetitionBestOpus myOpus){
        this.myBestOpus = myOpus;
    }
    
    @Override
    public int[] getFindViewByIDs(int viewType) {
        // Each id read through viewHolder.getView in renderData is listed here, so a new view in
        // the row needs its id added as well.
        int[] viewids = new int[]{
            R.id.cr,
            R.id.cv,
            R.id.cw,
            R.id.cx,
            R.id.d0,
            R.id.cy,
        };
        return viewids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.a0, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder viewHolder) {
        CompetitionOpusInfo item = getItemT(position);
        // Rows whose item or opus base info is null are not bound, so their views keep whatever
        // they last showed.
        if (item != null && item.getOpusBaseInfo() != null) {
            ImageView ivSpecial = (ImageView) viewHolder.getView(R.id.cr);
            SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.getView(R.id.cv);
            ImageView ivScore = (ImageView) viewHolder.getView(R.id.cw);
            SupportRateProgressBar supportRateProgress = 
                    (SupportRateProgressBar) viewHolder.getView(R.id.cx);
            TextView tvSupportRate = (TextView) viewHolder.getView(R.id.d0);
            View contentLayout = viewHolder.getView(R.id.cy);

            String albumURL = item.getAlbumURL();
            if (TextUtils.isEmpty(albumURL)) {
                ivSpecial.setImageResource(R.drawable.a65);
            } else {
                // Only the first occurrence of "120" in the URL is replaced by "240" before
                // formatting, and a URL without it passes through unchanged. A failed load shows
                // the same drawable as an empty URL.
                Glide.with(mContext).load(ImageUrlUtils.formatAlbumUrl(albumURL.replaceFirst("120", "240"))).placeholder(R.drawable.aqf).error(R.drawable.a65)
                              .into(ivSpecial);
            }

            OpusBaseInfo opus = item.getOpusBaseInfo();
            
            if(myBestOpus != null){
                PlayerBase player = null;
                if(myBestOpus!=null){
                    // The head image is written into the item's own player object, so the change
                    // stays in the data list, not just in this row.
                    player = opus.getPlayer();
                }
                if(player!=null){
                    AuditionPlayer aPlayer = myBestOpus.getPlayerInfo();
                    if(aPlayer!=null){
                        player.setHeadImg(aPlayer.getHeadImg());
                    }
                }
            }
            
            
            tvSongName.setText(opus.getOpusName());
            tvSongName.requestLayout();
            if (TextUtils.isEmpty(opus.getScore())) {
                ivScore.setVisibility(View.GONE);
            } else {
                ivScore.setVisibility(View.VISIBLE);
                String[] scores = new String[1];
                // The one-slot array is handed to the decrypt call, and that slot is then passed
                // to the icon lookup along with the first returned value.
                float average = SongScoreHelper.decryptAverageScore(opus.getScore(), scores)[0];
                ivScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(average,
                        scores[0]));
            }


            float supportRate = item.getSupportRate();
            // The bar is capped after truncation: 123.7 becomes 123 and then 100, and 57.9 becomes
            // 57. The text still formats the uncapped float.
            supportRateProgress.setProgress((int) supportRate > 100 ? 100 : (int) supportRate);
            tvSupportRate.setText(PercentFormatter.formatPercent(supportRate));
            
            // The tag links the tapped view back to this row's item for onClick, and each
            // successful bind overwrites it so a recycled row reports its current item.
            contentLayout.setTag(item);
            contentLayout.setOnClickListener(this);
        }
    }

    public void setOpusClickListener (OpusClickListener opusClickListener){
        this.opusClickListener = opusClickListener;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cy) {
            CompetitionOpusInfo tag = (CompetitionOpusInfo) v.getTag();
            if(tag!=null && opusClickListener!=null){
                opusClickListener.onOpusClick(tag);
            }
        }
        
    }

}
