/*
 * Drives one best-song card. It binds the card's cover, name, sing count and sing button from a
 * parent view, fills them from a MatchBestSongInfo, and starts singing the bound song when the
 * button is tapped. bind builds a Song from the item and keeps it in a field that both the click
 * handler and setSinger use, so setSinger has no effect until bind has run. The cover image is
 * loaded separately through loadCover.
 */
package com.zaltatro.ktv.android.discover.widget;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvDelegate;
import com.zaltatro.ktv.android.common.helper.UrlHelper;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.statistics.EventStatistics;

public class BestSongCard extends KtvDelegate {
    private ImageView coverImage;
    private TextView nameText;
    private RoundRectTextView actionButton;
    private TextView countText;
    /**
     * A new Song is built by each bind. It is read at click time, so later changes such as
     * setSinger reach the sing flow.
     */
    private Song song;

    public BestSongCard(KtvBaseFragment fragment, View parentView) {
        super(fragment);
        bindViews(parentView);
    }

    private void bindViews(View parent) {
        coverImage = (ImageView) parent.findViewById(KtvResources.ViewResourceIds.songCoverImage);
        nameText = (TextView) parent.findViewById(KtvResources.ViewResourceIds.songNameText);
        actionButton = (RoundRectTextView) parent.findViewById(KtvResources.ViewResourceIds.singButton);
        countText = (TextView) parent.findViewById(KtvResources.ViewResourceIds.singCountText);
        // The button is styled as an unfilled outline with white as its normal color.
        actionButton.setNoFillStyle(true);
        actionButton.setNormalColor(Color.WHITE);
    }

    /**
     * An empty or null url leaves the current image unchanged.
     */
    public void loadCover(String url) {
        if (!StringUtil.isEmpty(url)) {
            Glide.with(context)
                    .load(UrlHelper.formatImageUrl(url))
                    .placeholder(KtvResources.DrawableResourceIds.songCoverPlaceholder).error(KtvResources.DrawableResourceIds.songCoverError)
                    .into(coverImage);
        }
    }

    public void bind(MatchBestSongInfo item) {
        // A null item leaves the card, its song and any earlier click listener as they were.
        if (item == null) return;
        countText.setText(context.getString(KtvResources.StringResourceIds.singCountFormat, item.getSongSingNum()));
        nameText.setText(item.getSongName());
        song = new Song();
        song.setSongId(item.getSongId());
        song.setSongName(item.getSongName());
        song.setHashKey(item.getSongHash());
        song.setComposeHash(item.getComposeHash());
        song.setAccOriginHash(item.getAccOriginHash());
        song.setHasPitch(item.getHasPitch());
        song.setAlbumURL(item.getSongAlbumURL());
        // Each bind replaces the listener. The listener reads the song field rather than a local,
        // so it uses whatever song is current when the button is tapped.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no attached fragment, a tap does nothing, not even the statistics event.
                if (getFragment() != null) {
                    EventStatistics.onEventWithValue(context, "ktv_find_goldensong_sing", "1#" + song.getHashKey());
                    KtvBaseFragment.startSingSong(getFragment(), song);
                }
            }
        });
    }

    public void setSinger(String artistName) {
        if (song != null) {
            song.setSingerName(artistName);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
