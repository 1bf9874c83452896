/*
 * Binds keyword search results into rows whose action button and row tap behave differently
 * according to the mode given to setMode. getView builds a SongViewHolder, sets up the button for
 * the mode, attaches both click listeners and then calls renderData. renderData fills the marks,
 * the highlighted names and an optional expandable panel of other versions. Panels are cached in
 * versionsLayouts by each item's hash key, so their expanded state survives row recycling until
 * clearAll. A tap ends in a listener callback, an EventBus live-room event, or
 * performVersionAction, which sings, downloads, resumes, or first fetches a song id through
 * SongFetcher.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.view.SearchVersionsLayout;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.common.util.StringUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;

/**
 * 搜索歌曲列表 Adapter
 */
public class SearchSongAdapter extends SongAdapter<AccSearchSongItem> {

    private final static int MODE_CHOOSE = 0;// 选歌模式
    private final static int MODE_ADD = 1;// 点歌模式
    private final static int MODE_LISTENER_CHOOSE = 2;// 直播听歌界面选择歌曲模式
    private final static int MODE_ANCHOR_CHOOSE = 3;// 主播选择准备唱的歌曲模式(点歌)
    private final static int MODE_HOST_CHOOSE = 4;// 主播选择直接演唱的歌曲模式
    private final static int MODE_ANCHOR_CHOOSE_ADD_SONG = 5;// 主播点歌
    /**
     * Holds one of the MODE_ constants. Any value that matches none of the explicit branches in
     * getView and in the button handler takes the same path as MODE_CHOOSE.
     */
    private int mode;
    /**
     * Only onFold reads this. While it is null, folding just redraws and leaves the scroll
     * position alone.
     */
    private ListView listView;// 折叠版本列表后恢复位置使用
    /**
     * Panels are created lazily on the first versions tap for a hash key and then reused by
     * whichever row shows that item. Only clearAll empties this map.
     */
    private HashMap<String, SearchVersionsLayout> versionsLayouts = new HashMap<String, SearchVersionsLayout>();
    private SearchSongClickListener clickListener;// 点击事件监听器
    private SearchSongCheckListener checkListener;// 点击事件监听器
    private String keyword = "";// 关键字
    /**
     * Once enableHighlight sets this, every render rebuilds the highlighted names instead of
     * reusing the spans already cached on the item.
     */
    private boolean forceSpanny;

    /**
     * Only the value 2 is checked, and only to log an extra event when a row is tapped.
     */
    private int source = 0; //来源
    private int bitRateThreshold;
    /**
     * The versions button appears only when this config value is exactly 1; it is kept exactly as
     * read, with no fallback.
     */
    private int groupEnabled = 0; //更多版本功能开关 默认关闭
    private LiveSearchSongDelegate liveDelegate;//直播添加歌delegate
    private SearchSongFragment searchFragment;//当前搜索页面

