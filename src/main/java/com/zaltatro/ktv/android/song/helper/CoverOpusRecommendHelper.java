/*
 * Drives a paged grid of recommended cover performances for one source id. requestOpus fetches a
 * page through CoverOpusListProtocol; its callbacks either show the result at once or, while the
 * owning fragment has not run its first start, post it as a Message that handlerMessageDelegate
 * later routes to showOpusList or showError. The page counter, the loading flag and the hasMore
 * flag are shared by the pull-up listener, the request callbacks and resetList, so resetList must
 * run before a reload from page one. A scroll listener turns the header's offset into an alpha
 * passed to the CoverMidPageDelegate, and a SongPlayHelper registered with the fragment handles
 * playback inside the list.
 */
package com.zaltatro.ktv.android.song.helper;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.CoverOpus;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.LoadingDialogHelper;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.OnSpeedSurpportScrollListener;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.CoverOpusListProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongCoverOpusProtocol;
import com.zaltatro.ktv.android.song.activity.CoverOpusFragment;
import com.zaltatro.ktv.android.song.adapter.CoverOpusAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

import java.util.List;

/**
 * 点击歌曲封页，作品推荐列表
 */
@SuppressWarnings({"deprecation", "rawtypes"})
public class CoverOpusRecommendHelper extends BaseDelegate implements View.OnClickListener{
	
	// Message codes used when results must wait for the fragment's first start;
	// handlerMessageDelegate switches on them.
	private static final int UI_LIST_ERROR = 514;
	private static final int UI_LIST_DATA = 513;
	
	// A page holding at least this many items, with no rank entrance, is taken to mean more pages
	// exist; requestOpus passes the same 21 as a literal.
	private static final int PAGE_SIZE = 21;
	private View headerView,emptyHeaderView;//显示图片区域的headerview
	// Divisor for the scroll alpha; it starts at 240dp and is replaced by the header's measured
	// height once that is non-zero.
	private int headerHeight;
	private KtvPTRGridListView listView;//pull to refresh的listView
	private KtvEmptyView emptyView;//空页面
	private Button emptyButton;//空页面点击铵钮按钮	
	private CoverOpusAdapter adapter;//listview的数据适配list
	private CoverOpusListProtocol opusListRequest;//访问服务器获列表数据
	private TextView totalNumView;
	// One-based page number sent to the server; it advances on each successful response and only
	// resetList puts it back to 1.
	private int page = 1;
	private boolean loading;
	private boolean hasMore = true;
	private SongPlayHelper listHelper;//列表播放helper

	
	/**用来联动明星信息界面和歌曲作品列表界面*/
	private CoverMidPageDelegate callback;
	// Remembered so retry and load-more can repeat the request; zero or below means nothing has
	// been requested yet.
	private int sourceId;
	
	public CoverOpusRecommendHelper(KtvBaseFragment fragment, View view, KtvEmptyView emptyView, KtvPTRGridListView listView, View headerView) {
		super(fragment);
		this.emptyView = emptyView;
		this.listView = listView;
		this.headerView = headerView;
		headerHeight = DisplayUtils.dipToPx(context, 240.0F);
		initContentView(view);
		bindListeners();
	}
	
	public void setCallback(CoverMidPageDelegate callback){
		this.callback = callback;
	}
	
	private void initContentView(View convertView) {
		emptyButton = emptyView.getEmptyButton();
		emptyButton.setText(context.getString(R.string.publish_btn_str));
		emptyButton.setOnClickListener(this);
		
		opusListRequest = new CoverOpusListProtocol(context);
		adapter = new CoverOpusAdapter(context);
		listView.setAdapter(adapter);	
		// Pull-down is disabled, so new pages arrive only through onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		listView.setAdapterByDisPlayMode(adapter,1);
		
		View v = LayoutInflater.from(context).inflate(R.layout.ktv_fragment_cover_opus_recommend_list_header, null);
		totalNumView = (TextView) v.findViewById(R.id.ktv_opus_recommend_opus_num);
		// Header holding the total count text that loadTotalNum fills in.
		listView.addHeaderView(v);
		
		listHelper = new SongPlayHelper(getFragment(), adapter);
		// The helper is registered only when a fragment exists, so that the fragment can reach it.
		if(getFragment()!=null){
			getFragment().registerHelper(listHelper);
		}
		adapter.setSongHelper(listHelper);
	}
	
