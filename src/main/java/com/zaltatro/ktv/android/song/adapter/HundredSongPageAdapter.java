/*
 * Renders a list whose first row is a header and whose remaining rows show songs; list position p
 * maps to data item p-1 because getCount reports one extra row. getView builds a SongViewHolder
 * for each song row, sets the action button from the current mode, wires button and row clicks,
 * then calls renderData to fill text, flags and album art. The mode decides what a click does:
 * report to a SongActionListener, add the song through the search delegate, post a live-room event
 * and close the fragment, open a detail page, or drive the download manager and start singing.
 * Songs with fromType 2 whose download state hits the default case go through a lyric search and
 * then a song-id request before singing starts.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.song.SongGenerateProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 百万songs页的适配器
 */
public class HundredSongPageAdapter extends SongAdapter<HundredSongPageItem> {

    /**
     * Receives row and button actions in mode 1; when null, mode 1 clicks do nothing.
     */
    private SongActionListener mListener;
    /**
     * Current mode (0 to 5 are tested below); it picks the button label, the click behaviour and
     * whether the header is hidden.
     */
    private int mMode;
    /**
     * Only read by openSongDetail, where the value 2 selects an empty source string instead of
     * "5".
     */
    private int mPageType=0;
    /**
     * Non-null only when the adapter was built for a SearchSongFragment, so the mode 3 branches
     * are skipped otherwise.
     */
    private LiveSearchSongDelegate mSearchSongDelegate;
    /**
     * Same fragment as the base fragment, kept with its concrete type so modes 2 and 4 can reach
     * openLiveDialog and roomId.
     */
    private SearchSongFragment mSearchFragment;
    /**
     * Minimum bit rate at which the bit-rate flag is shown on a song row.
     */
    private int mBitRateThreshold;
    
	/**
	 * Search delegate and search fragment are set up only for SearchSongFragment hosts; the
	 * bit-rate threshold comes from config.
	 */
	public HundredSongPageAdapter(KtvBaseFragment fragment) {
		super(fragment);
		if (fragment instanceof SearchSongFragment) {
		    mSearchSongDelegate = new LiveSearchSongDelegate(fragment);
		    // The delegate is registered with the fragment and handed the anchor's songs so
		    // checkAdded and anchorAddSong can use them.
		    fragment.addDelegate(mSearchSongDelegate);
		    mSearchFragment=(SearchSongFragment)fragment;
		    mSearchSongDelegate.setAnchorAdeptSongs(mSearchFragment.getAnchorAdeptSongs());
		}
		mBitRateThreshold = ConfigManager.getInstance().getInt(AuditionConfigKeys.BIT_RATE_THRESHOLD);
        // A missing or non-positive config value falls back to 192; for example config 0 gives
        // 192, so a 320 song is flagged and a 128 song is not.
        if (mBitRateThreshold <= 0) {
            mBitRateThreshold = 192;
        }
	}

	public void setActionListener(SongActionListener listener) {
		mListener = listener;
	}

