/*
 * Builds a hot section with two short rankings, popular works and the day's MVP works, each
 * showing at most three rows. The constructor binds the views and subscribes to both loaders. The
 * host then triggers fetches with loadOpusRank and loadDayMvp, and each loader's result either
 * fills its section or hides it. Tapping a row queues the whole visible list for playback and then
 * opens the player on that row. The "more" links open the full list pages.
 */
package com.zaltatro.ktv.android.discover.rank;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.common.messaging.LoadListener;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.discover.activity.HotOpusListFragment;
import com.zaltatro.ktv.android.discover.adapter.DayMvpAdapter2;
import com.zaltatro.ktv.android.discover.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.discover.protocol.DayMvpLoader;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.rank.OpusRankLoader;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

import rx.functions.Action1;

public class HotRankDelegate extends BaseDelegate implements View.OnClickListener {

	private View opusRankLayout;
	private View opusMoreView;
	private LinearListView opusListView;
	private HostOpusAdapter opusAdapter;
	
	private View mvpRankLayout;
	private View mvpMoreView;
	private LinearListView mvpListView;
	private DayMvpAdapter2 mvpAdapter;
	
	private OpusRankLoader opusRankModel;
	private DayMvpLoader dayMvpModel;
	/**
	 * Kept for building the adapters and for re-creating a loader when the field is null.
	 */
	private KtvBaseFragment fragment;
	
	private int rankType;
	
