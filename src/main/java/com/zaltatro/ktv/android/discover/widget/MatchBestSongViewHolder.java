/*
 * Fills a song card inside a given view with a cover, name and sing count, and makes its sing
 * button start singing that song. The constructor looks up the four child views and styles the
 * button; bindSong copies the song info into a Song object and attaches the button's click
 * listener, which logs a statistics event and opens singing. updateSingerName only has effect
 * after bindSong, because it edits that Song in place.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 金曲信息展示
 *
 */
public class MatchBestSongViewHolder extends KtvBaseDelegate {

    private ImageView coverImage;
    private TextView nameText;
    private TextView countText;
    private RoundRectTextView actionView;
    /**
     * Null until bindSong runs; the click listener reads this field when clicked, so later
     * bindSong or updateSingerName calls change what gets sung.
     */
    private Song bestSong;

    public MatchBestSongViewHolder(KtvBaseFragment fragemnt, View sourceView) {
        super(fragemnt);
        bindViews(sourceView);
    }

    private void bindViews(View sourceView) {
        coverImage = (ImageView) sourceView.findViewById(R.id.ktv_best_song_cover);
        nameText = (TextView) sourceView.findViewById(R.id.ktv_best_song_name);
        actionView = (RoundRectTextView) sourceView.findViewById(R.id.ktv_best_song_sing_button);
        countText = (TextView) sourceView.findViewById(R.id.ktv_best_song_sing_count);
        actionView.setNoFillStyle(true);
        actionView.setNormalColor(Color.WHITE);
    }

    public void loadCover(String coverUrl) {
        if (!StringUtils.isEmpty(coverUrl)) {
            // Glide is given the context activity, so this holder must be built with a fragment whose
            // context is an Activity. Nothing is loaded for an empty URL, so the view keeps
            // whatever image it had.
            Glide.with(context).load(ImageUrlUtils.buildImageUrl(coverUrl))
                    .placeholder(R.drawable.ktv_best_song_cover_default)
                    .error(R.drawable.ktv_best_song_cover_fallback).into(coverImage);
        }
    }

    public void bindSong(MatchBestSongInfo bestSongInfo) {
        // With null info nothing changes: the views, the listener and any earlier song stay as
        // they were.
        if (bestSongInfo != null) {
            countText.setText(context.getString(R.string.ktv_best_song_sing_count_format, bestSongInfo.getSongSingNum()));
            nameText.setText(bestSongInfo.getSongName());
            // A fresh Song per call; the singer name is not in the info and is added later by
            // updateSingerName.
            bestSong = new Song();
            bestSong.setSongId(bestSongInfo.getSongId());
            bestSong.setSongName(bestSongInfo.getSongName());
            bestSong.setHashKey(bestSongInfo.getSongHash());
            bestSong.setComposeHash(bestSongInfo.getComposeHash());
            bestSong.setAccOriginHash(bestSongInfo.getAccOriginHash());
            bestSong.setHasPitch(bestSongInfo.getHasPitch());
            bestSong.setAlbumURL(bestSongInfo.getSongAlbumURL());
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no fragment the click does nothing, and no statistics event is sent
                    // either.
                    if (getFragment() != null) {
                        // The event value is "1#" followed by the song hash key.
                        KtvStatistics.onEvent(context, "ktv_find_goldensong_sing", "1#" + bestSong.getHashKey());
                        KtvBaseFragment.startSingSong(getFragment(), bestSong);
                    }
                }
            });
        }
    }

    /**
     * 更新歌手信息
     *
     * @param singerName
     */
    public void updateSingerName(String singerName) {
        // A name given before bindSong is dropped, and a later bindSong creates a new Song without
        // it.
        if (bestSong != null) {
            bestSong.setSingerName(singerName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
