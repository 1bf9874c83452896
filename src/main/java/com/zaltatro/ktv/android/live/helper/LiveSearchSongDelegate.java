/*
 * Handles an anchor adding songs from search results. Local songs are turned into an
 * AnchorAdeptSong and posted on the default EventBus, and search hits are resolved through
 * SongFetcher. Add buttons are enabled or disabled by matching song ids against the anchor's
 * current list. That list is only replaced through setAnchorAdeptSongs, and adding a song here
 * never appends to it, so the duplicate checks see only what was last set.
 */
package com.zaltatro.ktv.android.live.helper;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 主播搜索歌曲列表代理
 *
 */
public class LiveSearchSongDelegate extends BaseDelegate {

    /**
     * Holds the reference passed to setAnchorAdeptSongs rather than a copy. It starts empty so the
     * checks work before any list arrives.
     */
    private ArrayList<AnchorAdeptSong> anchorAdeptSongs = new ArrayList<>();

    public LiveSearchSongDelegate(KtvBaseFragment delegateFragment) {
        super(delegateFragment);
    }

    /**
     * 主播添加歌曲
     *
     * @param songInfo        歌曲信息
     * @param btnAddFileCover 添加按钮控件
     */
    public void anchorAddSong(SongInfo songInfo, KtvDownloadProgressButton btnAddFileCover) {
        if (songInfo == null) {
            if (DebugLog.enabled) {
                DebugLog.log("anchorAddSong:songInfo error");
            }
            return;
        }


        //歌曲已存在列表中，直接返回
        if (CollectionUtils.isNotEmpty(anchorAdeptSongs)) {
            // Ids are compared with ==. A song already in the list returns without touching the
            // button or posting an event.
            for (AnchorAdeptSong anchorAdeptSong : anchorAdeptSongs) {
                if (anchorAdeptSong.getSongId() == songInfo.getSongId()) {
                    return;
                }
            }
        }

        AnchorAdeptSong song = new AnchorAdeptSong();
        song.setSingerName(songInfo.getSingerName());
        song.setSongName(songInfo.getSongName());
        song.setSongId(songInfo.getSongId());
        // The new entry gets the from-local flag 1 and is not added to anchorAdeptSongs here.
        song.setFromLocal(1);
        // The button must be non-null, and it is disabled before the event is posted.
        btnAddFileCover.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);//置为不可用状态
        // The event carries the song and the value 2 to subscribers of the default bus.
        LiveSelectSongEvent event = new LiveSelectSongEvent(song, 2);
        EventBus.getDefault().post(event);

   }

    /**
     * 添加歌曲
     *
     * @param p2PSong         歌曲
     * @param btnAddFileCover 添加按钮控件
     * @param callback        添加回调
     */
    public void anchorAddP2PSong(int position, AccSearchSongItem p2PSong, KtvDownloadProgressButton btnAddFileCover,
                                 SongFetcher.SongFetchCallback callback) {
        // Converts the search item to a Song and lets a new SongFetcher bound to this fragment
        // resolve it. The caller learns the outcome only through callback.
        Song song = SongConverter.toSong(p2PSong);
        new SongFetcher(delegateFragment).fetchSong(song, callback);

    }


    /**
     * 检查歌曲是否已添加
     *
     * @param songId        歌曲id
     * @param btnAddForLive 添加按钮
     */
    public void checkAdded(int songId, KtvDownloadProgressButton btnAddForLive) {
        if (!CollectionUtils.isEmpty(anchorAdeptSongs)) {
            // The loop sets NORMAL for each non-matching entry and stops at the first match with
            // DISABLE. The final state is DISABLE if any id matches and NORMAL otherwise. Example:
            // ids [5, 9] with songId 9 go NORMAL, then DISABLE.
            for (AnchorAdeptSong anchorAdeptSong : anchorAdeptSongs) {
                if (anchorAdeptSong.getSongId() == songId) {
                    btnAddForLive.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);//不可用
                    break;
                } else {
                    btnAddForLive.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);//可用
                }
            }
        } else {
            btnAddForLive.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
        }
    }

    /**
     * 设置主播擅长歌曲列表
     *
     * @param anchorAdeptSongs 列表
     */
    public void setAnchorAdeptSongs(ArrayList<AnchorAdeptSong> anchorAdeptSongs) {
        // Replaces the list wholesale, and no copy is made, so later changes to the caller's list
        // are seen here.
        this.anchorAdeptSongs = anchorAdeptSongs;
    }
}
