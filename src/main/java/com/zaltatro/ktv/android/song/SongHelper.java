/*
 * Resolves a song's lyric file by first checking local lyric records and files, then falling back
 * to a remote search followed by a download, and reports the outcome through a LyricCallback. The
 * main chain runs from fetchLyricWithKey or fetchDefaultLyric to searchLyricRemote, then
 * startKrcDownload and doDownloadKrc; the search and download steps each allow up to three
 * attempts and, after the last, fall back to any non-empty local file. Local state is shared
 * through SongInfoCache records and through files whose names always come from getLyricPath, so
 * saves, lookups and removals all agree on one naming rule. The rest supports search results:
 * level icons, keyword highlighting, singer text and copying a transfer object into a SongInfo.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.DownloadKrcProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.common.util.SpannableText;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.List;

public class SongHelper {
    /**
     * Failure code receiver; in this class 1 is passed only when a search returns no candidates,
     * and 2 for every other failure.
     */
    public interface ErrorCallback {
        void onFail(int error);
    }

    /**
     * onSuccess receives the local lyric file path together with the lyric id; the path may be an
     * existing local file rather than a fresh download.
     */
    public interface LyricCallback extends ErrorCallback {
        void onSuccess(String lyricPath, String krcId) ;
    }
    
    /**
     * Uses only the default lyric record from queryLyric and ignores any in-use choice. A local
     * file less than a day old is returned at once; otherwise a remote search runs with
     * isDefaultLyric true, so its final fallback also looks only at the default record.
     */
    public static void fetchDefaultLyric(final Context context, final int songId, final String songName, final String singerName, final long duration, final String songHash, final LyricCallback callback) {
        // An empty hash fails with code 2 before any lookup or network call; with a null callback
        // the method simply returns.
        if(TextUtils.isEmpty(songHash)) {
            if(callback != null) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper getDefaultLyric fail-> hashKey is null");
                }
                callback.onFail(2);
            }
            return;
        }
        // Lowercased once so cache lookups, the network search and the saved LyricInfo record all
        // use the same hash case.
        String songHash_ = songHash.toLowerCase();
        LocalLyricInfo localInfo = queryLyric(songHash_, songId);
        // A file a day old or older is not reused here even if it exists; the search runs again.
        boolean isRefresh = isLyricFresh(localInfo.path);
        if(isRefresh) {
            if(callback != null) {
                callback.onSuccess(localInfo.path, localInfo.lyricId);
            }
        }else {
            // Each search counts its own attempts, starting at 1.
            searchLyricRemote(songId, context, String.format("%s - %s", songName, singerName), duration, songHash_, true, callback, 1);
        } 
    }
    
    /**
     * Same as fetchLyricWithKey with an empty key, so findLocalLyric goes straight to the hash and
     * song id lookup.
     */
    public static void fetchLyric(final Context context, final int songId, final String songName, final String singerName, final long duration, final String songHash, final int songType, final LyricCallback callback) {
        fetchLyricWithKey("", context, songId, songName, singerName, duration, songHash, songType, callback);
    }
    
    /**
     * Decision order: a non-default local record (key match or in-use) with a non-empty file is
     * returned whatever its age; a default record or no record is used only if its file is fresh;
     * otherwise APM is recorded and a remote search starts. Example: a default file modified 2
     * hours ago gives onSuccess plus a "songId#2" statistic, while one modified 30 hours ago
     * triggers the search.
     */
    public static void fetchLyricWithKey(final String krcKey, final Context context, final int songId, final String songName, final String singerName, final long duration, final String songHash, final int songType, final LyricCallback callback) {
        if(TextUtils.isEmpty(songHash)) {
            if(callback != null) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper getLyric fail-> hashKey is null");
                }
                callback.onFail(2);
            }
            return;
        }
        String songHash_ = songHash.toLowerCase();
        LocalLyricInfo localInfo = findLocalLyric(krcKey, songId, songHash_);
        boolean isRefresh = false;
        // When a non-default record's file is missing or empty, isRefresh stays false and control
        // falls through to the remote search.
        if(!TextUtils.isEmpty(localInfo.path)) {
            if(!localInfo.isDefault){
                if(FileUtils.isFileExists(localInfo.path) && FileUtils.getFileSize(localInfo.path) > 0) {
                    if(callback != null) {
                        callback.onSuccess(localInfo.path, localInfo.lyricId);
                    }
                    return;
                }
            }else {
                isRefresh = isLyricFresh(localInfo.path);
            }
        }else {
            isRefresh = isLyricFresh(localInfo.path);
        }
        if(!isRefresh) {
            // Recorded before the search starts; a songType of -1 skips the extra parameter.
            ApmManager.getInstance().record(ApmDataEnum.KTV_LYRIC_LOAD, -2l);
            if(songType != -1){
                ApmManager.getInstance().recordParam(ApmDataEnum.KTV_LYRIC_LOAD, "para", "" + songType);
            }
            // isDefaultLyric is false here, so after repeated search failures the fallback uses
            // findBestLyric rather than queryLyric.
            searchLyricRemote(songId, context, String.format("%s - %s", songName, singerName), duration, songHash_, false, callback, 1);
        }else {
            if(callback != null) {
                callback.onSuccess(localInfo.path, localInfo.lyricId);
            }
            // This statistic carries the song id, whereas the search fallback reports the lyric id
            // with the same "#2" suffix.
            KtvStatistics.report(context, "ktv_krc_coverage_rate", songId + "#2");
        }
    }
    
    /**
     * Tries the key lookup first and the hash lookup after it. findCachedLyric may return null,
     * but findBestLyric always builds a new object, so this method never returns null.
     */
    public static LocalLyricInfo findLocalLyric(final String krcKey, final int songId, final String songHash_){
        LocalLyricInfo localInfo;
        if(!TextUtils.isEmpty(krcKey)) {
            localInfo = findCachedLyric(krcKey, songId);
            if(localInfo == null) {
                localInfo = findBestLyric(songHash_, songId);
            }
        }else {
            localInfo = findBestLyric(songHash_, songId);
        }
        return localInfo;
    }
    
    /**
     * The duration is sent multiplied by 1000, so a value of 240 goes out as 240000.
     */
    private static void searchLyricRemote(final int songId, final Context context, final String keyword, final long duration, final String songHash, final boolean isDefaultLyric, final LyricCallback callback, final int attempt){
        // attempt counts the requests of this lookup alone, so two lookups running at the same
        // time each get their own limit of three.
        SearchLyricProtocol protocol = new SearchLyricProtocol(context);
        protocol.searchLyric("no", keyword, duration * 1000, songHash, new SearchLyricProtocol.SearchLyricCallback() {
            @Override
            public void onSuccess(SearchLyricEntity entity) {
                if(DebugLog.enabled) {
                    DebugLog.debug("SongHelper SearchLyricProtocol success");
                }
                List<SearchLyricSubEntity> searchSubEntities = entity.getCandidates();
                // No candidates ends the lookup at once: APM report, onFail(1) and a "#0"
                // statistic, with neither a retry nor a local fallback.
                if(searchSubEntities == null || searchSubEntities.size() == 0) {
                    ApmReporter.report(ApmDataEnum.KTV_LYRIC_LOAD, "01", 5, true);
                    if(callback != null) {
                        callback.onFail(1);
                    }
                    KtvStatistics.report(context, "ktv_krc_coverage_rate", "#0");
                    return;
                }
                // Only the first candidate is used; if it lacks an id or access key the lookup
                // fails with code 2 without trying the others.
                SearchLyricSubEntity entityEntry = searchSubEntities.get(0);
                if(entityEntry == null || TextUtils.isEmpty(entityEntry.getId()) || TextUtils.isEmpty(entityEntry.getAccesskey())) {
                    if(callback != null) {
                        callback.onFail(2);
                    }
                    return;
                }
                // Counted as "<id>#1" before the download begins, so it is recorded even if the
                // download later fails.
                KtvStatistics.report(context, "ktv_krc_coverage_rate", entityEntry.getId() + "#1");
                SongHelper.startKrcDownload(songId, context, songHash, entityEntry, isDefaultLyric, callback);
            }
            
            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper SearchLyricProtocol fail errorCode:" + errorCode + " msg:" + msg);
                }
                // Retries stop on error code 200 or once attempt reaches 3. Trace: attempt 1 fails
                // with 500, attempt 2 fails, attempt 3 fails, then the fallback runs, so at most
                // three requests are made; a 200 on attempt 1 goes straight to the fallback.
                if(errorCode == 200 || attempt >= 3) {
                    LocalLyricInfo localInfo;
                    // The fallback matches the caller's mode: default record only for
                    // fetchDefaultLyric, in-use over default otherwise. File age is not checked
                    // here, so a stale non-empty file is accepted.
                    if(isDefaultLyric) {
                        localInfo = queryLyric(songHash, songId);
                    }else {
                        localInfo = findBestLyric(songHash, songId);
                    }
                    if(FileUtils.isFileExists(localInfo.path) && FileUtils.getFileSize(localInfo.path) > 0) {
                        if(callback != null) {
                            callback.onSuccess(localInfo.path, localInfo.lyricId);
                        }
                        KtvStatistics.report(context, "ktv_krc_coverage_rate", localInfo.lyricId + "#2");
                        return;
                    }else {
                        // "#3" marks the case where the search gave up and no usable local file
                        // exists.
                        KtvStatistics.report(context, "ktv_krc_coverage_rate", "#3");
                        if(callback != null) {
                            callback.onFail(2);
                        }
                        return;
                    } 
                }else {
                    SongHelper.searchLyricRemote(songId, context, keyword, duration, songHash, isDefaultLyric, callback, attempt + 1);
                }
            }
            
        });
    }
        
    /**
     * Entry point for a download chain, fixing the first attempt at 1.
     */
    private static void startKrcDownload(final int songId, final Context context, final String songHash, final SearchLyricSubEntity entity, final boolean isDefaultLyric, final LyricCallback callback) {
        doDownloadKrc(songId, context, songHash, entity, isDefaultLyric, callback, 1);
    }
    
    private static void doDownloadKrc(final int songId, final Context context, final String songHash, final SearchLyricSubEntity entity, final boolean isDefaultLyric, final LyricCallback callback, final int attempt) {
        // Like the search, each download counts its own attempts: startKrcDownload starts at 1
        // and every retry adds one.
        DownloadKrcProtocol downloadProtocol = new DownloadKrcProtocol(context);
        downloadProtocol.download(entity.getId(), entity.getAccesskey(), new DownloadKrcProtocol.Callback() {
            @Override
            public void onSuccess(byte[] result) {
                if(DebugLog.enabled) {
                    DebugLog.debug("SongHelper doDownloadKrc success->" + result.length);
                }
                // The file is written under the candidate's id before the record is saved, so a
                // saved record has its file already written when the callback runs.
                String path = getLyricPath(entity.getId());
                FileUtils.writeFile(path, result);
                LyricInfo info = new LyricInfo();
                // Saved as default and not in use whatever isDefaultLyric was, so findBestLyric
                // picks it as the default whenever no record for the song is marked in use.
                info.setIsDefault(1);
                info.setInUse(0);
                info.setSongHash(songHash);
                info.setSongId(songId);
                info.setLyricId(entity.getId());
                // The adjust and duration come from the search candidate; resolveAdjust later
                // returns this adjust when the record is selected.
                info.setAdjust(entity.getAdjust());
                info.setDuration(entity.getDuration());
                SongInfoCache.save(info);
                if(DebugLog.enabled){
                    DebugLog.debug("lyricAdjust request" + entity.getAdjust());
                }
                if(callback != null) {
                    callback.onSuccess(path, entity.getId());
                }
            }
            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper DownloadLyricProtocol fail errorCode:" + errorCode + " msg:" + msg);
                }
                // Same stop rule as the search. The fallback checks the file for this same lyric
                // id, which may exist from an earlier download.
                if(errorCode == 200 || attempt >= 3) {
                    String path = getLyricPath(entity.getId());
                    if(FileUtils.isFileExists(path) && FileUtils.getFileSize(path) > 0) {
                        if(callback != null) {
                            callback.onSuccess(path, entity.getId());
                        }
                        return;
                    }else {
                        // Error -7 is reported to APM only when the final failure also has no
                        // local file to fall back on.
                        if(errorCode == -7) {
                            ApmReporter.report(ApmDataEnum.KTV_LYRIC_LOAD, "02", 5, true);
                        }
                        if(callback != null) {
                            callback.onFail(2);
                        }
                        return;
                    } 
                }else {
                    SongHelper.doDownloadKrc(songId, context, songHash, entity, isDefaultLyric, callback, attempt + 1);
                }
            }
        });
    }
    
    /**
     * Builds a record with isDefault 0 and inUse 0 and no duration. The adjust is narrowed from
     * long to int, which keeps only the low 32 bits for values outside the int range.
     */
    public static LyricInfo buildLyricInfo(final String hashKey, final int songId, final String lyricId, final long adjust) {
        LyricInfo info = new LyricInfo();
        info.setIsDefault(0);
        info.setInUse(0);
        info.setSongHash(hashKey);
        info.setSongId(songId);
        info.setLyricId(lyricId);
        info.setAdjust((int)adjust);
        return info;
    }
    
    /**
     * Single-shot download of a chosen lyric: there are no retries, and an existing non-empty file
     * is returned without any network call.
     */
    public static void downloadLyricById(final Context context, final LyricInfo lyricInfo, final String accesskey, final LyricCallback callback){
        if(lyricInfo == null || TextUtils.isEmpty(lyricInfo.getLyricId()) || TextUtils.isEmpty(accesskey)) {
            if(callback != null) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper requestDownloadLyric lyricId or accesskey is null");
                }
                callback.onFail(2);
            }
            return;
        }
        final String lyricId = lyricInfo.getLyricId();
        String path = getLyricPath(lyricId);
        if(FileUtils.isFileExists(path) && FileUtils.getFileSize(path) > 0) {
            // The file exists but the cache has no record for this lyric id and song, so the given
            // record is saved to make later lookups find it; records with song id 0 are never
            // saved.
            LocalLyricInfo localInfo = findCachedLyric(lyricId, lyricInfo.getSongId());
            if(localInfo == null) {
                if(lyricInfo.getSongId() != 0) {
                    SongInfoCache.save(lyricInfo);
                }
            }
            if(callback != null) {
                callback.onSuccess(path, lyricId);
            }
            return;
        }
        DownloadKrcProtocol downloadProtocol = new DownloadKrcProtocol(context);
        downloadProtocol.download(lyricId, accesskey, new DownloadKrcProtocol.Callback() {
            @Override
            public void onSuccess(byte[] result) {
                if(DebugLog.enabled) {
                    DebugLog.debug("SongHelper requestDownloadLyric success->" + result.length);
                }
                String path = getLyricPath(lyricId);
                FileUtils.writeFile(path, result);
                // With song id 0 the file is still written and success reported, but no record is
                // stored.
                if(lyricInfo.getSongId() != 0) {
                    SongInfoCache.save(lyricInfo);
                }
                if(callback != null) {
                    callback.onSuccess(path, lyricId);
                }
            }
            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if(DebugLog.enabled) {
                    DebugLog.warn("SongHelper requestDownloadLyric fail errorCode:" + errorCode + " msg:" + msg);
                }
                // Every download failure maps to code 2, with no retry and no check for a local
                // file.
                if(callback != null) {
                    callback.onFail(2);
                }
            }
        });
    }
    
    /**
     * Example: "ABC123" gives LYRIC_DIR + "lyric_abc123.krc", and an empty id gives "". Because of
     * the lowercasing, ids differing only in case share one file.
     */
    public static String getLyricPath(final String lyricId) {
        return !TextUtils.isEmpty(lyricId) ? PathConstants.LYRIC_DIR + "lyric_" + lyricId.toLowerCase() + ".krc" : "";
    }

    /**
     * Never returns null; path and lyricId stay "" when no default record is found. The cache is
     * queried if either the hash is non-empty or the song id is positive, and isDefault keeps its
     * field default.
     */
    public static LocalLyricInfo queryLyric(final String hashKey, final int songId) {
        LocalLyricInfo resultLyric = new LocalLyricInfo();
        resultLyric.path = "";
        resultLyric.lyricId = "";
        if(!TextUtils.isEmpty(hashKey) || songId > 0) {
            LyricInfo info = SongInfoCache.findDefaultLyric(hashKey, songId);
            if(info != null && !TextUtils.isEmpty(info.getLyricId())) {
                resultLyric.path = getLyricPath(info.getLyricId());
                resultLyric.lyricId = info.getLyricId();
            }
        }
        return resultLyric;
    }
    
    /**
     * Adjust lookup without a key, so only the hash and song id lists are consulted.
     */
    public static long getAdjustBySong(String hashKey, int songId){
        return resolveAdjust("", hashKey, songId);
    }
    
    /**
     * Priority: the first record matching the key gives its adjust directly; otherwise the list is
     * scanned with in-use winning over default, and 0 is returned when neither is found. Example:
     * records [default adjust 100, in-use adjust -50] give -50. Song id 0 with an empty key
     * returns 0 before any lookup, but song id 0 with a key is still searched.
     */
    public static long resolveAdjust(final String krcKey, final String hashKey, final int songId) {
        if(songId == 0 && TextUtils.isEmpty(krcKey)) {
            return 0;
        }
        List<LyricInfo> lyricInfos;
        if(!TextUtils.isEmpty(krcKey)) {
            lyricInfos = SongInfoCache.findLyricsByKey(krcKey, songId);
            if(CollectionUtils.isEmpty(lyricInfos)) {
                lyricInfos = SongInfoCache.findLyricsByHash(hashKey, songId);
            }
            else {
                // If the key list is non-empty but its first entry is null, the scan below runs
                // over that key list, not the hash list.
                if(lyricInfos.get(0) != null) {
                    return lyricInfos.get(0).getAdjust();
                }
            }
        }else {
            lyricInfos = SongInfoCache.findLyricsByHash(hashKey, songId);
        }
        if(CollectionUtils.isEmpty(lyricInfos)) {
            return  0;
        }
        LyricInfo defaultLyricInfo = null;
        LyricInfo inUseLyricInfo = null;
        // Later entries overwrite earlier ones, so when several records carry the same flag the
        // last one in the list wins.
        for(LyricInfo info:lyricInfos) {
            if(info != null && info.getIsDefault() == 1) {
                defaultLyricInfo = info;
            }
            if(info != null && info.getInUse() == 1) {
                inUseLyricInfo = info;
            }
        }
        if(inUseLyricInfo != null) {
            return inUseLyricInfo.getAdjust();
        }
        if(defaultLyricInfo != null){
            return defaultLyricInfo.getAdjust();
        }
        return 0;
    }
    
    /**
     * A key for which CountFormatter.parseCount returns 0 (0 is also the fallback passed in)
     * yields null without a lookup. On a match, the path comes from the record's lyric id while
     * lyricId is set to the key itself; isDefault false lets fetchLyricWithKey accept the file
     * without an age check.
     */
    public static LocalLyricInfo findCachedLyric(final String krcKey, final int songId) {
        LocalLyricInfo result = null;
        if(!TextUtils.isEmpty(krcKey)) {
            if(CountFormatter.parseCount(krcKey, 0) == 0) {
                return result;
            }
            List<LyricInfo> lyricInfos = SongInfoCache.findLyricsByKey(krcKey, songId);
            if(CollectionUtils.isNotEmpty(lyricInfos)) {
                LyricInfo info = lyricInfos.get(0);
                if(info != null) {
                    result = new LocalLyricInfo();
                    result.path = getLyricPath(info.getLyricId());
                    result.lyricId = krcKey;
                    result.isDefault = false;
                    return result;
                }
            }
        }
        return result;
    }
    
    /**
     * Unlike queryLyric, this needs a positive song id; a hash alone returns empty fields. An
     * in-use record beats a default one, and isDefault is true only when the default record was
     * picked. Example: records [default "a1", in-use "b2"] give path for "b2" and isDefault false.
     */
    public static LocalLyricInfo findBestLyric(final String hashKey, final int songId) {
        LocalLyricInfo resultLyric = new LocalLyricInfo();
        resultLyric.path = "";
        resultLyric.lyricId = "";
        if(songId > 0) {
            List<LyricInfo> lyricInfos = SongInfoCache.findLyricsByHash(hashKey, songId);
            if(!CollectionUtils.isEmpty(lyricInfos)) {
                LyricInfo defaultLyricInfo = null;
                LyricInfo inUseLyricInfo = null;
                for(LyricInfo info:lyricInfos) {
                    if(info != null && info.getIsDefault() == 1) {
                        defaultLyricInfo = info;
                    }
                    if(info != null && info.getInUse() == 1) {
                        inUseLyricInfo = info;
                    }
                }
                if(inUseLyricInfo != null) {
                    resultLyric.path = getLyricPath(inUseLyricInfo.getLyricId());
                    resultLyric.lyricId = inUseLyricInfo.getLyricId();
                    resultLyric.isDefault = false;
                }else if (defaultLyricInfo != null) {
                    resultLyric.path = getLyricPath(defaultLyricInfo.getLyricId());
                    resultLyric.lyricId = defaultLyricInfo.getLyricId();
                    resultLyric.isDefault = true;
                }
            }  
        }
        return resultLyric;
    }
    
    /**
     * Only the record chosen by findBestLyric is removed, so other records for the same song
     * remain. The file is deleted before the cache entry so both go by the same lyric id.
     */
    public static void removeLyric(String hashKey, int songId) {
        LocalLyricInfo localInfo = findBestLyric(hashKey, songId);
        if(!TextUtils.isEmpty(localInfo.lyricId)) {
            // The file removed is the lyric file at the path built by getLyricPath for this lyric
            // id.
            FileUtils.deleteFile(getLyricPath(localInfo.lyricId), 1);
            SongInfoCache.removeLyric(songId, localInfo.lyricId);
        }
    }
    
    // A local lyric file counts as fresh for one day after its last modification
    private static boolean isLyricFresh(String path) {
        // Needs t > 0 because File.lastModified returns 0 when the time is unknown, and c > t to
        // reject timestamps in the future. The window is 86,400,000 ms, which fits in an int.
        // Example: modified 23 hours ago gives true, 25 hours ago gives false.
        if(FileUtils.isFileExists(path) && FileUtils.getFileSize(path) > 0) {
            FileWrapper csf = new FileWrapper(path);
            // The cast relies on FileWrapper being a File subclass so that lastModified can be
            // read.
            File f = (File)csf;
            long t = f.lastModified();
            long c = System.currentTimeMillis();
            long dt = c - t;
            if(t > 0 && c > t && dt < 1000 * 60 * 60 * 24) {
                return true;
            }
            return false;
        }               
        return false;
    }
    
    /**
     * Levels 0 to 2 map to their drawables; any other level leaves the current image unchanged,
     * and a null view is ignored.
     */
    public static void setLevelIcon(int level, ImageView imageView){
        if(imageView == null){
            return;
        }
        switch (level) {
        case 0:
            imageView.setImageResource(DrawableIds.LEVEL_0);
            break;
        case 1:
            imageView.setImageResource(DrawableIds.LEVEL_1);
            break;
        case 2:
            imageView.setImageResource(DrawableIds.LEVEL_2);
            break;
        default:
            break;
        }
    }

    /**
     * Splits the keywords on spaces and highlights each one in the song name, singer text and
     * remark. The span results are set on the item only when the split yields at least one
     * element, and any text that was empty is passed as null.
     */
    public static void highlightKeywords(String keywords, AccSearchSongItem item) {
        if(item == null) {
            return;
        }
        String nameWithTag = item.getSongNameWithTag();
        StringBuilder nameAdditional = buildSingerText(item);
        String remark = item.getAlbumRemark();
         
        SpannableText nameSpanny = null;
        SpannableText nameAdditionalSpanny = null;
        SpannableText reamrkSpanny = null;
        
        String keywordArr[] = CountFormatter.split(keywords, " ");
        if(keywordArr.length > 0) {
            if(!TextUtils.isEmpty(nameWithTag)) {
                nameSpanny = new SpannableText(nameWithTag);
            }
            if(!TextUtils.isEmpty(nameAdditional)) {
                nameAdditionalSpanny = new SpannableText(nameAdditional);
            }
            if(!TextUtils.isEmpty(remark)) {
                reamrkSpanny = new SpannableText(remark);
            }
            for(String keywordItem : keywordArr) {
                keywordItem = keywordItem.trim();
                // Empty pieces, such as those produced by consecutive spaces, are skipped after
                // trimming.
                if(" ".equals(keywordItem) || "".equals(keywordItem)) {
                    continue;
                }
                
                if(nameSpanny != null) {
                    // If the number of ForegroundColorSpans on the name changes after highlighting
                    // and is non-zero, this keyword is not applied to the singer text or remark.
                    // Example: name "Love Song" with keyword "love" going from 0 to 1 span skips
                    // the other two texts.
                    ForegroundColorSpan fspans[] = nameSpanny.getSpans(0, nameSpanny.length(), ForegroundColorSpan.class);
                    nameSpanny = CountFormatter.highlight(nameSpanny, keywordItem);
                    ForegroundColorSpan fspansHeightLight[] = nameSpanny.getSpans(0, nameSpanny.length(), ForegroundColorSpan.class);
                    if (fspansHeightLight != null && (fspans == null || 
                            (fspansHeightLight.length != 0 && fspans.length != fspansHeightLight.length))) {
                        continue;
                    }
                }
                if(nameAdditionalSpanny != null) {
                    // The same span-count test applies here: a keyword that changed the singer
                    // text's span count is not applied to the remark.
                    ForegroundColorSpan fspanAdditional[] = nameAdditionalSpanny.getSpans(0, nameAdditionalSpanny.length(), ForegroundColorSpan.class);
                    nameAdditionalSpanny = CountFormatter.highlight(nameAdditionalSpanny, keywordItem);
                    ForegroundColorSpan fspanHeightLightAdditional[] = nameAdditionalSpanny.getSpans(0, nameAdditionalSpanny.length(), ForegroundColorSpan.class);
                    if (fspanHeightLightAdditional != null && (fspanAdditional == null || 
                            (fspanHeightLightAdditional.length != 0 && fspanAdditional.length != fspanHeightLightAdditional.length))) {
                        continue;
                    }
                }
                if(reamrkSpanny != null) {
                    reamrkSpanny = CountFormatter.highlight(reamrkSpanny, keywordItem);
                }
            }
            item.setSongNameSpanny(nameSpanny);
            item.setSingerNameSpanny(nameAdditionalSpanny);
            item.setRemarkSpanny(reamrkSpanny);
        }
    }
    
    /**
     * Joins the singer name, then "·" with the language, then "·" with the album name inside a
     * fixed label and closing mark, skipping each empty part. Example: singer "A", language "B"
     * and no album give "A·B".
     */
    public static StringBuilder buildSingerText(AccSearchSongItem img) {
        StringBuilder strBbuilder = new StringBuilder(img.getSingerName());
        if(!TextUtils.isEmpty(img.getLanguage())) {
            strBbuilder.append("·");
            strBbuilder.append(img.getLanguage());
        }
        if(!TextUtils.isEmpty(img.getAlbumName())) {
            strBbuilder.append("·");
            strBbuilder.append("专辑《");
            strBbuilder.append(img.getAlbumName());
            strBbuilder.append("》");
        }
        return strBbuilder;
       
    }
    

    /**
     * Copies the transfer object field by field into a new framework SongInfo; the mix id comes
     * from the album audio id. songItem must not be null, and fields not listed keep their
     * defaults.
     */
    public static SongInfo toSongInfo(com.zaltatro.dto.sing.song.songs.SongInfo songItem) {
        SongInfo songInfo = new SongInfo();
        songInfo.setMixId(songItem.getAlbumAudioId());
        songInfo.setSongId(songItem.getId());
        songInfo.setSongName(songItem.getSongName());
        songInfo.setSingerId(songItem.getSingerId());
        songInfo.setSingerName(songItem.getSingerName());
        songInfo.setSingerImg(songItem.getSingerImg());
        songInfo.setPlayTime(songItem.getPlayTime());
        songInfo.setHashKey(songItem.getHashKey());
        songInfo.setHasScore(songItem.getHasScore());
        songInfo.setHasOriginal(songItem.getHasOriginal());
        songInfo.setKrcId(songItem.getKrcId());
        songInfo.setIsFavorite(songItem.getIsFavorite());
        songInfo.setFromType(songItem.getFromType());
        songInfo.setFileSize(songItem.getFileSize());
        songInfo.setSuitHash(songItem.getSuitHash());
        songInfo.setComposeHash(songItem.getComposeHash());
        songInfo.setBitRate(songItem.getBitRate());
        songInfo.setIsHQ(songItem.getIsHQ());
        songInfo.setHasPitch(songItem.getHasPitch());
        songInfo.setAlbumURL(songItem.getAlbumURL());
        songInfo.setIsTranKrc(songItem.getIsTranKrc());
        songInfo.setAccOriginHash(songItem.getAccOriginHash());
        return songInfo;
    }
}
