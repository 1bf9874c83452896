/*
 * Binds Song items to rows showing name, singer, file size and album art. Rows also carry badges
 * for high bit rate, pitch data and translated lyrics, plus an overlay chosen by
 * SongOverlayHelper. The high-bit-rate threshold is read from config once in the constructor and
 * used for every row. The class also keeps per-list settings (page source, show mode, event tag,
 * column, source type and source info) that renderData does not read. It also adapts the base
 * adapter's download and SongInfo hooks to Song.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.match.widget.explosion.SongOverlayHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;

public class SongAdapter extends com.zaltatro.ktv.android.common.adapter.SongAdapter<Song> {
    /**
     * Smallest bit rate that earns the high-quality badge.
     */
    private int minBitrate;

    public SongAdapter(KtvBaseFragment fragment) {
        super(fragment);
        // A config value of zero or below falls back to 192.
        minBitrate = ConfigManager.getInstance().getInt(AuditionConfigKeys.SONG_HQ_BITRATE);
        if (minBitrate <= 0)
            minBitrate = 192;
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        return new int[]{R.id.fn, R.id.j_, R.id.oe, R.id.od, R.id.aqp, R.id.og,
                R.id.o_, R.id.o8, R.id.o9, R.id.oa};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int itemViewType) {
        return layoutInflater.inflate(R.layout.np, null);

    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        Song song = getItemT(position);
        if (song != null) {
            TextView tvSongName = (TextView) holder.findView(R.id.fn);
            View bitLogo = holder.findView(R.id.o_);
            View pitchLogo = holder.findView(R.id.o8);
            View tranKrcLogo = holder.findView(R.id.o9);
            SkinImageView ivOverLay = (SkinImageView) holder.findView(R.id.oa);

            // Example with minBitrate 192: a 320 song shows the badge unless its fromType is 3,
            // and a 128 song never does.
            if (song.getBitRate() >= minBitrate && song.getFromType() != 3) {
                bitLogo.setVisibility(View.VISIBLE);
            } else {
                bitLogo.setVisibility(View.GONE);
            }

            // The pitch and translated-lyrics badges appear only for a flag of exactly 1. Any
            // other value hides them.
            if (song.getHasPitch() == 1) {
                pitchLogo.setVisibility(View.VISIBLE);
            } else {
                pitchLogo.setVisibility(View.GONE);
            }

            if (song.getIsTranKrc() == 1) {
                tranKrcLogo.setVisibility(View.VISIBLE);
            } else {
                tranKrcLogo.setVisibility(View.GONE);
            }
            TextView tvSinger = (TextView) holder.findView(R.id.j_);
            TextView tvFileSize = (TextView) holder.findView(R.id.oe);
            ImageView ivPic = (ImageView) holder.findView(R.id.aqp);
            new SongViewHolder(fragment.getActivity(), convertView,
                    getFindViewByIDs(position));
            tvSongName.setText(song.getSongName());
            tvSinger.setText(song.getSingerName());
            tvFileSize.setText(FileSizeFormat.format(song.getFileSize()));
            View llSongName = holder.findView(R.id.od);

            // An empty or null song name hides the name row instead of leaving a blank line.
            if (TextUtils.isEmpty(song.getSongName())) {
                llSongName.setVisibility(View.GONE);
            } else {
                llSongName.setVisibility(View.VISIBLE);
            }
            SongOverlayHelper.bindOverlay(ivOverLay, song.getKrcId(), song.getFromType());
            // Clears any compound drawables from the name view, so a recycled row shows none.
            tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Glide is tied to the fragment, so the load follows its lifecycle. A failed load
            // shows the a65 drawable.
            Glide.with(fragment).load(song.getAlbumURL()).placeholder(2130840654).error(R.drawable.a65).into(ivPic);
        }
    }

    // ---- what the song tabs set (read by the statistics and the host's list) ----

    public static final int SONG_LIST_MODE = 0;
    private String pageSource;
    /**
     * Starts as SONG_LIST_MODE (0). column starts at 1, and the other settings stay null or 0
     * until their setters run.
     */
    private int showMode = SONG_LIST_MODE;
    private String eventTag;
    private int column = 1;
    private int sourceType;
    private String sourceInfo;

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    /** A download changed: the row of its song shows the new state. */
    public void updateDownload(android.widget.ListView list, com.zaltatro.ktv.android.common.download.KtvDownloadInfo info) {
        // Delegates to the base adapter's updateDownloadProgress with the same list and info.
        updateDownloadProgress(list, info);
    }

    /** The list is closed: its items are dropped. */
    public void release() {
        clear();
    }

    @Override
    public SongInfo getSongInfo(int position) {
        // Lets the base adapter get a SongInfo for a row by converting the Song at that position
        // with SongConverter.
        return SongConverter.toSongInfo(getItemT(position));
    }
}
