/*
 * Receives a song's path as a single string.
 */
package com.zaltatro.ktv.android.song;

public interface SongPathCallback {
    void onPath(String songPath);
}
