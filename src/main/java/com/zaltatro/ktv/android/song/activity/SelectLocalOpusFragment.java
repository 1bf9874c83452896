/*
 * Lists the signed-in user's sung works in a grid, 30 per page. The song from the arguments must
 * be present before anything loads, and the two empty-state buttons pass it to
 * AccompanyNavigator.openPrepare. Loading starts from onViewCreated, a retry click or a load-more
 * pull and goes through checkLoginAndLoad, then a login check, then requestOpusList, whose reply
 * reaches onOpusListLoaded or onLoadFailed. The shared loading, hasMore and pageIndex fields keep
 * page requests from overlapping and decide when paging ends. Tapping a work sets the play list
 * and opens PlayOpusFragment, and an OpusRemovedEvent drops that work from the grid.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotations.ModuleVersion;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.adapter.SongOpusAdapter;
import com.zaltatro.ktv.android.zone.event.OpusRemovedEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.OpusPlaybackHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

@ModuleVersion(id = 581297449)
public class SelectLocalOpusFragment extends KtvBaseTitleFragment {
	private KtvPTRGridListView gridView;
	private SongOpusAdapter adapter;
	private KtvEmptyView emptyView;

	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives.
	 */
	private int pageIndex = 1;
	/**
	 * Set from the size of the last page; together with loading it gates load-more.
	 */
	private boolean hasMore = false;
	private boolean loading = false;
	/**
	 * Read once in onViewCreated; a value of 0 or less stops any loading.
	 */
	private int accountState;
	private SongInfo songInfo;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_select_local_opus_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		accountState = KtvUserState.getAccountState();

		if (getArguments() != null) {
			songInfo = (SongInfo) getArguments().getParcelable(KtvIntent.SONG_INFO);
		}
		initView(view);
		// Without a positive account state nothing is requested here.
		if (accountState > 0) {
			checkLoginAndLoad();
		}
	}

	private void initView(View view) {
        initTitleDelegate();
		getTitleDelegate().setTitle("k歌作品");
		gridView = (KtvPTRGridListView) view.findViewById(R.id.ktv_gridview);
		// Pull gestures are off; paging uses the load-more footer.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setLoadMoreEnable(true);

		adapter = new SongOpusAdapter(context, this);
		gridView.setAdapterByDisPlayMode(adapter, 1);

		initEmptyView(view);
	}

	private void initEmptyView(View view) {
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyView.setLayoutParams(params);
		// The built-in empty button becomes the whole-song button, and the button added below it
		// is the clip button; the two differ only in the flag passed to buildArgs.
		emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AccompanyNavigator.openPrepare(buildArgs(false), true, false);
					}
				});
		emptyView.getEmptyButton().setVisibility(View.VISIBLE);
		emptyView.getEmptyButton().setText("唱整首");
		((KGCommonButton) emptyView.getEmptyButton()).setStyle(1);
        emptyView.setEmptyMessage(getString(R.string.ktv_local_no_opus_tip));
		emptyView.setEmptyDrawable(R.drawable.ktv_local_opus_empty);
		// 唱片段按钮
		KGCommonButton xmlNotSingOpusBtn = new KGCommonButton(KGCommonApplication.getContext());
		xmlNotSingOpusBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		xmlNotSingOpusBtn.setStyle(2);
		xmlNotSingOpusBtn.setGravity(Gravity.CENTER);
		xmlNotSingOpusBtn.setPadding(0, 0, 0, 0);
		xmlNotSingOpusBtn.setText("唱片段");
		// 225 x 34 dp with a 10 dp top margin, converted to pixels with DisplayUtils.
		LinearLayout.LayoutParams notSingLand = new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(KGCommonApplication.getContext(), 225f),
				DisplayUtils.dip2px(KGCommonApplication.getContext(), 34f));
		notSingLand.topMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 10f);
		((ViewGroup)emptyView.getEmptyView()).addView(xmlNotSingOpusBtn, notSingLand);
		xmlNotSingOpusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccompanyNavigator.openPrepare(buildArgs(true), true, false);
			}
		});
		// Called here, after emptyView is assigned, because one of the listeners is set on it.
		setupListeners();
	}

	/**
	 * fromSinger adds go_other_fragment = 2; apart from that key the bundle is the same for both
	 * buttons.
	 */
	private Bundle buildArgs(boolean fromSinger) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
		bundle.putBoolean("fromTing", true);
		bundle.putBoolean("fromTingCommit", true);
		if (fromSinger) {
			bundle.putInt("go_other_fragment", 2);
		}
		return bundle;
	}

	private void setupListeners() {
		gridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<KtvGridListView> refreshView) {}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<KtvGridListView> refreshView) {
						// Loads the next page only while the last page was full and no request is
						// pending.
						if (hasMore && !loading) {
							checkLoginAndLoad();
						}
					}
				});

		gridView.getRefreshableView().setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(adapter.getItem(position) != null){
					ZoneHomeOpusInfo item = adapter
							.getItem(position);
					// Items without base info or player are ignored; otherwise the whole adapter
					// list becomes the play list, starting at the tapped position, before the
					// player opens.
					if (item != null && item.getBaseInfo() != null && item.getBaseInfo().getPlayer() != null) {
						OpusPlaybackHelper.setPlayList(context, adapter.getItems(), position);
						openPlayOpus(item.getBaseInfo().getOpusId(), item.getBaseInfo().getOpusName(), item.getBaseInfo().getPlayer().getPlayerId(), item.getBaseInfo().getOpusHash());
					}
				}
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginAndLoad();
			}
		});

	}

	private void checkLoginAndLoad() {
		// Needs both a positive account state and a song; without them an empty grid shows the
		// empty view instead of loading.
		if (accountState <= 0 || songInfo == null) {
			if (adapter != null && adapter.isEmpty()) {
				emptyView.showEmpty();
			}
			return;
		}
		// The full loading view is shown only for the first page.
		if (pageIndex == 1 && emptyView != null) {
			emptyView.showLoading();
		}

		KtvUserState.checkLogin(context, "SelectLocalOpusFragment.checkLogin",
				new KtvUserState.LoginCallback() {
					@Override
					public void onSuccess() {
						// Runs without the isAlive check used on the failure path.
						requestOpusList(accountState);
					}

					@Override
					public void onFailed(String errorMsg) {
						if (isAlive()) {
							onLoadFailed(errorMsg);
						}
					}
				});
	}

	public void requestOpusList(int type) {
		// Prevents overlapping page requests; both callbacks clear the flag after their handling,
		// even when the fragment is no longer alive.
		if (loading) return;
		loading = true;
		OpusListProtocol request = new OpusListProtocol(context);
		// A page holds 30 opus items, and hasMore in onOpusListLoaded is based on that same
		// number.
		// the signed-in user's works (the protocol asks by player, not by the song's hash and singer)
		request.requestOpusList(KtvUserState.getUserId(), pageIndex, 30,
				new OpusListProtocol.OpusListCallback() {
					@Override
					public void onSuccess(SGetOpusList_V2 result) {
						if (isAlive()) {
							onOpusListLoaded(pageIndex, result);
						}
						loading = false;
					}

					@Override
					public void onFailed(int errorCode, String errorMessage,
										 ProtocolError protocolError) {
						if (isAlive()) {
							onLoadFailed(errorMessage);
						}
						loading = false;
					}
				});
	}

	private void onLoadFailed(String msg) {
		// No items yet: show the error view, whose click calls checkLoginAndLoad again. Items
		// already shown: keep them, show a toast and hide the footer spinner.
		if (adapter.getCount() == 0) {
			if (emptyView != null) {
				emptyView.hideAllView();
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setErrorMessage("获取作品列表失败, 点击重试");
				emptyView.showError();
			}
		} else {
			ToastUtils.showMessage(context, msg);
			gridView.hiddenFootLoading();
		}

		adapter.setLoadFinished(true);
	}

	private void onOpusListLoaded(int pageIndex, SGetOpusList_V2 result) {
		gridView.onRefreshComplete();
		adapter.setLoadFinished(true);
		// Replies for a page older than the current pageIndex are ignored, after the refresh state
		// has been closed.
		if (pageIndex < this.pageIndex) {
			return;
		}

		// A null or empty page ends paging without advancing pageIndex and shows the empty view if
		// nothing was loaded.
		if (result == null || CollectionUtils.isEmpty(result.getOpusInfo())) {
			gridView.loadFinish(true);
			hasMore = false;
			updateEmptyState();
		} else {
			emptyView.setVisibility(View.GONE);
			List<ZoneHomeOpusInfo> opusList = result.getOpusInfo();
			// A full page means more may follow: 30 items set hasMore and the next pull asks for
			// pageIndex + 1, while 12 items clear it and close the footer.
			hasMore = opusList.size() == 30;
			gridView.loadFinish(!hasMore);
			// Page 1 replaces the list; later pages append.
			if (pageIndex == 1) {
				adapter.setList(opusList);
			} else {
				adapter.addData(opusList);
			}
			this.pageIndex++;
		}
	}

	private void updateEmptyState() {
		if (adapter == null) return;
		if (adapter.isEmpty()) {
			emptyView.hideAllView();
			emptyView.showEmpty();
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开作品播放界面
	 *
	 * @param opusid
	 */
	protected void openPlayOpus(Long opusid, String opusName, int playerId,
			String opusHash) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusid);
		bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
		bundle.putInt("PLAY_OWNER_ID_KEY", playerId);
		bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
		startFragment(PlayOpusFragment.class, bundle);
	}

	/**
	 * Removes the deleted work from the grid, but only while the fragment is alive.
	 */
	public void onEventMainThread(OpusRemovedEvent event) {
		if (event == null || !isAlive()) return;
		removeOpus(event.opusId);
	}

	public void removeOpus(long opusId) {
		List<ZoneHomeOpusInfo> list = adapter.getItems();
		if (CollectionUtils.isEmpty(list)) return;
		// Stops at the first item whose opus id matches, so one entry at most is removed; the list
		// is then set again to refresh the grid, and the empty view is shown if the grid became
		// empty.
		for (ZoneHomeOpusInfo item : list) {
			if (item.getBaseInfo().getOpusId() == opusId) {
				list.remove(item);
				break;
			}
		}
		adapter.setList(list);
		if (adapter.isEmpty()) {
			updateEmptyState();
		}
	}

	/**
	 * 将列表滚动到顶部
	 */
	@Override
	public void scrollToTop() {
		if (gridView != null) {
			gridView.setSelection(0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Marks the grid as changed by configuration and redraws the items.
		if (gridView != null && gridView.getRefreshableView() != null) {
			gridView.getRefreshableView().setConfigChange(true);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
