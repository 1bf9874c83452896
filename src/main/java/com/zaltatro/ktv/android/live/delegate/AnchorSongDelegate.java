/*
 * Keeps the list of songs already on the anchor's list and uses it to decide whether a local song
 * may be added and how that song's button looks. addSong checks the list by song id, builds an
 * AnchorAdeptSong, disables the button and posts a LiveRoomEvent on the default EventBus. It never
 * appends to the list itself, so the list changes only when setAdeptSongs hands in a new one.
 * downloadSong turns a search result into a Song and passes it, with the caller's callback, to
 * SongIdFetcher. The fragment is held weakly, and the activity is read from it once, in the
 * constructor.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.app.Activity;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveRoomEvent;
import com.zaltatro.ktv.android.song.SongIdFetcher;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 主播点歌
 */
public class AnchorSongDelegate {
    /**
     * Songs already on the anchor's list, matched by song id in addSong and updateButtonState;
     * addSong never adds to it, so it changes only through setAdeptSongs.
     */
    private ArrayList<AnchorAdeptSong> adeptSongs = new ArrayList<>();

    private Activity activity;
    /**
     * Held weakly so this delegate does not keep the fragment alive; getSearchFragment reads it
     * each time it is called.
     */
    private WeakReference<KtvBaseFragment> fragmentRef;

    public AnchorSongDelegate(KtvBaseFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        if (fragmentRef.get() != null) {
            // The activity is captured once; Fragment.getActivity returns null while the fragment
            // is detached, and downloadSong passes this value to SongIdFetcher.
            this.activity = fragmentRef.get().getActivity();
        }
    }

    /**
     * 添加本地歌到主播那
     *
     * @param songInfo
     * @param rootButton
     */
    public void addSong(SongInfo songInfo, final KtvDownloadProgressButton rootButton) {
        // A null song posts nothing and leaves the button alone; the log line is written only in
        // debug builds.
        if (songInfo == null) {
            if (DebugLog.isDebug) DebugLog.log("anchorAddSong:songInfo error");
            return;
        }
        if (CollectionUtils.isNotEmpty(adeptSongs)) {
            for (AnchorAdeptSong adeptSong : adeptSongs) {
                // A song whose id is already listed returns early, so no event is posted and the
                // button keeps its state.
                if (adeptSong.getSongId() == songInfo.getSongId()) {
                    // 列表中有该首歌，不添加
                    return;
                }
            }
        }
        AnchorAdeptSong song = new AnchorAdeptSong();
        song.setSingerName(songInfo.getSingerName());
        song.setSongName(songInfo.getSongNameWithTag());
        song.setSongId(songInfo.getSongId());
        song.setFromLocal(1);
        // The button is disabled before the event is posted, so the row shows the song as taken
        // before any new list arrives through setAdeptSongs.
        rootButton.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);
        // The new entry is handed to EventBus subscribers with code 2; adeptSongs is not updated
        // here.
        EventBus.getDefault().post(new LiveRoomEvent(song, 2));
    }

    /**
     * 将搜索结果转换为歌曲并请求歌曲信息
     *
     * @param position
     * @param songItem
     * @param rootButton
     * @param callback
     */
    public void downloadSong(int position, AccSearchSongItem songItem, final KtvDownloadProgressButton rootButton, SongIdFetcher.SongIdCallback callback) {
        // The id lookup's result goes only to the caller's callback; no button state is changed by
        // this method.
        Song song = SongInfoConverter.toSong(songItem);
        // A new fetcher is made per call, using the activity captured in the constructor.
        SongIdFetcher songIdFetcher = new SongIdFetcher(activity);
        songIdFetcher.fetch(song, callback);
    }

    /**
     * 根据歌曲是否已在列表中更新按钮状态
     *
     * @param songId
     * @param rootButton
     */
    public void updateButtonState(int songId, final KtvDownloadProgressButton rootButton) {
        // The loop returns as soon as it finds a match. Otherwise each non-matching entry resets
        // the button to NORMAL, so it ends NORMAL. The row's song id is compared, as in addSong.
        if (!CollectionUtils.isEmpty(adeptSongs)) {
            for (AnchorAdeptSong adeptSong : adeptSongs) {
                if (adeptSong.getSongId() == songId) {
                    rootButton.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);
                    return;
                }
                rootButton.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
            }
        } else {
            // With no listed songs the button is always NORMAL.
            rootButton.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
        }
    }

    /**
     * @param list
     */
    public void setAdeptSongs(ArrayList<AnchorAdeptSong> list) {
        // Stores the caller's list reference, not a copy, so later changes the caller makes to
        // that list are seen here.
        adeptSongs = list;
    }

    public SearchSongFragment getSearchFragment() {
        SearchSongFragment songFragment = null;
        // instanceof is false for null, so this returns null both when the fragment has been
        // collected and when it is not a SearchSongFragment.
        if (fragmentRef.get() instanceof SearchSongFragment) {
            songFragment = (SearchSongFragment) fragmentRef.get();
        }
        return songFragment;
    }
}
