/*
 * Binds each recommended work into a list row that shows its cover, name, score badge, page-type
 * icon, listen count and a contribute button, and it handles two kinds of tap. A tap on the row's
 * picker checkbox is turned back into a row position, using the position stored on the listen-tip
 * view, and passed to the SongPlayHelper. A tap on the contribute button reads the work stored on
 * the button, refuses works with status -2 or -3, logs the click and hands the work to the
 * RecommendCallback. The helper and the callback are set after construction and both are optional:
 * with no helper, a picker tap returns early, and with no callback, a contribute tap is only
 * counted.
 */
package com.zaltatro.ktv.android.contribute.recommend;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinButtonNewStrokeView;
import com.zaltatro.common.utils.NetUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.ResourceIds.ColorRes;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.OpusPageTypeHelper;
import com.zaltatro.ktv.android.record.helper2.ScoreCodec;
import com.zaltatro.ktv.android.song.adapter.ItemRenderer;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.android.contribute.callback.RecommendCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class RecommendOpusAdapter extends BaseListAdapter2<ContributeRecommendOpus> implements View.OnClickListener,
		ItemRenderer {
	/**
	 * 选中某一作品的回调
	 */
	private RecommendCallback callback;

	public void setCallback(RecommendCallback callback) {
		this.callback = callback;
	}

	public void setListener(SongPlayHelper listener) {
		this.listener = listener;
	}

	/**
	 * The last work whose contribute tap passed the status check; onClick sets it just before the
	 * callback is notified, and nothing else reads it.
	 */
	private ContributeRecommendOpus opus;

	public RecommendOpusAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		return new int[] { ViewIds.opus_cover, ViewIds.opus_like_state, ViewIds.opus_name,
				ViewIds.opus_score_level, ViewIds.opus_page_type, ViewIds.listen_tip, ViewIds.divider,
				ViewIds.recommend_button,  ViewIds.song_picker };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int index) {
		// Passing null as the root means the layout's own root layout_* attributes are not applied
		// during inflation.
		return inflater.inflate(LayoutIds.item_recommend_opus, null);
	}

	/**
	 * Optional play helper: renderData reports each bound row to it, and onClick forwards picker
	 * taps to it.
	 */
	private SongPlayHelper listener;

	/**
	 * Text colors of the contribute button as inflated, used for the enabled state.
	 */
	private ColorStateList defaultButtonColors;

	@Override
	public void renderData(final int position, View view, final ViewHolder holder) {
		// Returns before touching any view when the work or its base info is missing, so such a
		// row keeps whatever its views last showed.
		ContributeRecommendOpus opus = getItemT(position);
		if (opus == null) {
			return;
		}
		OpusBaseInfo opusinfo = opus.getOpusBaseInfo();
		if (opusinfo == null)
			return;
		View divider = holder.findViewById(ViewIds.divider);
		// The first row hides its divider with GONE, so it takes no space, and every other row
		// shows it; both branches are needed because the view may already have been bound in
		// either state.
		if(position == 0){
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
		
		ImageView coverIV = (ImageView) holder.findViewById(ViewIds.opus_cover);
		String albumURL = opus.getAlbumURL();
		// A null or empty URL skips loading and shows the default cover at once; otherwise Glide
		// shows the placeholder while loading and the default cover if loading fails.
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
		// With no score, the level icon is hidden. Otherwise splitScore returns numbers whose
		// first entry is the total and writes one extra string into scoreInfo, and the two
		// together pick the icon.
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

		TextView stipadminTV = (TextView) holder.findViewById(ViewIds.listen_tip);
		// The row position is kept as this view's tag so onClick can recover it from the holder;
		// the view starts GONE and is shown only when the listen count is above zero, so a count
		// of 0 stays hidden.
		stipadminTV.setTag(position);
		stipadminTV.setVisibility(View.GONE);
		if(opus.getListenNum() > 0){
			stipadminTV.setVisibility(View.VISIBLE);
			stipadminTV.setText(mContext.getString(KtvStringResource.listen_count_format, StringUtils.formatCount(opus.getListenNum())));
		}
		SkinButtonNewStrokeView recommendButton = (SkinButtonNewStrokeView) holder
				.findViewById(ViewIds.recommend_button);
		// The colors are captured once, from the first button bound and before any branch below
		// recolors it, so enabled rows can be restored later even if their view once showed the
		// contributed colors.
		if (defaultButtonColors == null) {
			defaultButtonColors = recommendButton.getTextColors();
		}
		// A contributed work gets a disabled button with no click listener and the skin's white
		// headline color. Other works get an enabled button, the saved colors, this adapter as
		// listener and the work itself as the tag, which onClick reads back.
		if (opus.isContributed()) {
			recommendButton.setText(KtvStringResource.contributed);
			recommendButton.setEnabled(false);
			recommendButton.setOnClickListener(null);
			recommendButton.setTextColor(SkinManager.getInstance().getColor(
					"skin_headline_text_white", ColorRes.headline_text_white));
		} else {
			recommendButton.setText(KtvStringResource.contribute);
			recommendButton.setEnabled(true);
			recommendButton.setTextColor(defaultButtonColors);
			recommendButton.setOnClickListener(this);
			recommendButton.setTag(opus);
		}

		// Called after the row's content is set, with the same holder that the picker's tag
		// carries.
		if (listener != null) {
			listener.onBindItem(position, holder);
		}
		
		CheckBox songpicker = (CheckBox) holder.findViewById(ViewIds.song_picker);
		// The holder is stored as the tag so a tap can reach the row's other views, including the
		// listen-tip view that holds the position.
		songpicker.setTag(holder);
		songpicker.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A missing helper, holder tag or listen-tip view ends the tap quietly. The tag is turned
		// into text and parsed with 0 as the default, so an Integer tag of 3 gives position 3. The
		// helper is told about the check before the item is selected.
		if (v.getId() == ViewIds.song_picker) {
			if (listener == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder == null) {
				return;
			}
			TextView stipadminTV = (TextView) holder.findViewById(ViewIds.listen_tip);
			if (stipadminTV == null) {
				return;
			}
			int position = com.zaltatro.common.utils.StringUtils.parseIntOrDefault(stipadminTV.getTag() + "", 0);
			listener.onItemChecked(holder, null);
			listener.selectItem(position);
			
		} else if (v.getId() == ViewIds.recommend_button) {
			// Counted on every contribute tap, before the tag and status checks, so refused taps
			// are counted too.
			KtvStatistics.trackEvent(mContext, "ktv_contribute_click", "2");

			ContributeRecommendOpus record = null;
			if (v.getTag() instanceof ContributeRecommendOpus) {
				record = (ContributeRecommendOpus) v.getTag();
			}
			if (record == null) {
				return;
			}
			// A work whose base info has status -2 or -3 is refused with a toast; a work with no
			// base info passes this check.
			if (record.getOpusBaseInfo() != null
					&& (record.getOpusBaseInfo().getStatus() == -2 || record
							.getOpusBaseInfo().getStatus() == -3)) {
				ToastUtils.show(mContext, "审核通过才能推广");
				return;
			}

			
			opus = record;
			// The callbacks fire in a fixed order: album URL, then the base info with the listen
			// count, then the song id. The trace task is sent only when base info exists and
			// carries the work's id, name, score and the network type.
			if (callback != null) {
				if (opus.getOpusBaseInfo() != null) {
					//统计点击
					OpusBaseInfo opusInfo = opus.getOpusBaseInfo();
					EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceEvents.CLICK_CONTRIBUTE_OPUS);
		            task.setIvar1(String.valueOf(opusInfo.getOpusId()));
		            task.setIvarr2(opusInfo.getOpusName());
		            task.setIvar3(opusInfo.getScore());
					task.setSvar1(String.valueOf(NetUtils.getNetworkType()));
					BackgroundServiceUtil.trace(task);
				}
				callback.onAlbumUrl(opus.getAlbumURL());
				callback.onOpusSelected(opus.getOpusBaseInfo(),
						opus.getListenNum());
				callback.onSongSelected(opus.getOpusBaseInfo().getSongId());
			}
		}

	}
	

	private List<SongEntity> songs;

	/**
	 * 获取song
	 */
	public List<SongEntity> getSongs() {
		// Returns the same list object on every call, cleared and refilled from the current items,
		// so a list a caller kept from an earlier call changes as well; with no items, the list
		// comes back empty.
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
		// Answers with the inherited isEmpty result, so an adapter with no items reports true.
		return isEmpty();
	}
}
