/*
 * Feeds a two-section pinned-header list: section 0 holds Song rows followed by any extra rows,
 * and section 1 holds AccSearchSongItem rows. getItemView asks getItemViewType for the row type (0
 * song, 1 extra row, 2 accompaniment item). obtainItemView then inflates the layout for that type
 * and caches its child views in a ViewHolder keyed by id, and a type-specific branch binds text
 * and click handlers. Song clicks are copied into AccSearchSongItem objects before reaching
 * OnSongActionListener, so the listener gets one item type from both sections, told apart by
 * VIEW_TYPE_NORMAL or VIEW_TYPE_ACCOM. The mode field and the songAddStates map decide which add
 * control a song row shows.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinColorUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteSongAdapter extends SectionedBaseAdapter {
	private List<Song> songs=new ArrayList<Song>();
	private List<AccSearchSongItem> accSongItems=new ArrayList<AccSearchSongItem>();
	
	/**
	 * Maps a song id to the state from HaveAddCanSingSong.getIsAdd. isAdded treats only the value
	 * 1 as added, and an absent id as not added. Entries are kept across setSongs and clearAll.
	 */
	private Map<Integer, Integer> songAddStates = new HashMap<Integer, Integer>();
	
	private Map<String, AccSearchSongItem> accSongItemMap = new HashMap<String, AccSearchSongItem>();
	
	private Context context;
	private LayoutInflater inflater;
	
	//数据显隐控制
	private boolean isShowSectionBar=false;
	/**
	 * When true, the extra row hides its r1 view. When false, isShowSectionBar chooses whether
	 * that row shows the view with the literal id or the r2 view.
	 */
	private boolean isHeaderHide=false;
	
	//显示模式
	private int mode=1;
	
	/**
	 * May be null. Every dispatch path in getItemView, dispatchAdd and dispatchItemClick checks it
	 * before calling.
	 */
	private OnSongActionListener listener;
	
	public void setListener(OnSongActionListener listener) {
		this.listener = listener;
	}



	/**
	 * Value 1 shows the enabled y8 button wired to add. Value 2 hides y8 and shows either y9 or
	 * the y_ label, depending on isAdded. Other values bind only the text. No refresh is triggered
	 * here, so the change shows at the next bind.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public InviteSongAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}



	public void setShowSectionBar(boolean isShowSectionBar) {
		this.isShowSectionBar = isShowSectionBar;
		this.notifyDataSetChanged();
	}



	public void setHeaderHidden(boolean isHide){
		this.isHeaderHide = isHide;
		this.notifyDataSetChanged();
	}
	
	//更新歌曲添加状态
	public void updateSongAddState(HaveAddCanSingSong haveAddCanSingSong){
		if(haveAddCanSingSong!=null&&songAddStates!=null){
			// A later update for the same song id overwrites the earlier state.
			songAddStates.put(haveAddCanSingSong.getSongId(), haveAddCanSingSong.getIsAdd());
			this.notifyDataSetChanged();
		}
	}
	
	//批量刷新搞首添加状态
	public void updateSongAddStates(List<HaveAddCanSingSong> haveAddCanSingSongs){
		// A null or empty list changes nothing and triggers no refresh. Null entries inside the
		// list are skipped, and the refresh runs once after the whole batch.
		if(!CollectionUtils.isEmpty(haveAddCanSingSongs)){
			for (int i = 0; i < haveAddCanSingSongs.size(); i++) {
				HaveAddCanSingSong have=haveAddCanSingSongs.get(i);
				if(have!=null){
					songAddStates.put(have.getSongId(), have.getIsAdd());
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void setSongs(List<Song> songs){
		if(CollectionUtils.isEmpty(songs)){
			this.songs=new ArrayList<Song>(); 
		}else{
			// Copies the list, so later changes to the caller's list do not alter the rows. A null
			// or empty argument leaves an empty list.
			this.songs=new ArrayList<Song>(songs);
		}
		this.notifyDataSetChanged();
	}
	
	public void appendSongs(List<Song> songs){
		if(CollectionUtils.isNotEmpty(songs)){
			// Appends after the existing rows, so the new songs take positions starting at the old
			// getSongCount().
			this.songs.addAll(new ArrayList<Song>(songs));
		}
		this.notifyDataSetChanged();
	}
	
	public int getSongCount() {
		return CollectionUtils.isEmpty(songs)?0:songs.size();
	}
	
	public int getAccSongCount() {
		return CollectionUtils.isEmpty(accSongItems)?0:accSongItems.size();
	}
	
	/**
	 * Added to the song count in getCountForSection. While it returns 0, section 0 has no type 1
	 * row, so that branch of getItemView is not reached.
	 */
	public int getExtraCount(){
		return 0;
	}
	
	/**
	 * Leaves songAddStates untouched, so add states survive a reload of the same song ids.
	 */
	public void clearAll() {
		songs.clear();
		accSongItems.clear();
		accSongItemMap.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewTypeCount() {
		// Must match the distinct values getItemViewType returns (0, 1, 2), so that recycled views
		// are handed back only for rows of the same type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int section, int position) {
		int type=-1;
		// Example: with 5 songs and one extra row, positions 0 to 4 of section 0 are type 0 and
		// position 5 is type 1. A section other than 0 or 1 yields -1.
		if(section==0){
			if(position<songs.size()){
				type=0;
			}else{
				type=1;
			}
		}else if(section==1){
			type=2;
		}
		return type;
	}
	
	@Override
	public Object getItem(int section, int position) {
		if(section==0){
			// Positions at or past the song count (the extra rows) return null. Type 1 rows never
			// read an item for this reason.
			if(getSongCount()>0&&position<getSongCount()){
				return songs.get(position);
			}
		}else if(section==1){
			if(getAccSongCount()>0){
				return accSongItems.get(position);
			}
		}
		return null;
	}
	
	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Section 1 is counted even when it has no rows.
		return 2;
	}

	@Override
	public int getCountForSection(int section) {
		if(section==0){
			return getSongCount()+getExtraCount();
		}else{
			return getAccSongCount();
		}
	}
	
	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		int viewType=getItemViewType(section, position);
		// Reuses convertView when one is given; otherwise inflates a layout by type and attaches a
		// ViewHolder. If inflation yields null, a bare View with no tag is used, holder is then
		// null, and nothing is bound.
		convertView=obtainItemView(section, position, convertView);
		ViewHolder holder=(ViewHolder) convertView.getTag();
		if(holder!=null){
			TextView songname=null;
			TextView singername=null;
			TextView filesize=null;
			Button edit=null;
			View emptyDataBtn=null;
			if(viewType==0){
				final Song song=(Song) getItem(section, position);
				songname=(TextView) holder.getView(R.id.fn);
				singername=(TextView) holder.getView(R.id.j_);
				filesize=(TextView) holder.getView(R.id.oe);
				
				songname.setText(song.getSongName());
				singername.setText(song.getSingerName());
				//如果没有大小则不显示
				song.setFileSize(0);
				if(song.getFileSize()<=0){
					filesize.setVisibility(View.GONE);
				}else{
					filesize.setVisibility(View.VISIBLE);
					filesize.setText(FileSizeFormat.format(song.getFileSize()));
				}
				if(TextUtils.isEmpty(song.getSingerName())){
					singername.setVisibility(View.GONE);
				}else{
					singername.setVisibility(View.VISIBLE);
				}
				// The od view is shown only when the row has both a song name and a positive file
				// size.
				View line=holder.getView(R.id.od);
				if(!TextUtils.isEmpty(song.getSongName())&&song.getFileSize()>0){
					line.setVisibility(View.VISIBLE);
				}else{
					line.setVisibility(View.GONE);
				}
				// Handlers are set again on every bind because a recycled view keeps the handlers,
				// and the captured section, position and song, of the row it last showed.
				if(mode==1){
					edit=(Button) holder.getView(R.id.y8);
					edit.setEnabled(true);
					edit.setBackgroundDrawable(BitmapUtil.getSelector(context));
					edit.setTextColor(SkinColorUtil.getButtonTextColor(context));
					edit.setOnClickListener(new ClickDebounceListener() {
						@Override
						protected void onThrottledClick(View v) {
							dispatchAdd(section,position,song);
						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dispatchItemClick(section, position,song);
						}
					});
				}else if(mode==2){
					edit=(Button) holder.getView(R.id.y8);
					emptyDataBtn=holder.getView(R.id.y9);
					
					TextView tvAdded = (TextView) holder.getView(R.id.y_);
					
					edit.setVisibility(View.GONE);
					
					
					// An added song gets no row click handler. It is cleared explicitly so that a
					// recycled view does not keep the previous row's handler.
					if(isAdded(song.getSongId())) {
						emptyDataBtn.setVisibility(View.GONE);
						tvAdded.setVisibility(View.VISIBLE);
						convertView.setOnClickListener(null);
					}else {
						emptyDataBtn.setVisibility(View.VISIBLE);
						tvAdded.setVisibility(View.GONE);
						emptyDataBtn.setOnClickListener(new ClickDebounceListener() {
							@Override
							protected void onThrottledClick(View v) {
								dispatchAdd(section,position,song);
							}
						});
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dispatchItemClick(section, position,song);
							}
						});
					}
					
					
					
				}
			}else if(viewType==1){
				View oldData = holder.getView(R.id.r1);
				View rightGoLayout = holder.getView(R.id.r2);
				// Uses the same literal id that getViewIds registers for type 1 rows.
				View rightSpinnerLayout = holder.getView(2131694319);
				
				if(isHeaderHide) {
					oldData.setVisibility(View.GONE);
				}else {
					oldData.setVisibility(View.VISIBLE);
					if(isShowSectionBar) {
						rightSpinnerLayout.setVisibility(View.VISIBLE);
						rightGoLayout.setVisibility(View.GONE);
					}else {
						rightSpinnerLayout.setVisibility(View.GONE);
						rightGoLayout.setVisibility(View.VISIBLE);
					}
					
					// Only the r2 view gets a handler. It forwards to onMoreClicked, and it is set
					// only while the header part is not hidden.
					rightGoLayout.setOnClickListener(new ClickDebounceListener() {
						@Override
						protected void onThrottledClick(View v) {
							if(listener != null) {
								listener.onMoreClicked();
							}
						}
					});
				}
			}else if(viewType==2){
				final AccSearchSongItem accSearchSongItem=(AccSearchSongItem) getItem(section, position);
				songname=(TextView) holder.getView(R.id.fn);
				singername=(TextView) holder.getView(R.id.j_);
				filesize=(TextView) holder.getView(R.id.oe);
				View line=holder.getView(R.id.od);
				// For accompaniment rows, od visibility depends only on whether a singer name
				// exists, unlike song rows.
				if(TextUtils.isEmpty(accSearchSongItem.getSingerName())){
					line.setVisibility(View.GONE);
				}else{
					line.setVisibility(View.VISIBLE);
				}
				songname.setText(accSearchSongItem.getFileName());
				singername.setText(accSearchSongItem.getSingerName());
				// The file size is always shown here, even when it is zero.
				filesize.setText(FileSizeFormat.format(accSearchSongItem.getFileSize()));
				
				edit=(Button) holder.getView(R.id.y8);
				edit.setEnabled(true);
				edit.setBackgroundDrawable(BitmapUtil.getSelector(context));
				edit.setTextColor(SkinColorUtil.getButtonTextColor(context));
				edit.setOnClickListener(new ClickDebounceListener() {
					@Override
					protected void onThrottledClick(View v) {
						if(listener != null) {
							listener.onAddClicked(VIEW_TYPE_ACCOM, section, position, accSearchSongItem);
						}
					}
				});
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null) {
							listener.onItemClicked(VIEW_TYPE_ACCOM, section, position, accSearchSongItem);
						}
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Returns true only when the stored state is exactly 1. Unknown ids and any other value count
	 * as not added; for example, a stored 0 gives false.
	 */
	private boolean isAdded(int songId) {
		boolean result = false;
		if (songAddStates !=null) {
			Integer integer = songAddStates.get(songId);
			if (integer != null) {
				return integer == 1;
			}
		}
		return result;
	}
	
	/**
	 * Builds a fresh AccSearchSongItem from the song's id, name, singer, hash key and play time.
	 * No other field of the item is set here.
	 */
	private void dispatchAdd(int section, int position,Song song) {
		if(listener != null) {
			AccSearchSongItem item = new AccSearchSongItem();
			item.setId(song.getSongId());
			item.setFileName(song.getSongName());
			item.setSingerName(song.getSingerName());
			item.setHashKey(song.getHashKey());
			item.setPlayTime(song.getPlayTime());
			
			listener.onAddClicked(VIEW_TYPE_NORMAL, section, position, item);
		}
	}
	
	/**
	 * Copies the song the same way dispatchAdd does, but reports onItemClicked instead of
	 * onAddClicked.
	 */
	private void dispatchItemClick(int section, int position,Song song) {
		if(listener != null) {
			AccSearchSongItem item = new AccSearchSongItem();
			item.setId(song.getSongId());
			item.setFileName(song.getSongName());
			item.setSingerName(song.getSingerName());
			item.setHashKey(song.getHashKey());
			item.setPlayTime(song.getPlayTime());
			
			listener.onItemClicked(VIEW_TYPE_NORMAL, section, position, item);
		}
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout persionalLayout=null;
		if(convertView==null){
			// Both sections hide the beb view, so each header shows only the rest of the ne
			// layout.
			persionalLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.ne, null);
		}else{
			persionalLayout=(LinearLayout) convertView;
		}
		TextView divider=(TextView) persionalLayout.findViewById(R.id.beb);
		if(section==0){
			divider.setVisibility(View.GONE);
		}else if(section==1){
			divider.setVisibility(View.GONE);
		}
		return persionalLayout;
	}
	
	/**
	 * Passed as the type argument to the listener: NORMAL for section 0 songs and ACCOM for
	 * section 1 items.
	 */
	private static final int VIEW_TYPE_NORMAL = 1;
	private static final int VIEW_TYPE_ACCOM = 2;
	
	/**
	 * A new holder is built only when convertView is null. A recycled view keeps the holder built
	 * for its original type, so correct binding relies on the list reusing views by
	 * getItemViewType.
	 */
	private View obtainItemView(int section,int position,View convertView){
		if(convertView==null){
			ViewHolder holder=new ViewHolder();
			convertView=inflateItemView(section,position);
			if(convertView==null){
				convertView=new View(context);
			}else{
				int[] ids=getViewIds(section,position);
				for (int i = 0; i < ids.length; i++) {
					holder.put(ids[i], convertView.findViewById(ids[i]));
				}
				convertView.setTag(holder);
			}
		}
		return convertView;
	}
	
	private View inflateItemView(int section, int position) {
		int type=getItemViewType(section, position);
		View newBaseView=null;
		if(type==0){
			newBaseView=inflater.inflate(R.layout.em, null);
		}else if(type==1){
			newBaseView=inflater.inflate(R.layout.d0, null);
		}else if(type==2){
			// Types 0 and 2 share the em layout and differ only in how getItemView binds it.
			newBaseView=inflater.inflate(R.layout.em, null);
		}
		return newBaseView;
	}

	private int[] getViewIds(int section, int position) {
		int type=getItemViewType(section, position);
		// Unknown types get an empty array, which leaves the holder empty.
		int viewIds[]={};
		if(type==0||type==2){
			viewIds=new int[]{
					R.id.fn,
					R.id.j_,
					R.id.oe,
					R.id.y8,
					R.id.od,
					R.id.y9,
					R.id.y_
			};
		}else if(type==1){
			viewIds=new int[]{
					R.id.r1,
					R.id.r2,
					2131694319
			};
		}
		return viewIds;
	}
	
	
	/**
	 * 声明接口
	 *
	 */
	public interface OnSongActionListener {
		
		/**
		 * item 点击
		 * @param sectionIndex
		 * @param itemIndex
		 */
		void onItemClicked(int type,int sectionIndex, int itemIndex, AccSearchSongItem item);
		
		/**
		 * 邀唱或点歌事件
		 * @param type
		 * @param sectionIndex
		 * @param itemIndex
		 */
		void onAddClicked(int type,int sectionIndex, int itemIndex, AccSearchSongItem item);
		

		
		
		/**
		 * 查看更多
		 */
		void onMoreClicked();
	}
}
