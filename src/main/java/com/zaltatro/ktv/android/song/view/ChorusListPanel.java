/*
 * Shows a list of chorus opuses inside a host fragment's root view and fetches one page from the
 * server each time showList is called. The constructor wires up the list, its header, the adapter
 * and an empty view. The empty view starts in its loading state with the list hidden, and the
 * request callback then either fills the adapter or switches to the empty message. Adapter
 * callbacks send taps to a player zone, to the opus player screen, or to a ChorusOpusLoader for
 * singing along.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ChorusOpusPageRequest;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper2.ChorusOpusLoader;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.adapter.ChorusOpusAdapter2;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class ChorusListPanel {
	private Activity activity;
	private KtvBaseFragment fragment;

	private ListViewCompat listView;
	private ChorusOpusAdapter2 listAdapter;
	private KtvEmptyView emptyView;
	private ChorusOpusLoader playHelper;

	/**
	 * Used with page number 1 in loadOpusList, so only the first page with this size is requested.
	 */
	private int pageSize = 100;

	public ChorusListPanel(KtvBaseFragment fragment, View rootView) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		initViews(activity, rootView);
	}

	private void initViews(Activity activity, View rootView) {
		this.activity = activity;
		listView = (ListViewCompat) rootView.findViewById(ViewIds.result_list);
		View headerView = LayoutInflater.from(activity).inflate(LayoutIds.list_header,
				null);
		listView.addHeaderView(headerView);
		listAdapter = new ChorusOpusAdapter2(activity, fragment);
		listView.setAdapter(listAdapter);
		listAdapter.setSearchMode(true);

		emptyView = (KtvEmptyView) rootView.findViewById(ViewIds.empty_view);
		emptyView.setEmptyMessage(activity.getResources().getString(
				KtvStringResource.empty_message));
		// The loading state lasts until the reply arrives, when showOpusList or showEmpty replaces
		// it.
		emptyView.showLoading();

		listView.setVisibility(View.GONE);

		listAdapter.setListener(new ChorusOpusAdapter2.OnOpusActionListener() {
			@Override
			public void onPlayerClick(PlayerBase player) {
				openPlayerZone(player.getPlayerId());
			}

			@Override
			public void onOpusPlay(ChorusOpusInfo opus) {
				startPlayOpus(opus);
			}

			@Override
			public void onOpusSing(ChorusOpusInfo opus, int itemIndex) {
				// Missing chorus fields are filled from the opus itself before loading. A null
				// chorus player becomes the opus owner, and a parent id of 0 becomes the opus's
				// own id, so opus 42 with no parent is treated as its own parent 42. The item
				// object is changed in place, so the adapter's item keeps these values.
				if (opus.getChorusPlayer() == null)
					opus.setChorusPlayer(opus.getPlayer());
				if (opus.getOpusParentId() == 0)
					opus.setOpusParentId(opus.getOpusId());

				// Created on the first sing tap and reused afterwards; its page and index settings
				// are set again on every tap.
				if (playHelper == null) {
					playHelper = new ChorusOpusLoader(true);
				}
				playHelper
						.setFromFragmentPage(SearchSongFragment.isSpecialSearchSource ? AccompanyNavigator.PAGE_3
								: AccompanyNavigator.PAGE_4);
				playHelper.setSearchResIndex(itemIndex);
				playHelper.loadChorusOpus(activity, fragment, opus);
			}
		});

	}

	public void hideList() {
		listView.setVisibility(View.GONE);
	}

	public void showList() {
		// Each call starts a fresh request. The list is shown and scrolled to the top before the
		// reply arrives, and an empty or failed reply later hides it again.
		loadOpusList();
		listView.setVisibility(View.VISIBLE);
		listView.setSelection(0);
	}

	// 打开玩家空间
	protected void openPlayerZone(long mPlayerId) {
		// Ids of zero or below are ignored. The player's own id opens ZoneHomeFragment from this
		// fragment with a new-instance flag, while any other id goes through FragmentLauncher.
		if (mPlayerId > 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("zone_player_id", mPlayerId);
			long selfId = UserManager.getSelfPlayerId();
			if (mPlayerId == selfId) {
				bundle.putBoolean("flag_new_instance", true);
				fragment.startFragment(ZoneHomeFragment.class, bundle);
			} else {
				FragmentLauncher.openOtherPlayerZone(mPlayerId, 3, true);
			}
		}
	}

	private void startPlayOpus(ChorusOpusInfo opus) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opus.getOpusId());
		bundle.putString("PLAY_OPUS_NAME_KEY", opus.getOpusName());
		bundle.putString("PLAY_OPUS_HASH_KEY", opus.getOpusHash());
		// The owner id is added only when the opus has a player, so PlayOpusFragment may receive
		// the bundle without that key.
		if (opus.getPlayer() != null) {
			bundle.putInt("PLAY_OWNER_ID_KEY", opus.getPlayer()
					.getPlayerId());
		}
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}

	private void loadOpusList() {
		ChorusOpusPageRequest request = new ChorusOpusPageRequest(activity);
		ChorusOpusPageRequest.ChorusOpusPageCallback callback = new ChorusOpusPageRequest.ChorusOpusPageCallback() {
			@Override
			public void onSuccess(ChorusOpus chorusOpus) {
				showOpusList(chorusOpus);
			}

			@Override
			public void onFailed(int errorCode, String errorMessage,
					ProtocolError error) {
				showEmpty();
			}

		};
		request.loadChorusOpusPage(pageSize, 1, callback);

	}

	private void showOpusList(ChorusOpus chorusOpus) {
		// Clears the loading state first. For a null reply or an empty opus list, the empty
		// message is then shown and the list hidden.
		emptyView.hideAllView();
		if (chorusOpus == null
				|| CollectionUtils.isEmpty(chorusOpus.getOpusInfo())) {
			showEmpty();
		} else {
			listView.setVisibility(View.VISIBLE);
			listAdapter.setList(chorusOpus.getOpusInfo());
		}
	}

	private void showEmpty() {
		emptyView.showEmpty();
		listView.setVisibility(View.GONE);
	}
}
