/*
 * Backs the download list, where each row is a DownloadItem whose type selects the list its index
 * points into: type 0 reads songInfos and any other type reads chorusOpusList. getView builds or
 * reuses a ViewHolder from getFindViewByIDs and wires the download-state button, then calls
 * renderData to fill text, icons and the row's action buttons. Expansion state is kept in
 * selectedPosition and expanded, shared by the more button, delete and the detail openers. The
 * practice and highlight buttons set a mode flag that onSongSelected reads to shape the launch
 * Bundle and then clears.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.ktv.ResourceIds.ColorIds;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.AbstractSongAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.helper.ListExpandHelper;
import com.zaltatro.ktv.android.common.icon.drawable.tag.IconTag;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.entity.DownloadItem;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class SongDownloadAdapter extends AbstractSongAdapter<DownloadItem> {

	/**
	 * Filled from outside; a type 0 DownloadItem's index is a position in this list.
	 */
	public List<SongInfo> songInfos;
	
	/**
	 * Filled from outside; a non-zero type DownloadItem's index is a position in this list.
	 */
	public List<ChorusOpus> chorusOpusList;

	private ListView listView;

	/**
	 * Bitrate passed to IconTag.bind; falls back to 192 when the config value is zero or negative.
	 */
	private int maxBitrate;
	
	private OnSongDownloadActionListener listener;
	/**
	 * Adapter position of the expanded row, or -1 when none is selected.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Whether selectedPosition's info layout is open; both must agree for renderData to show it.
	 */
	private boolean expanded = false;

	public void setActionListener(OnSongDownloadActionListener listener) {
		this.listener = listener;
	}

	public interface OnSongDownloadActionListener {
		public void onItemPlay(int position);

		public void onItemDelete(int position);
	}

	/** The download screen's form: type 0 rows are songs, the others chorus works. */
	public interface OnSongActionListener extends OnSongDownloadActionListener {
		void onDeleteSong(int position);

		void onDeleteChorus(int position);

		/**
		 * The delete button calls onItemDelete for type 0 rows, so a song delete reaches
		 * onDeleteSong with the index into songInfos.
		 */
		default void onItemDelete(int position) {
			onDeleteSong(position);
		}

		/**
		 * The delete button calls onItemPlay for non-zero types, so a chorus delete reaches
		 * onDeleteChorus with the index into chorusOpusList.
		 */
		default void onItemPlay(int position) {
			onDeleteChorus(position);
		}
	}

	public void setOnSongActionListener(OnSongActionListener listener) {
		setActionListener(listener);
	}
	
	public SongDownloadAdapter(KtvBaseFragment fragment, ListView listView) {
		super(fragment);
		this.listView = listView;
		maxBitrate = ConfigCenter.getInstance().getInt(
				ConfigFlags.MAX_DOWNLOAD_BITRATE);
		if (maxBitrate <= 0) {
			maxBitrate = 192;
		}
		
		setSourceId("");
	}
	

	@Override
	public int[] getFindViewByIDs(int position) {
		// ViewHolder receives these ids in getView; a view that renderData looks up must be in
		// this list.
		return new int[] { ViewIds.songName, ViewIds.singerName, ViewIds.moreButton,
				ViewIds.songInfoLayout, ViewIds.songIcon, ViewIds.songFileSize,
				ViewIds.songWhole, ViewIds.songTagIcon,
				ViewIds.songLabelIcon, ViewIds.androidIcon, ViewIds.myPublishIcon,
				ViewIds.officialAuthorizeIcon, ViewIds.shareButton, ViewIds.practiceButton,
				ViewIds.hightideButton, ViewIds.deleteButton, ViewIds.itemDivider };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(LayoutIds.songDownloadItem, null);
	}

	public void resetSelection(){
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	private boolean practiceMode = false;
	
	private boolean highTideMode = false;

	@Override
	public void renderData(final int position, View convertView, ViewCache holder) {

		// Returns before touching any view when the position is out of range or songInfos is
		// unset, leaving the recycled row as it was.
		if (position < 0 || position >= getCount() || songInfos == null)
			return;

		ImageButton moreBtn = (ImageButton) holder.findViewById(ViewIds.moreButton);
		moreBtn.setImageResource(DrawableIds.moreArrow);
		SkinTextWithDrawable song_tv = (SkinTextWithDrawable) holder.findViewById(ViewIds.songName);
		TextView singer_tv = (TextView) holder.findViewById(ViewIds.singerName);
		TextView song_file_size = (TextView) holder.findViewById(ViewIds.songFileSize);
		View song_whole = holder.findViewById(ViewIds.songWhole);
		View btnDelete = holder.findViewById(ViewIds.deleteButton);
		View btnPractice = holder.findViewById(ViewIds.practiceButton);
		View btnHightide = holder.findViewById(ViewIds.hightideButton);
		
		View icon_android = holder.findViewById(ViewIds.androidIcon);
		
		View song_infor_lay = holder.findViewById(ViewIds.songInfoLayout);
		// Rebuilt on every bind so the skin color in use at the time is applied.
		applyLayerBackground(song_infor_lay);

		final int type = mList.get(position).getType();
		if (type == 0) {
			final SongInfo songInfo = songInfos.get(mList.get(position).getIndex());
			if(songInfo == null) {
				return;
			}
			// 图标
			if(songInfo.getSongId() > 1000000000){
				icon_android.setVisibility(View.VISIBLE);
			}else{
				icon_android.setVisibility(View.GONE);
			}

			// The IconTag is kept on the view's tag, so a recycled row reuses one drawable and
			// only rebinds it.
			if (song_tv.getTag() == null) {
				song_tv.setTag(new IconTag());
			}
			IconTag iconTag = (IconTag) song_tv.getTag();

			iconTag.bind(
					mContext,
					songInfo,
					maxBitrate,
					true);
			song_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
					iconTag, null);
			// A zero create time hides both the whole-song marker and the size; otherwise the size
			// shows and the marker follows whether a singer name exists.
			if (songInfo.getCreateTime() == 0) {
				song_whole.setVisibility(View.GONE);
				song_file_size.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(songInfo.getSingerName())) {
					song_whole.setVisibility(View.GONE);
				} else {
					song_whole.setVisibility(View.VISIBLE);
				}
				song_file_size.setVisibility(View.VISIBLE);
			}
			song_tv.setText(songInfo.getSongNameWithTag());
			singer_tv.setText(songInfo.getSingerName());
			song_file_size.setText(CountFormatter
					.format(songInfo.getFileSize()));

		} else {
			if(mList.get(position) == null) {
				return;
			}
			
			// Chorus rows check bounds because chorusOpusList can be shorter than the indexes held
			// in mList.
			if(chorusOpusList == null || chorusOpusList.size() <= mList.get(position).getIndex()) {
				return ;
			}
			
			final ChorusOpus chorusOpus = chorusOpusList.get(mList.get(position).getIndex());
			icon_android.setVisibility(View.GONE);

			if (song_tv.getTag() == null) {
				song_tv.setTag(new IconTag());
			}
			IconTag iconTag = (IconTag) song_tv.getTag();

			iconTag.bind(
					mContext,
					chorusOpus,
					maxBitrate
					);
			song_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
					iconTag, null);
			
			if (TextUtils.isEmpty(chorusOpus.getNickname())) {
				song_whole.setVisibility(View.GONE);
			} else {
				song_whole.setVisibility(View.VISIBLE);
			}
			song_tv.setChangeDrawableColor(false);
			song_tv.setText(chorusOpus.getOpusName());
			String singerName = chorusOpus.getNickname();
			if(singerName != null ) {
				// Caps the nickname at 10 display positions, where a wide character counts as two.
				singer_tv.setText("" + ellipsize(singerName, 10) + "");
			}
			song_file_size.setText(CountFormatter
					.format(chorusOpus.getSongFileSize()
							+ chorusOpus.getVoiceFileSize()));
			song_file_size.setVisibility(View.VISIBLE);
		}

		moreBtn.setVisibility(View.VISIBLE);
		
		// The position travels on the button's tag because the listener reads it from the clicked
		// view, not from the bound variable.
		moreBtn.setTag(Integer.valueOf(position));
		if (selectedPosition == position && expanded) {
			// Rows ListExpandHelper reports as visible are left alone so its expand animation is
			// not overridden.
			if (!ListExpandHelper.isVisibleItem(position)) {
				song_infor_lay.setVisibility(View.VISIBLE);
			}
		} else {
			if (!ListExpandHelper.isVisibleItem(position)) {
				song_infor_lay.setVisibility(View.GONE);
			}
		}
		
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag();
				// Only an open row is passed as the one to collapse; a closed selection counts as
				// -1.
				int oldSelectPosition = expanded?selectedPosition:-1;
				// Example: with nothing open, tapping row 3 sets selectedPosition 3 and expanded
				// true and calls updateExpand(3, -1); tapping row 3 again sets -1 and expanded
				// false and calls updateExpand(-1, 3).
				if (selectedPosition != position.intValue()) {
					expanded = true;					
					selectedPosition = position;
					KtvStatistics.reportEvent(mContext, "ktv_click_ksong_download_unfold");
				} else {
					selectedPosition = -1;
					expanded = !expanded;					
				}
				ListExpandHelper.updateExpand(expanded&&selectedPosition>=0?selectedPosition:-1, oldSelectPosition, listView, ViewIds.songInfoLayout);
				notifyDataSetChanged();
			}

		});
		
		btnPractice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.reportEvent(mContext, "ktv_click_ksong_download_practice");
				// The flag must be set before onSongSelected, which reads it and then clears it.
				practiceMode = true;
				if(type == 1) {
					ToastUtils.show(mContext, "合唱不支持练唱");
				} else {
					onSongSelected(getSongAt(position));
				}
			}
		});
		
		btnHightide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.reportEvent(mContext, "ktv_click_ksong_download_hightide");
				highTideMode = true;
				if(type == 1) {
					ToastUtils.show(mContext, "合唱不支持录片段");
				} else {
					onSongSelected(getSongAt(position));
				}
			}
		});
		
		// Clears the selection before the listener removes the item so no stale row stays marked
		// expanded.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.reportEvent(mContext, "ktv_click_ksong_download_delete");
				selectedPosition = -1;
				DownloadItem item = getItemT(position);
				if(listener != null && item != null) {
					// Passes the index into songInfos or chorusOpusList, not the adapter position.
					if(item.getType() == 0) {
						listener.onItemDelete(item.getIndex());
					} else {
						listener.onItemPlay(item.getIndex());
					}
				}
			}
		});
	}
	
	private boolean isWideChar(char ch) {
		try {
			// A character that encodes to more than one byte counts as wide; if encoding throws,
			// the error is logged and the character counts as narrow.
			byte[] bs = String.valueOf(ch).getBytes("");
			return bs.length > 1;
		} catch (Exception e) {
			DebugLog.e(e);
		}
		return false;
	}

	public String ellipsize(String txt, int cnt) {
		if (txt != null && !"".equals(txt) && cnt > 0) {
			try {
				// Trims only when the encoded byte length exceeds cnt; otherwise the text is
				// returned unchanged.
				if (cnt < txt.getBytes("").length) {
					StringBuffer sb = new StringBuffer();
					// Each wide character lowers cnt, so it uses two positions; with cnt 4 and
					// four wide characters the loop stops after two, giving those two plus "...".
					for (int i = 0; i < cnt; i++) {
						char c = txt.charAt(i);
						sb.append(c);
						// 宽字符占两个位置
						if (isWideChar(c)) {
							cnt--;
						}
					}
					txt = sb.append("...").toString();
				}
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
		return txt;
	}

	/**
	 * 打开伴奏详情页
	 * 
	 * @param positon 伴奏列表位置
	 */
	public void toStatType(int positon) {
		// Does nothing while the fragment has navigation locked.
		if(fragment.navigationLocked) {
			return ;
		}
		
		if(songInfos == null) {
			return ;
		}

		// positon indexes songInfos directly, not the adapter's mixed list.
		if(positon < 0 || positon >= songInfos.size()) {
			return ;
		}
		
		SongInfo songInfo = songInfos.get(positon);
		if(songInfo != null) {
			// Collapses any open row before leaving for the detail page.
			selectedPosition = -1;
			notifyDataSetChanged();
			
			// 详情页
			fragment.startFragment(SongDetailFragment.class, SongDetailFragment.buildArgs(SongInfoConverter.toSong(songInfo),"2"));
		}
	}

	/**
	 * 打开合唱详情页
	 * 
	 * @param position 合唱列表位置
	 */
	public void openChorusDetail(int position) {
		if (fragment.navigationLocked){
			return ;
		}

		if(chorusOpusList == null) {
			return ;
		}
		
		// position indexes chorusOpusList directly, not the adapter's mixed list.
		if(position < 0 || position >= chorusOpusList.size()) {
			return ;
		}
		
		ChorusOpus chorusOpus = chorusOpusList.get(position);
		if(chorusOpus != null) {
			selectedPosition = -1;
			notifyDataSetChanged();
			Bundle bundle = SongDetailFragment.buildArgs(SongInfoConverter.toSong(chorusOpus),"2");
			// 详情页
			fragment.startFragment(SongDetailFragment.class, bundle);
			
		}
	}
	@Override
	protected int getFragmentPageOf(int position) {
		// Returns the item's type, so song rows map to page 0 and chorus rows to their type; the
		// item must be non-null, which getView checks first.
		return getItemT(position).getType();
	}
	/**
	 * 获取合唱信息
	 * @param position：列表位置
	 * @return ChorusOpus 
	 */
	@Override
	protected ChorusOpus getChorusOpus(int position){
		DownloadItem item = getItemT(position);
		if(item == null) {
			return null;
		} else if(item.getType() == 0) {
		    return null;
		} else {
			if(chorusOpusList == null || chorusOpusList.size() <= item.getIndex()) {
				return null;
			} else {
				return chorusOpusList.get(item.getIndex());
			}
		}
	}
	
	/**
	 * 获取录制信息
	 * @param position：列表位置
	 * @return SongInfo
	 */
	@Override
	public SongInfo getSongAt(int position) {
		DownloadItem item = getItemT(position);
		// Returns null for chorus rows, a missing item or an index past the end of songInfos.
		if(item != null && item.getType() == 0) {
			if(songInfos == null || item.getIndex() >= songInfos.size()) {
				return null;
			}
			return songInfos.get(item.getIndex());
		}
		return null;
	}
	
	private void applyLayerBackground(View view) {
		Resources resources = mContext.getResources();
		int expandBgColor = SkinManager.getInstance().getColor(SkinColorKeys.EXPAND_BACKGROUND);
		int gapBgColor = resources.getColor(ColorIds.gapBackground);
		GradientDrawable g1 = new GradientDrawable();
		g1.setColor(expandBgColor);
		GradientDrawable g2 = new GradientDrawable();
		g2.setColor(gapBgColor);
		// LayerDrawable draws in array order, so the gap color layer is painted over the expand
		// color layer.
		Drawable[] layers = {g1, g2};
		Drawable topDrawable = new LayerDrawable(layers);
		ViewCompat.setBackground(view, topDrawable);
	}
	
	@Override
	protected void onSongSelected(SongInfo songInfo) {
		// Stays null when songInfo is null, and that null Bundle is still handed to
		// openPrepareAtPage.
		Bundle kGetDataInfo = null;
		if(songInfo != null) {
			kGetDataInfo = new Bundle();
			kGetDataInfo.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
			kGetDataInfo.putInt("come_from", 4);
			if(practiceMode) {
				kGetDataInfo.putInt("recordPracticeFrom", AccompanyNavigator.RECORD_FROM_PRACTICE);
				kGetDataInfo.putInt("go_other_fragment", 1);
			} else if(highTideMode) {
				kGetDataInfo.putInt("go_other_fragment", 2);
			}
		}
         // A plain tap, with no mode flag set, first lets songHelper open an existing download or
         // local file and return early.
         if(!practiceMode && !highTideMode && songHelper != null) {
         	songHelper.setSongInfo(songInfo);
         	songHelper.setFragmentPage(fragmentPage);
         	songHelper.setExtras(kGetDataInfo);
         	songHelper.setSourceId(sourceId);
         	songHelper.prepare();
         	if(songHelper.hasDownloadTask()) {
                 // A download task with status 1 opens the downloaded song; any other status falls
                 // through to handleClick "1" and the prepare page.
                 if(songHelper.getDownloadStatus() == 1) {
                 	songHelper.handleClick(null, "3");
                 	songHelper.openDownloaded();
                 	return;
                 }
         	} else if(songHelper.hasLocalFile()) {
         		songHelper.handleClick(null, "2");
         		songHelper.openLocal();
         		return;
         	}
         	songHelper.handleClick(null, "1");
         }
		// Flags are cleared before navigation so the next plain selection is not treated as
		// practice or highlight.
		practiceMode = false;
		highTideMode = false;
		AccompanyNavigator.openPrepareAtPage(kGetDataInfo, AccompanyNavigator.PAGE_6);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;

         if (convertView == null) {
         	convertView = getLayout(inflater, position);
             if (convertView == null)
                 return null;
             holder = new ViewHolder(mContext, convertView,
                     getFindViewByIDs(position));
             // The holder sits under a keyed tag, leaving the plain tag free for the song hash set
             // below.
             convertView.setTag(ViewIds.holderTag, holder);
         } else {
             holder = (ViewHolder) convertView.getTag(ViewIds.holderTag);
         }

         // Missing items return the view unbound, which also keeps getFragmentPageOf from reading
         // a null item.
         if (getItemT(position) == null) {
         	return convertView;
         }
        if(getFragmentPageOf(position) == 1) {
            	holder.setType(1);
            	holder.bindDefault();
            	holder.content.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onChorusSelected(getChorusOpus(position));
					}
				});
            	
            } else {
         	   final SongInfo info = getSongAt(position);
         	   if(info == null) {
         		   return convertView;
         	   }
         	   convertView.setTag(info.getBestHash());
                holder.setType(0);

           	// The download button reflects the DownloadManager record for this hash, which may be
           	// null when nothing is downloaded.
           	final SongInfo localSong = DownloadManager.getInstance(mContext).getSongByHash(info.getBestHash());
                holder.bindSong(localSong);
                final ViewHolder original = holder;
                holder.content.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String statPath = info.getStatistics();
						// A positive statIndex is added to the statistics path after "#".
						if(statIndex > 0) {
							statPath += "#"+ statIndex;
						}
						KtvStatistics.reportEvent(mContext, fromTag, statPath);
						// The button's tag holds its current DownloadState.
						final DownloadState state = (DownloadState) v.getTag();
						// Offline, only a finished download can go on; any other state shows a
						// toast and stops.
						if (!NetworkUtils.isNetworkAvailable(mContext)
								&& state != DownloadState.COMPLETE) {
							// 网络不可用
							ToastUtils.showById(mContext, StringIds.networkUnavailable);
							return;
						}
						switch (state) {
						case WAITING:
							break;
						case DOWNLOADING:
							if(localSong != null)
								DownloadManager.getInstance(mContext).pauseDownload(localSong.getKtvDownloadInfo().getDownloadKey());
							break;
						case PAUSED:
						case FAILED:
							downloadSong(localSong);
							break;
						case COMPLETE:
								onSongSelected(info);
							break;
						default:
								onSongSelected(info);
							break;
						}
						// The outside listener runs after the adapter's own handling, with the
						// state read before that handling.
						if(actionListener != null) {
							actionListener.onDownloadButtonClick(original.content.getSkinStateButton(), info, state, position);
						}
						notifyDataSetChanged();
					}
				});
            }
           
           // Runs for both row types after the button wiring, filling text, icons and the per-row
           // action buttons.
           renderData(position, convertView, holder);

            
		return convertView;
	}
}
