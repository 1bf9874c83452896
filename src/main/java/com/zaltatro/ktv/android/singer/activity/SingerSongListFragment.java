/*
 * Lists one singer's songs page by page. The fragment opens with a SingerLocal stored under
 * "SINGER_KEY", and the singer's name becomes the title. loadSongs asks SingerSongsProtocol for
 * page pageIndex of pageSize songs; each non-empty reply appends to SongAdapter, shows the content
 * and advances pageIndex. A pull-up requests the next page unless isLoading is set. Only the first
 * reply sets the page count, which decides when load-more is closed. An empty first result shows
 * the error view and a not-found dialog, and tapping the error view starts again from page 1.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SingerSongsProtocol;
import com.zaltatro.ktv.android.song.adapter.SongAdapter;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.List;

public class SingerSongListFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	private SingerLocal singer ;
	private KtvPullToRefreshListView listView;
	private SongAdapter songAdapter ;
	
	private View loadingView ;
	private View contentView ;
	private View errorView ;
	
	/**
	 * 1-based number of the next page to request. It advances only on a non-empty reply and is
	 * reset to 1 by the error-view retry.
	 */
	private int pageIndex = 1;
	private int pageSize = 100 ;
	/**
	 * Set only when page 1 succeeds. It is compared with pageIndex to decide whether load-more
	 * stays open.
	 */
	private int totalPages = 0;
	
	/**
	 * True while a request is outstanding. The pull-up callback ignores further pulls until one of
	 * the protocol callbacks clears it.
	 */
	private boolean isLoading = false ;
	

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.o9, container,false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		ApmReporter2.getInstance().startRecord(ApmDataEnum.KTV_SINGER_SONG_LIST, -2L);
    	// Reads the SingerLocal that SingerTypeFragment stores as a parcelable under the same key.
    	singer = getArguments().getParcelable("SINGER_KEY");
    	if(singer == null)
    		finish();
        
        initViews(view);
        // The adapter is created after initViews, so the setAdapter call below is the one that
        // attaches a live adapter to the list.
        songAdapter = new SongAdapter(this);
		songAdapter.setSourceTag("ktv_sing_star_song");
        listView.setAdapter(songAdapter);
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
    @Override
    public AbsListView getListView() {
    	return listView.getRefreshableView() ;
    }
    
    /**
     * The first load runs here, when the fragment first starts, rather than in onViewCreated.
     */
    @Override
    public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();
    	loadSongs() ;
    }
    
    /**
     * Redraws the adapter's rows on each resume. The null check covers a resume before
     * onViewCreated has built the adapter.
     */
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
    	if(songAdapter != null)
    		songAdapter.notifyDataSetChanged() ;
    }
    
    @Override
    protected void onDownloadInfoChanged(KtvDownloadInfo info) {
    	super.onDownloadInfoChanged(info);
    	refreshDownloadState(info) ;
    }
    
    @Override
    protected void onSkinAllChanged() {
    	super.onSkinAllChanged();
    	if(songAdapter != null)
    		songAdapter.notifyDataSetChanged() ;
    }


    @Override
    public boolean hasMenu() {
        return false;
    }

	/**
	 * The adapter gets the inner ListView so it can update the download progress shown in the
	 * rows.
	 */
	private void refreshDownloadState(KtvDownloadInfo info){
		songAdapter.updateDownloadProgress(listView.getRefreshableView(), info);
	}

    private void initViews(View view) {
        initTitleDelegate();
        getTitleDelegate().setTitle(singer.singerName);
        getTitleDelegate().initLeftButton();
        getTitleDelegate().initRightButton();
        // contentView and listView are found by the same id, b2p. Showing the content therefore
        // makes the list itself visible.
        contentView = view.findViewById(R.id.b2p);
        loadingView = view.findViewById(R.id.nx);
        errorView = view.findViewById(R.id.nw) ;
        errorView.setOnClickListener(this);
        // The screen stays in the loading state until the first reply arrives.
        showLoading() ;
        
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.b2p);
        listView.setLoadMoreEnable(true);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(songAdapter);
        // Pull-down does nothing. Only the pull-up callback loads, and only when no request is
        // outstanding, so repeated pulls cannot start overlapping page requests.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isLoading){
                    loadSongs() ;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps while the fragment is paused are ignored, and a null item is skipped.
                if(isPaused) {
                    return ;
                }
                Song song = (Song) songAdapter.getItem(position) ;
                if(song != null) {
                    startFragment(SongDetailFragment.class,SongDetailFragment.newInstance(song, "3"));
                }
            }
        });
        ListViewUtil.setupListView(listView.getRefreshableView()) ;
    }
    
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		startFragment(SearchSongFragment.class, null);
	}
    
    private void showLoading() {
    	loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
    }
    
    private void showError(){
    	errorView.setVisibility(View.VISIBLE);
    	loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.INVISIBLE);
    }
    
    private void showContent() {
    	contentView.setVisibility(View.VISIBLE);
    	loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
    
    private void loadSongs() {
    	isLoading = true ;
    	SingerSongsProtocol protocol = new SingerSongsProtocol(context) ;
    	protocol.loadSingerSongs(singer.singerId, pageIndex, pageSize, new SingerSongsProtocol.SingerSongsCallback() {
            @Override
            public void onSuccess(RespSongSinger result) {
                isLoading = false ;
                // Example: if the first reply reports 3 pages, page 1 sets totalPages to 3, calls
                // loadFinish(false) and moves pageIndex to 2. Page 2 also calls loadFinish(false).
                // Page 3 calls loadFinish(true) and leaves pageIndex at 4.
                if (result != null && result.getSongPager() != null && !CollectionUtils.isEmpty(result.getSongPager().getSong())) {
                    if (pageIndex == 1)
                        totalPages = result.getSongPager().getSongPage();
                    List<Song> songs = result.getSongPager().getSong();
                    listView.loadFinish(pageIndex >= totalPages);
                    songAdapter.addData(songs);
                    showContent();
                    pageIndex++;
                }else {
                    // An empty or null reply only closes load-more when songs are already shown.
                    // With nothing shown, it switches to the error view and may also show the
                    // not-found dialog.
                    if(songAdapter.isEmpty()){
                        showError() ;
                        showSingerNotFound() ;
                    }
                    listView.loadFinish(true);
                }
            }

            @Override
            public void onFail(int errorCode,String error, ProtocolError protocolError) {
                isLoading = false ;
                ToastUtils.showToast(context, error);
                // Only a failure on page 1 replaces the screen with the error view. On later pages
                // the shown songs stay, and pageIndex is unchanged, so the next pull-up asks for
                // the same page again.
                if(pageIndex == 1) {
                    showError() ;
                }
            }

        });
    }
    
    /**
     * Does nothing when the fragment is gone or paused, or when no network is available. Pressing
     * the dialog's button dismisses it and closes this fragment.
     */
    private void showSingerNotFound() {
    	if(!isAlive() || isPaused || !NetworkUtils2.isNetworkAvailable(context)) {
    		return ;
    	}
    	KtvDialogs.showMessageDialog(context, "这个歌手不存在哦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
    	int id = v.getId();
		if (id == R.id.a_w) {
			finish();
		} else if (id == R.id.nw) {
			// A retry from the error view returns to the loading state and requests page 1 again.
			showLoading();
			pageIndex = 1;
			loadSongs();
		}
    }
    
}
