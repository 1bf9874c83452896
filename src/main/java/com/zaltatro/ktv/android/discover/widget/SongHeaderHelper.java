/*
 * Finds the cover, song name and singer views under the given header view and fills them. The song
 * name comes from a MatchBestSongInfo, the singer is set as plain text, and the cover is loaded
 * with Glide.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * The song header of the tomorrow-MVP detail page: the album cover, the song name and its singer.
 */
public class SongHeaderHelper extends BaseDelegate {

    /**
     * Each view may be null when the header layout lacks that id, so the setters check before use.
     */
    private final ImageView coverView;
    private final TextView songNameView;
    private final TextView singerNameView;

    public SongHeaderHelper(KtvBaseFragment fragment, View headerView) {
        super(fragment);
        coverView = (ImageView) headerView.findViewById(R.id.ktv_song_header_cover);
        songNameView = (TextView) headerView.findViewById(R.id.ktv_song_header_name);
        singerNameView = (TextView) headerView.findViewById(R.id.ktv_song_header_singer);
    }

    public void setSongInfo(MatchBestSongInfo songInfo) {
        // A null song info leaves the current name unchanged.
        if (songInfo == null) {
            return;
        }
        if (songNameView != null) {
            songNameView.setText(songInfo.getSongName());
        }
    }

    public void setSingerName(String singerName) {
        if (singerNameView != null) {
            // A null or empty singer name clears the view to an empty string.
            singerNameView.setText(TextUtils.isEmpty(singerName) ? "" : singerName);
        }
    }

    /**
     * An empty address keeps the placeholder cover.
     */
    public void setAlbumUrl(String albumUrl) {
        // The load is also skipped when the fragment is missing or no longer alive, so no Glide
        // load starts for a torn-down page.
        if (coverView == null || TextUtils.isEmpty(albumUrl) || getFragment() == null || !getFragment().isAlive()) {
            return;
        }
        Glide.with(getFragment()).load(albumUrl).into(coverView);
    }
}
