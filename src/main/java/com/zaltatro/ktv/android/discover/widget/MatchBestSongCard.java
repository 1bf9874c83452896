/*
 * Shows one recommended song in a card, with its views found once at construction. bindSong fills
 * in the name and sing count, builds a Song from the info, and wires the button so a click logs a
 * statistics event and starts singing that Song through the fragment. setSingerName only changes
 * the Song built by the latest bindSong, so it must come after it. loadCover is independent and
 * may be called in any order.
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
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MatchBestSongCard extends BaseDelegate {
    private ImageView coverView;
    private TextView songNameView;
    private TextView songCountView;
    private RoundRectTextView actionView;
    private Song song;

    public MatchBestSongCard(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        initViews(rootView);
    }

    /**
     * actionView is dereferenced at once, so a layout without sing_button throws
     * NullPointerException. The button is drawn unfilled with white as its normal colour.
     */
    private void initViews(View rootView) {
        coverView = (ImageView) rootView.findViewById(R.id.song_cover);
        songNameView = (TextView) rootView.findViewById(R.id.song_name);
        actionView = (RoundRectTextView) rootView.findViewById(R.id.sing_button);
        songCountView = (TextView) rootView.findViewById(R.id.sing_count);
        actionView.setNoFillStyle(true);
        actionView.setNormalColor(Color.WHITE);
    }

    /**
     * When StringUtils.isEmpty reports the cover as empty, coverView is left as it is, so an
     * earlier image stays. Otherwise the default cover shows while loading and the fallback shows
     * if the load fails.
     */
    public void loadCover(String cover) {
        if (StringUtils.isEmpty(cover)) {
            return;
        }
        // Glide is given the context activity here, so this card must belong to a fragment hosted by
        // an activity.
        Glide.with(context)
                .load(ImageUrlUtils.getImageUrl(cover))
                .placeholder(R.drawable.song_cover_default)
                .error(R.drawable.song_cover_fallback)
                .into(coverView);
    }

    /**
     * Null info leaves the earlier text, Song and listener in place. Each call builds a new Song,
     * so a singer name set before is lost. The listener reads the song field at click time, so a
     * later bind changes what is sung.
     */
    public void bindSong(MatchBestSongInfo bestSongInfo) {
        if (bestSongInfo == null) {
            return;
        }
        songCountView.setText(context.getString(R.string.song_sing_count, bestSongInfo.getSongSingNum()));
        songNameView.setText(bestSongInfo.getSongName());

        song = new Song();
        song.setSongId(bestSongInfo.getSongId());
        song.setSongName(bestSongInfo.getSongName());
        song.setHashKey(bestSongInfo.getSongHash());
        song.setComposeHash(bestSongInfo.getComposeHash());
        song.setAccOriginHash(bestSongInfo.getAccOriginHash());
        song.setHasPitch(bestSongInfo.getHasPitch());
        song.setAlbumURL(bestSongInfo.getSongAlbumURL());

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fragment, neither the event nor the sing start happens. The event
                // value is "1#" followed by the song's hash key.
                if (getFragment() != null) {
                    KtvStatistics.onEventWithValue(context,"ktv_find_goldensong_sing","1#"+song.getHashKey());
                    KtvBaseFragment.startSing(getFragment(), song);
                }
            }
        });
    }

    /**
     * Does nothing until bindSong has built a Song.
     */
    public void setSingerName(String singerName) {
        if (song != null) {
            song.setSingerName(singerName);
        }
    }

    /**
     * Adds nothing beyond BaseDelegate.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
