/*
 * Feeds a two-section pinned-header list: section 0 shows the songs given to setSongs, and section
 * 1 shows the accompaniment items held in accSongs. getItemView picks one of three row types from
 * getItemViewType, and inflates and tags a new row through getOrCreateItemView only when no view
 * is recycled. It then binds the row according to mode and the per-song added states filled by
 * updateAddState and updateAddStates. Taps go back through OnSongActionListener. Song rows are
 * first turned into AccSearchSongItem objects and sent with type 1; accompaniment rows are sent as
 * they are with type 2.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinHelper;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.DebouncedClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果Adapter（支持Section布局）
 * Section 0: 可唱歌曲（来自 setSongs）
 * Section 1: 伴奏结果
 */
public class SongInviteAdapter extends SectionedBaseAdapter {

    /**
     * Used for the button background and text colour, the header layout, and the empty placeholder
     * row.
     */
    private Context context;
    private LayoutInflater inflater;

    /** 可唱歌曲列表（Section 0 数据源） */
    private List<Song> songs = new ArrayList<>();
    /** 伴奏列表（Section 1 数据源） */
    private List<AccSearchSongItem> accSongs = new ArrayList<>();
    /** 已点歌状态 key: songId, value: isAdd (1 表示已点) */
    private Map<Integer, Integer> addedStates = new HashMap<>();
    /** 伴奏数据暂存 */
    private Map<String, AccSearchSongItem> accSongMap = new HashMap<>();
    /** 是否选中“全部” */
    private boolean allSelected = false;
    /** 是否隐藏“全部”切换行 */
    private boolean hideSection = false;
    /**
     * Value 1 gives every song row an active add button. Value 2 hides that button and shows
     * either a choose icon or an added tag, decided by addedStates. Any other value skips all
     * button and click binding for song rows.
     */
    private int mode = 1;
    /**
     * 事件回调
     */
    private OnSongActionListener listener;

    /**
     * The inflater is created once here and reused for every item row.
     */
    public SongInviteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // ========== 公开方法 ==========

    public void setListener(OnSongActionListener listener) {


        // Can stay null: every callback site checks it first, so taps do nothing until a listener
        // is set.
        this.listener = listener;
    }

    /**
     * Unlike the other setters, this does not call notifyDataSetChanged, so rows already on screen
     * keep their old binding until the next refresh.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置是否选中“全部”
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * 设置是否隐藏“全部”切换行
     */
    public void setHideSection(boolean hideSection) {
        this.hideSection = hideSection;
        notifyDataSetChanged();
    }

    /**
     * 更新单首已点歌状态
     */
    public void updateAddState(HaveAddCanSingSong song) {
        // put overwrites the earlier state for the same songId. Example: 1 then 0 for song 42
        // removes its added tag, because isAdded treats only 1 as added.
        if (song != null && addedStates != null) {
            addedStates.put(song.getSongId(), song.getIsAdd());
            notifyDataSetChanged();
        }
    }