	/**
	 * Refreshes the list because getView reads the mode to label buttons and route clicks.
	 */
	public void setMode(int mode) {
		mMode = mode;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the list, since the page type is only read when a row is clicked.
	 */
	public void setPageType(int type){
	    this.mPageType=type;
	}
	
	@Override
	public SongInfo getSongInfo(int position) {
		// Takes a data index, not a list position; callers pass position-1 to skip the header.
		return SongConverter.toSongInfo(getItemT(position).getSong());
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Song rows get the 13 view ids the holder needs, the header gets one, and out-of-range
		// positions get none.
		int viewType = getItemViewType(position);
		if (viewType == 1) {
			return new int[] {R.id.fn, R.id.j_, R.id.bhw, R.id.o6, R.id.oe,
					R.id.od, R.id.o_, R.id.o8,R.id.aqp, R.id.o9, R.id.oa, R.id.be9,R.id.be_};
		}else if(viewType==0){
		    return new int[]{R.id.bdz};
		}
		return new int[0];
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Returns null for view type -1, which makes getView return null as well.
		View ret =null;
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			ret=inflater.inflate(R.layout.n8, null);
		} else if (viewType == 1) {
			ret=inflater.inflate(R.layout.nc, null);
		}
		
		return ret;
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		// Only song rows are filled; the header layout has nothing to bind.
		int viewType=this.getItemViewType(position);
		if(viewType==1){
			// position-1 skips the header, so list row 1 shows data item 0.
			HundredSongPageItem songItem=getItemT(position-1);
			Song song=songItem.getSong();
			View songFlag = holder.findView(R.id.o_);
			View pitchFlag = holder.findView(R.id.o8);
			View krcFlag = holder.findView(R.id.o9);
			SkinImageView explosionImg = (SkinImageView)holder.findView(R.id.oa);
			TextView numberTextView = null;
			numberTextView = (TextView)holder.findView(R.id.be9);
			numberTextView.setText(FileSizeFormat.formatCount(songItem.getUploadCount()) + "人唱过");
			// 发烧标志
			if(song.getBitRate() >= mBitRateThreshold && song.getFromType() != 3) {
				songFlag.setVisibility(View.VISIBLE);
			} else {
				songFlag.setVisibility(View.GONE);
			}
			// 音准
			if (song.getHasPitch() == 1) {
				pitchFlag.setVisibility(View.VISIBLE);
			} else {
				pitchFlag.setVisibility(View.GONE);
			}
			// 逐字
			if (song.getIsTranKrc() == 1) {
				krcFlag.setVisibility(View.VISIBLE);
			} else {
				krcFlag.setVisibility(View.GONE);
			}
			TextView songName=(TextView)holder.findView(R.id.fn);
			TextView singerName=(TextView)holder.findView(R.id.j_);
			TextView fileSize=(TextView)holder.findView(R.id.oe);
			songName.setText(song.getSongName());
			singerName.setText(song.getSingerName());
			fileSize.setText(FileSizeFormat.formatSize(song.getFileSize()));
			View singerLayout = holder.findView(R.id.od);
			ImageView albumImg=(ImageView)holder.findView(R.id.aqp);
			View playTimeView = holder.findView(R.id.be_);
			// The play-time view is always hidden on this page.
			playTimeView.setVisibility(View.GONE);
			// The whole singer layout collapses when the singer name is empty.
			if(TextUtils.isEmpty(song.getSingerName())){
				singerLayout.setVisibility(View.GONE);
			} else {
				singerLayout.setVisibility(View.VISIBLE);
			}
			
			//爆破图标
			com.zaltatro.ktv.android.match.widget.explosion.ExplosionIconHelper.bindIcon(explosionImg, song.getKrcId(), song.getFromType());
			// Clears any compound drawables on the song name.
			songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Album art loads through Glide, with one drawable shown while loading and another on
			// error.
			com.bumptech.glide.Glide.with(fragment).load(song.getAlbumURL())
						.placeholder(2130840654)
						.error(R.drawable.a65)
						.into(albumImg);
		}
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // A layout is inflated only when no view is passed in; a null layout ends getView with
        // null.
        if (convertView == null) {
            convertView = getLayout(inflater, position);
            if (convertView == null) {
                return null;
            }
        }
        final int viewType = getItemViewType(position);
        if (viewType == 1) {
        	// A fresh holder is created on every call, bound to the ids for this position's view
        	// type.
        	final SongViewHolder holder = new SongViewHolder(fragment.getActivity(),
					convertView, getFindViewByIDs(position));
            final SongInfo songInfo = getSongInfo(position-1);
            if (songInfo != null) {
				// fromType 2 selects action 2 instead of 1 for the listener and the lyric-search
				// path in the default download case.
				final boolean chorusFlag = songInfo.getFromType() == 2;
                // The row is tagged with the song's best hash.
                convertView.setTag(songInfo.getBestHash());
                DownloadManager downloadMg = DownloadManager.getInstance(mContext);
                // Local download record for the same hash, or null when the download manager has
                // none.
                final SongInfo ksong = downloadMg.getSongByHash(songInfo.getBestHash());
                // Modes 1, 2 and 4 show a fixed enabled label, mode 3 lets the delegate show
                // whether the song is already added, and every other mode shows download progress.
                if (mMode == 1 || mMode == 2) {
            		TextView btn = holder.progressButton.getSkinStateButton();
            		btn.setText("点歌");
            		btn.setEnabled(true);
                } else if(mMode == 4){//这个是根据flag做的标识，要和onClick对应
					TextView btn = holder.progressButton.getSkinStateButton();
					btn.setText("演唱");
					btn.setEnabled(true);
				}else if(mMode == 3 && mSearchSongDelegate !=null){
				    mSearchSongDelegate.checkAdded(songInfo.getSongId(), holder.progressButton);
				}else {
				    holder.bindDownloadInfo(ksong != null ? ksong.getKtvDownloadInfo() : null);
				}
				holder.progressButton.getSkinStateButton()
				        .setOnClickListener(new View.OnClickListener() {
				        	@Override
							public void onClick(View v) {
				        	    // Statistics flag is the song's statistics string plus "#" and
				        	    // sourceIndex when sourceIndex is positive, for example "abc" and
				        	    // 3 give "abc#3".
				        	    String flag="";
				        	    if(songInfo==null){
				        	        flag="1";
				        	    }else{
				        	        flag=songInfo.getStatistics();
				        	    }
				        		if(sourceIndex>0){
				        		    flag+="#"+sourceIndex;
				        		}
				        		KtvStatistics.onEvent(mContext,sourceTag,flag);
				        		// Download state is read from the clicked button's tag and only
				        		// used in the fallback branch.
				        		DownloadState state = (DownloadState) v.getTag();
				        		// Mode 1 with no listener returns before notifyDataSetChanged, so
				        		// the list is not refreshed.
				        		if(mMode == 1) {
					        		if (mListener == null) {
					        			return;
					        		}
					        		if(chorusFlag) {
						        		mListener.onSongAction(2, position-1, songInfo);
					        		} else {
						        		mListener.onSongAction(1, position-1, songInfo);
					        		}
					        	}else if(mMode == 3 && mSearchSongDelegate !=null){
					        	    mSearchSongDelegate.anchorAddSong(songInfo,holder.progressButton);
					        	}else if(mMode==4 && mSearchFragment!=null){
					        	    // Modes 4 and 2 reset openLiveDialog, post a live-room event
					        	    // carrying the search fragment's roomId, then finish the
					        	    // fragment.
					        	    mSearchFragment.openLiveDialog=0;
									EventBus.getDefault().post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ANCHOR_SING,songInfo).setRoomId(mSearchFragment.roomId));
									fragment.finish();
					        	}else if(mMode==2 && mSearchFragment!=null){
                                    mSearchFragment.openLiveDialog=0;
                                    EventBus.getDefault().post(new LiveSelectSongEvent(4,songInfo,mSearchFragment.roomId));
                                    fragment.finish();
                                }else {
				        			// Offline clicks are refused with a toast unless the song is
				        			// already downloaded, so finished songs can still be sung
				        			// without a network.
				        			if (!NetworkUtils.isNetworkAvailable(mContext) && state != DownloadState.FINISHED) {
				        				ToastUtils.show(mContext, 2131822666);
				        				return;
				        			}
				        			switch(state) {
				        			// Pausing needs the local record's key, so nothing happens
				        			// when ksong is null.
				        			case DOWNLOADING:
				        				if(ksong != null)
				        					DownloadManager.getInstance(mContext).pauseDownload(ksong.getKtvDownloadInfo().getKey());
				        				break;
				        			case WAITING:
				        				break;
				        			case PAUSED:
				        			case FAILED:
				        				// Paused and failed downloads are started again.
				        				DownloadManager.getInstance(mContext).startDownload(songInfo, true);
				        				break;
				        			case FINISHED:
				        				onSingClick(songInfo);
				        				break;
				        			default:
				        				if(chorusFlag) {
				        					requestSongPlayback(position, songInfo);
				        				} else {
				        					onSingClick(songInfo);
				        				}
				        			}
				        			// The base-class action listener sees every fallback-branch
				        			// click together with the state read before the switch.
				        			if(actionListener != null){
				                        actionListener.onItemAction(holder.progressButton.getSkinStateButton(), songInfo, state);
									}
				        		}
			        			// Refreshes the list after each handled button click so labels and
			        			// progress reflect the new state.
			        			notifyDataSetChanged();
				        	}
				        });
                convertView.setOnClickListener(new View.OnClickListener() {
            		@Override
                    public void onClick(View v) {
                        // A row click in mode 1 reports to the listener like the button, in mode 0
                        // opens the song detail, and in other modes does nothing.
                        if(mMode == 1) {
                            if (mListener != null) {
                                if(chorusFlag) {
                                    mListener.onSongAction(2, position-1, getSongInfo(position-1));       
                                } else {
                                    mListener.onSongAction(1, position-1, getSongInfo(position-1));
                                }
                            }
                            return;
                        }
                        if(mMode == 0) {
			           		openSongDetail(position-1);
                            return;
                        }
                    }
            	});
                renderData(position, convertView, holder);
            }
        } else if(viewType==0){
            // The header row cannot take focus or clicks, and in mode 5 it is hidden.
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
            convertView.setClickable(false);
            if (mMode==5){
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    /**
     * Takes a data index; a null song opens nothing.
     */
    private void openSongDetail(int songPosition) {
    	Song song = getItemT(songPosition).getSong();
    	if (song != null) {
			Bundle b =null;
			// Page type 2 opens the detail page with an empty source string, every other page type
			// with "5".
			if(mPageType!=2){
				b = SongDetailFragment.newInstance(song,"5");
			}else{
				b = SongDetailFragment.newInstance(song, "");
            }
			fragment.startFragment(SongDetailFragment.class, b);
		}
    }

    @Override
    protected void onSingClick(SongInfo songInfo) {
		KtvBaseFragment.startSing(fragment, songInfo);
    }

    public interface SongActionListener {
    	public void onSongAction(int action, int position, SongInfo songInfo);
    }
    
    /**
     * Searches lyrics with a "singer - fileName" query, play time converted to milliseconds (240
     * becomes 240000) and the hash key.
     */
    private void requestSongPlayback(final int position, final SongInfo songInfo) {
    	
    	LyricSearchProtocol protocol = new LyricSearchProtocol(mContext);
    	protocol.searchLyrics(String.format("%s - %s", songInfo.getSingerName(),
    			songInfo.getFileName()), songInfo.getPlayTime() * 1000, 1,
    			songInfo.getHashKey(), new LyricSearchProtocol.LyricSearchCallback() {

    				@Override
    				public void onSuccess(byte[] result) {
    					// The returned lyric bytes are not used; success or failure only sets the
    					// flag passed to requestSongId.
    					requestSongId(position, songInfo, true);
    				}

    				@Override
    				public void onFailure(int statusCode, String content,
    						ProtocolError error) {
    					requestSongId(position, songInfo, false);
    				}
    			});
    }
    
    /**
     * Asks the server to generate a song from the file's details and starts singing it on success.
     */
    private void requestSongId(final int position, final SongInfo songInfo,
    		boolean p2pFlag) {
  		SongGenerateProtocol protocol = new SongGenerateProtocol(mContext);
  		protocol.generateSongId(songInfo.getFileName(),songInfo.getSingerName(), songInfo.getHashKey(),songInfo.getPlayTime(),
  				p2pFlag, songInfo.getScid(), songInfo.getFileSize(),songInfo.getAlbumURL(), new SongGenerateProtocol.SongGenerateCallback() {
  					@Override
  					public void onSongGenerated(Song song, int costTime) {
  						KtvBaseFragment.startSingSong(fragment, song);
  					}
  					
  					@Override
  					public void onGenerateFailed(String content,
  							ProtocolError error) {
  						// Failure is only logged in debug builds, so the user sees no feedback.
  						if(DebugLog.isDebug) {
  							DebugLog.log("p2p get songId error");
  						}
  					}
  				});
  		
  	}
    

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, 1 to getCount()-1 are songs, and anything else is -1.
        if(position >= 0 && position <= getCount()-1){
            if(position == 0){//第一行是头部
                return 0;
            }else{
                return 1;
            }
        }else{
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One more type than the base adapter reports, to leave room for the header type.
        return super.getViewTypeCount()+1;
    }
    
    /**
     * Reports one row more than the base count for the header, so an empty list still has one row.
     */
    @Override
    public int getCount() {
    	// 位置0多出一行头部
    	return super.getCount()+1;
    }


}
