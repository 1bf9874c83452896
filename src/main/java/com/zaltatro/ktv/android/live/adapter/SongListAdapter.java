/*
 * Feeds a pinned-header sectioned list with up to three sections, drawn from recently sung songs,
 * liked songs and a general song list, each shown only while its list is non-empty. Which list a
 * section index maps to is recomputed on every call from which lists are empty, so
 * getSectionCount, getCountForSection, getItemViewType, getItem and getSectionHeaderView must
 * follow the same branching. Rows are inflated per view type, and their child views are kept in a
 * ViewCache tag so they can be rebound. Clicks on a song's download button and on the load-more
 * row go to an OnSongActionListener, and a song whose id is in the anchor list gets a disabled
 * button.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表的adapter
 */
public class SongListAdapter extends SectionedBaseAdapter {
    /**
     * Ids in this list disable the matching song's download button in updateDownloadState; null is
     * treated like an empty list there.
     */
    private List<AnchorAdeptSong> anchorAdeptSongs;
    /**
     * Starts empty and is only refilled in place by its setter, so the section logic never sees
     * null here; the same holds for recentSongs and songs.
     */
    private List<CanSingSong> likedSongs = new ArrayList<>();
    private List<CanSingSong> recentSongs = new ArrayList<>();
    private OnSongActionListener listener;
    /**
     * Read only by the load-more row: while false the text is shown and the progress indicator
     * hidden.
     */
    private boolean loadingMore = false;
    /**
     * Backs the section after recent and liked songs; its rows use view type 3 and hold Song
     * objects.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * The load-more row shows only while the recent list is shorter than this; the default 0 hides
     * it until setRecentLimit is given a larger value.
     */
    private int recentLimit;
    private LayoutInflater inflater;
    private Context context;

    public SongListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    /**
     * Keeps the given reference rather than a copy, then refreshes so every visible row re-checks
     * its button state.
     */
    public void setAnchorAdeptSongs(List<AnchorAdeptSong> anchorAdeptSongs){
        this.anchorAdeptSongs = anchorAdeptSongs;
        notifyDataSetChanged();
    }