	public HotRankDelegate(KtvBaseFragment fragment, View view) {
		super(fragment);
		this.fragment = fragment;
		// The views are bound before the subscriptions are made, because the result handlers touch
		// the layouts and adapters.
		initViews(view);
		
		opusRankModel = new OpusRankLoader(fragment);
		dayMvpModel = new DayMvpLoader(fragment);
		opusRankModel.subscribe(new Action1<ProtocolDataResult>() {
			@Override
			public void call(ProtocolDataResult arg0) {
				// The load listener is told before the status check, so it hears about both
				// successful and failed opus rank results. Errors that reach the Throwable handler
				// only get logged.
				if(loadCallback != null) loadCallback.onLoadFinished();
				if(arg0.getStatus() == (ProtocolDataResult.STATUS_SUCCESS)) {
					if(arg0.getData() instanceof OpusRankInfo) {
						OpusRankInfo info = (OpusRankInfo)arg0.getData();
						showOpusRank(info);
					}
				} else {
					// A non-success status hides the whole section. A success whose data is not an
					// OpusRankInfo leaves the section unchanged.
					opusRankLayout.setVisibility(View.GONE);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable arg0) {
				LogUtils.log("mLoadModel:" + arg0.getMessage());
			}
		});
		// Day MVP results do not notify the load listener, only the opus rank results do.
		dayMvpModel.subscribe(new Action1<LoadResult>() {
			@Override
			public void call(LoadResult arg0) {
				if(arg0.getStatus() == (LoadResult.STATUS_SUCCESS)) {
					if(arg0.getData() instanceof RespDayMvpList) {
						RespDayMvpList list = (RespDayMvpList) arg0.getData();
						showDayMvp(list);
					}
				} else {
					mvpRankLayout.setVisibility(View.GONE);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable arg0) {
				LogUtils.log("pkLoadModel:" + arg0.getMessage());
			}
		});
	}
	
	/**
	 * Creates the loader if the field is null, then requests the data. The results are handled by
	 * the subscription made in the constructor.
	 */
	public void loadDayMvp() {
		if(dayMvpModel == null) dayMvpModel = new DayMvpLoader(fragment);
		dayMvpModel.load(1, 3);
	}
	
	public void loadOpusRank() {
		if(opusRankModel == null) opusRankModel = new OpusRankLoader(fragment);
		opusRankModel.requestOpusRank(1, 3);
	}
	
	public void setRankType(int type) {
		this.rankType = type;
	}
	
	private void initViews(View view) {
		opusRankLayout = view.findViewById(R.id.ktv_hot_opus_rank_layout);
		mvpRankLayout = view.findViewById(R.id.ktv_day_mvp_rank_layout);
		opusMoreView = view.findViewById(R.id.ktv_hot_opus_rank_more);
		mvpMoreView = view.findViewById(R.id.ktv_day_mvp_rank_more);
		opusListView = (LinearListView)view.findViewById(R.id.ktv_hot_opus_rank_list);
		mvpListView = (LinearListView)view.findViewById(R.id.ktv_day_mvp_rank_list);
		
		opusAdapter = new HostOpusAdapter(fragment);
		mvpAdapter = new DayMvpAdapter2(fragment);
		opusListView.setAdapter(opusAdapter);
		mvpListView.setAdapter(mvpAdapter);
		
		opusMoreView.setOnClickListener(this);
		mvpMoreView.setOnClickListener(this);
		
		opusListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				HostOpus item = opusAdapter.getItemT(position);
				// Rows with no player base are ignored, because the owner id comes from it.
				if(item == null || item.getPlayerBase() == null) return;
				KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "3"); 
				// The whole three-row list is handed to playback before the player page opens on
				// the tapped work.
				OpusPlaybackHelper.playOpusList(context, opusAdapter.getItems());
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", item.getOpusId());
				bundle.putString("PLAY_OPUS_NAME_KEY", item.getOpusName());
				bundle.putString("PLAY_OPUS_HASH_KEY", item.getOpusHash());
				bundle.putInt("PLAY_OWNER_ID_KEY", item.getPlayerBase().getPlayerId());
				bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
				FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
			}
		});
		mvpListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				RespDayMvp item = mvpAdapter.getItemT(position);
				if(item == null || item.getPlayerBase() == null) return;
				KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "4"); 
				// Same flow as the opus list, using this row's work name field.
				OpusPlaybackHelper.playOpusList(context, mvpAdapter.getItems());
				Bundle bundle = new Bundle();
				bundle.putLong("PLAY_OPUS_ID_KEY", item.getOpusId());
				bundle.putString("PLAY_OPUS_NAME_KEY", item.getKtvOpusName());
				bundle.putString("PLAY_OPUS_HASH_KEY", item.getOpusHash());
				bundle.putInt("PLAY_OWNER_ID_KEY", item.getPlayerBase().getPlayerId());
				bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
				FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
			}
		});
	}
	
	/**
	 * Hides the section when there is no data or the list is empty. Otherwise it shows the section
	 * with at most the first three entries, for example five entries become the first three. There
	 * is no padding, unlike the city rankings.
	 */
	private void showOpusRank(OpusRankInfo info) {
		if(info == null || CollectionUtils.isEmpty(info.getOpusRank())) {
			opusRankLayout.setVisibility(View.GONE);
		} else {
			opusRankLayout.setVisibility(View.VISIBLE);
			if(info.getOpusRank().size() > 3) {
				opusAdapter.setList(info.getOpusRank().subList(0, 3));
			} else {
				opusAdapter.setList(info.getOpusRank());
			}
		}
	}
	
	private void showDayMvp(RespDayMvpList list) {
		if(list == null || CollectionUtils.isEmpty(list.getDayMvpList())) {
			mvpRankLayout.setVisibility(View.GONE);
		} else {
			mvpRankLayout.setVisibility(View.VISIBLE);
			if(list.getDayMvpList().size() > 3) {
				mvpAdapter.setList(list.getDayMvpList().subList(0, 3));
			} else {
				mvpAdapter.setList(list.getDayMvpList());
			}
		}
	}
	
	/**
	 * Optional. When it is null, opus rank results are still shown but nobody is notified.
	 */
	private LoadListener loadCallback;
	public void setLoadCallback(LoadListener callback) {
		this.loadCallback = callback;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ktv_hot_opus_rank_more) {
			KtvStatistics.onEvent(context, "KTV_RANKLIST_CLICK", "" + rankType, "3"); 
			FragmentLauncher.startFragment(HotOpusListFragment.class, null);
		} else if(id == R.id.ktv_day_mvp_rank_more) {
			KtvStatistics.onEvent(context, "KTV_RANKLIST_CLICK", "" + rankType, "4"); 
			JudgeUtils.openRankingFragment(context, 0, null);
		} 
	}
}
