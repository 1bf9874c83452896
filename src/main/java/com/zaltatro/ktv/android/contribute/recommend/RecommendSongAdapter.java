/*
 * Binds recommended works into rows that show the cover, the name with a score icon, listen count,
 * page-type icon, praise count, recommend time and a divider, and forwards taps on each row's
 * picker checkbox to a SongPlayHelper. The row position travels through the name view's tag:
 * renderData stores it there, and onClick parses it back from the holder that the checkbox
 * carries. getSongs exposes the same items as a SongEntity list, reusing one list object across
 * calls.
 */
package com.zaltatro.ktv.android.contribute.recommend;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.OpusPageTypeHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.adapter.ItemRenderer;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongAdapter extends BaseListAdapter2<ContributeRecommendOpus> implements View.OnClickListener,
ItemRenderer {

	public RecommendSongAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		return new int[] { ViewIds.opus_cover, ViewIds.opus_name,
				ViewIds.listen_times, ViewIds.song_picker, ViewIds.opus_type_icon, ViewIds.praise_count,
				ViewIds.recommend_date, ViewIds.divider };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int index) {
		return inflater.inflate(LayoutIds.item_recommend_song, null);
	}
	
	/**
	 * Optional: without it, picker taps end early and rows are not reported when bound.
	 */
	private SongPlayHelper listener;
	public void setListener(SongPlayHelper listener) {
		this.listener=listener;
	}

	@Override
	public void renderData(final int position, View view, final ViewHolder holder) {
		ContributeRecommendOpus opus = getItemT(position);
		if (opus == null) {
			return;
		}
		OpusBaseInfo opusinfo = opus.getOpusBaseInfo();
		if (opusinfo == null)
			return;

		ImageView coverIV = (ImageView) holder.findViewById(ViewIds.opus_cover);

		SkinTextWithDrawable praiseTxt = (SkinTextWithDrawable) holder.findViewById(ViewIds.praise_count);
		
		TextView createtimeTV = (TextView) holder.findViewById(ViewIds.recommend_date);
		
		View divider = holder.findViewById(ViewIds.divider);

		
		String albumURL = opus.getAlbumURL();
		Glide.with(mContext).load(ImageUrlUtils.buildImageUrl(albumURL)).asBitmap().placeholder(DrawableRes.cover_placeholder)
		        .error(DrawableRes.cover_default).into(coverIV);
		
		TextView nameTV = (TextView) holder.findViewById(ViewIds.opus_name);
		
		TextView listenTimeTV = (TextView) holder.findViewById(ViewIds.listen_times);
		// The count is printed as a plain number followed by a fixed suffix, zero included, unlike
		// the formatted counts in the opus and stats rows.
		listenTimeTV.setText(opus.getListenNum() + "人听过");
		String score = opusinfo.getScore();
		// The score icon goes in the name's right-hand compound drawable. decryptAverageScore
		// returns the total first and fills scoreInfo with one string, and both pick the icon;
		// with no score, all drawables are cleared so the row drops any earlier icon.
		if (!TextUtils.isEmpty(score)) {
			String[] scoreInfo = new String[1];
			double totalscore=SongScoreHelper.decryptAverageScore(score, scoreInfo)[0];
			nameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, SongScoreHelper.getLevelForSmallIconRest((float) totalscore, scoreInfo[0]), 0);
			
		} else {
			nameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		nameTV.setText(opusinfo.getOpusName());
		// onClick reads this position back when the row's picker is tapped.
		nameTV.setTag(position);
	
		ImageView pageTypeIV = (ImageView) holder.findViewById(ViewIds.opus_type_icon);
		OpusPageTypeHelper.setPageTypeIcon(mContext, opusinfo, pageTypeIV);

		// The praise text is set only when the comment praise count is above zero; a missing
		// comment parameter or a count of 0 gives empty text.
		if(opus.getCommentParam()!=null && opus.getCommentParam().getCommentPraise()>0){
			praiseTxt.setText(String.valueOf(opus.getCommentParam().getCommentPraise()));
		}else{
			praiseTxt.setText("");
		}
		// The praise view's skin color type is reset to the default on every bind.
		praiseTxt.setSkinColorType(SkinColorKeys2.DEFAULT);
		
	
		createtimeTV.setText(TimeFormatter.format(opus.getRecommendTime(), false));
	
		// Reports the row to the helper after its content is set and before the picker is wired.
		if (listener != null) {
			listener.onBindItem(position, holder);
		}
		CheckBox songpicker = (CheckBox) holder.findViewById(ViewIds.song_picker);
		songpicker.setTag(holder);
		songpicker.setOnClickListener(this);
		// The last row's divider is INVISIBLE, so it keeps its space but draws nothing; getCount
		// is read at bind time, so in a list of 5 only position 4 hides it.
		if (position == getCount() - 1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}
	
	private List<SongEntity> songs;
	/**
	 * 获取song
	 */
	public List<SongEntity> getSongs() {
		// Returns the same list object on every call, cleared and refilled from the current items,
		// so a list kept from an earlier call changes too.
		if (songs == null) {
			songs = new ArrayList<SongEntity>();
		}
		songs.clear();
		if (getItems() != null)
			songs.addAll(getItems());
		return songs;
	}
	
	public void refresh(int position) {
		// The position argument is ignored, and the whole list is redrawn.
		notifyDataSetChanged();
	}

	@Override
	public boolean hasNoItems() {
		return isEmpty();
	}
	@Override
	public void onClick(View v) {
		// A missing helper, holder tag or name view ends the tap. The name tag is parsed with 0 as
		// the default, so an Integer tag of 2 gives position 2; the helper is told about the
		// check, then selects that position.
		if(v.getId() == ViewIds.song_picker){
			if(listener == null){
				return;
			}
			ViewHolder holder = (ViewHolder)v.getTag();
			if(holder == null){
				return;
			}
			TextView nameTV = (TextView) holder.findViewById(ViewIds.opus_name);
			if(nameTV == null)
			return;
			int position = com.zaltatro.common.utils.StringUtils.parseIntOrDefault(nameTV.getTag()+"", 0);
			listener.onItemChecked(holder, null);
			listener.selectItem(position);
			
		}
	}
}
