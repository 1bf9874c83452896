/*
 * Shows the current user's songs that others can invite them to sing, in pages of 20, with add and
 * delete. Each resume resets to page 1 and reloads; pull-up loads later pages; the title's right
 * view opens InviteSearchSongFragment. loadSongList tags every request with loadSeq so that only
 * the newest response is applied, and canLoadMore blocks pull-up while that request is
 * outstanding. Deleting asks for confirmation, sends a delete request, and then either reloads
 * from page 1 or shows the empty state.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.adapter.CanSingSongAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongDeleteRequest;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class InviteMySongListFragment extends KtvBaseTitleFragment {
	
	private KtvPullToRefreshListView listView; //列表控件
	private EmptyLayout emptyLayout; //没数据显示
	private CanSingSongAdapter songAdapter; //数据适配器
	/**
	 * Read once in onViewCreated and used for both the list and delete requests.
	 */
	private int userId;
	private int pageNum = 1;
	/**
	 * Increases by one per request. Each callback compares its own copy with this field and drops
	 * the response if they differ.
	 */
	private int loadSeq;
	
	/**
	 * Cleared when a request starts and set again when the newest one returns, so pull-up cannot
	 * stack page requests.
	 */
	private boolean canLoadMore = true;
	private View addSongButton; //新增歌曲 按钮
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.eh, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.userId = AccountManager.getUserId();
        initViews(view);  
        setListeners();
        emptyLayout.showLoading();
    }
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Every resume collapses expanded rows and reloads page 1, which replaces the adapter list
		// through setList.
		songAdapter.clearExpanded();
		pageNum = 1;
		loadSongList();
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		songAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(View mView) {
		initDelegates();
		this.getTitleDelegate().setTitle(this.getString(R.string.kh));
		this.getTitleDelegate().enableBackButton();
		this.getTitleDelegate().setRightText(this.getActivity().getString(R.string.e));
		this.getTitleDelegate().showRightView();
		addSongButton = this.getTitleDelegate().getRightView();
		
		listView = (KtvPullToRefreshListView) mView.findViewById(R.id.ng);
		// Pull-down is disabled, so only reaching the bottom triggers onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		emptyLayout = new EmptyLayout(this.context,listView);
		songAdapter = new CanSingSongAdapter(this.context);
		listView.setAdapter(songAdapter);
		ListViewUtil.initListView((ListView)listView.getRefreshableView());
	}
	
	
	
	private void setListeners(){
		addSongButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_click_invitesing_setsong_add");
				Bundle args = new Bundle();
				args.putInt("search_song_type", 2);
				startFragment(InviteSearchSongFragment.class, args);
			}
		});
		
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(canLoadMore){
					// The page number is raised before the request and is rolled back if the
					// request fails.
					pageNum ++;
					loadSongList();
				}
			}
		});
		
		songAdapter.setListener(new CanSingSongAdapter.OnSongSelectListener() {
			
			@Override
			public void onSongSelected(CanSingSong song) {
				confirmDelete(song);
			}
		});
		
		this.emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry happens only when a network is available; otherwise the tap does nothing
                // and the error view stays. It reloads the current pageNum, which is 1 after a
                // failed first page.
                if(NetworkUtils.isNetworkAvailable(context)){
                	emptyLayout.showLoading();
                	loadSongList();
                }
            }
        });
	}
	
	private void confirmDelete(final CanSingSong song){
		// A null song is ignored and no dialog opens.
		if(song == null)return;
		KtvDialogs.showConfirmDialog(
				getActivity(), 
				"确定删除\"" + song.getSongName() + "\"？", 
				getString(R.string.dq), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new CanSingSongDeleteRequest(context).songAddCheck(userId, song.getSongId(), new CanSingSongDeleteRequest.Callback() {
							
							@Override
							public void onSuccess(Boolean result) {
								ToastUtils.show(context, "删除成功");
								songAdapter.removeSong(song);
								// If the list is now empty, the empty state shows without a
								// request. Otherwise page 1 is fetched again, so only the first
								// page remains after the delete.
								if(songAdapter.getCount() == 0){
									showEmptyState();
								}else{
									pageNum = 1;
									loadSongList();
								}
							}
							
							@Override
							public void onFail(int errorCode, String msg, ProtocolError errorType) {
								// On failure the song stays in the list and only the server's
								// message is shown.
								ToastUtils.show(context, msg);
							}
						});
						
					}
				}, 
				getString(R.string.b_), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void showErrorState() {
		// The error text depends on whether the device is connected.
		if(NetworkUtils2.isConnected(context)){
			emptyLayout.setErrorMessage(getResources().getString(R.string.zk));
		}else{
            emptyLayout.setErrorMessage(getResources().getString(2131822666));
		}
        emptyLayout.showError();
	}
	
	private void showEmptyState() {
        emptyLayout.setEmptyMessage("这里空空的");
        emptyLayout.showEmpty();
	}
	
	/**加载可唱歌曲数据**/
	private void loadSongList() {
		canLoadMore = false;
		// The page is captured because pageNum can change before the callback. For example, if a
		// delete resets to page 1 while page 3 is pending, page 3's response fails the seq check
		// and is dropped.
		final int seq = ++loadSeq;
		final int requestPage = pageNum;
		new CanSingSongListRequest(context).canSingSongPage(userId, pageNum, 20, new CanSingSongListRequest.Callback() {
			
			@Override
			public void onSuccess(SCanSingSong result) {
				if (seq != loadSeq) return;
				canLoadMore = true;
				// An empty page ends loading; the empty view is shown only for the first page.
				if(CollectionUtils.isEmpty(result.getList())){ //无数据情况
					listView.loadFinish(true);
					if (requestPage == 1) {
						showEmptyState();
					}
				}else{
					// A full page of 20 keeps load-more open; a shorter page, such as 7 rows, ends
					// it.
					listView.loadFinish(result.getList().size() != 20);
					if (requestPage == 1) {
						songAdapter.setList(result.getList());
					} else {
						songAdapter.addData(result.getList());
					}
				}
			}

			

			@Override
			public void onFail(int errorCode, String msg, ProtocolError errorType) {
				if (seq != loadSeq) return;
				canLoadMore = true;
				// A failed later page keeps the rows already shown and leaves load-more open for
				// another try; a failed first page shows the error view.
				if (requestPage > 1) {
					pageNum--;
					listView.loadFinish(false);
				} else {
					showErrorState();
				}
				if(DebugLog.isDebug)DebugLog.log("InviteMySongListFragment", msg);
			}
		});
	}

}
