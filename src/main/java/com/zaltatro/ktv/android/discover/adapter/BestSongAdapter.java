/*
 * Binds best-song rows and routes their play taps to a shared SongPlayHelper. renderData fills
 * each row from a MatchBestSongInfo, stores the ViewHolder on the play CheckBox and the row
 * position on the count view, then lets the helper restore that row's play state. onClick records
 * the tap and hands off to onPlayClick, which reads those two tags back to tell the helper which
 * row to play. getCachedSongs exposes the current items as one reused list, and nothing
 * play-related happens until setActionListener has supplied a helper.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.RoundedCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.SquareImageView;
import com.zaltatro.ktv.android.song.adapter.ClickableItem;
import com.zaltatro.ktv.android.song.entity.PlayableSong;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BestSongAdapter extends BaseListAdapter<MatchBestSongInfo> implements ClickableItem, View.OnClickListener {

    /**
     * Optional; while it is null, rows render without play state and play taps do nothing.
     */
    private SongPlayHelper actionListener;

    public void setActionListener(SongPlayHelper actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One list is reused by every getCachedSongs call, so a caller holding an earlier result sees
     * it refilled.
     */
    private List<PlayableSong> cachedSongs;

    public BestSongAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{1930233218, 2131696330, 2131699656, 2131694312, 2131696331, 1930234198};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.mf, null);
    }

    @Override
    public void renderData(int position, View itemView, ViewHolder viewHolder) {
        MatchBestSongInfo mvp = getItemT(position);
        // A row whose item or player is null is left untouched, keeping whatever its view showed
        // before.
        if (mvp != null) {
            PlayerBase playerBase = mvp.getPlayerBase();
            if (playerBase != null) {
                SquareImageView pic = (SquareImageView) viewHolder.getView(1930233218);
                TextView songName = (TextView) viewHolder.getView(2131699656);

                TextView tvNick = (TextView) viewHolder.getView(2131694312);
                tvNick.setText(playerBase.getNickname());
                songName.setText(mvp.getSongName());

                String url = ImageUrlUtils.formatAlbumUrl(mvp.getSongAlbumURL());
                //用glide加载的图片。
                Glide.with(mContext).load(url)
                        .placeholder(2130841632)
                        .error(2130841633)
                        .transform(new BitmapTransformation[]{new RoundedCornerTransformation(mContext, DisplayUtil.dpToPx(mContext, 2.0F), DisplayUtil.dpToPx(mContext, 2.0F))})
                        .into(pic);

                CheckBox playView = (CheckBox) viewHolder.getView(2131696330);
                // The ViewHolder is the tag so onPlayClick can reach this row's other views from
                // the CheckBox alone.
                playView.setTag(viewHolder);
                playView.setOnClickListener(this);

                TextView countView = (TextView) viewHolder.getView(1930234198);
                // The position stored here is what onPlayClick parses back as the row index.
                countView.setTag(position);
                countView.setText(mContext.getString(R.string.z9, mvp.getSongSingNum()));

                if (actionListener != null) {
                    // Runs after the tags are set, so the helper can work with this row's holder
                    // and position.
                    actionListener.bindPlayState(position, viewHolder);
                }

                pic.setTag(position);

            }
        }
    }

    @Override
    public void onPlayClick(View view) {
        if (view.getId() == 2131696330) {
            if (actionListener != null) {
                ViewHolder vh = (ViewHolder) view.getTag();
                if (vh != null) {
                    TextView countView = (TextView) vh.getView(1930234198);
                    if (countView != null) {
                        // The Integer tag goes through a string and falls back to 0 if it cannot
                        // be parsed.
                        int idx = StringUtils.parseInt(countView.getTag() + "", 0);
                        // Logged only when starting something new: with row 2 playing, tapping row
                        // 2 again logs nothing, tapping row 4 logs once.
                        if (!actionListener.isPlaying() || actionListener.getPlayingPosition() != idx) {
                            KtvStatistics.onEvent(mContext, "ktv_find_goldensong_play");
                        }
                        // The playing position is updated after play, so during play the helper
                        // still reports the previous row.
                        actionListener.play(vh, null);
                        actionListener.setPlayingPosition(idx);
                    }
                }
            }
        }
    }

    public List<PlayableSong> getCachedSongs() {
        if (cachedSongs == null) {
            cachedSongs = new ArrayList<>();
        }
        // Cleared and refilled on every call, so the result mirrors the current items and is
        // empty, not null, when there are none.
        cachedSongs.clear();
        if (getItems() != null) {
            cachedSongs.addAll(getItems());
        }
        return cachedSongs;
    }

    @Override
    public void refresh(int position) {
        // Redraws every row; the position argument is not used.
        this.notifyDataSetChanged();
    }

    @Override
    public boolean hasNoItems() {
        return this.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // tracking failures must not break the click
        try {
            DataCollector.clickTracker().trackClick(v);
        } catch (Throwable e) {
        }
        // Runs whether or not the tracker threw.
        onPlayClick(v);
    }
}
