/*
 * Feeds a sectioned song-picker list with up to three sections: recently sung, my songs and hot
 * songs, in that order, each present only when its list is non-empty. getSectionCount,
 * getCountForSection, getItemViewType, getItem and getSectionHeaderView all map a section index to
 * a list by the same rule: section 0 is the first non-empty list, section 1 is my songs only when
 * both recent and my songs are non-empty and hot otherwise, and any later section is hot. The
 * recent section can end with an extra load-more row, which isLoadingSongs switches between a
 * button and a progress view. Song rows are disabled when their ID appears in selectedSongList,
 * and debounced taps are reported through OnClickListener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播，点歌弹框适配器
 */
public class LiveSelectSongAdapter extends SectionedBaseAdapter {

    /**
     * 最近
     */
    public static final int ITEM_VIEW_TYPE_RECENTLY = 0;
    /**
     * 名谱
     */
    public static final int ITEM_VIEW_TYPE_MY = 1;
    /**
     * 加载更多按钮
     */
    public static final int ITEM_VIEW_MORE_BTN = 2;
    /**
     * 热歌
     */
    public static final int ITEM_VIEW_TYPE_HOT = 3;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 布局解析器
     */
    private LayoutInflater layoutInflater;

    /**
     * 我的名谱列表
     */
    private List<CanSingSong> listOfMySongs = new ArrayList<CanSingSong>();

    /**
     * 最近演唱
     */
    private List<CanSingSong> listOfRecent = new ArrayList<CanSingSong>();

    /**
     * 热歌
     */
    private List<HundredSongPageItem> listOfHot = new ArrayList<HundredSongPageItem>();

    /**
     * 点击监听器
     */
    private OnClickListener onClickListener;

    /**
     * 是在加载更多歌曲
     */
    private boolean isLoadingSongs = false;

    /**
     * 最大的显示条数
     */
    private int maxCount;

    /**
     * 已经点了的歌曲
     */
    private List<AnchorAdeptSong> selectedSongList;