    public void setListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty argument keeps the previous contents, though the list is still refreshed; a
     * non-empty one replaces the contents entirely.
     */
    public void setSongs(List<Song> songs) {
        if (this.songs != null && CollectionUtils.isNotEmpty(songs)) {
            this.songs.clear();
            this.songs.addAll(songs);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-only-if-non-empty rule as setSongs; whether this list is empty shifts which
     * list each section index shows.
     */
    public void setLikedSongs(List<CanSingSong> songs) {
        if (this.likedSongs != null && CollectionUtils.isNotEmpty(songs)) {
            this.likedSongs.clear();
            this.likedSongs.addAll(songs);
        }
        notifyDataSetChanged();
    }

    public void setRecentSongs(List<CanSingSong> songs) {
        if (this.recentSongs != null && CollectionUtils.isNotEmpty(songs)) {
            this.recentSongs.clear();
            this.recentSongs.addAll(songs);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so a new limit shows up on the next notifyDataSetChanged.
     */
    public void setRecentLimit(int limit) {
        this.recentLimit = limit;
    }


    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // The type picks both the layout and how item is cast below, so both calls must agree on
        // the section layout.
        int type = getItemViewType(section, position);
        final Object item = getItem(section, position);

        // New views get their ViewCache tag in createItemView; a reused view must already carry
        // one built for the same type.
        if (convertView == null) {
            convertView = createItemView(type);
        }

        ViewCache cache = (ViewCache) convertView.getTag();
        // Type 2 is the load-more row, at position recentSongs.size() in section 0, where getItem
        // returns null.
        if (type == 2) {

            View lyContainer = cache.get(ResourceIds.ViewIds.load_more_layout);
            View tvClickLoadMore1 = cache.get(ResourceIds.ViewIds.load_more_text);
            Button tvClickLoadMore2 = (Button) cache.get(ResourceIds.ViewIds.load_more_button);
            tvClickLoadMore2.setText("加载更多");
            View pbLoadMore = cache.get(ResourceIds.ViewIds.load_more_progress);
            // Example: 5 recent songs and a limit of 10 make the container visible; with a limit
            // of 5, getCountForSection leaves this row out.
            if (isShowLoadMore(section)) {
                lyContainer.setVisibility(View.VISIBLE);
                if (loadingMore) {
                    pbLoadMore.setVisibility(View.VISIBLE);
                    tvClickLoadMore1.setVisibility(View.GONE);
                } else {
                    pbLoadMore.setVisibility(View.GONE);
                    tvClickLoadMore1.setVisibility(View.VISIBLE);
                }

                // Text and button share one throttled listener, so either triggers onMoreClick;
                // the adapter's listener is read at click time, so a later setListener still
                // applies.
                View.OnClickListener listener = new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        if (SongListAdapter.this.listener != null) {
                            SongListAdapter.this.listener.onMoreClick();
                        }
                    }
                };
                tvClickLoadMore1.setOnClickListener(listener);
                tvClickLoadMore2.setOnClickListener(listener);
            } else {
                lyContainer.setVisibility(View.GONE);
            }
        } else if (type == 0 || type == 1 || type == 3) {
            TextView tvSongName = (TextView) cache.get(ResourceIds.ViewIds.song_name);
            TextView tvSingerName = (TextView) cache.get(ResourceIds.ViewIds.singer_name);
            KtvDownloadProgressButton btnDownload = (KtvDownloadProgressButton) cache.get(ResourceIds.ViewIds.download_button);
            TextView tvSongSize = (TextView) cache.get(ResourceIds.ViewIds.song_size);

            // Recent and liked rows hold CanSingSong while type 3 rows hold Song; the cast follows
            // the type from getItemViewType.
            if (type == 0 || type == 1) {
                final CanSingSong canSingSong = (CanSingSong) item;
                // Set on every bind because a reused button keeps the state of the song it showed
                // before.
                updateDownloadState(canSingSong.getSongId(),btnDownload);
                tvSongName.setText(canSingSong.getSongName());
                tvSingerName.setText(canSingSong.getSingerName());
                tvSongSize.setText(CountFormatter.format(canSingSong.getFileSize()));

                // Replaced on each bind so a reused button reports the song now shown, not the
                // earlier one.
                View.OnClickListener listener = new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        if (SongListAdapter.this.listener != null) {
                            SongListAdapter.this.listener.onSongClick(canSingSong.getSongId(),
                                    canSingSong.getSongName(),
                                    canSingSong.getSingerName());
                        }
                    }
                };
                btnDownload.getSkinStateButton().setOnClickListener(listener);
            } else {
                final Song song = (Song) item;
                updateDownloadState(song.getSongId(),btnDownload);

                // The displayed name uses the tagged variant, while the click callback below
                // reports the plain getSongName.
                tvSongName.setText(song.getSongNameWithTag());
                tvSingerName.setText(song.getSingerName());
                tvSongSize.setText(CountFormatter.format(song.getFileSize()));
                // A hasPitch of 1 adds a right-side icon; any other value clears it, which also
                // removes an icon left over from a reused view.
                if (song.getHasPitch() == 1) {
                    tvSongName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            IconManager.getInstance().getDrawable(context, 196626), null);
                } else {
                    tvSongName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                View.OnClickListener listener = new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        if (SongListAdapter.this.listener != null) {
                            SongListAdapter.this.listener.onSongClick(song.getSongId(),
                                    song.getSongName(),
                                    song.getSingerName());
                        }
                    }
                };
                btnDownload.getSkinStateButton().setOnClickListener(listener);

            }

            // Asks for a new measure after the text and compound drawable may have changed the
            // view's width.
            tvSongName.requestLayout();

        }

        return convertView;
    }

    /**
     * 更新下载状态(主要是否禁用)
     */
    private void updateDownloadState(int songId,KtvDownloadProgressButton btnDownload) {
        // The first matching id disables the button and returns; with no match each iteration sets
        // normal, so the result is normal, as it also is for a null or empty list.
        if(!CollectionUtils.isEmpty(anchorAdeptSongs)) {
            for (AnchorAdeptSong anchorAdeptSong : anchorAdeptSongs) {
                if (anchorAdeptSong.getSongId() == songId) {
                    btnDownload.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);
                    return;
                }else{
                    btnDownload.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
                }
            }
        }else{
            btnDownload.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
        }
    }

    // 0: 最近唱过, 1: 喜欢唱的歌, 2: 加载更多, 3: 热门推荐
    @Override
    public int getItemViewType(int section, int position) {
        // Section 0 is the first non-empty of recent, liked and songs; section 1 is liked only
        // when recent and liked are both non-empty, otherwise songs; later sections are songs.
        // Example: no recent, 3 liked and 10 songs give section 0 type 1 and section 1 type 3.
        int type = 1;
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(recentSongs)) {
                // The row just past the last recent song is the load-more row.
                type = recentSongs.size() == position ? 2 : 0;
            } else if (CollectionUtils.isNotEmpty(likedSongs)) {
                type = 1;
            } else {
                type = 3;
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(recentSongs) && CollectionUtils.isNotEmpty(likedSongs)) {
                type = 1;
            } else {
                type = 3;
            }
        } else {
            type = 3;
        }
        return type;
    }

    @Override
    public int getItemViewTypeCount() {
        // Must cover the types 0 to 3 that getItemViewType returns.
        return 4;
    }

    @Override
    public int getSectionCount() {
        // Each non-empty list adds one section, so the count runs from 0 to 3 and the list is
        // blank when all three are empty.
        int count = 0;
        if (CollectionUtils.isNotEmpty(recentSongs)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(likedSongs)) {
            count++;
        }

        if (CollectionUtils.isNotEmpty(songs)) {
            count++;
        }
        return count;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All headers share one layout, so a reused view is only given a new title.
            convertView = inflater.inflate(ResourceIds.LayoutIds.song_section_header, null);
        }
        TextView title = (TextView) convertView.findViewById(ResourceIds.ViewIds.section_title);
        // Titles follow the same list-to-section mapping as getItemViewType, in the order of its
        // type legend.
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(recentSongs)) {
                title.setText("最近唱过");
            } else if (CollectionUtils.isNotEmpty(likedSongs)) {
                title.setText("喜欢唱的歌");
            } else {
                title.setText("热门推荐");
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(recentSongs) && CollectionUtils.isNotEmpty(likedSongs)) {
                title.setText("喜欢唱的歌");
            } else {
                title.setText("热门推荐");
            }
        } else {
            title.setText("热门推荐");
        }
        return convertView;
    }

    @Override
    public Object getItem(int section, int position) {
        Object object = null;
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(recentSongs)) {
                // This bound check returns null for the load-more position, which getItemView
                // never casts.
                if (position < recentSongs.size()) {
                    object = recentSongs.get(position);
                }
            } else if (CollectionUtils.isNotEmpty(likedSongs)) {
                object = likedSongs.get(position);
            } else {
                if (songs.size() >= position) {
                    object = songs.get(position);
                }
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(recentSongs) && CollectionUtils.isNotEmpty(likedSongs)) {
                object = likedSongs.get(position);
            } else {
                if (songs.size() >= position) {
                    object = songs.get(position);
                }
            }
        } else {
            if (songs.size() >= position) {
                object = songs.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(recentSongs)) {
                // Example: 4 recent songs and a limit of 20 give 5 rows, the last being load-more;
                // with a limit of 4 the section has just the 4 songs.
                return isShowLoadMore(section) ? recentSongs.size() + 1 : recentSongs.size();
            } else if (CollectionUtils.isNotEmpty(likedSongs)) {
                return likedSongs.size();
            } else {
                return songs.size();
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(recentSongs) && CollectionUtils.isNotEmpty(likedSongs)) {
                return likedSongs.size();
            } else {
                return songs.size();
            }
        } else {
            return songs.size();
        }
    }

    /**
     * The ids cached per type must include every id getItemView looks up for that type.
     */
    private int[] getViewIdsForType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 3:
                return new int[] {
                        ResourceIds.ViewIds.song_name, ResourceIds.ViewIds.singer_name, ResourceIds.ViewIds.audio_effects,
                        ResourceIds.ViewIds.download_button, ResourceIds.ViewIds.song_size
                };
            case 2:
                return new int[]{
                        ResourceIds.ViewIds.load_more_layout, ResourceIds.ViewIds.load_more_text, ResourceIds.ViewIds.load_more_button,
                        ResourceIds.ViewIds.load_more_progress
                };
            default:
                return new int[0];
        }
    }

    /**
     * Finds each child once and stores it in a ViewCache tag, so binding avoids repeated
     * findViewById calls.
     */
    private View createItemView(int type) {
        View view = inflateItemLayout(type);
        ViewCache cache = new ViewCache();
        int[] viewIds = getViewIdsForType(type);
        for (int id : viewIds) {
            cache.put(id, view.findViewById(id));
        }
        // getItemView reads this tag back and casts it to ViewCache.
        view.setTag(cache);
        return view;
    }

    private View inflateItemLayout(int type) {
        switch (type) {
            case 0:
            case 1:
            case 3:
                return inflater.inflate(ResourceIds.LayoutIds.song_list_item, null);
            case 2:
                return inflater.inflate(ResourceIds.LayoutIds.song_load_more_item, null);
            default:
                // Unknown types get a bare View whose cache holds no ids.
                return new View(context);
        }
    }

    /**
     * True only for section 0 with a non-empty recent list shorter than recentLimit; the size
     * check repeats the emptiness test.
     */
    private boolean isShowLoadMore(int section) {
        return section == 0 && CollectionUtils.isNotEmpty(recentSongs) && recentSongs.size() > 0
                && recentSongs.size() < recentLimit;
    }

    /**
     * Both callbacks run from throttled click listeners; onSongClick gets the plain song name, not
     * the tagged one shown in the row.
     */
    public interface OnSongActionListener {
        void onMoreClick();

        void onSongClick(int songId, String songName, String singerName);
    }
}
