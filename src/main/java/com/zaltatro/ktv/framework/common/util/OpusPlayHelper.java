/*
 * Turns a list of opus items into a play list and hands it to the shared global play delegate,
 * which appends and starts it; a negative start index or an empty derived list leaves the player
 * untouched.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.common.util.SongListUtils;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.android.song.entity.Song2;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import java.util.List;

/**
 * 作品播放辅助类
 */
public class OpusPlayHelper {

    public static void playFrom(Activity activity, List<? extends KtvGenericOpus> songList, int start) {
        // Only a negative start is rejected here; an index past the end of the list is not checked
        // in this method.
        if (start >= 0) {
            List playList = SongListUtils.getPlayList(songList, start);
            if (!CollectionUtils.isEmpty(playList)) {
            	KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(playList);
            }
        }
    }

    /** The list behind a play page opened at start: the global player queues it from there. */
    public static void setPlayList(Activity activity, List<? extends KtvGenericOpus> songList, int start) {
        playFrom(activity, songList, start);
    }

    public static void playAll(Activity activity, List<? extends KtvGenericOpus> songList) {
        List playList = SongListUtils.getPlayList(songList);
        if (!CollectionUtils.isEmpty(playList)) {
        	KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(playList);
        }
    }

}