	private void bindListeners() {
		emptyView.setErrorViewClickListener(new View.OnClickListener() {//空页面监听器
			@Override
			public void onClick(View v) {
				// Retry is ignored until requestOpus has stored a positive source id.
				if(sourceId <= 0){
					return ;
				}
				emptyView.showLoading();
				requestOpus(sourceId);
			}
		});
		
		adapter.setClickListener(new CoverOpusAdapter.CoverOpusClickListener(){

			@Override
			public void onCoverClick(boolean isBillboard,CoverOpus coverOpus,int position) {
				// The billboard tile is the id -1 placeholder appended in showOpusList; it opens
				// song detail only when hosted by CoverOpusFragment.
				if(isBillboard){
					if(getFragment() instanceof CoverOpusFragment){
						KtvStatistics.onEvent(context, "ktv_midpage_tobillboard");
						((CoverOpusFragment)getFragment()).openSongDetail();
					}
				}else{
					// Requiring a positive id keeps the placeholder tile from being played.
					if(coverOpus != null && coverOpus.getOpusId() > 0){
						long playerId = coverOpus.getPlayerBase()!=null?coverOpus.getPlayerBase().getPlayerId():0;
						// The relation picks the statistics value: 3 sends the event with no
						// value, 1 sends "3", anything else sends "2".
						if(coverOpus.getRelation() == 3){
							KtvStatistics.onEvent(context, "ktv_midpage_play_av");
						}else if(coverOpus.getRelation() == 1){
							KtvStatistics.onEventWithValue(context, "ktv_midpage_play_av","3");
						}else{
							KtvStatistics.onEventWithValue(context, "ktv_midpage_play_av","2");
						}
						// Playback gets the adapter's whole list and starts at the tapped
						// position.
						OpusPlaybackHelper.playOpusListFrom(context,adapter.mList,position);
						ProfileNavigator.recordOpusPlay(coverOpus.getOpusId(), coverOpus.getOpusName(), playerId, coverOpus.getOpusHash());
					}
				}

			}
			
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
				// Blocks a second request while one is in flight and any request after the last
				// page.
				if(loading || !hasMore){
					return;
				}
				requestOpus(sourceId);
			}
			
		});
		