    /**
     * The inflater is created once from the given context and reused for every row and section
     * header.
     */
    public LiveSelectSongAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置已经选择好的歌曲列表
     * 
     * @param selectedSongList
     */
    public void setSelectedSongList(List<AnchorAdeptSong> selectedSongList) {
        // The caller's list is stored as is, so later changes to it show on the next redraw; null
        // marks every song as not yet added.
        this.selectedSongList = selectedSongList;
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听器
     * 
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 设置当前加载的状态
     * 
     * @param isLoadingSongs
     */
    public void setLoadingState(boolean isLoadingSongs) {
        this.isLoadingSongs = isLoadingSongs;
        notifyDataSetChanged();
    }

    /**
     * 设置热歌列表
     * 
     * @param list
     */
    public void setListOfHot(List<HundredSongPageItem> list) {
        // A null or empty argument leaves the current hot list unchanged rather than clearing it,
        // yet the view is still refreshed. The other two list setters follow the same rule.
        if (listOfHot != null && CollectionUtils.isNotEmpty(list)) {
            listOfHot.clear();
            listOfHot.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置我的名谱
     * 
     * @param list
     */
    public void setListOfMySongs(List<CanSingSong> list) {
        if (listOfMySongs != null && CollectionUtils.isNotEmpty(list)) {
            listOfMySongs.clear();
            listOfMySongs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置最近演唱
     * 
     * @param list
     */
    public void setListOfRecent(List<CanSingSong> list) {
        if (listOfRecent != null && CollectionUtils.isNotEmpty(list)) {
            listOfRecent.clear();
            listOfRecent.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置最大显示条数
     * 
     * @param maxDisplayCount
     */
    public void setMaxDisplayCount(int maxDisplayCount) {
        // No refresh is triggered here, so a new maximum only affects the load-more row on the
        // next redraw. It stays 0 until set, which keeps that row hidden.
        this.maxCount = maxDisplayCount;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // The view type is computed first because it decides both which layout a new row gets and
        // how the cached views are read. For the load-more row, getItem returns null.
        int viewType = getItemViewType(section, position);
        Object object = getItem(section, position);
        // A new row is created only when there is none to reuse. The reused view is expected to
        // carry the ViewHolder tag set in createItemView for the same view type.
        if (convertView == null) {
            convertView = createItemView(viewType);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (viewType == ITEM_VIEW_MORE_BTN) {
            View moreBtnLayout = holder.getView(R.id.ze);
            View moreBtn = holder.getView(R.id.zf);
            Button btnMore = (Button) holder.getView(R.id.zg);
            btnMore.setText("加载更多");
            View progressBar = holder.getView(R.id.zh);
            // Even when the row exists, it is shown only while isShowMoreBtn still holds, and is
            // hidden otherwise.
            if (isShowMoreBtn(section)) {
                moreBtnLayout.setVisibility(View.VISIBLE);
                if (isLoadingSongs) {
                    progressBar.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    moreBtn.setVisibility(View.VISIBLE);
                }
                // The same debounced listener is attached to both the container and the button, so
                // a tap on either one calls loadMoreClicked.
                ClickDebounceListener listener = new ClickDebounceListener() {

                    @Override
                    protected void onThrottledClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.loadMoreClicked();
                        }
                    }
                };
                moreBtn.setOnClickListener(listener);
                btnMore.setOnClickListener(listener);
            } else {
                moreBtnLayout.setVisibility(View.GONE);
            }
        } else if (viewType == ITEM_VIEW_TYPE_RECENTLY || viewType == ITEM_VIEW_TYPE_MY
                || viewType == ITEM_VIEW_TYPE_HOT) {
            final TextView tvSongTitle = (TextView) holder.getView(R.id.fn);
            TextView tvSinger = (TextView) holder.getView(R.id.j_);
            TextView tvFileSize = (TextView) holder.getView(R.id.oe);
            ImageView ivVip = (ImageView) holder.getView(R.id.o8);
            KtvDownloadProgressButton downloadBtn = (KtvDownloadProgressButton) holder.getView(R.id.jb);
            // Rows for recent songs and my songs hold CanSingSong items, while hot rows hold
            // HundredSongPageItem items, whose song data sits in a nested Song.
            if (viewType == ITEM_VIEW_TYPE_RECENTLY || viewType == ITEM_VIEW_TYPE_MY) {
                final CanSingSong canSingSong = (CanSingSong) object;
                // The button state must be set on every bind, because a recycled row may still
                // show the disabled state of a different song.
                checkAdded(canSingSong.getSongId(), downloadBtn);
                tvSongTitle.setText(canSingSong.getSongName());
                tvSinger.setText(canSingSong.getSingerName());
                tvFileSize.setText(FileSizeFormat.format(canSingSong.getFileSize()));
                ClickDebounceListener listener = new ClickDebounceListener() {

                    @Override
                    protected void onThrottledClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onSongClick(canSingSong.getSongId(), canSingSong.getSongName(),
                                    canSingSong.getSingerName());
                        }
                    }
                };
                // Taps are taken from the skin button inside the download button, not from the row
                // itself.
                downloadBtn.getSkinStateButton().setOnClickListener(listener);
            } else {
                final HundredSongPageItem song = (HundredSongPageItem) object;
                final Song dto = song.getSong();
                checkAdded(dto.getSongId(), downloadBtn);
                tvSongTitle.setText(dto.getSongName());
                tvSinger.setText(dto.getSingerName());
                tvFileSize.setText(FileSizeFormat.format(dto.getFileSize()));
                ClickDebounceListener listener = new ClickDebounceListener() {

                    @Override
                    protected void onThrottledClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onSongClick(dto.getSongId(), dto.getSongName(), dto.getSingerName());
                        }
                    }
                };
                downloadBtn.getSkinStateButton().setOnClickListener(listener);
            }

            tvSongTitle.requestLayout();
        }
        return convertView;
    }

    /**
     * 检查是否有添加过
     * 
     * @param reference
     * @param downloadBtn
     */
    private void checkAdded(int reference, KtvDownloadProgressButton downloadBtn) {
        // The loop sets NORMAL for each non-matching entry and returns on the first match, so the
        // final state is DISABLE whenever any entry matches. For example, with selected IDs [5, 7]
        // and reference 7, the state goes NORMAL and then DISABLE.
        if (!CollectionUtils.isEmpty(selectedSongList)) {
            for (AnchorAdeptSong adeptSong : selectedSongList) {
                if (adeptSong.getSongId() == reference) {
                    downloadBtn.setState(KtvProgressBtnState.FILE_LIVE_STATE_DISABLE);
                    return;
                } else {
                    downloadBtn.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
                }
            }
        } else {
            // A null or empty selection leaves every song enabled.
            downloadBtn.setState(KtvProgressBtnState.FILE_LIVE_STATE_NORMAL);
        }
    }

    @Override
    public int getItemViewType(int section, int position) {
        // Hot is the fallback for any section or position not matched below.
        int result = ITEM_VIEW_TYPE_HOT;
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(listOfRecent)) {
                // A position equal to the list size can only be the extra row that
                // getCountForSection adds. For example, with 3 recent songs and the button shown,
                // positions 0 to 2 are songs and position 3 is the load-more row.
                if (listOfRecent.size() == position) {
                    // 显示加载更多按钮
                    result = ITEM_VIEW_MORE_BTN;
                } else {
                    result = ITEM_VIEW_TYPE_RECENTLY;
                }
            } else if (CollectionUtils.isNotEmpty(listOfMySongs)) {
                result = ITEM_VIEW_TYPE_MY;
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(listOfRecent) && CollectionUtils.isNotEmpty(listOfMySongs)) {
                result = ITEM_VIEW_TYPE_MY;
            }
        }
        return result;
    }

