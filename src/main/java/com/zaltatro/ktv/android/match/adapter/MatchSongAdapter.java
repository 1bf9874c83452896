/*
 * Lists match songs and shows each one's album art, song name, singer, sing and vote counts, and
 * an action button. The row layout is fixed when the adapter is built. setClickable changes every
 * button's state and also guards click delivery, so a song reaches OnSongClickListener only while
 * clicking is enabled and a listener is set. Each divider's margins depend on the row position and
 * on headerCount. The keyword is only stored for callers to read back.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.match.helper.MatchUtils;

/**
 * 比赛歌曲列表适配器
 */
public class MatchSongAdapter extends BaseListAdapter2<MatchSongItem> {

    private OnSongClickListener clickListener;
    /**
     * getLayout compares only against this value, so ALT_LAYOUT and any other type inflate the
     * second layout.
     */
    private static int DEFAULT_LAYOUT = 1;
    public static int ALT_LAYOUT = 2;
    private boolean clickable = true;
    private int layoutType = DEFAULT_LAYOUT;
    private int headerCount = 0;
    private int itemLeftMargin;
    private int itemRightMargin;
    
    /** The search text the list was filtered with (empty: the full list). */
    private String keyword;

    /**
     * The adapter itself never reads the keyword; it is only handed back by getKeyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * headerCount is read only by the divider-margin rule in renderData.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public MatchSongAdapter(Context context, int type) {
        super(context);
        this.layoutType = type;
        // Both margins are converted once here and reused for every inset divider.
        itemLeftMargin = DisplayUtils.dip2px(mContext, 78.0F);
        itemRightMargin = DisplayUtils.dip2px(mContext, 25.0F);
    }
    
    public MatchSongAdapter(Context context) {
        this(context, DEFAULT_LAYOUT);
    }
    

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        // Rebinding makes visible rows call setButtonState with the new flag. The click listener
        // also reads clickable when it fires, so a row that has not been rebound still will not
        // deliver clicks.
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { R.id.aih, R.id.td, R.id.te, R.id.od, R.id.arj, R.id.ars, R.id.tg };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        if (layoutType == DEFAULT_LAYOUT) {
            return inflater.inflate(R.layout.j1, null);
        } else {
            return inflater.inflate(R.layout.j2, null);
        }
    }

    @Override
    public void renderData(int i, View view, ViewHolder holder) {
        final MatchSongItem item = getItemT(i);
        if (item != null) {
            Song song = item.getSong();
            ImageView headImg = (ImageView) holder.getView(R.id.aih);
            SkinTextWithDrawable songName = (SkinTextWithDrawable) holder.getView(R.id.td);
            TextView singerName = (TextView) holder.getView(R.id.te);
            TextView bottomInfo = (TextView) holder.getView(R.id.arj);
            // Both counts pass through MatchUtils.formatCount before they are placed into
            // R.string.r3.
            String formatSuppport = mContext.getString(R.string.r3, MatchUtils.formatCount(item.getSongsingNum()), MatchUtils.formatCount(item.getSongVoteNum()));
            bottomInfo.setText(formatSuppport);
            SkinCommonWidgetCornerButton commonWidgetCornerButton = (SkinCommonWidgetCornerButton) holder.getView(R.id.ars);
            // The button state is reapplied on every bind so that recycled rows follow the current
            // clickable flag.
            commonWidgetCornerButton.setButtonState(clickable);
            commonWidgetCornerButton.invalidate();
            // White is the button text color while the button is disabled.
            commonWidgetCornerButton.setUnClickableTextColor(Color.WHITE);
            songName.setText(song.getSongName());
            songName.setSkinColorType(SkinColorType.PRIMARY_TEXT);
            singerName.setText(song.getSingerName());
            View tag = holder.getView(R.id.od);
            // TextUtils.isEmpty treats null as empty, so a song with no singer hides this view as
            // well.
            if (TextUtils.isEmpty(song.getSingerName())) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
            }
            // A load runs only for a non-null, non-empty URL. Otherwise the fixed drawable is set
            // directly, so a recycled row does not keep an old cover.
            if (song.getAlbumURL() != null && !"".equals(song.getAlbumURL())) {
                Glide.with(mContext).load(song.getAlbumURL()).placeholder(R.drawable.b04).into(headImg);
            } else {
                headImg.setImageResource(R.drawable.a65);
            }
            // A fresh listener is made on each bind so that it captures this row's item rather
            // than the one the recycled view last showed.
            commonWidgetCornerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (clickable && clickListener != null) clickListener.onSongClick(item);
                }

            });

            View line = holder.getView(R.id.tg);
            // Divider handling is skipped when the holder returns no view for this id.
            if (line != null) {
                // The divider runs full width only on the last row, and only when there are no
                // headers or that row is index 4. For example, with no headers and 3 items, row 2
                // is full width. With 2 headers and 6 items, row 5 stays inset. With 1 header and
                // 5 items, row 4 is full width.
                if (i == getCount() - 1 && !(i != 4 && headerCount > 0)) {
                    ((LinearLayout.LayoutParams)line.getLayoutParams()).leftMargin = 0;
                    ((LinearLayout.LayoutParams)line.getLayoutParams()).rightMargin = 0;
                } else {
                    ((LinearLayout.LayoutParams)line.getLayoutParams()).leftMargin = itemLeftMargin;
                    ((LinearLayout.LayoutParams)line.getLayoutParams()).rightMargin = itemRightMargin;
                }
            }
        }
    }

    public void setOnSongClickListener(MatchSongAdapter.OnSongClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The callback receives the MatchSongItem bound to the row whose button was tapped.
     */
    public interface OnSongClickListener {
        void onSongClick(MatchSongItem item);
    }

}
