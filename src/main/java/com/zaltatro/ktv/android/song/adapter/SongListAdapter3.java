/*
 * A song list adapter with a header row at position 0 and the songs after it, so adapter position
 * p shows data item p - 1. getCount adds one for the header, getItemViewType returns 0 for the
 * header and 1 for songs, and getView makes one DownloadButtonHolder per row view. On every call
 * it rebinds the button label and click handlers. The mode field, set through toSourceType,
 * decides both the button label and what a tap does. A tap can hand the song to listener4, add it
 * to a live room through the delegate, post an EventBus event and close the search page, open
 * another module's page, or start, pause or open a download. Tapping the row itself only acts in
 * modes 1 and 0.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatus;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.DownloadButtonHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.icon.song.tag.SongTagDrawable;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * ktv专用歌曲适配器
 */
public class SongListAdapter3 extends BaseDownloadAdapter<Song> {

	private int positionOffset = 0;
	private LiveSearchSongDelegate liveSearchDelegate;
	private OnSongActionListener listener4;
	/**
	 * Passed to SongTagDrawable.update for each row.
	 */
	private int bitrate;

	public SongListAdapter3(KtvBaseFragment fragment) {
		super(fragment);
		bitrate = ConfigManager.getInstance().getInt(ConstantKeys.KEY_SONG_BITRATE);
        // A missing or non-positive config value falls back to 192.
        if (bitrate <= 0) {
            bitrate = 192;
        }
		//固定统计sortkey方便统计使用
		setSortKey("17");
	}

	/**
	 * 设置在KRoom的搜索代理
	 */
	public void setLiveSearchDelegate(LiveSearchSongDelegate delegate) {
		this.liveSearchDelegate = delegate;
	}

	public void setListener(OnSongActionListener mlistener) {
		this.listener4 = mlistener;
	}

	/** The helper of the page holding this list, which opens recording and chorus. */
	private AppGuideHelper playController;

	public void setPlayController(AppGuideHelper playController) {
		this.playController = playController;
	}

	public static interface OnSongActionListener {
		public void onSongAction(int action, int position, SongInfo song);
	}

	/**
	 * Modes 1, 2, 3 (when a delegate is set), 4 and 6 have their own button label and tap action.
	 * Any other value, including the default 0, uses the download button behaviour.
	 */
	private int mode;

	public void toSourceType(int sortKey) {
		this.mode = sortKey;
		notifyDataSetChanged();
	}

	public void setPositionOffset(int positionOffset) {
		this.positionOffset = positionOffset;
	}