    /**
     * 批量更新已点歌状态
     */
    public void updateAddStates(List<HaveAddCanSingSong> list) {
        // A null or empty list returns without refreshing. Null entries are skipped, and if a
        // songId appears twice, the later entry wins.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HaveAddCanSingSong song = list.get(i);
            if (song != null) {
                addedStates.put(song.getSongId(), song.getIsAdd());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置可唱歌曲列表
     */
    public void setSongs(List<Song> list) {
        // A null or empty input gives an empty list. Otherwise the adapter keeps its own
        // ArrayList, so the caller adding or removing elements later does not change section 0.
        if (CollectionUtils.isEmpty(list)) {
            songs = new ArrayList<>();
        } else {
            songs = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加可唱歌曲
     */
    public void addSongs(List<Song> list) {
        // Appends to the current list, and refreshes even when nothing was added.
        if (CollectionUtils.isNotEmpty(list)) {
            songs.addAll(new ArrayList<>(list));
        }
        notifyDataSetChanged();
    }


    /**
     * 获取可唱歌曲总数（Section 0 最终总数）
     */
    public int getSongCount() {
        return CollectionUtils.isEmpty(songs) ? 0 : songs.size();
    }

    /**
     * 获取伴奏总数（Section 1 最终总数）
     */
    public int getAccSongCount() {
        return CollectionUtils.isEmpty(accSongs) ? 0 : accSongs.size();
    }


    /**
     * 清除所有数据
     */
    public void clearAll() {
        // Added states, allSelected and hideSection are not reset, so added tags carry over to the
        // next song list that uses the same ids.
        songs.clear();
        accSongs.clear();
        accSongMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Both sections always exist, even when their lists are empty.
     */
    @Override
    public int getSectionCount() {
        // Section 0: 可唱歌曲 Section 1: 伴奏
        return 2;
    }

    @Override
    public int getCountForSection(int section) {
        // Any section other than 0 is counted as the accompaniment section.
        if (section == 0) {
            // Section 0: 可唱歌曲总数 + 额外项数
            return getSongCount() + getExtraCount();
        } else {
            return getAccSongCount();
        }
    }

    @Override
    public int getItemViewTypeCount() {
        // The three types are 0 for a song row, 1 for the "all" switch row and 2 for an
        // accompaniment row; getItemViewType keeps to this range for the two sections.
        return 3;
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (section == 0) {
            // Positions at or past songs.size() become the switch row. Example: 3 songs and an
            // extra count of 1 give types 0, 0, 0, 1. Because getExtraCount returns 0 here,
            // section 0 has no such rows.
            return (position < songs.size()) ? 0 : 1;
        } else if (section == 1) {
            return 2;
        }
        return -1;
    }

    /**
     * Number of rows added after the songs in section 0; always 0 in this class.
     */
    public int getExtraCount() {
        return 0;
    }

    @Override
    public Object getItem(int section, int position) {
        if (section == 0) {
            // Section 0: 可唱歌曲
            if (getSongCount() > 0 && position < getSongCount()) {
                Song item = songs.get(position);
                return item;
            }
            return null;
        } else if (section == 1) {
            // Section 1: 伴奏
            if (getAccSongCount() > 0) {
                // Only emptiness is checked, so position must be below accSongs.size().
                return accSongs.get(position);
            }
            return null;
        }
        return null;
    }



    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            // Inflated with no parent. Both sections then hide the title text, so header rows show
            // no label.
            layout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.section_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        TextView tvHeader = (TextView) layout.findViewById(ResourceIds.ViewIds.tv_header);
        if (section == 0) {
            // 可唱歌曲组标题
            tvHeader.setVisibility(View.GONE);

        } else if (section == 1) {
            // 伴奏组标题
            tvHeader.setVisibility(View.GONE);

        }
        return layout;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {

        // The type is worked out first, so the same type chooses both the layout to inflate and
        // the binding branch below.
        int itemViewType = getItemViewType(section, position);
        if (convertView == null) {
            // Only a missing view is built and tagged. A recycled view keeps the holder it was
            // given when first inflated.
            convertView = getOrCreateItemView(section, position, convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The placeholder returned when inflation fails has no tag, so it is returned without
        // binding.
        if (viewHolder == null) {
            return convertView;
        }
        if (itemViewType == 0) {
            final Song item = (Song) getItem(section, position);
            TextView textName = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_song_name);
            TextView textSinger = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_singer_name);
            TextView textFileSize = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_file_size);
            textName.setText(item.getSongNameWithTag());
            textSinger.setText(item.getSingerName());

            //显示歌曲的大小
            if (item.getFileSize() <= 0) {
                textFileSize.setVisibility(View.GONE);
            } else {
                textFileSize.setVisibility(View.VISIBLE);
                textFileSize.setText(StringUtils.formatFileSize(item.getFileSize()));
            }

            if (TextUtils.isEmpty(item.getSongNameWithTag())) {
                //歌曲名称为空时隐藏歌手名称
                textSinger.setVisibility(View.GONE);
            } else {
                textSinger.setVisibility(View.VISIBLE);
            }
            //歌曲名称和大小都有数据的情况下才显示详细信息
            View flDetails = viewHolder.getView(ResourceIds.ViewIds.fl_song_other_details);
            // The details area needs both a name and a positive size; if either is missing it is
            // hidden.
            if (!TextUtils.isEmpty(item.getSongNameWithTag()) && item.getFileSize() > 0) {
                flDetails.setVisibility(View.VISIBLE);
            } else {
                flDetails.setVisibility(View.GONE);
            }
            // The button calls addSong and a tap on the whole row calls selectSong, so the two
            // actions reach different listener methods.
            if (mode == 1) {
                Button btnFinish = (Button) viewHolder.getView(ResourceIds.ViewIds.btn_finish);
                btnFinish.setEnabled(true);
                btnFinish.setBackgroundDrawable(BitmapUtils.createButtonBackground(context));
                btnFinish.setTextColor(SkinHelper.getButtonTextColor(context));
                btnFinish.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onDebouncedClick(View v) {
                        addSong(section, position, item);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSong(section, position, item);
                    }
                });
            } else if (mode == 2) {
                Button btnFinish = (Button) viewHolder.getView(ResourceIds.ViewIds.btn_finish);
                View ivChoose = viewHolder.getView(ResourceIds.ViewIds.iv_choose);
                TextView tvAdded = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_added);

                // In this mode the add button is always hidden, and adding goes through the choose
                // icon instead.
                btnFinish.setVisibility(View.GONE);
                //渲染已点歌曲状态
                if (isAdded(item.getSongId())) {
                    //已添加 > 显示"已点"标签
                    ivChoose.setVisibility(View.GONE);
                    tvAdded.setVisibility(View.VISIBLE);
                    // Clearing the listener stops a recycled row from keeping a tap handler set
                    // for an earlier, not-yet-added song.
                    convertView.setOnClickListener(null);
                } else {
                    //未添加 > 显示选择框
                    ivChoose.setVisibility(View.VISIBLE);
                    tvAdded.setVisibility(View.GONE);
                    //未添加时点击选择框添加歌曲
                    ivChoose.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(View v) {
                            addSong(section, position, item);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSong(section, position, item);
                        }
                    });
                }
            }
        } else if (itemViewType == 1) {
            View llSelected = viewHolder.getView(ResourceIds.ViewIds.ll_selected);
            View llUnSeleted = viewHolder.getView(ResourceIds.ViewIds.ll_unselected);
            View ivAll = viewHolder.getView(ResourceIds.ViewIds.iv_all);

            // Only the outer container is hidden; the inner views keep whatever state they had
            // before.
            if (hideSection) {
                // 隐藏整行
                llSelected.setVisibility(View.GONE);
            } else {
                llSelected.setVisibility(View.VISIBLE);
                if (allSelected) {
                    //选中的
                    ivAll.setVisibility(View.VISIBLE);
                    llUnSeleted.setVisibility(View.GONE);
                } else {
                    //未选中的
                    ivAll.setVisibility(View.GONE);
                    llUnSeleted.setVisibility(View.VISIBLE);
                }

                //全部按钮回调
                llUnSeleted.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onDebouncedClick(View v) {
                        if (listener != null) {
                            listener.onHeaderClick();
                        }
                    }
                });
            }

        } else if (itemViewType == 2) {
            // Accompaniment rows use the song-row layout but are always bound as if mode were 1.
            final AccSearchSongItem item = (AccSearchSongItem) getItem(section, position);
            TextView textName = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_song_name);
            TextView textSinger = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_singer_name);
            TextView textFileSize = (TextView) viewHolder.getView(ResourceIds.ViewIds.tv_file_size);
            View flDetails = viewHolder.getView(ResourceIds.ViewIds.fl_song_other_details);
            // Here the details area depends only on the singer name.
            if (TextUtils.isEmpty(item.getSingerName())) {
                //歌手名称为空的情况
                flDetails.setVisibility(View.GONE);
            } else {
                //歌手名称不为空的时候显示详细信息
                flDetails.setVisibility(View.VISIBLE);
            }
            textName.setText(item.getFileName());
            textSinger.setText(item.getSingerName());
            // Unlike song rows, the size is written with no check on its value.
            textFileSize.setText(StringUtils.formatFileSize(item.getFileSize()));

            Button btnFinish = (Button) viewHolder.getView(ResourceIds.ViewIds.btn_finish);
            btnFinish.setEnabled(true);
            btnFinish.setBackgroundDrawable(BitmapUtils.createButtonBackground(context));
            btnFinish.setTextColor(SkinHelper.getButtonTextColor(context));
            btnFinish.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (null != listener) {
                        // The stored item is passed unchanged, with type 2.
                        listener.onAddClick(2, section, position, item);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(2, section, position, item);
                    }
                }
            });
        }
        return convertView;
    }


    // ========== 私有工具方法 ==========

    /**
     * 查询歌曲是否已点
     */
    private boolean isAdded(int songId) {
        // A missing entry counts as not added.
        if (addedStates == null) return false;
        Integer state = addedStates.get(songId);
        // Any stored value other than 1 counts as not added.
        return state != null && state == 1;
    }

    /**
     * Song -> AccSearchSongItem 适配
     */
    private void addSong(int type, int position, Song song) {
        // Builds a new item from the song's id, tagged name, singer, hash key and play time; file
        // size is not copied. Sends type 1, and the value passed as the section argument is the
        // section number.
        if (listener != null) {
            AccSearchSongItem item = new AccSearchSongItem();
            item.setId(song.getSongId());
            item.setFileName(song.getSongNameWithTag());
            item.setSingerName(song.getSingerName());
            item.setHashKey(song.getHashKey());
            item.setPlayTime(song.getPlayTime());
            listener.onAddClick(1, type, position, item);
        }
    }

    /**
     * Same conversion as addSong, but reports a row tap through onItemClick instead of an add.
     */
    private void selectSong(int type, int position, Song song) {
        if (listener != null) {
            AccSearchSongItem item = new AccSearchSongItem();
            item.setId(song.getSongId());
            item.setFileName(song.getSongNameWithTag());
            item.setSingerName(song.getSingerName());
            item.setHashKey(song.getHashKey());
            item.setPlayTime(song.getPlayTime());
            listener.onItemClick(1, type, position, item);
        }
    }

    /**
     * Gives the ids cached in a new row's holder. Types 0 and 2 share one layout, so both cache
     * the choose icon and added-tag ids as well.
     */
    private int[] getItemViewIds(int section, int position) {
        int viewType = getItemViewType(section, position);
        if (viewType == 0 || viewType == 2) {
            return new int[]{ResourceIds.ViewIds.tv_song_name,
                    ResourceIds.ViewIds.tv_singer_name,
                    ResourceIds.ViewIds.tv_file_size,
                    ResourceIds.ViewIds.btn_finish,
                    ResourceIds.ViewIds.fl_song_other_details,
                    ResourceIds.ViewIds.iv_choose,
                    ResourceIds.ViewIds.tv_added
            };
        } else if (viewType == 1) {
            return new int[] {
                    ResourceIds.ViewIds.ll_selected,
                    ResourceIds.ViewIds.ll_unselected,
                    ResourceIds.ViewIds.iv_all
            };
        }

        // Unknown types cache nothing.
        return new int[0];
    }

    /**
     * If inflation returns null, an untagged empty View is returned. getItemView then returns that
     * view without binding it.
     */
    private View getOrCreateItemView(int section, int position, View convertView) {
        if (convertView == null)
        {
            ViewHolder holder = new ViewHolder();
            {
                final View v = inflateItemView(section, position);
                if (v == null) {
                    //返回一个空的view,以防抛出空指针异常
                    return new View(context);
                }

                // Caching each lookup in the holder means recycled rows skip findViewById during
                // binding.
                int[] ids = getItemViewIds(section, position);
                for (int i = 0; i < ids.length; i++) {
                    holder.putView(ids[i], v.findViewById(ids[i]));
                }

                convertView = v;
                convertView.setTag(holder);
            }
        }

        return convertView;
    }

    /**
     * Types 0 and 2 inflate the same layout; any other type returns null.
     */
    private View inflateItemView(int section, int position) {
        int viewType = getItemViewType(section, position);
        if (viewType == 0) {
            return inflater.inflate(ResourceIds.LayoutIds.item_invite_song, null);
        } else if (viewType == 1) {
            return inflater.inflate(ResourceIds.LayoutIds.item_all_switch, null);
        } else if (viewType == 2) {
            return inflater.inflate(ResourceIds.LayoutIds.item_invite_song, null);

        } else {
            return null;
        }
    }

    /**
     * 歌曲列表点击回调
     */
    public interface OnSongActionListener {
        /**
         * 添加歌曲
         */
        void onAddClick(int type, int section, int position, AccSearchSongItem songItem);

        /**
         * Reports a tap on a whole row: type 1 for songs, type 2 for accompaniment items.
         */
        void onItemClick(int type, int section, int position, AccSearchSongItem songItem);

        /**
         * Fired only from the unselected part of the "all" switch row.
         */
        void onHeaderClick();


    }
}
