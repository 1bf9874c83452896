/*
 * Shows recommended rooms in a host fragment's list and requests up to 50 of them each time
 * showList runs. Each display also reports a statistics event. A successful, non-empty reply
 * replaces the adapter's list and hides the empty view. A null, empty or failed reply shows the
 * empty message and hides the list.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.request.RoomListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.adapter.RoomAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class KroomRecommendPanel  {
	private Activity activity;
	private KtvBaseFragment fragment;

	private ListViewCompat listView;
	private RoomAdapter adapter;
	private KtvEmptyView emptyView;

	private int pageSize = 50;

	public KroomRecommendPanel(KtvBaseFragment fragment, View rootView) {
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
		adapter = new RoomAdapter(fragment);
		// The adapter is given source type 3 before it is attached to the list.
		adapter.setSourceType(3);
		listView.setAdapter(adapter);

		emptyView = (KtvEmptyView) rootView.findViewById(ViewIds.empty_view);
		emptyView.setEmptyMessage(activity.getResources().getString(
				KtvStringResource.empty_message));
		// The empty view starts fully hidden rather than loading, so nothing shows in it until the
		// first reply.
		emptyView.hideAllView();
	}

	public void hideList() {
		listView.setVisibility(View.GONE);
	}

	public void showList() {
		// Reported on every call, not once per panel.
		KtvStatistics.reportSimpleEvent(activity ,"ktv_search_kroom_recommend");
		loadRooms(pageSize);
		// The list becomes visible before the rooms arrive. showEmpty hides it again if the reply
		// is empty or the request fails.
		listView.setVisibility(View.VISIBLE);
		listView.setSelection(0);
	}

	
	private void loadRooms(int pageSize) {
		RoomListProtocol protocol = new RoomListProtocol(activity);
		protocol.requestRooms(new RoomListProtocol.RoomListCallback() {

			@Override
			public void onSuccess(RoomList roomList) {
				if (roomList != null
						&& CollectionUtils.isNotEmpty(roomList.getRoom_list())) {
					adapter.setList(roomList.getRoom_list());
					emptyView.hideAllView();
				} else {
					showEmpty();
				}
			}

			// Left empty; the list and empty view change only in onSuccess and onFailed.
			public void onRequestFinished(boolean success) {
				
			}

			public void onFailed(int errorCode, String errorMessage,
					ProtocolError error) {
				showEmpty();

			}
		}, false, 0, pageSize);
	}
	private void showEmpty() {
		emptyView.showEmpty();
		listView.setVisibility(View.GONE);
	}
}
