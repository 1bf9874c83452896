/*
 * Static helpers for singing parameters: one fills a caller-owned list with distinct singer ids
 * taken from locally stored songs, and two convert effect settings to and from strings of the form
 * index#timbre#reverb. The parsing path maps the index first and then derives timbre and reverb
 * levels from the mapped index, while the building path reads stored timbre and reverb values for
 * a few preset indices.
 */
package com.zaltatro.ktv.android.song.helper;

import android.text.TextUtils;

import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.helper2.TimbreReverbHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 唱歌界面相关参数Helper
 */
public class SongParamHelper {

    /**
     * 收集SingerId
     */
    public static void collectSingerIds(final List<Integer> singerIds) {
        // The empty-string source only starts the chain, so that the song lookup inside flatMap
        // runs on an io thread.
        Observable.just("").flatMap(new Func1<String, Observable<SongInfo>>() {
            @Override
            public Observable<SongInfo> call(String s) {
                // The list is cleared on an io thread but filled on the main thread in onNext, so
                // it is not yet complete when this method returns.
                singerIds.clear();
                List<SongInfo> songList = LocalDataHelper.getAllSongs();
                // A null song list becomes empty, null entries are dropped, and at most 200 songs
                // are scanned.
                return Observable.from(songList == null ? new ArrayList<SongInfo>() : songList).filter(new Func1<SongInfo, Boolean>() {
                    @Override
                    public Boolean call(SongInfo songInfo) {
                        return songInfo != null;
                    }
                }).take(200).subscribeOn(Schedulers.io());
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<SongInfo>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SongInfo songInfo) {
                // At most 30 distinct ids are kept; 200 songs by 12 singers yield 12 ids.
                if (singerIds.size() < 30) {
                    int singerId = songInfo.getSingerId();
                    if (!singerIds.contains(singerId)) {
                        singerIds.add(singerId);
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * 解析音效ID, return
     *
     *      [0] 音效索引
     *      [1] timbre
     *      [2] reverb
     *
     */
    public static int[] parseEffectIds(String effect) {
        if (!TextUtils.isEmpty(effect)) {
            // Fields after the third are ignored, and fewer than three return null.
            String[] arr = effect.split("#");
            if (arr.length >= 3) {
                int[] trs = new int[3];
                
                // -1 is the failure default, so a field that literally reads -1 is also rejected.
                int index = StringUtils.parseInt(arr[0], -1);
                if (index == -1) {
                    return null;
                }
                
                int timbre = StringUtils.parseInt(arr[1], -1);
                if (timbre == -1) {
                    return null;
                }
                
                int reverb = StringUtils.parseInt(arr[2], -1);
                if (reverb == -1) {
                    return null;
                }
                
                // The timbre and reverb levels depend on the mapped index, so the index is mapped
                // first.
                trs[0] = EffectIndexMapper.mapScoreToIndex(index);
                trs[1] = TimbreReverbHelper.getTimbreLevel(trs[0], timbre);
                trs[2] = TimbreReverbHelper.getReverbLevel(trs[0], reverb);
                return trs;
            }
        }
        return null;
    }

    /**
     * 作品参数字符串
     */
    public static String buildEffectString(String reverbIndex) {
        // Unparsable input becomes 0, which falls to the default case and returns the input
        // unchanged.
        int index = StringUtils.parseInt(reverbIndex, 0);
        String _effect = reverbIndex;
        switch (index) {
            // For example, "8" with no stored values yields "8#10#10", "15" yields "15#50#50", and
            // "3" is returned as "3".
            case 7:
                _effect = index + "#" + ConfigPrefs.getInt("keyTimbreRecord", 10) + "#" +
                    ConfigPrefs.getInt("keyReverbRecord", 10);
                break;
            case 8:
                _effect = index + "#" + ConfigPrefs.getInt("keyTimbreKtv", 10) + "#" +
                    ConfigPrefs.getInt("keyReverbKtv", 10);
                break;
            case 9:
                _effect = index + "#" + ConfigPrefs.getInt("keyTimbreMusic", 10) + "#" +
                    ConfigPrefs.getInt("keyReverbMusic", 10);
                break;
            case 10:
                _effect = index + "#" + ConfigPrefs.getInt("keyTimbreConcert", 10) + "#" +
                    ConfigPrefs.getInt("keyReverbConcert", 10);
                break;
            case 15:
                _effect = index + "#" + ConfigPrefs.getInt("keyTimbreRay", 50) + "#" +
                        ConfigPrefs.getInt("keyReverbRay", 50);
                break;
            default:
                break;
        }

        return _effect;
    }
}
