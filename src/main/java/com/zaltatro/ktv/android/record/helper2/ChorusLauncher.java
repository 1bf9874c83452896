/*
 * Gathers what a recording screen needs before it opens and reports the result through Callback.
 * For a chorus opus (type 1) it chains three asynchronous steps: OpusStatusRequest checks the
 * source opus and builds a ChorusOpusInfo, MessageFetcher checks the chorus player's first
 * message, and SongSpecifyProtocol fetches the song. Other opus types go straight to the song
 * step. A failure at any step stops the chain and calls onError, and success hands over a Bundle
 * with the song info and, for a chorus, the completed opus info.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.MessageFetcher;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class ChorusLauncher {

    /**
     * At most one of these is called per launch, and every errCode passed in this class is 0;
     * every step also tolerates a null callback.
     */
    public interface Callback {
        void onSuccess(Bundle bundle);
        void onError(int errCode, String errMsg);
    }

    /**
     * The caller's extras bundle is filled in place, so any keys it already holds are passed
     * through to onSuccess.
     */
    public static void launchChorus(final Activity activity, int songId, long opusId, int opusType, final Bundle extras, final Callback callback) {
        if (opusType == 1) {// 合唱
            OpusStatusRequest request = new OpusStatusRequest(activity);
            request.loadOpusStatus(opusId, new OpusStatusRequest.OpusStatusCallback() {
                @Override
                public void onSuccess(SOpusStatus opusStatus) {
                    // Checks run in this order: missing status, deleted opus, chorus not allowed,
                    // then no vocal-track hash. The first check that fails decides the message.
                    if (opusStatus == null) {
                        if (callback != null) {
                            callback.onError(0, "获取不到合唱的作品信息");
                        }
                        return;
                    }
                    ChorusOpusInfo chorusOpusInfo = new ChorusOpusInfo();
                    if (opusStatus.isDel()) {// 作品已删除
						if (callback != null) {
                            callback.onError(0, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_status_deleted));
                        }
                        return;
                    }
                    if (!opusStatus.isAllowChorus()) {// 不允许合唱
						if (callback != null) {
                            callback.onError(0, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_allow_chorus));
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(opusStatus.getVocalOpusHash())) {// 无伴奏作品，不支持合唱
						if (callback != null) {
                            callback.onError(0, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_vocal_opus));
                        }
                        return;
                    }
                    chorusOpusInfo.setChorusPlayer(opusStatus.getChorusPlayer());
                    chorusOpusInfo.setPitch(opusStatus.getPitch());
                    chorusOpusInfo.setVocalOpusSize(opusStatus.getVocalOpusSize());
                    chorusOpusInfo.setVocalOpusHash(opusStatus.getVocalOpusHash());
                    // The requested opus id serves as both id and parent id, and the info's opus
                    // type is set to 3, whatever opusType was passed.
                    chorusOpusInfo.setOpusId(opusId);
                    chorusOpusInfo.setOpusParentId(opusId);
                    chorusOpusInfo.setSongId(songId);
                    chorusOpusInfo.setSentenceScore(opusStatus.getSentenceScore());
                    chorusOpusInfo.setSoundEffects(StringUtils.parseInt(opusStatus.getSoundEffects(), 0));
                    chorusOpusInfo.setBitRate(opusStatus.getBitRate());
                    chorusOpusInfo.setOpusType(3);
                    chorusOpusInfo.setExtEffect(opusStatus.getExtEffect());
                    chorusOpusInfo.setTuningValue(opusStatus.getTuningValue());
                    Bundle bundle = extras;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // Stored now so that loadSongAndLaunch can find it under CHORUS_OPUS_INFO and
                    // fill in its name and song hash.
                    bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
                    launchWithPlayer(activity, songId, chorusOpusInfo, bundle, callback);
                }

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError errorResult) {
                    if (callback != null) {
                        callback.onError(0, errMsg);
                    }
                }
            });
        } else {
            loadSongAndLaunch(activity, songId, extras == null ? new Bundle() : extras, callback);
        }
    }

    private static void launchWithPlayer(final Activity activity, final int songId, final ChorusOpusInfo chorusOpusInfo, 
        final Bundle extras, final Callback callback) {
        // A status without a chorus player ends here, because the player id is needed for the
        // message check.
        if (chorusOpusInfo == null || chorusOpusInfo.getChorusPlayer() == null) {
            if (callback != null) {
                callback.onError(0, "合唱者信息错误");
            }
            return;
        }

        MessageFetcher fetcher = new MessageFetcher(chorusOpusInfo.getChorusPlayer().getPlayerId(),
                new MessageFetcher.MessageFetchCallback() {
                    @Override
                    public void onResult(MsgListEntity result) {
                        // Only the first message of the list is inspected; a null result, a null
                        // list or an empty list counts as no message and fails.
                        MsgEntity msg = result == null || result.list == null || result.list.isEmpty() ? null : result.list.get(0);
                        if (msg != null) {
                            int type = msg.type;
                            // A positive count or a message type of 4 or 6 rejects the chorus with
                            // the not-allowed text; any other first message lets the launch
                            // continue.
                            if (msg.count > 0 || type == 4 || type == 6) {
                                if (callback != null) {
                                    callback.onError(0, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_allow_chorus));
                                }
                                return;
                            }
                            loadSongAndLaunch(activity, songId, extras, callback);
                        } else {
                            if (callback != null) {
                                callback.onError(0, "获取不到合唱的信息");
                            }
                        }
                    }
                });
        fetcher.startFetch();
    }

    /**
     * Final step of both paths. extras must be non-null, which launchChorus ensures by
     * substituting a new Bundle.
     */
    private static void loadSongAndLaunch(final Activity activity, int songId, final Bundle extras, final Callback callback) {
        SongSpecifyProtocol protocol = new SongSpecifyProtocol(activity);
        protocol.requestSong(songId, new SongSpecifyProtocol.SongSpecifyCallback() {
            @Override
            public void onSuccess(RespSongSpecify respSongSpecify) {
                if (respSongSpecify != null && respSongSpecify.getSong() != null) {
                    SongInfo songInfo = SongInfoConverter.toSongInfo(respSongSpecify.getSong());
                    extras.putParcelable(KtvIntent.SONG_INFO, songInfo);
                    // Only the chorus path stored an opus info here. It is completed with the
                    // song's name and best hash and put back under the same key before the bundle
                    // is handed over.
                    if (extras.containsKey(KtvIntent.CHORUS_OPUS_INFO)) {
                        ChorusOpusInfo chorusOpusInfo = extras.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                        if (chorusOpusInfo != null) {
                            extras.remove(KtvIntent.CHORUS_OPUS_INFO);
                            chorusOpusInfo.setOpusName(songInfo.getSongName());
                            chorusOpusInfo.setSongHash(songInfo.getBestHash());
                            extras.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(extras);
                    }
                    
                } else {
                    // Covers both a null response and a response without a song.
                    if (callback != null) {
                        callback.onError(0, "暂时获取不到伴奏信息");
                    }
                }
            }

            // Network errors pass the protocol's message through but replace its code with 0.
            public void onFail(int code, String errMsg, ProtocolError errorResult) {
                if (callback != null) {
                    callback.onError(0, errMsg);
                }
            }
        });
    }

}
