/*
 * Shows one theme: a header with its name, description and cover, followed by a paged list of its
 * songs, 50 per page. The arguments carry either a parcelled ThemeInfo or PopularThemeInfo under
 * "themeInfo", or only an int under "themeId". With the int alone, loadThemeInfo fetches the theme
 * details and binds them once they arrive. initViews must run before setListeners and loadSongs,
 * since both use the views and the themeInfo it sets up. loadSongs requests the page held in page,
 * which the refresh listener resets or advances and a failed request moves back; song taps open
 * SongDetailFragment, and download updates are passed to the adapter.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.main.PopularThemeInfo;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ThemeInfoProtocol;
import com.zaltatro.ktv.android.protocol.song.ThemeSongListProtocol;
import com.zaltatro.ktv.android.protocol.song.ThemeSongActionProtocol;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class ThemeSongFragment extends KtvBaseTitleFragment {

    /** Arguments that open the theme of the type (see {@link #newArguments(int)}). */
    public static Bundle buildArguments(int themeId) {
        return newArguments(themeId);
    }

    /**
     * Same Bundle as buildArguments; both only delegate to newArguments(int).
     */
    public static Bundle createArguments(int themeId) {
        return newArguments(themeId);
    }

    /**
     * Returns the argument Bundle of newArguments(ThemeInfo), not a fragment.
     */
    public static Bundle newInstance(ThemeInfo themeInfo) {
        return newArguments(themeInfo);
    }

    private KtvPullToRefreshListView listView;

    private TextView descriptionView;
    private ImageView coverView;
    private ClickableSongAdapter2 adapter;
    /**
     * Zero-based page index for loadSongs; changed by the refresh listener and rolled back by a
     * failed load.
     */
    private int page = 0;
    private EmptyLayout emptyLayout;
    private View headerBackground;
    /**
     * Read by loadSongs, bindTheme, the song action listener and setSourceIndex; initViews assigns
     * it before any of them runs.
     */
    private ThemeInfo themeInfo;
    /**
     * The raw "themeId" argument, 0 when absent, forwarded to SongDetailFragment on each song tap.
     */
    private int themeId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmReporter2.getInstance()
                .record(ApmDataEnum.THEME_SONG_PAGE, -2L);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the container for layout params but does not attach the view, since the fragment
        // manager attaches it.
        return inflater.inflate(R.layout.op, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Listeners come after initViews because they are set on the views and adapter it creates.
        setListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public AbsListView getScrollableView() {
        // Callers get the inner ListView, not the pull-to-refresh wrapper.
        return listView.getRefreshableView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Songs load on first start; by then initViews has set themeInfo, whose type the request
        // needs.
        loadSongs();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rebinds on resume only when there are songs to redraw.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        initTitleDelegate();
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
        // Pull gestures are off, yet load-more stays on for paging.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        // The header is added before setAdapter. The header's views are looked up from the
        // header view further down.
        View header = LayoutInflater.from(context).inflate(R.layout.oo, null);
        listView.addHeaderView(header);
        adapter = new ClickableSongAdapter2(this);

        adapter.setSourceTag("ktv_sing_theme_song");
        listView.setAdapter(adapter);
        ListViewUtil.setupListView(listView.getRefreshableView());
        descriptionView = (TextView) header.findViewById(R.id.bja);
        coverView = (ImageView) header.findViewById(R.id.lc);
        headerBackground = header.findViewById(R.id.ma);

        // The empty layout wraps the inner list and stays in the loading state until loadSongs
        // reports back.
        emptyLayout = new EmptyLayout(context, listView.getRefreshableView());
        emptyLayout.showLoading();

        themeId = getArguments().getInt("themeId", 0);

        // Read again under the same key, so themeType and themeId hold the same value.
        int themeType = getArguments().getInt("themeId", 0);
        // A positive "themeId" argument without a parcel leaves themeInfo holding only the type
        // until loadThemeInfo succeeds. If it fails, the title and header stay unbound.
        if (themeType > 0 && getArguments().getParcelable("themeInfo") == null) {
            themeInfo = new ThemeInfo();
            themeInfo.setThemeType(themeType);
            loadThemeInfo(themeType);
        } else {

            // Reached when there is a parcel or when the int is 0 or less; a PopularThemeInfo is
            // copied field by field into a new ThemeInfo, and anything else is cast to ThemeInfo.
            Object object = getArguments().getParcelable("themeInfo");
            if (object instanceof PopularThemeInfo) {
                PopularThemeInfo popularThemeInfo = (PopularThemeInfo) object;

                themeInfo = new ThemeInfo();
                themeInfo.setThemeType(popularThemeInfo.getThemeType());
                themeInfo.setThemeName(popularThemeInfo.getThemeName());
                themeInfo.setImgUrl(popularThemeInfo.getImgUrl());
                themeInfo.setDescription(popularThemeInfo.getDescription());
                themeInfo.setThumbnailUrl(popularThemeInfo.getThumbnailUrl());

            } else {
                themeInfo = (ThemeInfo) object;
            }

            // Only parcelled themes are bound here; the int-only path binds from loadThemeInfo's
            // success callback.
            bindTheme();

        }

        // Both paths have set the theme type by now, so the adapter gets it even before the
        // details arrive.
        adapter.setSourceIndex(themeInfo.getThemeType());

    }

    private void bindTheme() {

        // Runs after the header views are looked up; the cover URL goes through ImageUrlUtils
        // before Glide loads it into coverView.
        getTitleBar().setTitle(themeInfo.getThemeName());
        descriptionView.setText(themeInfo.getDescription());

        Glide.with(this)
                .load(
                        ImageUrlUtils.getImageUrl(
                                themeInfo.getImgUrl()
                        )
                )
                .into(coverView);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(onScrollListener);
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the current page without resetting it.
                loadSongs();
            }
        });
        adapter.setActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onItemAction(View view, SongInfo songInfo, DownloadState state) {
                ThemeSongActionProtocol addToSingQueueProtocol = new ThemeSongActionProtocol(context);
                // Reports the song id together with the theme type; no callback is passed, so the
                // result is not handled here.
                addToSingQueueProtocol.send(songInfo.getSongId(), themeInfo.getThemeType(), null);
            }
        });

        adapter.setActionListener(new ClickableSongAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Negative positions are skipped, and the item is cast to Song before its details
                // are opened.
                if (position >= 0) {
                    Song song = (Song) adapter.getItem(position);
                    if (song != null) {
                        Bundle data = SongDetailFragment.newInstance(song, "4");
                        // The theme id from the arguments travels with the song, so
                        // SongDetailFragment gets it as well.
                        data.putInt("themeId", themeId);
                        startFragment(SongDetailFragment.class, data);
                    }
                }
            }

        });
    }

    /**
     * Assigned at construction, so it exists when setListeners registers it.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pull-down restarts at page 0, which makes loadSongs replace the list.
            page = 0;
            loadSongs();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Advanced before the request; onFail moves it back if the request fails.
            page++;
            loadSongs();

        }

    };

    public static Bundle newArguments(ThemeInfo themeInfo) {
        Bundle bundle = new Bundle();
        // A null theme gives an empty Bundle, with neither argument set.
        if (themeInfo != null) {
            bundle.putParcelable("themeInfo", themeInfo);
        }
        return bundle;
    }

    /**
     * 只传递 themeId 的参数
     */
    public static Bundle newArguments(int themeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("themeId", themeId);
        return bundle;
    }

    private void loadThemeInfo(int id) {
        // Uses the application context rather than the fragment's context field.
        ThemeInfoProtocol themeInfoProtocol = new ThemeInfoProtocol(KGCommonApplication.getContext());
        themeInfoProtocol.requestThemeInfo(id, new ThemeInfoProtocol.ThemeInfoCallback() {
            @Override
            public void onSuccess(ThemeInfo themeInfo1) {
                if (themeInfo1 != null) {
                    // Replaces the placeholder that held only the type; a null result keeps the
                    // placeholder.
                    themeInfo = themeInfo1;
                    bindTheme();
                }
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {

            }
        });
    }

    public void loadSongs() {

        ThemeSongListProtocol singListProtocol = new ThemeSongListProtocol(context);
        // Requests up to 50 songs of the theme type for the current page.
        singListProtocol.request(themeInfo.getThemeType(), 50, page, new ThemeSongListProtocol.Callback() {
            @Override
            public void onSuccess(RespThemeSongIndex respThemeSongIndex) {
                listView.onRefreshComplete();

                // A null response or an empty song list ends load-more, and shows the empty view
                // when no songs are listed yet.
                if (respThemeSongIndex == null || respThemeSongIndex.getSongListCount() == 0) {
                    // The empty view appears for an empty first page, or for a later one when
                    // nothing is listed.
                    if (page == 0 || adapter.getCount() == 0) {
                        emptyLayout.showEmpty();
                    }
                    listView.loadFinish(true);
                    return;
                }

                int count = respThemeSongIndex.getSongListCount();
                // For example, 50 songs keep load-more open, while 18 mark the last page.
                listView.loadFinish(count < 50);

                // Later pages append; page 0 replaces the list, so a pull-down shows fresh
                // results.
                if (page > 0) {
                    adapter.addData(respThemeSongIndex.getSongList());
                } else {
                    adapter.setList(respThemeSongIndex.getSongList());
                }

            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                listView.onRefreshComplete();
                // Undoes the pull-up step: if page went from 2 to 3 and the request failed, it
                // returns to 2, so the next pull-up asks for 3 again.
                if (page > 0) {
                    page--;
                }
                ToastUtils.showToast(context, s);
                // With nothing listed, the server message also becomes the error view's text.
                if (adapter != null && adapter.getCount() == 0) {
                    emptyLayout.setErrorMessage(s);
                    emptyLayout.showError();
                }
            }
        });

    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // If the header lookup found no such view, scrolling changes nothing.
            if (headerBackground != null) {
                int hHeaderBackground = headerBackground.getHeight();
                // Index 1 is the second visible child; its top edge is compared with 2.5 header
                // heights.
                View child = view.getChildAt(1);
                if (child != null) {
                    // For example, with a 100 px header, a top of 240 gives the title-bar skin
                    // color and 260 gives the a7n drawable.
                    if (child.getTop() < hHeaderBackground * 2.5) {
                        headerBackground.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.TITLE_BAR));
                    } else {
                        headerBackground.setBackgroundResource(R.drawable.a7n);
                    }
                }
            }


        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo info) {
        super.onDownloadUpdate(info);
        // Passes the inner ListView, the one that holds the song rows.
        adapter.updateDownloadProgress(
                listView.getRefreshableView(),
                info
        );
    }

}
