/*
 * Renders song rows with title, formatted file size, album cover, an icon that SongIconHelper
 * binds from the krc id and source type, and three views toggled by the song's bit rate and flags.
 * getSongInfo turns a row's Song into a SongInfo for the base adapter.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseSongAdapter;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.match.widget.explosion.SongIconHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class SongAdapter extends
        BaseSongAdapter<Song> {

	/**
	 * Read from configuration when the adapter is built; the constructor then replaces a zero or
	 * negative value with 192.
	 */
	private int minBitRate = ConfigManager.getInstance().getInt(AuditionConfigKeys.MIN_HIGH_QUALITY_BITRATE);

    public SongAdapter(KtvBaseFragment fragment) {
        super(fragment);
		if (minBitRate <= 0)
			minBitRate = 192;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { R.id.fn, R.id.oe, R.id.aqp, R.id.o_, R.id.o8,
                R.id.o9, R.id.oa };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.o6, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        Song item = getItemT(position);
        View pd = (View) holder.getView(R.id.o_);
        View pc = (View) holder.getView(R.id.o8);
        View df = (View) holder.getView(R.id.o9);
        SkinImageView songOwnerTextView = (SkinImageView) holder.getView(R.id.oa);
        // Visible only when the bit rate reaches the threshold and fromType is not 3. With the
        // default 192, a 320 song with fromType 1 shows it, while a 128 song or fromType 3 hides
        // it.
        if (item.getBitRate() >= minBitRate && item.getFromType()!=3) {
            pd.setVisibility(View.VISIBLE);
        } else {
            pd.setVisibility(View.GONE);
        }
        // Each flag shows its view only when it equals exactly 1; any other value hides it.
        if (item.getHasPitch() == 1) {
            pc.setVisibility(View.VISIBLE);
        } else {
            pc.setVisibility(View.GONE);
        }
        if (item.getIsTranKrc() == 1) {
            df.setVisibility(View.VISIBLE);
        } else {
            df.setVisibility(View.GONE);
        }
        TextView titleTextView = (TextView) holder.getView(R.id.fn);
        TextView sizeTextView = (TextView) holder.getView(R.id.oe);
        ImageView albumCover = (ImageView) holder.getView(R.id.aqp);
        sizeTextView.setText(FileSizeFormat.format(item.getFileSize()));
        titleTextView.setText(item.getSongName());
        SongIconHelper.bindSongIcon(songOwnerTextView, item.getKrcId(),
                item.getFromType());
        // Clears any compound drawables on the title, so none stays from an earlier song bound to
        // this row.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                0, 0);

        // A null or empty album url falls back to a local drawable; otherwise Glide loads the
        // converted url with a placeholder.
        if (item.getAlbumURL() != null && !"".equals(item.getAlbumURL())) {
            Glide.with(fragment).load(ImageUrlUtils.getAlbumImageUrl((item.getAlbumURL())))
                    .placeholder(2130840654)
                    .into(albumCover);
        } else {
            albumCover.setImageResource(R.drawable.a65);
        }
    }

    @Override
    public SongInfo getSongInfo(int position) {
        // Converts the item at this position on each call; no SongInfo is kept.
        return SongConverter.toSongInfo(getItemT(position));
    }
}