		listView.setOnScrollListener(
            new OnSpeedSurpportScrollListener() {//滚动监听器，用来处理向下滑头部alpha渐变消失效果
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (callback == null || listView == null) {
						return;
					}
					if (headerView.getHeight() != 0) {
						headerHeight = headerView.getHeight();
					}
					if (firstVisibleItem == 0) {//第一个可见的
						// Alpha is the fraction of the header scrolled off: top -120 on a 480
						// header gives 0.25 and is kept, top -100 gives about 0.21 and snaps to 0,
						// and anything past the full height is clamped to 1.
						float alpha = 1.0f * Math.abs(headerView.getTop()) / headerHeight;
						if (alpha > 1) {
							alpha = 1;
						}
						if (alpha < 0.25f ){
							alpha = 0;
						}					
						callback.applyScrollAlpha(alpha);
					} else {
						callback.applyScrollAlpha(1);
					}
                }

                @Override
                public void onSpeedStateChanged(int state) {
                    // 快速滑动时暂停图片加载，停止后恢复
                    if (state == 2) {
                        Glide.with(context).pauseRequests();
                    } else if (state == 1) {
                        Glide.with(context).resumeRequests();
                    }
                }
            }
        );
	}
	
	/**
	 * 访问服务器获取列表数据
	 */
	public void requestOpus(int sourceId) {
		this.sourceId = sourceId;
		long userId = UserManager.getUserId();
		loading = true;
		// loading is set before the call so that the pull-up guard rejects overlapping requests
		// until a callback clears it.
		opusListRequest.loadCoverOpusList((int) userId, sourceId, page, 21, new CoverOpusListProtocol.CoverOpusListCallback() {
			@Override
			public void onSuccess(CoverOpusList result) {
				// The total count is fetched only for the first page, only when it has
				// recommendations, and only when the config switch equals 1.
				if(page == 1 && result != null && result.getRecommendOpusList() != null
						&& result.getRecommendOpusList().size() > 0 && ConfigManager.getInstance().getInt(ConstantKeys.COVER_OPUS_TOTAL_NUM_SWITCH , 0) == 1){
					loadTotalNum(CoverOpusRecommendHelper.this.sourceId);
				}
				// The page advances even when the result is empty, before the list is shown.
				page ++;
				loading = false;
				ApmReporter2.getInstance().setState(ApmDataEnum.COVER_OPUS_LIST_LOAD, true);
				ApmReporter2.getInstance().end(ApmDataEnum.COVER_OPUS_LIST_LOAD, -2L);
				// While the fragment has not first started, the result is queued for delivery
				// after that start instead of touching views now.
				if(getFragment() != null && !getFragment().isFragmentFirstStartInvoked() && getHandler() != null){
					Message msg = new Message();
					msg.what = UI_LIST_DATA;
					msg.obj = result;
					getFragment().sendMessageExcuteAfterFirstStart(getHandler(), msg);
				}else{
					showOpusList(result);
				}
			}
			
			@Override
			public void onError(int errorCode, String errorMassage,ProtocolError protocolError) {
				// On error the page is not advanced, so a retry asks for the same page again.
				loading = false;
				if(getFragment() != null && !getFragment().isFragmentFirstStartInvoked() && getHandler() != null){
					Message msg = new Message();
					msg.what = UI_LIST_ERROR;
					msg.obj = errorMassage;
					getFragment().sendMessageExcuteAfterFirstStart(getHandler(), msg);
				}else{
					showError(errorMassage);
				}
			}
		});
	}
	
	private void showOpusList(CoverOpusList data){
		if(callback != null){
			callback.applyScrollAlpha(0);
		}
		// hasMore is cleared here and is set again only for a full page without a rank entrance.
		hasMore = false;
		if(data == null || data.getRecommendOpusList() == null || data.getRecommendOpusList().size() == 0){
			// The empty message and empty header are added only when nothing is shown yet; an
			// empty later page just ends loading.
			if(adapter.isEmpty()){
				adapter.setList(null);
				emptyView.hideAllView();
				emptyView.setEmptyMessage(context.getString(R.string.empty_remark1));
				emptyHeaderView = LayoutInflater.from(context).inflate(R.layout.ktv_fragment_cover_opus_recommend_list_empty_header, null);
				listView.addHeaderView(emptyHeaderView);
				KtvStatistics.onEvent(context, "ktv_midpage_empty");
			}
			listView.loadFinish(true);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyView.hideAllView();
			listView.setVisibility(View.VISIBLE);
			List<CoverOpus> list = data.getRecommendOpusList();
			// Playback stops before the list contents change.
			listHelper.stopPlay();
			// For example, 21 items with rank entrance 0 mean more pages, while 20 items, or any
			// count with rank entrance 1, end paging.
			if(data.getShowRankEntrance() == 0 && list.size() >= PAGE_SIZE){
				hasMore = true;
			}			
			listView.loadFinish(!hasMore);
			
			// The placeholder is appended after hasMore is decided, so it never counts toward the
			// page size.
			if(data.getShowRankEntrance() == 1){
				CoverOpus coverOpus = new CoverOpus();
				coverOpus.setOpusId(-1);
				list.add(coverOpus);
			}
			
			// The first page replaces the adapter's list, and later pages are appended.
			if(adapter.isEmpty()){
				adapter.setList(list);
			}else{
				adapter.addData(list);
			}
		}

	}
	
	
	private void loadTotalNum(int sourceId){
		SongCoverOpusProtocol request = new SongCoverOpusProtocol(context);
		request.loadSongCoverOpus(sourceId, new SongCoverOpusProtocol.SongCoverOpusCallback() {
			
			@Override
			public void onSuccess(CoverOpusList result) {
				// Only a positive total is shown; otherwise the header text stays as inflated.
				if(result != null && result.getTotalOpusNum() > 0 && totalNumView != null){
					totalNumView.setText(""+JudgeUtils.formatCount(result.getTotalOpusNum()));
				}
			}
			
			@Override
			public void onError(int errorCode, String errorMassage,ProtocolError error) {
				
			}
		});
	}
	
	@Override
	public void handlerMessageDelegate(Message msg) {
		if(msg == null){
			return;
		}
		switch(msg.what){
		case UI_LIST_DATA:
			showOpusList((CoverOpusList)msg.obj);
			break;
		case UI_LIST_ERROR:
			showError((String)msg.obj);
			break;
		}
	}
	
	  /**
	   * 显示错误信息，可根据是否有数据显示不同的错误界面
	   */
	  private void showError(String errorStr) {
		  listView.hiddenFootLoading();
		  // With the list already visible the error becomes a toast, falling back to a generic
		  // network tip, and the shown content stays; otherwise the full error view replaces it.
		  if(listView.getVisibility() == View.VISIBLE){
			  if(StringUtils.isEmpty(errorStr)){
				  errorStr = context.getString(R.string.ktv_netbad_tip);
			  }
			  ToastUtils.show(context, errorStr);
		  }else{
			  emptyView.hideAllView();
			  if(getFragment() != null){
					LoadingDialogHelper.getInstance(context).dismissLoading();
			  }
			  if(!StringUtils.isEmpty(errorStr)){
				  emptyView.setErrorMessage(errorStr);
			  }
			  emptyView.showError();
		  }

	  }

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(listHelper != null){
			listHelper.stopPlay();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void refreshAdapter(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	// Only page and the adapter are reset; hasMore is restored by the next showOpusList.
	public void resetList(){
		page = 1;
		if(adapter != null){
			adapter.clear();
		}
	}


}