    @Override
    public int getItemViewTypeCount() {
        // There are four types, matching the constants 0 to 3, so any new type constant also
        // requires raising this count.
        return 4;
    }

    @Override
    public int getSectionCount() {
        // One section is counted per non-empty list. For example, with no recent songs, 2 of my
        // songs and 10 hot songs, there are 2 sections: section 0 is my songs and section 1 is
        // hot.
        int count = 0;
        if (CollectionUtils.isNotEmpty(listOfRecent)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(listOfMySongs)) {
            count++;
        }
        if (CollectionUtils.isNotEmpty(listOfHot)) {
            count++;
        }
        return count;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.ep, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.yl);
        // Titles follow the same section-to-list mapping as the item methods, so section 0 shows
        // the hot title when both other lists are empty.
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(listOfRecent)) {
                tvName.setText("最近唱过");
            } else if (CollectionUtils.isNotEmpty(listOfMySongs)) {
                tvName.setText("喜欢唱的歌");
            } else {
                tvName.setText("热门推荐");
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(listOfRecent) && CollectionUtils.isNotEmpty(listOfMySongs)) {
                tvName.setText("喜欢唱的歌");
            } else {
                tvName.setText("热门推荐");
            }
        } else {
            tvName.setText("热门推荐");
        }
        return convertView;
    }

    @Override
    public Object getItem(int section, int position) {
        // Stays null when no branch matches, which includes the load-more position in the recent
        // section.
        Object object = null;
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(listOfRecent)) {
                if (position < listOfRecent.size()) {
                    object = listOfRecent.get(position);
                }
            } else if (CollectionUtils.isNotEmpty(listOfMySongs)) {
                object = listOfMySongs.get(position);
            } else if (listOfHot.size() >= position) {
                object = listOfHot.get(position);
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(listOfRecent) && CollectionUtils.isNotEmpty(listOfMySongs)) {
                object = listOfMySongs.get(position);
            } else if (listOfHot.size() >= position) {
                object = listOfHot.get(position);
            }
        } else {
            if (listOfHot.size() >= position) {
                object = listOfHot.get(position);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports the same ID of 0.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        if (section == 0) {
            if (CollectionUtils.isNotEmpty(listOfRecent)) {
                // One row is added for the load-more button. For example, with 10 recent songs and
                // maxCount 20, section 0 has 11 rows.
                if (isShowMoreBtn(section)) {
                    return listOfRecent.size() + 1;
                }
                return listOfRecent.size();
            } else if (CollectionUtils.isNotEmpty(listOfMySongs)) {
                return listOfMySongs.size();
            } else {
                return listOfHot.size();
            }
        } else if (section == 1) {
            if (CollectionUtils.isNotEmpty(listOfRecent)) {
                if (CollectionUtils.isNotEmpty(listOfMySongs)) {
                    return listOfMySongs.size();
                } else {
                    return listOfHot.size();
                }
            }
        }
        // Reached for section 1 when there are no recent songs, and for every section beyond 1;
        // both map to the hot list.
        return listOfHot.size();
    }

    /**
     * 获取ItemView中对应组件的ID
     * 
     * @param viewType
     * @return
     */
    private int[] getItemViewIDs(int viewType) {
        // These are the views cached in each song row's ViewHolder. getItemView reads them back by
        // ID, so every view it reads must be listed here.
        if (viewType == ITEM_VIEW_TYPE_RECENTLY || viewType == ITEM_VIEW_TYPE_MY || viewType == ITEM_VIEW_TYPE_HOT) {
            return new int[] { R.id.fn, R.id.j_, R.id.y8, R.id.jb, R.id.oe,R.id.o8 };
        } else if (viewType == ITEM_VIEW_MORE_BTN) {
            return new int[] { R.id.ze, R.id.zf, R.id.zg, R.id.zh };
        }
        // Unknown types get no cached views.
        return new int[] {};
    }

    /**
     * 创建单个歌曲的视图
     * 
     * @param viewType
     *            视图类型
     * @return
     */
    private View createItemView(int viewType) {
        // Calls the private overload that takes only a view type, not the adapter override.
        View convertView = getItemView(viewType);
        ViewHolder vh = new ViewHolder();
        int[] ids = getItemViewIDs(viewType);
        for (int id : ids) {
            // Each listed child view is looked up once here and cached in the holder, which is
            // then stored as the row's tag for reuse.
            vh.putView(id, convertView.findViewById(id));
        }
        convertView.setTag(vh);
        return convertView;
    }

    private View getItemView(int viewType) {
        // Song rows share one layout and the load-more row uses another. Any other type gets a
        // plain empty View.
        if (viewType == ITEM_VIEW_TYPE_RECENTLY || viewType == ITEM_VIEW_TYPE_MY || viewType == ITEM_VIEW_TYPE_HOT) {
            return layoutInflater.inflate(R.layout.hh, null);
        } else if (viewType == ITEM_VIEW_MORE_BTN) {
            return layoutInflater.inflate(R.layout.eu, null);
        }
        return new View(mContext);
    }

    /**
     * 是否显示更多的按钮
     * 
     * @param section
     * @return
     */
    private boolean isShowMoreBtn(int section) {
        // The button appears only in section 0, only when that section holds recent songs, and
        // only while their count is below maxCount. For example, with maxCount 20, 19 songs show
        // the button and 20 hide it.
        return section == 0 && CollectionUtils.isNotEmpty(listOfRecent) && listOfRecent.size() > 0
                && listOfRecent.size() < maxCount;
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener {
        /**
         * 加载更多点击事件
         */
        public abstract void loadMoreClicked();

        /**
         * 歌曲点击
         * 
         * @param playID
         * @param songName
         * @param singerName
         */
        public abstract void onSongClick(int playID, String songName, String singerName);
    }

}
