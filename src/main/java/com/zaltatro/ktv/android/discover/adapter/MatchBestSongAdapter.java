/*
 * Renders a list of MatchBestSongInfo songs, delegating playback to a SongPlayHelper. Each row has
 * a rounded album cover, song name, singer nickname, sing count and a play toggle. renderData
 * stores the holder on the play checkbox and the position on the count view, so onClick can
 * recover both from the clicked button. The helper also draws each row's play state, and
 * getSongEntityList exposes the items as SongEntity objects through one reused list.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.SquareImageView;
import com.zaltatro.ktv.android.song.adapter.ItemRenderer;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * K歌达人适配器
 */
public class MatchBestSongAdapter extends BaseListAdapter2<MatchBestSongInfo> implements View.OnClickListener,ItemRenderer {

    /**
     * Optional. Without it, rows render with no play state and the play button does nothing.
     */
    private SongPlayHelper songActionListener;

    public void setSongActionListener(SongPlayHelper songActionListener) {
        this.songActionListener = songActionListener;
    }

    public MatchBestSongAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ViewIds.ktv_song_cover, ViewIds.ktv_play_btn, ViewIds.ktv_song_name, ViewIds.ktv_user_name,
                ViewIds.ktv_song_desc, ViewIds.ktv_play_num,};
    }

    @Override
    public View getLayout(LayoutInflater factoryInflater, int position) {
        return factoryInflater.inflate(LayoutIds.ktv_match_best_song_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        MatchBestSongInfo item = getItemT(position);
        if (item == null) {
            return;
        }
        PlayerBase player = item.getPlayerBase();
        SquareImageView alubmCover = (SquareImageView) viewHolder.getView(ViewIds.ktv_song_cover);
        TextView songName = (TextView) viewHolder.getView(ViewIds.ktv_song_name);
        TextView singerTv = (TextView) viewHolder.getView(ViewIds.ktv_user_name);
        if (player == null) {
            // Cleared rather than skipped, so a recycled row does not show the previous singer.
            singerTv.setText("");
        } else {
            singerTv.setText(player.getNickname());
        }
        songName.setText(item.getSongName());
        Glide.with(mContext)
                .load(ImageUrlUtils.formatAlbumUrl(item.getSongAlbumURL()))
                .placeholder(DrawableRes.ktv_default_album)
                .error(DrawableRes.ktv_default_album_failed)
                .transform(new RoundedCornersTransformation(mContext, DisplayUtils.dip2px(mContext, 2.0F),DisplayUtils.dip2px(mContext, 2.0F)))
                .into(alubmCover);

        CheckBox playSong = (CheckBox) viewHolder.getView(ViewIds.ktv_play_btn);
        // The holder travels on the button's tag because the adapter itself is the one click
        // listener shared by every row.
        playSong.setTag(viewHolder);
        playSong.setOnClickListener(this);
        TextView playNum = (TextView) viewHolder.getView(ViewIds.ktv_play_num);

        // The position is kept on the count view's tag, and onClick reads it back through the
        // holder.
        playNum.setTag(position);
        playNum.setText(mContext.getString(KtvStringResource.ftk_play_num, item.getSongSingNum()));

        if (songActionListener != null) {
            // The helper decides how this row's play state looks, using the position and the
            // holder.
            songActionListener.renderPlayState(position, viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==ViewIds.ktv_play_btn){
            if (songActionListener != null) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                if(viewHolder==null){
                    return;
                }
                TextView playNum = (TextView) viewHolder.getView(ViewIds.ktv_play_num);
                if(playNum==null){
                    return;
                }

                // Recovers the row position from the tag set in renderData, with 0 passed to
                // parseInt as the fallback.
                int position = StringUtils.parseInt(playNum.getTag()+"", 0);
                // The play statistic fires only when nothing is playing or a different row is
                // playing. Clicking the row that is already playing only toggles it.
                if(!songActionListener.isPlaying()||songActionListener.getPlayingPosition()!=position){
                    KtvStatistics.onEvent(mContext, "ktv_find_goldensong_play");
                }
                songActionListener.togglePlay(viewHolder, null);
                // The playing position is recorded after togglePlay on every click, including the
                // one that stops a row.
                songActionListener.setPlayingPosition(position);
            }
        }
    }

    private List<SongEntity> cachedSongEntities;

    /**
     * Returns the same list instance on each call, cleared and refilled from the current items. A
     * list returned earlier therefore changes too.
     */
    public List<SongEntity> getSongEntityList() {
        if (cachedSongEntities == null) {
            cachedSongEntities = new ArrayList<SongEntity>();
        }
        cachedSongEntities.clear();
        if (getItems() == null) {
            return cachedSongEntities;
        }
        cachedSongEntities.addAll(getItems());
        return cachedSongEntities;
    }

    /**
     * Redraws every row; the position argument is not used.
     */
    public void refreshData(int position) {
        notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        return isEmpty();
    }
}
