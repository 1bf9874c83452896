/*
 * Binds recommended works into statistics rows: cover, name, score-level icon, page-type icon,
 * recommend time, and four counters for listens, praises, gifts and comments. Each text and
 * visibility that depends on the work is reset first and then filled only when its value is
 * present, so values from a work shown earlier in the same view do not carry over. It has no click
 * handling and no state beyond the inherited items.
 */
package com.zaltatro.ktv.android.contribute.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.OpusPageTypeHelper;
import com.zaltatro.ktv.android.record.helper2.ScoreCodec;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.Date;

public class RecommendStatsAdapter extends BaseListAdapter2<ContributeRecommendOpus> {


	public RecommendStatsAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		return new int[] { ViewIds.opus_cover, ViewIds.opus_like_state, ViewIds.opus_name, ViewIds.opus_score_level,
				ViewIds.opus_page_type, ViewIds.recommend_time, ViewIds.listen_layout, ViewIds.listen_count,
				ViewIds.praise_layout, ViewIds.praise_count, ViewIds.gift_layout, ViewIds.gift_count,
				ViewIds.comment_layout, ViewIds.comment_count, ViewIds.divider };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int index) {
		return inflater.inflate(LayoutIds.item_recommend_stats, null);
	}

	@Override
	public void renderData(final int position, View view, final ViewHolder holder) {
		ContributeRecommendOpus opus = getItemT(position);
		// Returns before touching any view when the work or its base info is missing, so such a
		// row keeps whatever it showed last.
		if (opus == null) {
			return;
		}
		OpusBaseInfo opusinfo = opus.getOpusBaseInfo();
		if (opusinfo == null)
			return;
		View divider = holder.findViewById(ViewIds.divider);
		// The first row hides its divider with GONE and every other row shows it; both branches
		// are set because the view may already hold either state.
		if(position == 0){
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
		
		ImageView coverIV = (ImageView) holder.findViewById(ViewIds.opus_cover);
		String albumURL = opus.getAlbumURL();
		// A null or empty URL shows the default cover without loading; otherwise Glide shows the
		// placeholder while loading and the default cover on failure.
		if (!TextUtils.isEmpty(albumURL)) {
			Glide.with(mContext).load(ImageUrlUtils.buildImageUrl(albumURL)).asBitmap().placeholder(DrawableRes.cover_placeholder)
					.error(DrawableRes.cover_default).into(coverIV);
		} else {// 专辑封面为空的时候,设置默认图片
			coverIV.setImageResource(DrawableRes.cover_default);
		}
		TextView nameTV = (TextView) holder.findViewById(ViewIds.opus_name);
		nameTV.setText(opusinfo.getOpusName());
		nameTV.requestLayout();
		ImageView wordlevelIV = (ImageView) holder.findViewById(ViewIds.opus_score_level);
		String score = opusinfo.getScore();
		// With no score, the icon is hidden. Otherwise splitScore returns the total as its first
		// entry and fills scoreInfo with one string, and both pick the icon.
		if (TextUtils.isEmpty(score)) {
			wordlevelIV.setVisibility(View.GONE); 
		} else {
			wordlevelIV.setVisibility(View.VISIBLE);
			String[] scoreInfo = new String[1];
			double totalscore = ScoreCodec.splitScore(score, scoreInfo)[0];
			wordlevelIV.setImageResource(ScoreCodec.getScoreIcon(totalscore, scoreInfo[0]));
		}
		ImageView pageTypeIV = (ImageView) holder.findViewById(ViewIds.opus_page_type);
		OpusPageTypeHelper.setPageType(mContext, opusinfo, pageTypeIV);

		TextView stipadminTV = (TextView) holder.findViewById(ViewIds.recommend_time);
		stipadminTV.setVisibility(View.GONE);
		// The time is in epoch milliseconds, which is what new Date(long) takes, and a value of 0
		// or below keeps the line hidden. The pattern gives month, day, then 24-hour time, which
		// is placed into a string resource format.
		if (opus.getRecommendTime() > 0) {
			stipadminTV.setVisibility(View.VISIBLE);
			String time = DateUtil.format(new Date(opus.getRecommendTime()), "MM月dd日 HH:mm");
			stipadminTV.setText(mContext.getString(KtvStringResource.recommend_time_format, time));
		}

		SkinTextWithDrawable listenTimeTV = (SkinTextWithDrawable) holder.findViewById(ViewIds.listen_count);//播放数
		SkinTextWithDrawable priseTV = (SkinTextWithDrawable) holder.findViewById(ViewIds.praise_count); //点赞数
		SkinTextWithDrawable superPriseTV = (SkinTextWithDrawable) holder.findViewById(ViewIds.gift_count); // 礼物数
		SkinTextWithDrawable messageTV = (SkinTextWithDrawable) holder.findViewById(ViewIds.comment_count); //留言数

		// The skin color type is set to the default on every bind for all four counters.
		listenTimeTV.setSkinColorType(SkinColorKeys2.DEFAULT);
		priseTV.setSkinColorType(SkinColorKeys2.DEFAULT);
		superPriseTV.setSkinColorType(SkinColorKeys2.DEFAULT);
		messageTV.setSkinColorType(SkinColorKeys2.DEFAULT);

		// All four counters are cleared first, and each is filled only for a value above zero, so
		// a work with 0 gifts shows an empty gift count rather than 0 or another work's number;
		// formatCount shapes the text that is shown.
		listenTimeTV.setText("");
		priseTV.setText("");
		superPriseTV.setText("");
		messageTV.setText("");
		if(opus.getListenNum()>0) {
			listenTimeTV.setText(StringUtils.formatCount(opus.getListenNum()));
		}
		if(opus.getPraiseNum()>0) {
			priseTV.setText(StringUtils.formatCount(opus.getPraiseNum()));
		}
		if(opus.getGiftNum()>0) {
			superPriseTV.setText(StringUtils.formatCount(opus.getGiftNum()));
		}
		if(opus.getCommentNum()>0) {
			messageTV.setText(StringUtils.formatCount(opus.getCommentNum()));
		}
		
	}

}
