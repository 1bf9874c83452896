/*
 * Shows one player's works as a paged list, ten per page, and swaps in loading, empty or error
 * views around it. initViews reads the player id from the arguments and sets up the list, adapter
 * and EmptyLayout; loadOpusList sends the request, and onOpusListLoaded or onOpusListError apply
 * the reply. Paging state is held in pageIndex and loading, which every load path shares: a
 * response for a page that is no longer current is dropped or restarted. EventBus-style handlers
 * can restart from page one or drop a single row locally, and a pending needNotifyChange flag
 * posts FloatPlayerController once after the next reply.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListRequest;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.event.OpusDeletedEvent;
import com.zaltatro.ktv.android.zone.event.ChorusSwitchEvent;
import com.zaltatro.ktv.android.zone.event.FloatPlayerController;
import com.zaltatro.ktv.android.zone.adapter.OpusListAdapter;
import com.zaltatro.ktv.android.zone.adapter.OpusListAdapter.OnOpusClickListener;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.utils.ListUtils;
import com.zaltatro.ktv.framework.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ZoneOpusFragment extends KtvSwipeBaseFragment implements CanScrollVerticallyDelegate{
	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private OpusListAdapter adapter;
	/**
	 * Next page to request, starting at 1. It is reset to 1 by pull-down and by the chorus switch,
	 * and advanced only after a non-empty page has been applied.
	 */
	private int pageIndex = 1;
	/**
	 * True when the last page came back full (exactly 10 items).
	 */
	private boolean hasMore = false;
	/**
	 * Stays 0 when no "zone_player_id" argument is given, and loadOpusList ignores ids <= 0, so
	 * nothing would ever load.
	 */
	private int playerId = 0;
	// 用于防止出现第一页数据慢，第二页数据快的情况
	private boolean loading = false;
	
	// 是否需要通知个人中心作品数量变化
	private boolean needNotifyChange = false;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		return inflater.inflate(R.layout.ktv_zone_opus_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// 首次加载列表
		loadOpusList(playerId);
	}

	@Override
	public void onFragmentResume() {
		// Re-binds the existing rows without fetching anything.
		super.onFragmentResume();
		// 强制刷新列表
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}

	private void initViews(View parent) {
		if (getArguments() != null)
			playerId = getArguments().getInt("zone_player_id");
		listView = (KtvPullToRefreshListView) parent.findViewById(R.id.ktv_list_view);
		listView.setLoadMoreEnable(true);
		listView.setOnRefreshListener(refreshListener);
		listView.setMode(PullToRefreshBase.Mode.DISABLED); 	//只能上拉加载
		// The empty, loading and error views are attached to the list's inner AdapterView rather
		// than to the pull-to-refresh wrapper.
		emptyLayout = new EmptyLayout(context, (AdapterView)listView.getRefreshableView(), 49);
		emptyLayout.hideAllView();
		adapter = new OpusListAdapter(context, opusClickListener);
		listView.setAdapter(adapter);
		ListViewHelper.initListView((ListView) listView.getRefreshableView());
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the tap does nothing. Otherwise loadOpusList's own guards
				// still apply, so a tap while a request is in flight only shows the spinner.
				if (NetworkUtils.isNetworkAvailable(context)) {
					emptyLayout.showLoading();
					loadOpusList(playerId);
				}
			}
		});
	}
	
	@Override
	public void scrollToTop() {
		// The child-count check skips the call when no rows are laid out.
		if (listView != null && listView.getChildCount() > 0)
			((ListView) listView.getRefreshableView()).setSelection(0);
	}
	
	@SuppressWarnings("ununsed")
	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onHide() {
	}
	
	/**
	 * Only type 0 reloads. Setting needNotifyChange suppresses the loading view and makes the next
	 * reply post FloatPlayerController. If a request is already in flight the load call returns,
	 * and the page check in onOpusListLoaded reissues page 1 once that reply arrives.
	 */
	public void onEventMainThread(ChorusSwitchEvent event) {
		if (event.type == 0) {
			needNotifyChange = true;
			pageIndex = 1; // 从第一页重新加载
			loadOpusList(playerId);
		}
	}
	
	/**
	 * 告诉个人中心数量改变了
	 */
	public void notifyZoneChanged(){
		// Posts at most once for each time the flag is set.
		if(needNotifyChange)
		{
			EventBus.getDefault().post(new FloatPlayerController());
			needNotifyChange = false;
		}
	}
	
	/**
	 * 移除作品
	 * @param opusId 作品Id
	 */
	public void removeOpus(long opusId) {
		// The break stops the for-each right after the removal, so the iterator is never advanced
		// over the modified list. Only the first row with a matching id is removed.
		List<OpusEntity> entities = adapter.getDataList();
		if (!ListUtils.isEmpty(entities)) {
			for (OpusEntity entity : entities) {
				if (entity.opusId == opusId) {
					entities.remove(entity);
					break;
				}
			}
			// Only reached when the list had rows; an already empty list leaves the views
			// untouched.
			adapter.setDataList(entities);
			// 若作品列表为空，需要显示提示语
			if (adapter.isEmpty()) {
				showEmptyView();
			}
		}
	}
	
	public void onEventMainThread(OpusDeletedEvent event) {
		if (event.fromType == 2)
			// 删除作品
			removeOpus(event.opusId);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageIndex is reset before the call, so the page-1 reply replaces the rows instead of
			// appending to them.
			pageIndex = 1;
			loadOpusList(playerId);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadOpusList(playerId);
		}
	};
	
	private OnOpusClickListener opusClickListener = new OnOpusClickListener() {
		@Override
		public void onOpusClick(int position) {
			OpusEntity entity = adapter.getOpus(position);
			playOpus(Long.valueOf(entity.opusId), entity.opusName);
		}
	};
	
	/**
	 * 加载用户背唱作品列表
	 *
	 * @param playerId 所要加载用户的Id
	 */
	public void loadOpusList(int playerId) {
		// An invalid id or a request already in flight makes this a no-op, so a load-more that
		// arrives during a refresh is dropped rather than queued.
		if (playerId <= 0)
			return;
		if (loading)
			return;// 防止重复请求
		loading = true;
		// Full-screen loading appears only when there are no rows, no pull gesture is running and
		// the load did not come from a chorus switch.
		if (adapter.isEmpty() && !listView.isRefreshing() && !needNotifyChange)
			showLoading();
		// The page number is captured now because pageIndex may change before the reply arrives.
		final int requestPage = pageIndex;
		OpusListRequest request = new OpusListRequest(context);
		// The page size of 10 passed here must match the hasMore check in onOpusListLoaded.
		request.request(playerId, 0, pageIndex, 10, false, new OpusListRequest.OpusListCallback() {

			// 处理用户作品
			@Override
			public void onSuccess(final SGetOpusList data) {
				onOpusListLoaded(requestPage, data);
				// 更新作品个数
				notifyZoneChanged();
			}

			@Override
			public void onFail(int errCode, String msg, ProtocolError error) {
				onOpusListError(msg, error);
			}
		});
	}
	
	protected void onOpusListLoaded(int requestPage, SGetOpusList data) {
		listView.onRefreshComplete();
		loading = false;
		// This page check drops a response whose page is not the current pageIndex, and reloads
		// if pageIndex was reset meanwhile. The loading flag and refresh state are reset before it
		// so that a dropped response still unblocks later requests.
		if (requestPage != pageIndex) {// 其他页已经更新, 此页数据可以忽略(防止多线程不同步问题)
			// Example: page 3 is in flight and a chorus switch resets pageIndex to 1. The page-3
			// reply fails the check, 3 > 1, and because loading was already cleared, page 1 is
			// requested. A reply for a lower page is simply dropped.
			if (requestPage > pageIndex)
				loadOpusList(playerId);
			return;
		}
		// An empty or null result ends paging. An empty page 1 clears the list, and the empty
		// view is shown if nothing remains.
		if (data == null || ListUtils.isEmpty(data.getOpusInfo())) {
			// loadFinish is given true exactly when no further page is expected, matching !hasMore
			// below.
			listView.loadFinish(true);
			hasMore = false;
			if (requestPage == 1)
				adapter.setDataList(new ArrayList<OpusEntity>());
			if (adapter.isEmpty())
				showEmptyView();
			return;
		}

		List<PBOpusInfo> dataList = data.getOpusInfo();
		// A full page means there may be more. For example, 10 items sets hasMore, while 7 items
		// ends paging. A total that is a multiple of 10 costs one extra request, which comes back
		// empty and is handled above.
		hasMore = dataList.size() == 10;
		listView.loadFinish(!hasMore);
		
		// Page 1 replaces the whole list; later pages are appended.
		if (requestPage == 1)
			adapter.setDataList(toOpusEntities(dataList));
		else
			adapter.addDataList(toOpusEntities(dataList));
		pageIndex++;
		emptyLayout.hideAllView();
	}

	protected void onOpusListError(String msg, ProtocolError error) {
		listView.onRefreshComplete();
		loading = false;
		// Load-more is left enabled so the user can retry, unless the list is empty and the error
		// view takes over below.
		listView.loadFinish(false);
		// Clears any pending chorus notification on failure too, so the flag never lingers.
		notifyZoneChanged();
		ToastUtil.showToast(context, msg);
		if (adapter.isEmpty()) {
			showErrorView(msg);
			listView.loadFinish(true);
		}
		
	}
	
	/**
	 * 转换成Entities列表
	 *
	 * @param dataList 服务端返回的作品列表
	 * @return 作品实体列表
	 */
	public List<OpusEntity> toOpusEntities(List<PBOpusInfo> dataList) {
		// Items that are null or have no base info are skipped, so the result can be shorter than
		// dataList. hasMore is computed from the raw size, not from this list.
		List<OpusEntity> entityList = new ArrayList<OpusEntity>();
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			OpusEntity entity = new OpusEntity();
			PBOpusInfo pbOpusInfo = dataList.get(i);
			if (pbOpusInfo == null || pbOpusInfo.getBaseInfo() == null)
				continue;// 检测数据有效性
			{
				entity.opusId = pbOpusInfo.getBaseInfo().getOpusId();
				// getPlayer() is dereferenced without a null check, unlike getBaseInfo and
				// getInviterPlayer.
				entity.playerId = pbOpusInfo.getBaseInfo().getPlayer().getPlayerId();
				entity.headImg = pbOpusInfo.getBaseInfo().getPlayer().getHeadImg();
				entity.songHash = pbOpusInfo.getBaseInfo().getSongHash();
				entity.opusName = pbOpusInfo.getBaseInfo().getOpusName();
				entity.opusHash = pbOpusInfo.getBaseInfo().getOpusHash();
				entity.createTime = pbOpusInfo.getBaseInfo().getCreateTime();
				entity.status = pbOpusInfo.getBaseInfo().getStatus();
				entity.descr = pbOpusInfo.getBaseInfo().getDescr();
				entity.nickname = pbOpusInfo.getBaseInfo().getPlayer().getNickname();
				entity.commentNum = pbOpusInfo.getCommentNum();
				entity.praiseNum = pbOpusInfo.getPraiseNum();
				entity.giftNum = pbOpusInfo.getGiftNum();
				entity.forwardNum = pbOpusInfo.getForwardNum();
				entity.listenNum = pbOpusInfo.getListenNum();
				entity.isFx = pbOpusInfo.getBaseInfo().getPlayer().getIsFx();
				entity.isStar = pbOpusInfo.getBaseInfo().getPlayer().getIsStar();
				entity.showFxIcon = pbOpusInfo.getBaseInfo().getPlayer().getShowFxIcon();
				entity.score = pbOpusInfo.getBaseInfo().getScore();
				
				entity.activityStatus = pbOpusInfo.getBaseInfo().getActivityStatus();
				entity.isSnippet = pbOpusInfo.getBaseInfo().getIsSnippet();

				// A row counts as chorus only when there is an inviter with a non-zero id.
				// Otherwise the inviter fields keep their defaults.
				if(pbOpusInfo.getBaseInfo().getInviterPlayer() != null && pbOpusInfo.getBaseInfo().getInviterPlayer().getPlayerId() != 0)
				{
					entity.isChorus = 1;
					// 合唱者头像
					entity.inviterHeadImg = pbOpusInfo.getBaseInfo().getInviterPlayer().getHeadImg();
					// 合唱者昵称
					entity.inviterNickname =  pbOpusInfo.getBaseInfo().getInviterPlayer().getNickname();
					entity.inviterPlayerId = pbOpusInfo.getBaseInfo().getInviterPlayer().getPlayerId();
				}
				else
				{
					entity.isChorus = 0;
				}
				entityList.add(entity);
			}
		}
		return entityList;
	}
	
	/**
	 * 播放作品，跳转到播放详情页
	 *
	 * @param opusId 作品Id
	 * @param opusName 作品名称
	 */
	protected void playOpus(Long opusId, String opusName) {
		Bundle fatherArgs = new Bundle();
		// The id and name go to the started fragment under these two keys.
		fatherArgs.putLong("PLAY_OPUS_ID_KEY", opusId);
		fatherArgs.putString("PLAY_OPUS_NAME_KEY", opusName);
		startFragment(PlayOpusFragment.class, fatherArgs);
	}
	
	public void showLoading() {
		emptyLayout.showLoading();
	}

	@SuppressWarnings("deprecation")
	public void showEmptyView() {
		// Skipped when rows exist, so a late empty reply for a later page cannot cover the list.
		if (adapter != null && !adapter.isEmpty())
			return;
		// The viewer's own zone gets a button that opens SongMainFragment; anyone else's zone gets
		// a different message and no button.
		if (UserManager.getUserId() == playerId) {
			emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_mysong_empty)); 
			emptyLayout.getEmptyButton().setVisibility(View.VISIBLE);
			emptyLayout.getEmptyButton().setText(R.string.ktv_go_selectsong);
			emptyLayout.getEmptyButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startFragment(SongMainFragment.class, null);
				}
			});
		} else {
			emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
			emptyLayout.getEmptyButton().setVisibility(View.GONE);
		}
		
		// Sizes are in dp and converted to pixels: a 130×30 dp button with a 13 dp top margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 130),DensityUtils.dip2px(context, 30));
		params.setMargins(0, DensityUtils.dip2px(context, 13), 0, 0);
		
		Drawable drawable = this.getResources().getDrawable(R.drawable.ktv_list_empty_drawable_small);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to its
		// minimum size first or nothing shows.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		TextView emptyTv = emptyLayout.getEmptyTextView();
		emptyTv.setCompoundDrawables(null, drawable, null, null);
		emptyTv.setCompoundDrawablePadding(DensityUtils.dip2px(context, 24));
		// TextView.setTextSize with a single argument is in sp.
		emptyTv.setTextSize(14);
				
		emptyLayout.getEmptyButton().setLayoutParams(params);
		emptyLayout.getEmptyButton().setTextSize(14);
		emptyLayout.showEmpty();
	}
	
	@SuppressWarnings("deprecation")
	public void showErrorView(String msg) {
		if (adapter != null && !adapter.isEmpty())
			return;
		// With a network, the server message is shown, or a generic failure text if it is empty.
		// Without one, the no-network text replaces msg.
		if (DensityUtils.isNetworkAvailable(context)) {
			if (TextUtils.isEmpty(msg))
				msg = getResources().getString(R.string.ktv_loading_data_fail);
			emptyLayout.setErrorMessage(msg);
		} else
			emptyLayout.setErrorMessage(this.getResources().getString(R.string.ktv_no_network_setting));
		TextView errorTv = emptyLayout.getErrorTextView();
		Drawable drawable = this.getResources().getDrawable(R.drawable.ktv_list_network_error_drawable_small);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		errorTv.setCompoundDrawables(null, drawable, null, null);
		
		errorTv.setTextSize(14);
		errorTv.setCompoundDrawablePadding(DensityUtils.dip2px(context, 24));
		emptyLayout.showError();
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false before the view exists. direction follows ViewCompat: negative means up,
		// positive means down.
		return listView != null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
	}
}