    /**
     * When the fragment is a SearchSongFragment, the live delegate is registered with it and given
     * the anchor's adept songs before any row renders. In every other case liveDelegate and
     * searchFragment stay null, and the live-room branches check for that. The bit-rate threshold
     * falls back to 192 when the config gives zero or less.
     */
    public SearchSongAdapter(KtvBaseFragment fragment) {
        super(fragment);
        if(fragment instanceof SearchSongFragment){
            liveDelegate = new LiveSearchSongDelegate(fragment);
            fragment.addDelegate(liveDelegate);
            searchFragment = (SearchSongFragment)fragment;
            liveDelegate.setAnchorAdeptSongs(searchFragment.getAnchorAdeptSongs());
        }
        bitRateThreshold = ConfigManager.getInstance().getInt(AuditionConfigKeys.HIGH_QUALITY_BITRATE);
        groupEnabled = ConfigManager.getInstance().getInt(AuditionConfigKeys.SEARCH_VERSIONS_SWITCH);
        if (bitRateThreshold <= 0) {
            bitRateThreshold = 192;
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** The helper of the page holding this list, which opens recording and chorus. */
    private AppGuideHelper chorusHelper;

    public void setChorusHelper(AppGuideHelper chorusHelper) {
        this.chorusHelper = chorusHelper;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** The statistics event of a sing tap from this list (its source tag). */
    public void setStatisticsKey(String key) {
        // The key is stored through the base class as its source tag; this adapter keeps no copy
        // of it.
        setSourceTag(key);
    }

    /** A download changed: the row of its song shows the new state. */
    public void updateDownloadState(ListView list, com.zaltatro.ktv.android.common.download.KtvDownloadInfo info) {
        // Delegates directly to the base class, which updates the row in the given list for this
        // download.
        updateDownloadProgress(list, info);
    }

    /**
     * One listener is shared by every versions panel this adapter creates, so it works only with
     * adapter fields and the arguments it is given.
     */
    private SearchVersionsLayout.SearchVersionsListener versionsListener = new SearchVersionsLayout.SearchVersionsListener() {

        @Override
        public void onItemClick(AccSearchSongItem info, int pos) {
            if (clickListener != null) {
                // A kind of 0 goes to onSongClick and any other kind goes to onSongPick, the same
                // split the row tap uses in MODE_CHOOSE.
                if (info.getSongKind() == 0) {
                    clickListener.onSongClick(info, pos);
                } else {
                    clickListener.onSongPick(info, pos);
                }
            }
        }

        @Override
        public void onItemDownload(SongViewHolder holder, DownloadState state,
                                   AccSearchSongItem info, int posi) {
            KtvStatistics.onEvent(mContext, "ktv_click_search_versions_sing");
            // Takes the same path as the row's action button, but passes true so that the chosen
            // version's remark is copied onto the holder's song before it is sung or downloaded.
            performVersionAction(holder, state, info, posi, true);
        }

        @Override
        public void onFold(int pos) {
            // The redraw comes first so the folded row takes its new height. If the row just after
            // the folded item is the first visible one, selecting it again keeps it at the top.
            // For example, folding item 4 while row 5 is first visible re-selects 5.
            notifyDataSetChanged();
            if (listView == null) {
                return;
            }
            if (listView.getFirstVisiblePosition() == (pos + 1)) {
                listView.setSelection((pos + 1));
            }
        }
    };
    /**
     * These hold the row most recently rendered, or for versionsButton the one most recently
     * tapped. collapseVersions and showVersions act on that row, not on a row passed to them.
     */
    private TextView versionsButton;
    private View bitRateView;

    @Override
    public SongInfo getSongInfo(int position) {
        AccSearchSongItem item = getItemT(position);
        return SongConverter.toSongInfo(item);
    }


    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.fn, R.id.j_, R.id.og, R.id.bhw, R.id.o6, R.id.oe, R.id.od,
                R.id.og, R.id.o_, R.id.o8, R.id.aqp, R.id.oc, R.id.o9, R.id.oa, R.id.a3c, R.id.atz,
                R.id.azy, R.id.bd_, R.id.be9, R.id.be_};
    }


    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.nc, null);
    }


    @Override
    public void renderData(int i, View currentView, ViewHolder viewHolder) {

        final AccSearchSongItem item = getItemT(i);
        if (item == null)
            return;
        // Computed again in getView and in performVersionAction from the same song kind.
        boolean isP2pSong = item.getSongKind() == 0 ? false : true;// 0 服务器歌曲,1 P2P
        ImageView songStatusImg = (ImageView) viewHolder.findView(R.id.oc);
        if (isP2pSong) {
            songStatusImg.setVisibility(View.VISIBLE);
        } else {
            songStatusImg.setVisibility(View.GONE);
        }
        bitRateView = viewHolder.findView(R.id.o_);
        View pitchView = viewHolder.findView(R.id.o8);
        View krcView = viewHolder.findView(R.id.o9);
        versionsButton = (TextView) viewHolder.findView(R.id.be_);
        SkinImageView skinBadge = (SkinImageView) viewHolder.findView(R.id.oa);
        TextView uploadCountView = (TextView) viewHolder.findView(R.id.be9);
        String uploadCountStr = StringUtil.formatCount(item.getSongHot());//唱过
        uploadCountStr += "人唱过";
        uploadCountView.setText(uploadCountStr);

        // The quality mark also needs a server song of kind 0. For example, a P2P result at 320
        // shows no mark even though it is above the threshold.
        if (item.getBitRate() >= bitRateThreshold && item.getSongKind() == 0 && item.getSongType() != 3) {
            bitRateView.setVisibility(View.VISIBLE);
        } else {
            bitRateView.setVisibility(View.GONE);
        }
        if (item.getHasPitch() == 1) {
            pitchView.setVisibility(View.VISIBLE);
        } else {
            pitchView.setVisibility(View.GONE);
        }
        if (item.getIsTranKrc() == 1) {
            krcView.setVisibility(View.VISIBLE);
        } else {
            krcView.setVisibility(View.GONE);
        }

        // The label is formatted with the number of grouped versions, for example 3 when getGrp()
        // holds three entries. Only MODE_CHOOSE ever shows the button.
        if (mode == MODE_CHOOSE && CollectionUtils.isNotEmpty(item.getGrp()) && groupEnabled == 1) { //服务器控制开关 开关打开才显示更多版本按钮
            versionsButton.setText(mContext.getString(R.string.t6, item.getGrp().size()));
            versionsButton.setVisibility(View.VISIBLE);
        } else {
            versionsButton.setVisibility(View.GONE);
        }

        // The row is treated as a ViewGroup because version panels are added to it and removed
        // from it as children.
        final ViewGroup parentView = (ViewGroup) currentView;
        // A recycled row may still hold a panel left by an earlier item, so it is looked up here
        // to be hidden or swapped out.
        final SearchVersionsLayout versionsLayout = (SearchVersionsLayout) currentView
                .findViewById(R.id.hhe);
        SearchVersionsLayout searchVersionsLayout = versionsLayouts.get(item.getHashKey());
        // The cached panel is shown only if the item has versions and its panel was left expanded.
        // Otherwise any panel the recycled row still holds is hidden, so versions never appear
        // under the wrong song.
        if (CollectionUtils.isNotEmpty(item.getGrp()) && searchVersionsLayout != null
                && searchVersionsLayout.expanded) {
            showVersions(searchVersionsLayout, versionsLayout, parentView);
        } else {
            if (versionsLayout != null) {
                versionsLayout.setVisibility(View.GONE);
            }
        }
        // A fresh listener is attached on every render so that it captures this row's item, index
        // and panel rather than those of a recycled row.
        versionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionsButton = (TextView) v;
                SearchVersionsLayout searchVersionsLayout = versionsLayouts.get(item.getHashKey());
                SearchVersionsLayout currentLayout = versionsLayout;
                // On the first tap for a hash key, a panel is built with the shared id and
                // listener and cached. The stale panel in this row is removed, and currentLayout
                // is set to null so that showVersions appends the new panel instead of swapping.
                if (searchVersionsLayout == null) {
                    searchVersionsLayout = new SearchVersionsLayout(mContext);
                    searchVersionsLayout.setId(R.id.hhe);
                    searchVersionsLayout.setOnItemClickListener(versionsListener);
                    searchVersionsLayout.setData(item, i); // 传递歌曲
                    versionsLayouts.put(item.getHashKey(), searchVersionsLayout);
                    if (versionsLayout != null) {
                        parentView.removeView(versionsLayout);
                        currentLayout = null;
                    }
                }

                // Each tap toggles the panel. Before the panel opens, its download states are
                // refreshed so each version row shows the current state.
                if (!searchVersionsLayout.expanded) {
                    KtvStatistics.onEvent(mContext, "ktv_click_search_versions_open");
                    searchVersionsLayout.refreshDownloadState();
                    showVersions(searchVersionsLayout, currentLayout, parentView);
                    searchVersionsLayout.expanded = true;
                } else {
                    KtvStatistics.onEvent(mContext, "ktv_click_search_versions_icon_fold");
                    collapseVersions(searchVersionsLayout);
                    searchVersionsLayout.expanded = false;
                }
            }
        });

        // Spans are cached on the item, so changing only the keyword leaves items that were
        // already highlighted unchanged, unless forceSpanny is set.
        if (item.getSongNameSpanny() == null || forceSpanny) {
            highlightKeywords(item);
        }

        TextView songNameTv = (TextView) viewHolder.findView(R.id.fn);
        TextView singerNameTv = (TextView) viewHolder.findView(R.id.j_);
        TextView sizeTipsTv = (TextView) viewHolder.findView(R.id.oe);
        View singerLayout = viewHolder.findView(R.id.od);
        if (TextUtils.isEmpty(item.getSingerName())) {
            singerLayout.setVisibility(View.GONE);
        } else {
            singerLayout.setVisibility(View.VISIBLE);
        }
        ImageView albumPic = (ImageView) viewHolder.findView(R.id.aqp);


        com.bumptech.glide.Glide.with(fragment).load(item.getAlbumURL())
                .placeholder(2130840654).error(R.drawable.a65).into(albumPic);

        /**
         * 设置关键字高亮
         */
        songNameTv.setText(item.getSongNameSpanny());
        singerNameTv.setText(item.getSingerNameSpanny());

        /**
         *  set skin badge
         */
        updateSkinBadge(skinBadge, item.getKrcId(), item.getSongType());

        songNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        sizeTipsTv.setText(StringUtil.formatFileSize(item.getFileSize()));
    }


    /**
     * Only the panel is hidden here. The last tapped versions button gets its label back with the
     * panel's count, and the next renderData decides whether the button is visible.
     */
    private void collapseVersions(SearchVersionsLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
            if (versionsButton != null) {
                versionsButton.setText(mContext.getString(R.string.t6, layout.getCount()));
            }
        }
    }

    /**
     * The cached panel is made visible and the versions button is hidden. If the row holds a panel
     * for a different hash key, the cached panel replaces it. If the row holds none, the cached
     * panel is appended. If the row already holds a panel with the same hash key, nothing is
     * moved.
     */
    private void showVersions(SearchVersionsLayout searchVersionsLayout,
                              SearchVersionsLayout versionsLayout, ViewGroup parentView) {
        searchVersionsLayout.setVisibility(View.VISIBLE);
        if (versionsButton != null) {
            versionsButton.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (versionsLayout != null) {
            if (!searchVersionsLayout.hashKey.equals(versionsLayout.hashKey)) {
                // A view can have only one parent, and addView throws if the child is still
                // attached elsewhere, so the panel is detached from any earlier row first.
                if (searchVersionsLayout.getParent() != null) {
                    ((ViewGroup) (searchVersionsLayout.getParent())).removeView(searchVersionsLayout);
                }
                parentView.removeView(versionsLayout);
                parentView.addView(searchVersionsLayout, params);
            }
        } else {
            if (searchVersionsLayout.getParent() != null) {
                ((ViewGroup) (searchVersionsLayout.getParent())).removeView(searchVersionsLayout);
            }
            parentView.addView(searchVersionsLayout, params);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new SongViewHolder is built on every call over the recycled or newly inflated view.
        // The method returns null only when getLayout yields no view.
        if (convertView == null) {
            convertView = getLayout(inflater, position);
            if (convertView == null) {
                return null;
            }
        }
        SongViewHolder viewHolder = new SongViewHolder(mContext, convertView,
                getFindViewByIDs(position));
        final AccSearchSongItem item = getItemT(position);

        if (item != null) {
            final boolean isP2pSong = item.getSongKind() == 0 ? false : true;// 0 服务器歌曲,1 P2P
            SongInfo info = SongConverter.toSongInfo(item);

            convertView.setTag(item.getBestHash());
            // If the download manager already tracks this best hash, its SongInfo is used so that
            // the button reflects the existing download, and the item's highlighted names are
            // copied onto it. Otherwise a fresh conversion of the item is used.
            SongInfo songInfo = DownloadManager.getInstance(mContext).getSongInfo(item.getBestHash());
            if (songInfo != null) {
                songInfo.setSongNameSpanny(item.getSongNameSpanny());
                songInfo.setSingerNameSpanny(item.getSingerNameSpanny());
            } else {
                songInfo = info;
            }
            // Add and listener modes show a fixed request label, and host mode shows a fixed sing
            // label. Anchor mode lets the delegate mark songs that are already added. Every other
            // case binds the song to the holder, with chorus type 2 in anchor add-song mode.
            if (mode == MODE_ADD || mode == MODE_LISTENER_CHOOSE) {
                TextView pointSongBtn = viewHolder.progressButton.getSkinStateButton();
                pointSongBtn.setText("点歌");
                pointSongBtn.setEnabled(true);
            } else if (mode == MODE_HOST_CHOOSE) {
                TextView singBtn = viewHolder.progressButton.getSkinStateButton();
                singBtn.setText("演唱");
                singBtn.setEnabled(true);
            } else if (mode == MODE_ANCHOR_CHOOSE && liveDelegate != null) {
                liveDelegate.checkAdded(item.getId(), viewHolder.progressButton);
            } else {
                if (mode == MODE_ANCHOR_CHOOSE_ADD_SONG) {
                    viewHolder.setChorusType(2);
                }
                viewHolder.bindSong(songInfo);
            }

            viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's tag is read as its current DownloadState at the moment of the
                    // tap, not when the row was bound.
                    DownloadState downloadState = (DownloadState) (v).getTag();
                    if (mode == MODE_ADD) {
                        if (clickListener == null) {
                            return;
                        }
                        // In add mode, action type 2 marks a P2P song and type 1 a server song.
                        // The row tap below sends the same values.
                        if (isP2pSong)
                            clickListener.onSongAction(2, position, item);
                        else
                            clickListener.onSongAction(1, position, item);

                    } else if(mode == MODE_ANCHOR_CHOOSE && liveDelegate != null){
                        //主播点歌
                        if(isP2pSong){//p2p歌曲
                            // A P2P song needs a song id before the anchor can add it. The
                            // delegate fetches the id, and only a non-null song is stored back
                            // into the list and then added.
                            liveDelegate.anchorAddP2PSong(position,item,viewHolder.progressButton, new SongFetcher.SongFetchCallback() {
                                @Override
                                public void onSongReady(Song song, int i) {
                                    if(song != null && liveDelegate != null){
                                        song.setSongId(i);//赋值歌曲SongId
                                        //songId写回列表，避免重复请求
                                        updateItemSongId(position, song);
                                        liveDelegate.anchorAddSong(SongConverter.toSongInfo(song),viewHolder.progressButton);
                                    }
                                }

                                @Override
                                public void onSongError(String s, ProtocolError protocolError) {
                                    if (DebugLog.enabled) {
                                        DebugLog.log("p2p get songId error");
                                    }
                                    ToastUtils.showToast(mContext, s);
                                }
                            });
                        }else{
                            liveDelegate.anchorAddSong(SongConverter.toSongInfo(item), viewHolder.progressButton);
                        }
                    } else if(mode == MODE_HOST_CHOOSE && searchFragment != null){
                        //主播点击演唱
                        KtvStatistics.onEvent(mContext,"ktv_live_host_search_sing");
                        // The reopen flag is reset before posting event 310 and closing the page.
                        searchFragment.openLiveDialog = 0;
                        EventBus eventBus = EventBus.getDefault();
                        KtvLiveRoomEvent sendEvent = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ANCHOR_SING,
                                SongConverter.toSongInfo(item)).setRoomId(searchFragment.roomId);
                        eventBus.post(sendEvent);
                        searchFragment.finish();
                    } else if(mode == MODE_LISTENER_CHOOSE && searchFragment != null){
                        //听众点击点歌
                        KtvStatistics.onEvent(mContext,"ktv_live_listener_search_choose");
                        searchFragment.openLiveDialog = 0;
                        EventBus eventBus = EventBus.getDefault();
                        // The same event flow as host mode, but with a listener selection event
                        // that carries the room id. The page is closed through the base fragment
                        // field.
                        LiveSelectSongEvent sendEvent = new LiveSelectSongEvent(4,
                                SongConverter.toSongInfo(item), searchFragment.roomId);
                        eventBus.post(sendEvent);
                        fragment.finish();
                    } else {
                        performVersionAction(viewHolder, downloadState, item, position, false);
                    }

                    // Every button tap reaches this point except add mode with no click listener,
                    // which returns early before the check listener is notified and before the
                    // keyboard is hidden. The cast assumes the context is an Activity.
                    if (checkListener != null) {
                        checkListener.onSongChecked(isP2pSong, position, item);
                    }
                    DisplayUtils.hideSoftInput((Activity) mContext);
                }
            });

            // Row taps act only in add mode and in choose mode, and only choose mode hides the
            // keyboard. In either of these modes, a null click listener returns before the
            // source-2 event is logged and before the check listener is notified.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == MODE_ADD) {
                        if (clickListener == null) {
                            return;
                        }
                        if (isP2pSong)
                            clickListener.onSongAction(2, position, item);
                        else
                            clickListener.onSongAction(1, position, item);
                    } else if (mode == MODE_CHOOSE) {
                        if (clickListener == null) {
                            return;
                        }
                        if (isP2pSong) {// P2P点歌
                            clickListener.onSongPick(item, position);
                        } else {
                            clickListener.onSongClick(item, position);
                        }
                        DisplayUtils.hideSoftInput((Activity) mContext);
                    }

                    if (source == 2) {
                        KtvStatistics.onEvent(mContext, "ktv_outside_search_ranklist ");
                    }

                    if (checkListener != null) {
                        checkListener.onSongChecked(isP2pSong, position, item);
                    }
                }
            });
            // Rendering comes last and only for a non-null item. A null item returns the row
            // without binding or listeners.
            renderData(position, convertView, viewHolder);
        }
        return convertView;
    }

    /**
     * Without a network, only a song already marked DOWNLOADED may proceed; anything else shows a
     * toast. Then, by state: downloaded sings, unfinished and error start the download again,
     * paused resumes, and any other state sings directly or first fetches an id. Anchor add-song
     * mode passes true to startSing.
     */
    private void performVersionAction(SongViewHolder viewHolder,
                                      DownloadState downloadState, AccSearchSongItem item, int position, boolean isVersionItem) {
        if (!NetworkUtils.isNetworkAvailable(mContext) && downloadState != DownloadState.DOWNLOADED) {
            ToastUtils.showToast(mContext, 2131822666);
            return;
        }
        boolean isP2pSong = item.getSongKind() == 0 ? false : true;// 0 服务器歌曲,1 P2P
        SongInfo dInfo = viewHolder.getSong();
        // Only taps from a version panel copy the remark, so the song that gets sung or downloaded
        // carries that version's remark.
        if (isVersionItem && dInfo != null) {
            dInfo.setRemark(item.getRemark());
        }
        // Every expanded panel refreshes its download state, so version rows stay consistent with
        // the action about to run.
        Collection<SearchVersionsLayout> values = versionsLayouts.values();
        for (SearchVersionsLayout v : values) {
            if (v.expanded) {
                v.refreshDownloadState();
            }
        }
        switch (downloadState) {
            case DOWNLOADED: {// 已下载
                // 点唱
                KtvStatistics.onEventWithValue(mContext, "ktv_sing_search", "1");
                startSing(dInfo, mode == MODE_ANCHOR_CHOOSE_ADD_SONG);
            }
            break;
            case NOT_DOWNLOADED: {// 未下载
            }
            break;
            case UNFINISHED: {// 未完成
                DownloadManager.getInstance(mContext).download(dInfo, true);

            }
            break;
            case PAUSED: {// 已暂停
                // 继续下载
                if (dInfo != null)
                    DownloadManager.getInstance(mContext).resume(dInfo.getKtvDownloadInfo().getDownloadId());
            }
            break;
            case ERROR: {// 错误
                DownloadManager.getInstance(mContext).download(dInfo, true);
            }
            break;
            default: {
                KtvStatistics.onEventWithValue(mContext, "ktv_sing_search", "1");
                // A P2P song, or an item whose id is 0, first gets an id from SongFetcher. Once
                // updateItemSongId has stored a nonzero id, a later tap on a server item goes
                // straight to startSing.
                if (isP2pSong || item.getId() == 0) {
                    addP2PSong(position, item);
                    break;
                } else {
                    startSing(dInfo, mode == MODE_ANCHOR_CHOOSE_ADD_SONG);
                    // 点唱
                }
            }
            break;
        }
    }

    /**
     * Description 高亮关键字
     *
     * @param item void
     */
    private void highlightKeywords(AccSearchSongItem item) {
        // The keyword is split on spaces. Each trimmed, non-blank word is applied in turn to both
        // the song name and the singer name, so highlights accumulate. For example, "love you"
        // marks both words. With no words, the item's spans are left as they were.
        String[] keywords = StringUtil.split(keyword, " ");
        if (keywords == null || keywords.length <= 0) {
            return;
        }

        String songName = item.getSongName();
        HighlightText songNameHighlight = new HighlightText(songName);
        HighlightText singerNameHighlight = new HighlightText(item.getSingerName());

        for (int i = 0; i < keywords.length; i++) {
            String currentWord = keywords[i].trim();
            if (" ".equals(currentWord) || "".equals(currentWord)) {
                continue;
            }

            songNameHighlight = StringUtil.highlight(songNameHighlight, currentWord);
            singerNameHighlight = StringUtil.highlight(singerNameHighlight, currentWord);
        }

        item.setSongNameSpanny(songNameHighlight);
        item.setSingerNameSpanny(singerNameHighlight);
    }

    /**
     * Stays on for the rest of the adapter's life, because nothing here resets forceSpanny.
     */
    public void enableHighlight() {
        forceSpanny = true;
    }


    /**
     * Description 设置皮肤badge
     *
     * @param skinBadge
     * @param krcId
     * @param songType  void
     */
    private void updateSkinBadge(SkinImageView skinBadge, int krcId, int songType) {
        // With a positive krcId, the badge is hidden unless the song type is 3, which shows one
        // fixed image. Otherwise the badge always shows, with one image for type 3 and another for
        // all other types. updateSkin runs last in every case so the chosen image takes the
        // current skin.
        if (krcId > 0) {
            if (songType != 3) {
                skinBadge.setVisibility(View.GONE);
            }else{
                skinBadge.setVisibility(View.VISIBLE);
                skinBadge.setImageResource(2130840656);
            }
        } else {
            skinBadge.setVisibility(View.VISIBLE);
            int resId = 2130840659;
            if (songType != 3) {
                resId = 2130840658;
            }
            skinBadge.setImageResource(resId);
        }
        skinBadge.updateSkin();
    }

    /**
     * 清除全部
     */
    public void clearAll() {
        // 保留标记词不变
        mList.clear();
        // The cached panels are dropped along with the items, so expanded state keyed by hash
        // cannot reappear on a new set of results.
        versionsLayouts.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setActionListener(SearchSongClickListener listener) {
        clickListener = listener;
    }


    /**
     * The song id arrives as the callback's tag. It is written onto the song converted here, which
     * is stored back into the list and then sung through the fragment. On failure, the error
     * message is shown as a toast.
     */
    private void addP2PSong(final int position, AccSearchSongItem item) {
        final Song song = SongConverter.toSong(item);
        SongFetcher fetcher = new SongFetcher(mContext);
        fetcher.fetchSong(song, new SongFetcher.SongFetchCallback() {
            @Override
            public void onSongReady(Song song1, int tag) {
                song.setSongId(tag);
                //songId写回列表，避免重复请求
                updateItemSongId(position, song);
                KtvBaseFragment.singSong(fragment, song);
            }

            @Override
            public void onSongError(String message, ProtocolError error) {
                if (DebugLog.enabled) {
                    DebugLog.log("p2p get songId error");
                }
                ToastUtils.showToast(mContext, message);
            }
        });
    }

    /**
     * 把歌曲的songid写回搜索列表
     */
    private void updateItemSongId(int pos, Song song){
        // A null song, an empty list or an out-of-range position does nothing; for example,
        // position 5 in a 5-item list is ignored. Otherwise the id is set on the item in place,
        // and the rows are redrawn so their listeners capture the updated item.
        if(song != null && !CollectionUtils.isEmpty(mList)){
            if(pos < 0 || pos >= mList.size()){
                return;
            }
            AccSearchSongItem item = mList.get(pos);
            item.setId(song.getSongId());
            mList.set(pos, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Every visible row is redrawn, because getView picks each button's label and behaviour from
     * the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * In choose mode a server song goes to onSongClick and a P2P song to onSongPick. In add mode
     * onSongAction receives type 1 for a server song and type 2 for a P2P song.
     */
    public interface SearchSongClickListener {
        public void onSongClick(AccSearchSongItem info, int positon);

        public void onSongPick(AccSearchSongItem info, int positon);

        public void onSongAction(int type, int positon, AccSearchSongItem info);
    }

    public void setCheckListener(SearchSongCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Called after taps, with the song's P2P flag, its position and the item.
     */
    public static interface SearchSongCheckListener {
        public void onSongChecked(boolean isP2pSong, int postion, AccSearchSongItem item);
    }

}
