/*
 * Shows a song's cover-works page in a grid list with a header view and a centered title set to
 * the song name. Song fields come from the fragment arguments, or from the saved state when the
 * arguments lack the song info, and onNewBundle reads them again to retitle and reload. The views
 * are handed to PageHelper, and ShareHelper is set up on the same view; both are registered as
 * delegates. playHelper receives resume and release events and new song data, and supplies the
 * song that openSongDetail opens.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.MenuStateListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.song.adapter.CoverOpusAdapter;
import com.zaltatro.ktv.android.song.helper.DetailHelper;
import com.zaltatro.ktv.android.song.helper.PageHelper;
import com.zaltatro.ktv.android.song.helper.ShareHelper;
import com.zaltatro.ktv.framework.common.utils.MusicPlayerManager;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

@ModuleVersion(value = 732328524)
public class CoverOpusFragment extends KtvBaseTitleFragment implements MenuStateListener.OnBackClickListener, DetailHelper.Callback {
    private CoverOpusAdapter gridAdapter;
    private KtvEmptyView emptyView;
    private KtvPTRGridListView gridListView;

    /**
     * Bundle the song fields are read from: the arguments, the saved state, or the bundle given to
     * onNewBundle.
     */
    private Bundle arguments;
    private String songName;
    private SongInfo songInfo;
    private String singerName;
    private String hash;
    private long mixId;
    private String sourcePath;
    private String language;
    private DetailHelper playHelper;
    private PageHelper pageHelper;
    private ShareHelper songHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheUtils.log("CoverOpusFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_cover_opus_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        // Saved state replaces the arguments only when the arguments lack the song-info key.
        if (savedInstanceState != null && !arguments.containsKey(KtvIntent.KEY_SONG_INFO)) {
            arguments = savedInstanceState;
        }
        readArguments();
        initView(view);
        View topView = LayoutInflater.from(context).inflate(AppResources.layout.ktv_cover_opus_header, null);
        // The header is added before PageHelper is built, because PageHelper also receives it.
        gridListView.addHeaderView(topView);
        // 处理界面
        emptyView.showLoading();
        pageHelper = new PageHelper(this, view, emptyView, gridListView, topView);
        // Passes whatever playHelper holds at this point.
        pageHelper.setDetailHelper(playHelper);
        addDelegate(pageHelper);
        songHelper = new ShareHelper(this);
        addDelegate(songHelper);
        songHelper.initView(view);

    }
    private void initView(View view) {
        initTitleDelegate();
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);
        emptyView.hideAllView();
        gridListView = (KtvPTRGridListView) view.findViewById(AppResources.id.ktv_list_view);
        // The grid starts hidden.
        gridListView.setVisibility(View.GONE);
        gridAdapter = new CoverOpusAdapter(context);
        gridListView.setAdapter(gridAdapter);
        // 标题栏
        getTitleBar().setOnBackClickListener(this);
        TextView titleTextView = getTitleBar().getTitleView();
        // Centering applies only when the title sits in a RelativeLayout; its width is capped at
        // 155 dp.
        if (titleTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) titleTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        titleTextView.setMaxWidth(DisplayUtils.dip2px(context, 155.0F));
        titleTextView.setText(songName);
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        arguments = bundle;
        readArguments();
        // pageHelper exists only after onViewCreated, so a bundle that arrives earlier only
        // updates the fields.
        if (pageHelper != null) {
            getTitleBar().getTitleView().setText(songName);
            pageHelper.reload();
        }
        if (playHelper != null) {
            // This fragment is passed as the DetailHelper.Callback.
            playHelper.setSongData(songInfo, songName, singerName,
                    hash, sourcePath, mixId, language, this);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Stops any playback when the page first starts.
        if (!MusicPlayerManager.isStopped()) {
            MusicPlayerManager.stop(null, true);
        }
        com.zaltatro.ktv.statistics.KtvStatistics.onEvent(context, "ktv_music_midpage");
    }

    private void readArguments() {
        // Each field is overwritten only when its key is present, so a new bundle missing a key
        // keeps the previous value.
        if (arguments != null) {
            if (arguments.containsKey(KtvIntent.KEY_SONG_INFO)) {
                songInfo = arguments.getParcelable(KtvIntent.KEY_SONG_INFO);
            }
            if (arguments.containsKey("songName")) {
                songName = arguments.getString("songName");
            }
            if (arguments.containsKey("singerName")) {
                singerName = arguments.getString("singerName");
            }
            if (arguments.containsKey("hash")) {
                hash = arguments.getString("hash");
            }
            if (arguments.containsKey("sourcePath")) {
                sourcePath = arguments.getString("sourcePath");
            }
            if (arguments.containsKey("mixId")) {
                mixId = arguments.getLong("mixId");
            }
            if (arguments.containsKey("language")) {
                language = arguments.getString("language");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playHelper != null) {
            playHelper.release();
        }
        // Clears the back listener so the title bar stops calling this fragment once its view is
        // gone.
        getTitleBar().setOnBackClickListener((MenuStateListener.OnBackClickListener) null);
    }

    public void openSongDetail() {
        // Needs a song from playHelper; it is converted and passed with "8" and 0 to
        // SongDetailFragment.createArguments.
        if (playHelper != null && playHelper.getSong() != null) {
            FragmentNavigator.startFragment(SongDetailFragment.class,
                    SongDetailFragment.createArguments(SongConverter.convert(playHelper.getSong()), "8", 0));
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return false;
    }

    @Override
    public void onBackClick(View v) {
        // Once the fragment is no longer alive, a back tap is ignored.
        if (!isAlive()) {
            return;
        }
        finish();
    }

    public boolean isKGFragmentLifeCycleDelay() {
        return true;
    }

    @Override
    public AbsListView getListView() {
        // Falls back to the base list view until the grid has been found.
        return gridListView != null ? gridListView.getRefreshableView() : super.getListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playHelper != null) {
            playHelper.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a KtvGridListView is marked as changed, and pageHelper is told only in that case.
        if (getListView() != null && getListView() instanceof KtvGridListView) {
            ((KtvGridListView) getListView()).setConfigChange(true);
            if (pageHelper != null) {
                pageHelper.onConfigChanged();
            }
        }
    }
}
