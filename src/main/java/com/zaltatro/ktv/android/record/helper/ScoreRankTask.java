/*
 * Loads or saves one song's score-rank settings on an AsyncTask worker thread and keeps
 * SongScoreHelper's shared cache filled. With load true, doInBackground reads the stored map and
 * caches it. If nothing is stored, onPostExecute asks the server on the main thread, caches a
 * non-empty reply and starts a second task through the delegate with load false, which only saves
 * that map. Results pass from loadSettings to handleResult through AsyncTask's raw Object types.
 */
package com.zaltatro.ktv.android.record.helper;

import android.os.AsyncTask;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ScoreRankSettingProtocol;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import java.util.Map;

class ScoreRankTask extends AsyncTask {

    final SongScoreDelegate delegate;
    final boolean load;
    final int songId;
    /**
     * Map to save when load is false; ignored when load is true.
     */
    final Map settings;

    ScoreRankTask(SongScoreDelegate delegate, boolean load, int songId, Map settings) {
        super();
        this.delegate = delegate;
        this.load = load;
        this.songId = songId;
        this.settings = settings;
    }

    protected Map<String, Float> loadSettings(Void[] params) {
        if (load) {
            Map<String, Float> map = SongScoreHelper.getScoreRankSetting(delegate.context, songId);
            cacheSettings(map);
            return map;
        }
        // In save mode the result is always null, so handleResult starts no request.
        if (settings != null) {
            SongScoreHelper.saveScoreRankSetting(delegate.context, settings, songId);
        }
        return null;
    }

    /**
     * An existing cached map is kept while the delegate is re-recording; otherwise the cache is
     * replaced, even by null.
     */
    final void cacheSettings(Map<String, Float> map) {
        if (SongScoreHelper.getCacheScoreRankSettingMap() != null
                && delegate.rerecord) {
            return;
        } else {
            SongScoreHelper.setCacheScoreRankSettingMap(map);
            return;
        }
    }

    protected void handleResult(Map<String, Float> map) {
        if (map == null && load) {
            ScoreRankSettingProtocol protocol = new ScoreRankSettingProtocol(this.delegate.context);
            protocol.requestScoreRankSettings(new ScoreRankSettingProtocol.ScoreRankCallback() {

                @Override
                public void onSuccess(Map<String, Float> map) {
                    // A null or empty reply is dropped; the follow-up task saves without loading,
                    // so it never requests again.
                    if (map != null && map.size() > 0) {
                        cacheSettings(map);
                        delegate.runScoreRankTask(false, map, songId);
                    }
                }

                @Override
                public void onFail(int errorCode, String message,
                                              ProtocolError protocolError) {
                    if (DebugLog.isDebug) {
                        DebugLog.error("SongScoreDelegate", (new StringBuilder()).append("GetScoreRankOddSettingsProtocol fail ").append(errorCode).append("  ").append(message).toString());
                    }
                }
            });
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSettings((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Map<String, Float>) result);
    }
}
