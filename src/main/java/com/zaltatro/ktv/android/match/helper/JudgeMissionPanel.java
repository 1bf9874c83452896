/*
 * Loads a match's judge missions through JudgeMissionProtocol and shows them in the list. The
 * empty view shows the loading, empty and error states, and progressText shows completed over
 * total. The constructor attaches the adapter and starts in the loading state; loadMissions
 * remembers the id so the error view can retry. Both request outcomes wait on a new thread until
 * the fragment reports that its first start has been invoked, then render on the main thread.
 */
package com.zaltatro.ktv.android.match.helper;

import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.JudgeMission;
import com.zaltatro.dto.sing.match.JudgeMissionDetail;
import com.zaltatro.dto.sing.match.JudgeMissionList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.match.adapter.JudgeMissionAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgeMissionProtocol;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JudgeMissionPanel extends BaseDelegate {

	private ListView listView;
	private View rootView;
	private KtvEmptyView emptyView;
	private JudgeMissionAdapter adapter;
	private TextView progressText;
	/**
	 * Last match id sent by loadMissions; the error view's retry sends it again.
	 */
	private long missionId;

	public JudgeMissionPanel(KtvBaseFragment fragment, View root, ListView listView) {
		super(fragment);
		this.rootView = root;
		this.listView = listView;
		adapter = new JudgeMissionAdapter(context);
		listView.setAdapter(adapter);
		initViews();
	}

	private void initViews() {
		emptyView = (KtvEmptyView) rootView.findViewById(R.id.judge_mission_empty_view);
		emptyView.setWrapPadding(DisplayUtils.dip2px(context, 10.0f));
		emptyView.setCustomTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		emptyView.showLoading();
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMissions(missionId);
			}
		});
		progressText = (TextView) rootView.findViewById(R.id.judge_mission_progress_text);
	}

	public void loadMissions(final long matchId) {
		// Non-positive ids send no request and leave the empty view as it is, which is loading on
		// first use.
		if (matchId <= 0) {
			return;
		}
		this.missionId = matchId;
		new JudgeMissionProtocol(context).requestMissions(matchId, 0, new JudgeMissionProtocol.Callback() {
			@Override
			public void onSuccess(final JudgeMissionList list) {
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(Subscriber<? super Object> subscriber) {
						// Spins on the new thread until the fragment's first start has been
						// invoked or the fragment is gone, so views are touched only after that
						// point.
						while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
						}
						subscriber.onNext(null);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {
						// Rendering happens in onCompleted, which runs on the main thread; the
						// null item passed to onNext is ignored.
						showMissions(list);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object data) {

					}
				});
			}

			@Override
			public void onFail(int errCode, final String errMsg, ProtocolError error) {
				// 等待页面首次启动完成后，再回到主线程显示错误信息
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(Subscriber<? super Object> subscriber) {
						while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
						}
						subscriber.onNext(null);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {
						showErrorMessage(errMsg);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object data) {

					}
				});

			}
		});
	}

	/**
	 * Message order: empty server text becomes the generic load failure, and no network replaces
	 * any message with the network tip.
	 */
	private void showErrorMessage(String errorMsg) {
		emptyView.hideAllView();
		if (StringUtils.isEmpty(errorMsg)) {
			errorMsg = context.getString(R.string.load_data_failed);
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorMsg = context.getString(R.string.no_network_tip);
		}
		emptyView.setErrorMessage(errorMsg);
		emptyView.showError();
	}

	private void showMissions(JudgeMissionList list) {
		emptyView.hideAllView();
		// A null result, a null inner list or an empty list shows the empty state, and the adapter
		// and progress text keep their previous content.
		if (list == null || list.getList() == null || list.getList().size() <= 0) {
			emptyView.showEmpty();
		} else {
			adapter.setList(list.getList());
			updateProgress(list);
		}
	}

	/**
	 * A mission counts as completed when its completion number reaches its bar maximum. Null
	 * entries are skipped but still count toward total. Example: 5 entries, 1 of them null and 2
	 * at their maximum, shows 2/5.
	 */
	private void updateProgress(JudgeMissionList list) {
		if (progressText != null) {
			List<JudgeMissionDetail> missions = list.getList();
			int total = missions.size();
			int completed = 0;
			for (JudgeMissionDetail detail : missions) {
				if (detail == null) {
					continue;
				}
				JudgeMission mission = detail.getJudgeMission();
				int currNum = detail.getCompletionNum();
				if (currNum >= mission.getMaxNumOfProcessBar()) {
					completed++;
				}
			}
			if (completed > total) {
				completed = total;
			}
			// total is positive here, because showMissions passes only non-empty lists.
			if (total > 0) {
				progressText.setText(completed + "/" + total);
			}
		}
	}
}
