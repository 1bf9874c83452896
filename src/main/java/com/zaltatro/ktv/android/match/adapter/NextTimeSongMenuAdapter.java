/*
 * Binds a list of next-time song menu entries, where each row shows one song's cover, name and
 * singer plus a sing button, and rows flagged as a group start also reveal a group header. The
 * header title joins an entry of the k_music_group string array with an optional per-group suffix.
 * Tapping the sing button stops current audio through the event bus and opens the accompaniment
 * prepare page. The list view's load-finished flag sets the bottom margin of each row's line. The
 * source name passed through setSourceName drives keyword highlighting of song and singer text.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.helper.InputMethodHelper;
import com.zaltatro.ktv.android.playopus.event.OpusPlayEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 下期歌单adapter
 */
public class NextTimeSongMenuAdapter extends BaseListAdapter<NextTimeSongMenu> implements View.OnClickListener{
	/*上面实际的间隔*/
	private int groupSpacing;
	/**
	 * Indexed by group index; a missing array or a short array gives an empty suffix.
	 */
	private String[] groupSuffixes;// 歌单索引后缀
	private KtvPullToRefreshListView listView;
	
	/**
	 * 来源
	 */
	private String sourceName;
	
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	public void setList(List<NextTimeSongMenu> list) {
		// Keeps the caller's list reference as it is, then redraws all rows.
		checkRunInUiThread();
		mList = list;
		notifyDataSetChanged();

	}
	public NextTimeSongMenuAdapter(Context context,KtvPullToRefreshListView listView) {
		super(context);
		this.listView = listView;
		// 12dp in pixels, e.g. 24px at density 2; used as the header top margin and the line
		// bottom margin.
		groupSpacing = ScreenUtils.dipToPx(mContext,
				12f);
	}
	public void setGroupSuffixes(String[] groupSuffixes) {
		this.groupSuffixes = groupSuffixes;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever setList changes the order.
		return position;
	}

	@Override
	public int[] getFindViewByIDs(int idPosition) {
		return new int[]{
				R.id.id_item,//分组布局
				R.id.groupTitle,//分组标题
				R.id.iai_song_cover_background,//专辑图
				R.id.sing_play_si,//唱按钮
				R.id.artist_si,//歌手
				R.id.song_si,//歌名
				R.id.line,//分割线
				R.id.divider//底部间隔
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int idPosition) {
		// With a null parent, the root's own layout_ attributes from the XML are not applied.
		return inflater.inflate(R.layout.k_match_nexttimeitem, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewCache holder) {
		//歌单item
		NextTimeSongMenu itemT = getItemT(position);
		if (itemT != null) {
			
			View divider = holder.getView(R.id.divider);
			// Reset on every bind because rows are recycled; otherwise a divider from an earlier
			// row would stay visible.
			divider.setVisibility(View.GONE);
			//分组布局
			View id_item = holder.getView(R.id.id_item);
			//分组下标
			int groupIndex = itemT.getGroupIndex();
			//分组头开始
			boolean start = itemT.isGroupStart();
			RelativeLayout.LayoutParams layoutParams = null;
			if(id_item.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				 layoutParams = (RelativeLayout.LayoutParams) id_item.getLayoutParams();
			}
			if(start) { //若是一组的开始就显示
				id_item.setVisibility(View.VISIBLE);
				// Group 0 gets no divider; each later group start shows one.
				if (groupIndex > 0) {
					divider.setVisibility(View.VISIBLE);
				}
				// The first row sits flush at the top; every other group header is pushed down by
				// groupSpacing.
				if(layoutParams != null && position == 0){
					layoutParams.topMargin = 0;
				}else{
					layoutParams.topMargin = groupSpacing;
				}
				//设置分组下标
				id_item.setTag(groupIndex);
			} else {
				id_item.setVisibility(View.GONE);
			}
			
			//分组名
			TextView groupTitle = (TextView)holder.getView(R.id.groupTitle);
			// Only groups 0 and 1 get a title, e.g. groupIndex 1 with suffixes {"A","B"} gives the
			// array entry at 1 followed by "B".
			if (start && groupIndex<2 && id_item.getVisibility() == View.VISIBLE) {
				String sourceStepA[] = convertView.getResources().getStringArray(R.array.k_music_group);
				String keyWord = "";
				if (groupSuffixes != null && groupIndex < groupSuffixes.length) {
					keyWord = groupSuffixes[groupIndex];
				}
				
				if(sourceStepA != null && groupIndex < sourceStepA.length) {
					groupTitle.setText(sourceStepA[groupIndex] + keyWord);
				}
			}
			
			//歌曲
			Song song = itemT.getSong();
			if(song != null){
				//背景
				ImageView iai_song_cover_background = (ImageView)holder.getView(R.id.iai_song_cover_background);
				//试唱
				TextView sing_play_si = (TextView)holder.getView(R.id.sing_play_si);
				TextView song_si = (TextView)holder.getView(R.id.song_si);
				TextView artist_si = (TextView)holder.getView(R.id.artist_si);
				View line = convertView.findViewById(R.id.line);
				Context context = mContext;
				com.bumptech.glide.Glide.with(context).load(song.getAlbumURL()).placeholder(R.drawable.kk_album_default_big).into(iai_song_cover_background);
				
				// The adapter handles clicks itself, and the tag carries the row's song to
				// onClick.
				sing_play_si.setOnClickListener(this);
				sing_play_si.setTag(song);
				song_si.setText(song.getSongNameWithTag());
				artist_si.setText(song.getSingerName());
				
				
				
				// INVISIBLE on the last row still keeps the line's space in the layout.
				if(position != getCount() -1){
					line.setVisibility(View.VISIBLE);
				}else{
					line.setVisibility(View.INVISIBLE);
				}

				LinearLayout.LayoutParams lp = null;
				if(line.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					lp = (LinearLayout.LayoutParams) line.getLayoutParams();
				}

				// Both branches set the margin so a recycled row never keeps an old value; the
				// extra spacing appears only once loading has finished.
				if(listView != null && listView.mLoadFinish && lp != null){
					lp.bottomMargin = groupSpacing;
				} else {
					if(lp != null) {
						lp.bottomMargin = 0;
					}
				}

				// Highlighting is skipped when there is no source name.
				if (!StringUtils.isEmpty(sourceName)) {
					InputMethodHelper.highlightKeyword(song_si, artist_si, song.getSongNameWithTag(), song.getSingerName(), sourceName);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        // Only the sing button is handled; clicks from any other view are ignored.
        if (id == R.id.sing_play_si) {
            Song song = (Song)v.getTag();
            if (song != null){
            	//播放音频
                playSong(song);
            }
        }
		
	}
	
	/**
	 * 播放音频 
	 * method name: playSong
	 * params: [Song song] 
	 * return type: void
	 */
	private void playSong(Song song) {
		//停掉音频 
		EventBus.getDefault().post(new OpusPlayEvent());
		// The posted empty OpusPlayEvent stops playback first, then the converted song opens the
		// prepare page with PAGE_14 as its page constant.
		AccompanyNavigator.openAccompanyPrepare(SongInfoConverter.convert(song), AccompanyNavigator.PAGE_14);
	}
}
