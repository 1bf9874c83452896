/*
 * Renders song entries split into groups: a row that starts a group shows a header, with a split
 * line from the second group on, and every row with a song shows its cover, name, singer and a
 * sing button. Callers load data through setList on the UI thread and may set per-group title
 * suffixes and a keyword to highlight before rows are drawn. Tapping the sing button reads the
 * Song stored in the button's tag, posts a DoJudgePlayEvent on the default EventBus, then opens
 * the accompaniment preparation page.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.helper.MatchNavigator;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NextTimeSongAdapter extends BaseListAdapter2<NextTimeSongMenu> implements View.OnClickListener {
    /**
     * Its mLoadFinish flag picks the divider's bottom margin; may be null, in which case the
     * margin is always zero.
     */
    private KtvPullToRefreshListView listView;
    /**
     * 12dp converted to pixels once at construction; reused as header top margin and divider
     * bottom margin.
     */
    private int spacing;
    private String highlightKeyword;
    /**
     * Indexed by group index and appended to that group's title; a null or shorter array means no
     * suffix.
     */
    private String[] suffixes;

    public NextTimeSongAdapter(Context context, KtvPullToRefreshListView listView) {
        super(context);
        this.listView = listView;
        spacing = DisplayUtils.dip2px(mContext, 12.f);
    }


    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Views the holder caches per row; renderData fetches views by these same IDs.
        return new int[]{R.id.next_time_song_group_header, R.id.next_time_song_group_title, R.id.next_time_song_cover, R.id.next_time_song_sing_btn, R.id.next_time_song_singer, R.id.next_time_song_name, R.id.next_time_song_divider, R.id.next_time_song_group_split};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_next_time_song_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        NextTimeSongMenu songMenu = getItemT(position);
        if (songMenu == null) {
            return;
        }
        int groupIndex;
        boolean isGroupStart;
        LinearLayout.LayoutParams params = null;
        RelativeLayout.LayoutParams layoutParams = null;
        View view = holder.getView(R.id.next_time_song_group_split);
        // Reset on every bind because rows are recycled; shown again only for a group start whose
        // index is above zero.
        view.setVisibility(View.GONE);

        View contianer = holder.getView(R.id.next_time_song_group_header);
        groupIndex = songMenu.getGroupIndex();
        isGroupStart = songMenu.isGroupStart();
        if (contianer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) contianer.getLayoutParams();
        }
        if (isGroupStart) {
            contianer.setVisibility(View.VISIBLE);
            if (groupIndex > 0) {
                view.setVisibility(View.VISIBLE);
            }
            // Example: the row at position 0 gets no top gap, while a group start at position 5
            // with groupIndex 1 gets spacing above its header plus the split line.
            if (layoutParams != null && position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = spacing;
            }
            contianer.setTag(groupIndex);
        } else {
            contianer.setVisibility(View.GONE);
        }
        TextView fristTextView = (TextView) holder.getView(R.id.next_time_song_group_title);
        // Cleared first so a recycled row never keeps another group's title.
        fristTextView.setText("");

        // Only the first two groups carry a title
        if (isGroupStart && groupIndex < 2 && contianer.getVisibility() == View.VISIBLE) {
            // Example: groupIndex 1 with suffixes {"a","b"} shows the second title followed by
            // "b"; with only one suffix it shows the title alone.
            String[] groupText = convertView.getResources().getStringArray(R.array.next_time_song_group_titles);
            String groupSuffixe = "";
            if (suffixes != null && groupIndex < suffixes.length)
                groupSuffixe = suffixes[groupIndex];
            if(groupText != null && groupIndex < groupText.length)
            	fristTextView.setText(groupText[groupIndex] + groupSuffixe);
        }
        Song song = songMenu.getSong();
        // Rows without a song stop here, so their song views are left as they were.
        if (song == null)
            return;
        ImageView songImage = (ImageView) holder.getView(R.id.next_time_song_cover);
        TextView palyStatusBtnView = (TextView) holder.getView(R.id.next_time_song_sing_btn);
        TextView songNameView = (TextView) holder.getView(R.id.next_time_song_name);
        TextView singerName = (TextView) holder.getView(R.id.next_time_song_singer);
        View divider = convertView.findViewById(R.id.next_time_song_divider);

        Glide.with(mContext).load(song.getAlbumURL()).placeholder(R.drawable.ktv_default_song_cover).into(songImage);
        // The adapter itself handles clicks, and the tag carries the song, so onClick needs no
        // position lookup.
        palyStatusBtnView.setOnClickListener(this);
        palyStatusBtnView.setTag(song);
        songNameView.setText(song.getSongNameWithTag());
        singerName.setText(song.getSingerName());
        // INVISIBLE on the last row hides the divider but keeps its space in the layout.
        if (position != getCount() - 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
        if (divider.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) divider.getLayoutParams();
        }
        // Once the list view reports loading finished, the divider's bottom margin widens to
        // spacing; otherwise it is zero.
        if (listView != null && listView.mLoadFinish && params != null) {
            params.bottomMargin = spacing;
        } else if (params != null) {
            params.bottomMargin = 0;
        }
        // Rewrites the name and singer texts set above, using the same strings, with the keyword
        // marked.
        if (!StringUtils.isEmpty(highlightKeyword))
            MatchNavigator.highlightKeywords(songNameView,singerName, song.getSongNameWithTag(), song.getSingerName(), highlightKeyword);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public void setList(List<NextTimeSongMenu> mList) {
        super.checkRunInUiThread();
        // The list is kept by reference, so later edits by the caller show up in the adapter.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_time_song_sing_btn) {
            Song song = (Song) v.getTag();
            if (song == null)
                return;
            playSong(song);
        }
    }

    private void playSong(Song song) {
        // The event is posted before the preparation page opens.
        EventBus.getDefault().post(new DoJudgePlayEvent());
        AccompanyNavigator.openAccompanyPrepare(SongInfoConverter.toSongInfo(song), AccompanyNavigator.PAGE_14);
    }


}
