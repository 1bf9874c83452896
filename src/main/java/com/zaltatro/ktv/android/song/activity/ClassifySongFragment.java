/*
 * Shows the songs of one song tag under a header with the tag's cover and name, loading them 20
 * per page. newArguments builds the tagId and tagName arguments. initViews reads them and, for a
 * positive tagId, fetches the tag details to fill the header, falling back to the passed tagName
 * if that call fails. loadSongs pages through the tag's songs using the page field, replacing the
 * list for page 0 and appending after that. As the list scrolls, the title bar switches between a
 * hidden title on a transparent background and the tag name on the skin title colour.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.ClassifyDetailInfo;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ClassifyDetailProtocol;
import com.zaltatro.ktv.android.protocol.song.SongActionProtocol;
import com.zaltatro.ktv.android.protocol.song.ThemeSongIndexProtocol;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class ClassifySongFragment extends KtvBaseTitleFragment {


    /**
     * Argument keys shared by newArguments and initViews; both must use the same strings.
     */
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_TAG_NAME = "tagName";

    private KtvPullToRefreshListView listView;
    private ClickableSongAdapter2 adapter;
    private EmptyLayout emptyLayout;

    private ImageView coverImage;
    private TextView titleText;

    private View headerView;
    private View titleBar;

    /**
     * Zero-based page of songs to fetch next; it is reset to 0 by pull-down and advanced after
     * each non-empty result.
     */
    private int page = 0;

    private int tagId = 0;
    /**
     * Holds the tag id used for song requests and the name and image for the header; it is
     * replaced wholesale when the tag details load.
     */
    private ClassifyDetailInfo classifyInfo;
    private String tagName;

    /**
     * Read once in initViews from the skin and used as the title bar background once the header
     * scrolls away.
     */
    private int titleColor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the performance timing for this page when the fragment is created.
        ApmReporter2.getInstance().start(ApmDataEnum.KTV_CLASSIFY_SONG, -2L);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.op,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public AbsListView getScrollableView() {
        return listView.getRefreshableView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadSongs();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rows are redrawn on resume only when there is data, so an empty list keeps its loading
        // or empty state.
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

    private void initViews(View view) {
        initTitleDelegate();
        titleColor = SkinManager.getInstance().getColor("skin_title", 2131559045);

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
        // Pull gestures are turned off and only load-more at the bottom is enabled.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        headerView = LayoutInflater.from(context).inflate(R.layout.bk,null);
        listView.addHeaderView(headerView);
        adapter = new ClickableSongAdapter2(this);
        adapter.setSourceTag("ktv_sing_type_song");
        listView.setAdapter(adapter);
        ListViewUtil.configure((ListView) listView.getRefreshableView());

        coverImage = (ImageView) view.findViewById(R.id.lc);
        titleText = (TextView) view.findViewById(R.id.ld);
        titleBar = view.findViewById(R.id.cxe);

        // The empty layout wraps the inner list view and stays in its loading state until the
        // first song reply.
        emptyLayout = new EmptyLayout(context, (AdapterView<?>) listView.getRefreshableView());
        emptyLayout.showLoading();

        // Missing arguments give tagId 0 and an empty name; with tagId 0 no tag details are
        // requested and classifyInfo keeps its default tag id.
        tagId = getArguments().getInt(KEY_TAG_ID, 0);
        tagName = getArguments().getString(KEY_TAG_NAME,"");
        classifyInfo = new ClassifyDetailInfo();
        if (tagId > 0) {
            classifyInfo.setTagId(tagId);
            loadTagInfo(tagId);
        }

    }

    private void updateTitle() {
        getTitleDelegate().setTitle(classifyInfo.getTagName());
        // The title view gets the name but stays hidden, and onScroll shows it only after the
        // header has scrolled away; until then the header's own text view shows the name.
        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
        titleText.setText(classifyInfo.getTagName());
        Glide.with(this)
                .load(ImageUrlUtils.getFullUrl(classifyInfo.getImgUrl()))
                .into(coverImage);
    }


    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to the first page, so the next success replaces the list
                // instead of appending.
                page = 0;
                loadSongs();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSongs();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (titleBar != null) {

                    // show the title once the header has scrolled under the title bar
                    if (headerView != null) {
                        // With a 600 px header and a 150 px title bar, the title appears once the
                        // header top moves above -450, leaving less than a title bar's height of
                        // header on screen.
                        if (Math.abs(headerView.getTop()) > headerView.getHeight()
                                - titleBar.getHeight()) {
                            getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                            titleBar.setBackgroundColor(titleColor);
                        } else {
                            titleBar.setBackgroundDrawable(null);
                            getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats both requests: the header details and the songs at the current
                // page.
                loadTagInfo(tagId);
                loadSongs();
            }
        });

        adapter.setActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onItemAction(View view, SongInfo songInfo, DownloadState state) {
                SongActionProtocol actionProtocol = new SongActionProtocol(context);
                // Each action on a song reports its id together with the current tag id; no
                // callback is passed, so the reply is not handled here.
                actionProtocol.request(songInfo.getSongId(), classifyInfo.getTagId(), null);
            }
        });

        adapter.setActionListener(new ClickableSongAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A negative position is ignored; other positions are looked up in the adapter
                // directly.
                if (position >= 0) {
                    Song songInfo = (Song) adapter.getItem(position);
                    if (songInfo != null) {
                        Bundle bundle = SongDetailFragment.newInstance(songInfo, "4");
                        // themeId is taken from the argument tagId, not from the loaded tag
                        // details.
                        bundle.putInt("themeId", tagId);
                        startFragment(SongDetailFragment.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Builds the arguments that initViews reads; they are passed when this fragment is opened.
     */
    public static Bundle newArguments(int tagId, String tagName) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAG_ID, tagId);
        args.putString(KEY_TAG_NAME, tagName);
        return args;
    }

    private void loadTagInfo(int tagId) {
        new ClassifyDetailProtocol(KGCommonApplication.getContext())
                .requestClassifyDetail(tagId, new ClassifyDetailProtocol.ClassifyDetailCallback() {
                    @Override
                    public void onSuccess(ClassifyDetailInfo info) {
                        // A null result leaves classifyInfo and the header unchanged.
                        if (info != null) {
                            classifyInfo = info;
                            updateTitle();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError type) {
                        // On failure the name from the arguments is shown, and classifyInfo keeps
                        // the tag id set in initViews.
                        classifyInfo.setTagName(tagName);
                        updateTitle();
                    }
                });
    }

    public void loadSongs() {
        // Songs are requested by classifyInfo's tag id, so once the tag details have loaded, the
        // id from that reply is used.
        new ThemeSongIndexProtocol(context).requestThemeSongIndex(classifyInfo.getTagId(),
                     20, page, new ThemeSongIndexProtocol.ThemeSongIndexCallback() {
                            @Override
                            public void onSuccess(RespThemeSongIndex result) {
                                listView.onRefreshComplete();
                                // A null or empty reply shows the empty state and stops load-more,
                                // and page is not advanced.
                                if(result == null || result.getSongListCount() == 0) {
                                    emptyLayout.showEmpty();
                                    listView.loadFinish(true);
                                    return;
                                }
                                int requestSize = result.getSongListCount();
                                // A short page means the end: 13 songs returned gives 13 < 20 and
                                // stops load-more, while 20 leaves it open.
                                listView.loadFinish(requestSize < 20);
                                if (page > 0) {
                                    adapter.addData(result.getSongList());
                                } else {
                                    adapter.setList(result.getSongList());
                                }
                                // page advances only after songs arrive, so a failed request
                                // retries the same page.
                                page++;
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage,
                                          ProtocolError type) {
                                listView.onRefreshComplete();
                                listView.hiddenFootLoading();
                                // With no rows, the error view takes the message; with rows, the
                                // list stays and a notice is shown instead.
                                if (adapter != null && adapter.getCount() == 0) {
                                    emptyLayout.setErrorMessage(errorMessage);
                                    emptyLayout.showError();
                                } else {
                                    ToastUtils.showNotice(context,
                                            errorMessage);
                                }
                            }
                        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onDownloadUpdate(KtvDownloadInfo info) {
        super.onDownloadUpdate(info);
        // The adapter gets the inner list view so it can update the progress of the row for this
        // download.
        adapter.updateDownloadProgress((ListView) listView.getRefreshableView(), info);
    }
}
