/*
 * Keeps an in-memory map from song id to the id of the user who requested that song, filled lazily
 * from local storage and kept current by direct calls and broadcasts. getInstance creates the
 * single instance, whose constructor registers a receiver; the first isInList call runs loadSongs
 * on the calling thread, while reload runs it on a background executor. addSong, sendAddSong and
 * the receiver each write one entry through setSongUser. Every read and write of songUsers
 * synchronizes on the array itself.
 */
package com.zaltatro.ktv.android.song;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseLongArray;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.song2.SongSubmitProtocol;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;

import java.util.List;

/**
 * 已点列表管理，记录歌曲ID及对应的点歌人
 */
public class SongListManager {
    private static final int OP_RELOAD = 0;
    private static final int OP_ADD = 1;

    /**
     * Volatile so that, with the double-checked locking in getInstance, another thread never sees
     * a partly constructed instance.
     */
    private static volatile SongListManager instance = null;

    @SuppressLint("NewApi")
    private SparseLongArray songUsers = new SparseLongArray(30);

    private SongSubmitProtocol addProtocol;

    /**
     * Set true before the storage read starts, so later isInList calls never trigger a second
     * load, even while the first is still running.
     */
    private volatile boolean loaded;

    private SongListChangeReceiver receiver;

    public static SongListManager getInstance() {
        if (instance == null) {
            synchronized (SongListManager.class) {
                if (instance == null) {
                    instance = new SongListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, and only reached through getInstance, so the receiver is registered once for the
     * singleton.
     */
    private SongListManager() {
        registerReceiver();
    }

    @SuppressLint("NewApi")
    private void loadSongs() {
        loaded = true;
        List<SongInfo> songs = LocalDataHelper.getAllSongs();
        if (songs != null) {
            // Clearing and refilling under one lock means readers never see a half-rebuilt map;
            // the nested lock taken in setSongUser is the same monitor and is reentrant.
            synchronized (songUsers) {
                songUsers.clear();
                for (SongInfo song : songs) {
                    if (song == null) {
                        continue;
                    }
                    // 未记录点歌人时归为当前用户
                    if (song.getUserId() == -1) {
                        // This also changes the SongInfo object itself, not only the map entry.
                        song.setUserId(UserManager.getUserId());
                    }
                    setSongUser(song.getSongId(), song.getUserId());
                }
            }
        }
    }

    /**
     * 指定歌曲ID是否存在于已点列表
     * 
     * @param songId
     *            歌曲ID
     * @return true存在，false不存在
     */
    @SuppressLint("NewApi")
    public boolean isInList(int songId) {
        // The first query pays for the storage read on the calling thread.
        if (!loaded) {
            loadSongs();
        }
        long userId;
        synchronized (songUsers) {
            // -404 is the absence marker: an id with no entry returns -404, so the method returns
            // false.
            userId = songUsers.get(songId, -404);
        }
        return !(-404 == userId);
    }

    /**
     * @Description 是否是本人添加
     */
    @SuppressLint("NewApi")
    private boolean isAddedByMe(int songId) {
        // Going through isInList triggers the lazy load and rules out absent ids before the stored
        // user id is compared.
        if (!isInList(songId)) {
            return false;
        }
        synchronized (songUsers) {
            return songUsers.get(songId) == UserManager.getUserId();
        }
    }

    /**
     * 直接添加歌曲到本地，并不提交服务器
     */
    public void addSong(SongInfo song) {
        if (song == null) {
            return;
        }

        // Writes to local storage and the map, then shows a toast; nothing is sent to the server.
        LocalDataHelper.syncSongInfo(song);
        setSongUser(song.getSongId(), UserManager.getUserId());
        ToastUtils.show(KGCommonApplication.getContext(), "已添加到已点列表");
    }

    /**
     * 添加指定歌曲id到已点列表中
     * 
     * @param songId
     *            歌曲Id
     * @param userId
     *            点歌人id
     */
    public void setSongUser(int songId, long userId) {
        SparseLongArray array = songUsers;
        if (array == null) {
            return;
        }

        synchronized (array) {
            // put overwrites any requester already stored for the same song id.
            array.put(songId, userId);
        }
    }

    /**
     * 重新加载歌曲
     */
    public void reload() {
        // Returns at once; the map is replaced later on the executor thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                loadSongs();
            }
        });
    }

    /**
     * 提交歌曲到服务器
     */
    public void sendAddSong(SongInfo song) {
        // A song already recorded for the current user is not resubmitted, but one recorded for
        // another user still goes through.
        if (!UserManager.isLogin() || song == null || isAddedByMe(song.getSongId())) {
            return;
        }

        if (addProtocol == null) {
            // Created on first submit and reused for later ones.
            addProtocol = new SongSubmitProtocol(KGCommonApplication.getContext());
        }

        addProtocol.submitSong(UserManager.getUserId(), song.getSongId(), song.getSongName(),
                song.getSingerName(), 1, null);

        setSongUser(song.getSongId(), UserManager.getUserId());
    }

    private class SongListChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.song_list_change")) {
                // A missing op extra defaults to 0, which is OP_RELOAD, so a bare song_list_change
                // broadcast triggers a full reload.
                int op = intent.getIntExtra("songListChangeOp", 0);
                int songId = intent
                        .getIntExtra(KtvIntent.EXTRA_SONG_ID, 0);
                if (op == OP_ADD) {
                    // 0 is the default when the song id extra is missing, so such add broadcasts
                    // are ignored.
                    if (songId == 0) {
                        return;
                    }
                    // 添加
                    setSongUser(songId, UserManager.getUserId());
                } else if (op == OP_RELOAD) {
                    reload();
                }
            }
        }

    }

    private void registerReceiver() {
        // Guard against registering the same receiver twice.
        if (receiver != null) {
            return;
        }

        receiver = new SongListChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.song_list_change");
        BroadcastHelper.registerReceiver(receiver, filter);
    }
}
