/*
 * Opens the recording page for a requested song and looks up accompaniments from the server. The
 * handleEnterJson forms first try a song stored on the device, found through name remaps and ids
 * kept in ConfigManager, and open RecordFragment with it; otherwise they open the fragment with
 * only names, hash and source path. The getSingAccompany forms adapt their callers' callbacks to
 * RecordEntranceCallback and all run one chain: AccompanyProtocol, then field checks, then
 * SongInfoProtocol, then transInfo. When the server's names differ from the requested ones,
 * getSongInfo stores the remap that getOfflineData later reads.
 */
package com.zaltatro.ktv.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.AccompanyProtocol;
import com.zaltatro.ktv.android.protocol.song.SongInfoProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class KtvRecordEntrance {
    /**
     * ConfigManager key prefixes: the singer and song-name keys map a requested name to the
     * server's name, and the id key, built from the singer followed by the song name with no
     * separator, maps that pair to the server's song id.
     */
    private static final String TAG_SINGER = "KtvRecordEntrance_singer";
    private static final String TAG_SONGNAME = "KtvRecordEntrance_songname";
    private static final String TAG_SONGID = "KtvRecordEntrance_id";


    /**
     * Opens recording for a song known only by singer and name; both must be non-empty or nothing
     * happens, and the name-only path passes an empty hash to the fragment.
     */
    public static void handleEnterJson(Activity activity, String singerName, String songName, String whichVer,
                                       String sourcePath) {

        if (DebugLog.isEnabled) {
            DebugLog.print("KtvRecordEntrance handleEnterJson " + singerName + " " + songName);
        }

        if (TextUtils.isEmpty(singerName) || TextUtils.isEmpty(songName))
            return;

        // init runs before the offline lookup, so the progress helper and the statistics event
        // happen on both paths.
        init(activity, whichVer);

        SongInfo offLineInfo = getOfflineData(singerName, songName);
        if (offLineInfo != null) {
            if (DebugLog.isEnabled) {
                DebugLog.print("KtvRecordEntrance handleEnterJson go offline");
            }
            // startRecord with a SongInfo does nothing when the song id is 0, so a local match
            // without an id opens no page, and the name path is not tried either.
            startRecord(activity, offLineInfo);
        } else {
            startRecord(activity, songName, singerName, "", sourcePath);
        }
    }

    /**
     * Same flow as the form above, except that the given hash is sent to the fragment when no
     * local song is found.
     */
    public static void handleEnterJson(Activity activity, String singer, String songName, String hash,
                                       String whichVer, String sourcePath) {

        if (DebugLog.isEnabled) {
            DebugLog.print("KtvRecordEntrance handleEnterJson  " + hash + " " + singer + " " + songName);
        }

        if (TextUtils.isEmpty(singer) || TextUtils.isEmpty(songName))
            return;

        init(activity, whichVer);

        SongInfo offLineInfo = getOfflineData(singer, songName);

        if (offLineInfo != null) {
            if (DebugLog.isEnabled) {
                DebugLog.print("KtvRecordEntrance handleEnterJson go offline");
            }
            startRecord(activity, offLineInfo);
        } else {
            startRecord(activity, songName, singer, hash, sourcePath);
        }
    }

    /**
     * Sets up the progress helper with the activity. It records a statistics event, named by
     * whichVer itself, only when whichVer starts with ktv_ting; a null or empty whichVer skips the
     * event.
     */
    private static void init(Activity activity, String whichVer) {
        KtvProgressHelper.init(activity);
        if (!TextUtils.isEmpty(whichVer) && whichVer.startsWith("ktv_ting")) {
            KtvStatistics.onEvent(KGCommonApplication.getContext(), whichVer);
        }
    }


    /**
     * Finds a song stored on the device and prefers a remembered server id over names. For
     * example, after getSongInfo has stored id 7 for singer A and song B, a call with A and B
     * queries by id 7. With no stored id (default -1) it queries by the remapped names, which
     * default to the given ones. The caller treats a null result as not found.
     */
    private static SongInfo getOfflineData(String singerName, String songName) {

        String localSinger = ConfigManager.getString(TAG_SINGER + singerName, singerName);
        String localSongName = ConfigManager.getString(TAG_SONGNAME + songName, songName);
        int id = ConfigManager.getInt(TAG_SONGID + singerName + songName, -1);

        if (id != -1) {
            return BackgroundServiceUtil.querySongById(id);
        } else {
            return BackgroundServiceUtil.querySongInfoBySingerAndSongName(localSinger, localSongName);
        }
    }

    /**
     * Form for callers that have their own RecordEntranceCallback; every argument, isPublic
     * included, passes straight through.
     */
    public static void getSingAccompany(Activity activity, String singer, String songName, String hash,
                                        String fileHash,
                                        boolean isPublic,
                                        RecordEntranceCallback callback) {
        getSingAccompanyWithHash(activity, singer, songName, hash, fileHash, isPublic, callback);
    }

    /** The accompaniment found for the prepare page, or the reason none was found. */
    public interface SingAccompanyCallback {
        void onSuccess(SongInfo songInfo);

        void onFail(ProtocolError error);
    }

    /**
     * Form used by the prepare page: the accompaniment is looked up by singer, song name and hash,
     * with the file hash or path the page was given; fromTing, mixId and language describe where
     * the request comes from.
     */
    public static void getSingAccompany(Activity activity, String singer, String songName, String hash,
                                        String fileHash, boolean fromTing, long mixId, String language,
                                        final SingAccompanyCallback callback) {
        // isPublic is fixed to true here; with a null callback the lookup still runs, and only its
        // result is dropped.
        getSingAccompanyWithHash(activity, singer, songName, hash, fileHash, true, new RecordEntranceCallback() {
            @Override
            public void onSuccess(SongInfo song) {
                if (callback != null)
                    callback.onSuccess(song);
            }

            @Override
            public void onError(ProtocolError code) {
                if (callback != null)
                    callback.onFail(code);
            }
        });
    }

    /**
     * Form used by the host's song pages: the accompaniment is looked up by its best hash and song
     * name; the other arguments describe the page the request comes from.
     */
    public static void getSingAccompany(Activity activity, String bestHash, String songName, String albumId,
                                        String remark, boolean needAudition, long opusId, String opusHash,
                                        final Callback callback) {
        // No singer is passed, so the lookup text carries only the song name; bestHash fills the
        // hash slot and remark the file-hash slot.
        getSingAccompanyWithHash(activity, null, songName, bestHash, remark, true, new RecordEntranceCallback() {
            @Override
            public void onSuccess(SongInfo song) {
                if (callback != null)
                    callback.success(song);
            }

            @Override
            public void onError(ProtocolError code) {
                if (callback != null)
                    callback.fail(code);
            }
        });
    }

    /**
     * Lookup chain shared by every getSingAccompany form: the accompany request, then getSongInfo
     * when it succeeds. Results reach the callback as onSuccess from getSongInfo, or as onError
     * with EMPTY_DATA, PARSE_ERROR or the error type a protocol reports.
     */
    private static void getSingAccompanyWithHash(final Activity activity, final String singer,
                                                 final String songName, String hash, String fileHash,
                                                 final boolean isPublic, final RecordEntranceCallback callback) {

        // Example: singer A and song B give "A - B", and a null singer gives " - B".
        String songrinformation = (singer == null ? "" : singer) + " - " + songName;

        // isPublic is handed to both protocol objects in this chain, this one and the song-info
        // one in getSongInfo.
        AccompanyProtocol ap = new AccompanyProtocol(KGCommonApplication.getContext(), isPublic);

        ap.requestAccompany(songrinformation, hash, fileHash, new AccompanyProtocol.AccompanyCallback() {

            @Override
            public void onAccompanyLoaded(Accompany ac) {
                if (DebugLog.isEnabled) {
                    DebugLog.print("KtvRecordEntrance getSingAccompanyWithHash success");
                }
                // A null accompany never reaches getSongInfo; it is reported as empty data when
                // there is a callback.
                if (null == ac) {
                    // The protocol hands a null accompany for an empty (or unreadable) answer (no song found).
                    if (null != callback)
                        callback.onError(ProtocolError.EMPTY_DATA);
                } else
                    getSongInfo(ac, singer, songName, isPublic, callback);
            }

            @Override
            public void onAccompanyFailed(String message, ProtocolError errorType) {
                if (DebugLog.isEnabled) {
                    DebugLog.print("KtvRecordEntrance getSingAccompanyWithHash error");
                }

                // The network is checked when the failure arrives. Offline gives the generic
                // no-network toast; otherwise the toast shows the server's message or, if that is
                // empty, the fixed load-failed text read from the activity. The toast comes before
                // the callback.
                if (!checkNetwork()) {
                    toastNetworkError();
                } else {
                    if (TextUtils.isEmpty(message)) {
                        message = activity.getResources().getString(R.string.ktv_accompany_load_failed);
                    }
                    ToastUtils.show(activity, message);
                }

                if (null != callback)
                    callback.onError(errorType);
            }

        });
    }

    /**
     * Checks the accompany and fetches its full song record. Song name, singer name, hash, remark
     * and duration must all be non-empty; otherwise the callback gets PARSE_ERROR and no request
     * is sent.
     */
    private static void getSongInfo(Accompany ac, final String singer, final String songName, boolean isPublic,
                                    final RecordEntranceCallback callback) {
        if (TextUtils.isEmpty(ac.getSongname())
                || TextUtils.isEmpty(ac.getSingername()) || TextUtils.isEmpty(ac.getHash())
                || TextUtils.isEmpty(ac.getRemark()) || TextUtils.isEmpty(ac.getDuration())) {
            if (null != callback)
                callback.onError(ProtocolError.PARSE_ERROR);
        } else {
            SongInfoProtocol sip = new SongInfoProtocol(KGCommonApplication.getContext(), isPublic);

            // Example: a duration of "215" becomes 215, while "3:35" fails the parse.
            int times  = 0;
            try {
                // Duration arrives as text; if it does not parse, a toast is shown and the
                // callback gets a parse error.
                times = Integer.parseInt(ac.getDuration());
            } catch (Exception e) {
                ToastUtils.show(KGCommonApplication.getContext(), "伴奏时长错误，请搜索其他版本伴奏");
                if (null != callback)
                    callback.onError(ProtocolError.PARSE_ERROR);
                return;
            }


            sip.requestSongInfo(ac.getSongname(),
                    ac.getSingername(), ac.getHash(),
                    times, ac.getRemark(), new SongInfoProtocol.SongInfoCallback() {

                        @Override
                        public void onSongInfoLoaded(
                                com.zaltatro.dto.sing.song.songs.SongInfo si) {
                            if (DebugLog.isEnabled) {
                                DebugLog.print("KtvRecordEntrance getSongInfo success");
                            }

                            // When the server's singer or song name differs from the request, all
                            // three keys are written under the requested names, so getOfflineData
                            // finds this song later. Example: a request for A / B answered with A2
                            // / B and id 7 stores A→A2, B→B, and 7 under A followed by B. A null
                            // requested singer goes into these keys as the text null.
                            if (!TextUtils.equals(si.getSingerName(), singer)
                                    || !TextUtils.equals(si.getSongName(), songName)) {
                                ConfigManager.putString(TAG_SINGER + singer, si.getSingerName());
                                ConfigManager.putString(TAG_SONGNAME + songName, si.getSongName());
                                ConfigManager.putInt(TAG_SONGID + singer + songName, si.getId());
                            }

                            // The callback receives the framework SongInfo built by transInfo, not
                            // the reply object.
                            SongInfo orginInfo = transInfo(si);
                            if (null != callback) {
                                callback.onSuccess(orginInfo);
                            }
                        }

                        @Override
                        public void onSongInfoFailed(String message,
                                                     ProtocolError errorType) {
                            if (DebugLog.isEnabled) {
                                DebugLog.print("KtvRecordEntrance getSongInfo fail");
                            }

                            if (null != callback) {
                                // The song-info error type is passed on unchanged, and unlike an
                                // accompany failure it shows no toast.
                                callback.onError(errorType);
                            }
                        }

                    });
        }
    }

    private static void toastNetworkError() {
        ToastUtils.showRes(KGCommonApplication.getContext(), R.string.no_available_network);
    }

    private static boolean checkNetwork() {
        return NetworkUtils2.isNetworkAvailable(KGCommonApplication.getContext());
    }

    /**
     * Opens RecordFragment with a full SongInfo, but only for a non-null song with a non-zero id.
     * The context is cast to Activity so that global opus playback can be paused first, so callers
     * must pass an Activity. The bundle marks the launch with fromTing set to true.
     */
    private static void startRecord(Context con, SongInfo song) {
        if (null != song && song.getSongId() != 0) {
            KtvOpusGlobalPlayDelegate.getInstance((Activity) con).pause();
            Bundle bundle = new Bundle();
            bundle.putParcelable(KtvIntent.SONG_INFO, song);
            bundle.putBoolean("fromTing", true);
            FragmentLauncher.startFragment(RecordFragment.class, bundle);
        }
    }

    /**
     * Opens RecordFragment from names alone when both are non-empty. Like the SongInfo form, it
     * pauses playback first and needs an Activity. hash and sourcePath go into the bundle as
     * given, so they may be empty or null.
     */
    private static void startRecord(Context con, String songName, String singer, String hash,
                                    String sourcePath) {
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(singer)) {
            KtvOpusGlobalPlayDelegate.getInstance((Activity) con).pause();
            Bundle bundle = new Bundle();
            bundle.putString("songName", songName);
            bundle.putString("singerName", singer);
            bundle.putString("hash", hash);
            bundle.putBoolean("fromTing", true);
            bundle.putString("sourcePath", sourcePath);
            FragmentLauncher.startFragment(RecordFragment.class, bundle);
        }
    }

    /**
     * Copies the server song record field by field into the framework SongInfo, with isAccompany
     * always 0. Any exception while copying is logged only when debug logging is on, and the
     * partly filled object is still returned, so a null input yields a SongInfo with default
     * values.
     */
    public static SongInfo transInfo(com.zaltatro.dto.sing.song.songs.SongInfo osong) {
        SongInfo song = new SongInfo();

        try {
            song.setSongId(osong.getId());
            song.setSongName(osong.getSongName());
            song.setSingerId(osong.getSingerId());
            song.setSingerName(osong.getSingerName());
            song.setHashKey(osong.getHashKey());
            song.setPlayTime(osong.getPlayTime());

            song.setIsAccompany(0);

            song.setHasOriginal(osong.getHasOriginal());
            song.setHasScore(osong.getHasScore());
            song.setIsFavorite(osong.getIsFavorite());
            song.setSingerImg(osong.getSingerImg());
            song.setFileSize(osong.getFileSize());
            song.setKrcId(osong.getKrcId());
            song.setFromType(osong.getFromType());
            song.setSuitHash(osong.getSuitHash());
            song.setComposeHash(osong.getComposeHash());
            song.setBitRate(osong.getBitRate());
            song.setIsHQ(osong.getIsHQ());
            song.setHasPitch(osong.getHasPitch());
            song.setAlbumURL(osong.getAlbumURL());

        } catch (Exception e) {
            if (DebugLog.isEnabled) {
                DebugLog.print("trans Sing Accompany error");
            }
        }

        return song;
    }

    /**
     * @ClassName: RecordEntranceCallback
     * @Description: 录唱入口参数回调接口
     */
    public interface Callback {
        /**
         * Result form for the host song-page overload: success gets the converted song, fail gets
         * the protocol error.
         */
        void success(SongInfo songInfo);

        void fail(ProtocolError error);
    }

    /** The accompaniment found for the PK page, or why none was found. */
    public interface RecordCallback {
        void onSuccess(SongInfo song);

        void onFail(String error, ProtocolError protocolError);
    }

    /**
     * Form used by the PK page: the accompaniment is looked up by song name and hash; songId, from,
     * mark and fileHash describe the request (the PK's song, "pk", the rival or end time).
     */
    public static void getSingAccompany(Activity activity, String songName, String hash, String songId,
                                        String from, boolean isPublic, long mark, String fileHash,
                                        final RecordCallback callback) {
        // The PK form passes no singer; isPublic and fileHash go through as given.
        getSingAccompanyWithHash(activity, null, songName, hash, fileHash, isPublic, new RecordEntranceCallback() {
            @Override
            public void onSuccess(SongInfo song) {
                if (callback != null)
                    callback.onSuccess(song);
            }

            @Override
            public void onError(ProtocolError code) {
                // The text is String.valueOf(code), so a null error arrives as the text null
                // beside a null error.
                if (callback != null)
                    callback.onFail(String.valueOf(code), code);
            }
        });
    }

    /**
     * Result interface that every lookup path reports to and that the other callback forms wrap;
     * onError carries EMPTY_DATA, PARSE_ERROR or an error reported by a protocol.
     */
    public interface RecordEntranceCallback {
        public void onSuccess(SongInfo song);

        public void onError(ProtocolError code);
    }

}
