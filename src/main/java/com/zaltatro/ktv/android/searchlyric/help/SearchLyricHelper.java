/*
 * Process-wide registry, created lazily by getInstance, that maps integer keys (page positions as
 * the adapter uses them) to LyricManager objects and remembers one current key. The seek, reset
 * and refresh operations act on the current manager only, and do nothing when the key is -1 or has
 * no manager.
 */
package com.zaltatro.ktv.android.searchlyric.help;

import com.zaltatro.framework.lyric.LyricManager;

import java.util.HashMap;

public class SearchLyricHelper {

    private static SearchLyricHelper instance;

    private HashMap<Integer, LyricManager> lyricsById = new HashMap<Integer, LyricManager>();

    /**
     * -1 means no current lyric; clear restores this.
     */
    private int currentId = -1;

    public static SearchLyricHelper getInstance() {

        if(instance == null) { 
            instance = new SearchLyricHelper();
        }

        return instance;
    }

    public synchronized void putLyric(int position, LyricManager lyricManager) {
        lyricsById.put(position, lyricManager);
    }

    public synchronized LyricManager getLyric(int id) {

        return lyricsById.get(id);
    }

    public synchronized void clear() {

        currentId = -1;
        lyricsById.clear();
    }

    public boolean isEmpty() {

        return lyricsById.isEmpty();
    }
    
    private synchronized boolean hasCurrentLyric() {
        return currentId != -1 && !isEmpty() && getLyric(currentId) != null;
    }

    public synchronized void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    public synchronized void seekCurrentLyric(long time) {

        if (hasCurrentLyric()) {
            
            lyricsById.get(currentId).syncTime(time);
        }
    }

    /**
     * Calls reset on the current manager; stopCurrentLyric is the one that calls refresh.
     */
    public synchronized void refreshCurrentLyric() {

        if (hasCurrentLyric()) {
            lyricsById.get(currentId).reset();
        }

    }

    public synchronized void stopCurrentLyric() {

        if (hasCurrentLyric()) {
            lyricsById.get(currentId).refresh();
        }
    }
}