	@Override
	public SongInfo getSongAt(int position) {
		// Takes a data index, not an adapter position, so callers pass position - 1.
		Song song = this.getItemT(position);
		return SongInfoConverter.fromSong(song);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// The header row needs only its header view. An out-of-range position gets an empty id
		// list.
		int type = getItemViewType(position);
		switch (type) {
			case 1:
				return new int[] { ViewIds.ktv_song_name, ViewIds.ktv_singer_name,
						ViewIds.ktv_song_download_btn, ViewIds.ktv_song_size,
						ViewIds.ktv_singer_icon, ViewIds.ktv_album_cover,
						ViewIds.ktv_sing_count, ViewIds.ktv_rank_indicator,
						ViewIds.ktv_depth_part };
			case 0:
				return new int[]{ViewIds.ktv_list_header};
			default:
				return new int[0];
		}
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		int type = getItemViewType(position);
		if (type == 0) {
			return inflater
					.inflate(LayoutIds.ktv_song_list_header, null);
		} else if (type == 1) {
			return inflater
					.inflate(LayoutIds.ktv_song_list_item, null);
		}
		// Only types 0 and 1 have a layout, and getView returns null when this does.
		return null;

	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		int type = getItemViewType(position);
		if (type == 1) {
			// The header takes position 0, so for example adapter position 3 renders data item 2.
			Song song = (Song) (this.getItemT(position - 1));
			View depthPartView = (View) holder.findView(ViewIds.ktv_depth_part);
			if (depthPartView != null) {
				depthPartView.setVisibility(View.GONE);
			}

			TextView useNumber = (TextView) holder.findView(ViewIds.ktv_sing_count);
			useNumber.setText(StringUtils.formatUploadCount(song.getUploadCount())
					+ "人唱过");
			TextView songTextView = (TextView) holder.findView(ViewIds.ktv_song_name);
			TextView singerTextView = (TextView) holder.findView(ViewIds.ktv_singer_name);
			TextView songSize = (TextView) holder.findView((ViewIds.ktv_song_size));
			songTextView.setText(song.getSongNameWithTag());
			singerTextView.setText(song.getSingerName());
			songSize.setText(StringUtils.formatFileSize(song.getFileSize()));
			View singerViewIcon = (View) holder
					.findView((ViewIds.ktv_singer_icon));
			ImageView iv_albumCover = (ImageView) holder.findView(ViewIds.ktv_album_cover);
			View rank_indicator = (View) holder.findView((ViewIds.ktv_rank_indicator));
			rank_indicator.setVisibility(View.GONE);
			// One SongTagDrawable is kept in each title view's tag and reused on every rebind,
			// updated with this song and the configured bitrate.
			if (songTextView.getTag() == null) {
				songTextView.setTag(new SongTagDrawable());
			}
			SongTagDrawable drawable = (SongTagDrawable) songTextView
					.getTag();
			drawable.update(mContext, song, bitrate, true, true);
			songTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			if (TextUtils.isEmpty(song.getSingerName())) {
				singerViewIcon.setVisibility(View.GONE);
			} else {
				singerViewIcon.setVisibility(View.VISIBLE);
			}
			com.bumptech.glide.Glide.with(fragment).load(song.getAlbumURL()).placeholder(DrawableRes.ktv_album_placeholder).error(DrawableRes.ktv_album_error).into(iv_albumCover);
			
		} else if (type == 0) {
			View footer = (View) holder.findView((ViewIds.ktv_list_header));
			// getCount includes the header, so a count above 1 means at least one song. For an
			// empty list the count is 1 and the header is hidden.
			if (getCount() > 1) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadButtonHolder holder;

		// The holder is kept under the ktv_holder_tag key because the view's plain tag is
		// overwritten with the song hash further down.
		if (convertView == null) {
			convertView = getLayout(inflater, position);
			if (convertView == null)
				return null;
            holder = new DownloadButtonHolder(mContext, convertView, getFindViewByIDs(position));
			convertView.setTag(ViewIds.ktv_holder_tag, holder);
		} else {
		    holder = (DownloadButtonHolder) convertView.getTag(ViewIds.ktv_holder_tag);
		}

		int type = getItemViewType(position);
		if (type == 1) {
			final SongInfo songInfo = getSongAt(position - 1);
			if (songInfo == null)
				return convertView;
			// Songs with fromType 2 are reported to listener4 as action 2, and all others as
			// action 1.
			final boolean uploadFlag = songInfo.getFromType() == 2;
			convertView.setTag(songInfo.getBestHash());
			// This may be null, which the DOWNLOADING branch checks before pausing.
			final SongInfo downloadSong = DownloadHelper.getInstance(mContext)
					.getDownloadedSong(songInfo.getBestHash());
			// Modes 1, 2, 4 and 6 set a fixed, enabled label. Mode 3 lets the delegate mark
			// whether the song is already added, and the remaining modes show the download state.
			if (mode == 1 || mode == 2) {
				TextView tv = holder.progressButton.getSkinStateButton();
				tv.setText("点歌");
				tv.setEnabled(true);
			} else if (mode == 4) {
                TextView tv = holder.progressButton.getSkinStateButton();
                tv.setText("演唱");
                tv.setEnabled(true);
            } else if (mode == 3 && liveSearchDelegate != null) {
				liveSearchDelegate.checkAdded(songInfo.getSongId(), holder.progressButton);
			} else if (mode == 6) {
			    TextView tv = holder.progressButton.getSkinStateButton();
                tv.setText("领唱");
                tv.setEnabled(true);
			} else {
				holder.bindSongInfo(downloadSong);
			}
            final DownloadButtonHolder holderCopy = holder;
			holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The event value is the song's statistics string, with "#" and the index
                    // appended when statisticsIndex is positive. For example "abc" with index 3
                    // becomes "abc#3".
                    String statistics=songInfo == null ? "1" : songInfo.getStatistics();
                    if (statisticsIndex>0){
                        statistics=statistics+"#"+statisticsIndex;
                    }
                    KtvStatistics.onEventValue(mContext,source, statistics);
                    // The current download status is read from the button's tag as it stands at
                    // tap time.
                    DownloadStatus downloadStatus = (DownloadStatus) v
                            .getTag();
                    if (mode == 1) {
                        // With no listener4 set, the tap returns before notifyDataSetChanged.
                        if (listener4 == null)
                            return;
                        if (uploadFlag) {
                        	listener4.onSongAction(2, position - 1, songInfo);
                        } else {
                            listener4.onSongAction(1, position - 1, songInfo);
                        }
                    } else if (mode == 3 && liveSearchDelegate != null) {
                        liveSearchDelegate.anchorAddSong(songInfo, holderCopy.progressButton);
                    } else if (mode == 4) {
                        // Needs the delegate and its search fragment. It clears exitMode, posts an
                        // anchor-sing event carrying the song and the room id, then closes the
                        // search fragment.
                        if (liveSearchDelegate != null && liveSearchDelegate.getSearchFragment() != null) {
                            liveSearchDelegate.getSearchFragment().exitMode = 0;
                            EventBus.getDefault().post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ANCHOR_SING, songInfo).setRoomId(liveSearchDelegate.getSearchFragment().roomId));
                            liveSearchDelegate.getSearchFragment().finish();
                        }
                    } else if (mode == 6) {
                        // The module lookup is synchronous. If it returns null, the tap only
                        // refreshes the list.
                        KtvTargetHolder loader = KtvSecondModuleLoader.getInstance("SearchRecommendAdapter", "", null);
                        if (loader != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
                            FragmentLauncher.startFragment(loader.getKtvSecondBaseFragmentClass("SegueMainFragment"), bundle);
                        }
                    } else if (mode == 2) {
                        // Same sequence as mode 4, but it posts a LiveSelectSongEvent with action
                        // 4 instead.
                        if (liveSearchDelegate != null && liveSearchDelegate.getSearchFragment() != null) {
                            liveSearchDelegate.getSearchFragment().exitMode = 0;
                            EventBus.getDefault().post(new LiveSelectSongEvent(4, songInfo, liveSearchDelegate.getSearchFragment().roomId));
                            liveSearchDelegate.getSearchFragment().finish();
                        }
                    } else {
						// When offline, only a finished download may go on. In every other case a
						// toast is shown and the method returns without notifying the listener or
						// refreshing.
						if (!NetworkUtils.isNetworkAvailable(mContext)
                                && downloadStatus != DownloadStatus.FINISHED) {
                            ToastUtils.showToast(mContext, ResourceIds.KtvStringResource.ktv_no_network);
                            return;
                        }
					    
                        switch (downloadStatus) {
                            // A paused or failed download is started again, a waiting one is left
                            // alone, and a finished or other state opens the song through
                            // handleItemClick.
                            case PAUSED:
                            case FAILED:
                                DownloadHelper.getInstance(mContext).startDownload(songInfo, true);
                                break;
                            case WAITING:
                                break;
                            case FINISHED:
                                handleItemClick(songInfo);
                                break;
                            case DOWNLOADING:
                                // Pausing needs the downloaded song's key, so without a download
                                // record the tap does nothing here.
                                if (downloadSong == null)
                                    break;
                                DownloadHelper
                                        .getInstance(mContext)
                                        .pauseDownload(downloadSong.getKtvDownloadInfo()
                                                .getKey());
                                break;
                            default:
                                handleItemClick(songInfo);
                                break;

                        }
                        // The listener gets the status read before the action above, not the one
                        // that results from it.
                        if (listener != null) {
                            listener.onButtonClick(holderCopy.progressButton.getSkinStateButton(), songInfo, downloadStatus, position);
                        }
                    }
					// Redraws every row so that labels and download states match after any action.
					notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row taps act only in mode 1, where they report the same action codes as the
					// button, and in mode 0, where they open the song detail page. Other modes
					// ignore row taps.
					if (mode == 1) {
						if (listener4 == null)
							return;
						if (uploadFlag) {
                            listener4.onSongAction(2, position - 1,
                                    getSongAt(position - 1));
						} else {
                            listener4.onSongAction(1, position - 1,
                                    getSongAt(position - 1));
						}
					} else if (mode == 0) { // 点击歌曲item跳转到歌曲详情页
						showSongDetail(position - 1);
					}
				}
			});

		} else if (getItemViewType(position) == 0) {
			// The header row takes no focus or clicks, so taps on it do nothing.
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
			convertView.setClickable(false);
		}
		// Runs after the handlers are set, with the DownloadButtonHolder as the ViewHolder.
		renderData(position, convertView, holder);
		
		return convertView;
	}
	
	private void showSongDetail(int position) {
		// Expects a data index, and passes "5" as the source to the detail page.
		Song songInfo = (Song) getItemT(position);
		if (null == songInfo) {
			return;
		}
		Bundle args = SongDetailFragment.newArgs(songInfo, "5");
		fragment.startFragment(SongDetailFragment.class, args);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions outside 0 to getCount() - 1, including past the last song, get
		// IGNORE_ITEM_VIEW_TYPE.
		if (position < 0 || position > getCount() - 1) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		if (position == 0)
			return 0;
		return 1;
	}
	@Override
	public int getViewTypeCount() {
		// One type more than the base class reports, to make room for the header.
		return super.getViewTypeCount() + 1;
	}
	public int getCount() {
		// One extra row for the header, so for example 5 songs give 6 rows.
		return super.getCount() + 1;
	}
}
