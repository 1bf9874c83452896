package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.common.util.SongListUtils;
import com.zaltatro.ktv.android.song.entity.Song2;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import java.util.List;

/**
 * 作品播放辅助类
 */
public class OpusPlayHelper {

    /**
     * A negative start plays nothing; an empty play list is also ignored.
     */
    public static void playFrom(Activity activity, List<? extends Song2> songList, int start) {
        if (start >= 0) {
            List playList = SongListUtils.getPlayList(songList, start);
            if (!CollectionUtils.isEmpty(playList)) {
            	KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(playList);
            }
        }
    }

    public static void playAll(Activity activity, List<? extends Song2> songList) {
        List playList = SongListUtils.getPlayList(songList);
        if (!CollectionUtils.isEmpty(playList)) {
        	KtvOpusGlobalPlayDelegate.getInstance(activity).appendAndPlay(playList);
        }
    }

}
