/*
 * Acts as a process-wide singleton of KtvModule that connects song and live-room actions to their
 * helpers. It pulls the song list from the cloud when a user is logged in, fetches accompaniment
 * info after checking the network, and can pause the global opus player before singing. The
 * gotoSegue overloads forward to GotoLiveRoomHelper, and one of them first copies the needed
 * fields of a SOpusCommonStatus into a new SOpusStatus.
 */
package com.zaltatro.ktv.framework.delegate;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.network.status.NetworkStatus;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.dto.sing.song.songs.SongInfoList;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongCloudProtocol;
import com.zaltatro.ktv.android.song.helper.SongInfoCallback;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.delegate.SOpusCommonStatus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class KtvModuleImpl2 extends KtvModule {
    /**
     * volatile makes the instance fully built before another thread can see it through the
     * unlocked check in getInstance.
     */
    private volatile static KtvModuleImpl2 ktvModule = null;

    /**
     * Package-private, so code outside this package gets the object only through getInstance.
     */
    KtvModuleImpl2() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static KtvModuleImpl2 getInstance() {
        if (ktvModule == null) {
            synchronized (KtvModuleImpl2.class) {
                if (ktvModule == null) {
                    ktvModule = new KtvModuleImpl2();
                }
            }
        }
        return ktvModule;
    }

    /**
     * Does nothing when no user is logged in; the reply is only logged in debug builds and is not
     * passed back to the caller.
     */
    public void getSongFromCloud(Context context) {
        if (KtvUserState.isLoggedIn()) {
            new SongCloudProtocol(context).request(false, new SongCloudProtocol.Callback() {
                @Override
                public void success(SongInfoList list) {
                    if (CacheUtils.isDebug)
                        CacheUtils.log("GET_SONG_LIST_FROM_CLOUD", "success");
                }

                @Override
                public void fail(int errCode,
                              String errMsg,
                              ProtocolError protocolError) {
                    if (CacheUtils.isDebug)
                        CacheUtils.log("GET_SONG_LIST_FROM_CLOUD", errMsg);
                }
            });
        }
    }

    /**
     * Reports through callBack, which may be null, since every use of it is checked first.
     */
    public void getSongInfo(boolean isStopPlay, final Activity activity,
                            String bestHash, String songName, String albumId, String remark, boolean needAudition, long opusId, String opusHash, final SongInfoCallback callBack) {
        // When offline, it shows the unavailable message and fails the callback with a null error
        // without any request.
        if (!NetworkStatus.isAvailable()) {
            NetworkStatus.showUnavailable(1004);
            if (callBack != null)
                callBack.fail(null);
        } else {
            KtvRecordEntrance.getSingAccompany(activity, bestHash,
                    songName, albumId, remark, needAudition, opusId, opusHash,
                    new KtvRecordEntrance.Callback() {

                        @Override
                        public void success(SongInfo songInfo) {
                            if (callBack != null) {
                                // The player is paused only when isStopPlay is set, a SongInfo
                                // came back and a callback exists.
                                if (isStopPlay && songInfo != null) {// 唱歌时需要停止在线音乐播放
                                    KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
                                }
                                callBack.success(songInfo);
                            }

                        }

                        @Override
                        public void fail(ProtocolError error) {
                            if (callBack != null) {
                                callBack.fail(error);
                            }

                        }
                    });
        }
    }

    public void gotoSegue(Activity activity, AbsFrameworkFragment fragmeng, OpusBaseInfo opusBaseInfo) {
        GotoLiveRoomHelper.gotoLiveRoom(activity, fragmeng, opusBaseInfo);
    }

    public void gotoSegue(Activity activity, AbsFrameworkFragment fragmeng, OpusBaseInfo opusBaseInfo, int singMode) {
        GotoLiveRoomHelper.gotoLiveRoom(activity, fragmeng, opusBaseInfo, singMode);
    }

    /**
     * opusStatus must be non-null because its getters are called directly, and only the album URL,
     * singer name, lead-follow segment info, song hash, vocal opus hash and vocal opus URL are
     * copied.
     */
    public void gotoSegue(int roomType, Activity activity, AbsFrameworkFragment fragmeng, OpusBaseInfo opusBaseInfo, SOpusCommonStatus opusStatus, int singMode) {
        SOpusStatus segueStatus = new SOpusStatus();
        segueStatus.setAlbumURL(opusStatus.getAlbumURL());
        segueStatus.setSingerName(opusStatus.getSingerName());
        segueStatus.setLeadFollowSegmentInfo(opusStatus.getLeadFollowSegmentInfo());
        segueStatus.setSongHash(opusStatus.getSongHash());
        segueStatus.setVocalOpusHash(opusStatus.getVocalOpusHash());
        segueStatus.setVocalOpusUrl(opusStatus.getVocalOpusUrl());
        GotoLiveRoomHelper.gotoLiveRoom(roomType, activity, fragmeng, opusBaseInfo, segueStatus, singMode);

    }
}
