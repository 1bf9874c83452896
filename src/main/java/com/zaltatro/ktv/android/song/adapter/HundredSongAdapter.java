/*
 * Binds ranked song items into list rows, where each item wraps a Song plus an upload count.
 * getLayout inflates the row, getFindViewByIDs lists the ten child ids, and renderData reads those
 * ids back through the holder to fill them. The high-quality bit-rate threshold is read from
 * ConfigManager once, at construction, and is compared on every render. Insertable.add casts the
 * item and forwards it to insertItem, which keeps the list length fixed.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.match.widget.explosion.SkinBadgeHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.common.util.StringUtil;

public class HundredSongAdapter extends SongAdapter<HundredSongPageItem> implements Insertable {

    /**
     * Minimum bit rate for showing the high-quality mark. A configured value of zero or less is
     * replaced by 192 in the constructor.
     */
    private int bitRateThreshold;

    public HundredSongAdapter(KtvBaseFragment fragment) {
        super(fragment);
        bitRateThreshold = ConfigManager.getInstance().getInt(AuditionConfigKeys.HIGH_QUALITY_BITRATE);
        if (bitRateThreshold <= 0) {
            bitRateThreshold = 192;
        }
    }

    /**
     * renderData looks up every one of these ids through viewHolder.findView, so the layout from
     * getLayout must contain all ten.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                R.id.o8, R.id.o_, R.id.fn, R.id.j_, R.id.oe,
                R.id.od, R.id.bf6, R.id.aqp, R.id.o9, R.id.oa,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflating with a null root returns the row without attaching it to a parent, so the list
        // view can attach it itself.
        return inflater.inflate(R.layout.nk, null);
    }

    @Override
    public void renderData(int position, View currentView, ViewHolder viewHolder) {

        HundredSongPageItem item = getItemT(position);
        View bitRateView = viewHolder.findView(R.id.o_);
        View pitchView = viewHolder.findView(R.id.o8);
        View krcView = viewHolder.findView(R.id.o9);
        SkinImageView skinBadge = (SkinImageView) viewHolder.findView(R.id.oa);

        Song song = item.getSong();

        // Both conditions are needed. With the default threshold of 192, a 320 song shows the mark
        // unless its fromType is 3, and a 128 song never shows it.
        if (song.getBitRate() >= bitRateThreshold && song.getFromType() != 3) {
            bitRateView.setVisibility(View.VISIBLE);
        } else {
            bitRateView.setVisibility(View.GONE);
        }

        // The pitch and krc marks each show only for a flag value of exactly 1; 0 or any other
        // value hides them.
        if (song.getHasPitch() == 1) {
            pitchView.setVisibility(View.VISIBLE);
        } else {
            pitchView.setVisibility(View.GONE);
        }

        if (song.getIsTranKrc() == 1) {
            krcView.setVisibility(View.VISIBLE);
        } else {
            krcView.setVisibility(View.GONE);
        }

        TextView songNameTv = (TextView) viewHolder.findView(R.id.fn);
        TextView singerNameTv = (TextView) viewHolder.findView(R.id.j_);
        TextView sizeTipsTv = (TextView) viewHolder.findView(R.id.oe);
        TextView uploadCountView = (TextView) viewHolder.findView(R.id.bf6);
        ImageView albumPic = (ImageView) viewHolder.findView(R.id.aqp);

        songNameTv.setText(song.getSongName());
        singerNameTv.setText(song.getSingerName());
        sizeTipsTv.setText(StringUtil.formatFileSize(song.getFileSize()));
        // The count goes through StringUtil.formatCount, and the fixed label "人唱过" is then
        // appended.
        uploadCountView.setText(StringUtil.formatCount(item.getUploadCount()) + "人唱过");
        View singerLayout = viewHolder.findView(R.id.od);
        // GONE removes the singer row from the layout entirely, so a song with a null or empty
        // singer name leaves no blank gap.
        if (TextUtils.isEmpty(song.getSingerName())) {
            singerLayout.setVisibility(View.GONE);
        } else {
            singerLayout.setVisibility(View.VISIBLE);
        }

        SkinBadgeHelper.updateSkinBadge(skinBadge, song.getKrcId(), song.getFromType());

        // Passing zeros clears all four compound drawables, so a recycled row never keeps an icon
        // beside the title.
        songNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Glide loads the cover asynchronously and ties the request to the fragment's lifecycle.
        // The placeholder shows while the image loads, and the error drawable shows if the load
        // fails.
        com.bumptech.glide.Glide.with(fragment).load(song.getAlbumURL())
                .placeholder(2130840654).error(R.drawable.a65).into(albumPic);
    }

    @Override
    public void add(int index, Object item) {
        insertItem(index, (HundredSongPageItem) item);
    }

    @Override
    public SongInfo getSongInfo(int position) {
        HundredSongPageItem item = getItemT(position);
        Song song = item.getSong();
        return SongConverter.toSongInfo(song);
    }

    /**
     * The new item goes to the head and the last entry is dropped, so getCount stays the same. For
     * example, with 100 items, the old item 99 leaves and every other item shifts down by one.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void insertItem(int index, HundredSongPageItem item) {
        getItems().add(0, item);
        getItems().remove(getCount() - 1);
        notifyDataSetChanged();
    }
}
