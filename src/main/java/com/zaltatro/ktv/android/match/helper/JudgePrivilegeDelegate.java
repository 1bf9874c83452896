/*
 * Shows a judge's privileges under two tabs, current level and next level. loadPrivileges fills
 * the current-level list by requesting privileges by user id, and showJudgeInfo fills the
 * next-level list by requesting them by the next judge level id. Both lists are kept in fields, so
 * onClick can switch the adapter between them without a new request. The adapter's next-level flag
 * decides whether a next-level response is drawn at once or only stored. Both tabs share one
 * KtvEmptyView for loading, empty and error states, and its retry click reloads the current level
 * for the stored targetId.
 */
package com.zaltatro.ktv.android.match.helper;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.match.JudgePrivilege;
import com.zaltatro.dto.sing.match.JudgePrivilegeList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.adapter.JudgePrivilegeAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgePrivilegeProtocol;
import com.zaltatro.ktv.framework.common.util.KtvStringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评审等级权限列表代理类
 */
public class JudgePrivilegeDelegate extends BaseDelegate implements View.OnClickListener {

	/**
	 * Shared status view for both tabs; it starts in loading state and is hidden before any list
	 * or error is drawn.
	 */
	private KtvEmptyView emptyView;
	private TextView currentTab;
	private TextView nextTab;
	private LinearListView privilegeListView;
	private JudgePrivilegeAdapter adapter;

	private View rootView;

	// 当前等级权限数据
	private List<JudgePrivilege> privileges;
	// 下一等级权限数据
	private List<JudgePrivilege> nextPrivileges;
	/**
	 * Last user id given to loadPrivileges or showJudgeInfo; the empty view's retry and the
	 * next-tab reload both reuse it.
	 */
	private long targetId;
	/**
	 * Kept so that a next-tab click after a failed next-level request can call showJudgeInfo again
	 * with the same info.
	 */
	private JudgeInfo judgeInfo;
	/**
	 * Only the next-level callbacks set this, true on failure and false on success; the
	 * current-level request never touches it.
	 */
	private boolean loadFailed;

	public JudgePrivilegeDelegate(KtvBaseFragment hostFragment, View rootView) {
		super(hostFragment);
		this.rootView = rootView;
		// Views are looked up at once, so rootView must already contain the judge-level layout.
		this.initViews();
	}

	private void initViews() {
		emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_judge_level_empty_view);
		emptyView.setWrapPadding(DisplayUtils.dip2px(context, 10));
		emptyView.setCustomTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// Loading stays visible until showPrivileges or showError runs for the current-level
		// request.
		emptyView.showLoading();

		privilegeListView = (LinearListView) rootView.findViewById(R.id.ktv_judge_level_list);
		privilegeListView.setOrientation(0);

		currentTab = (TextView) rootView.findViewById(R.id.ktv_current_level_tab);
		nextTab = (TextView) rootView.findViewById(R.id.ktv_next_level_tab);

		adapter = new JudgePrivilegeAdapter(context);
		privilegeListView.setAdapter(adapter);

		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry runs only with a network; otherwise the error view stays as it is.
				if (NetworkUtils.isNetworkAvailable(context)) {
					loadPrivileges(targetId);
				}
			}
		});

		currentTab.setOnClickListener(this);
		nextTab.setOnClickListener(this);
	}

	private void updateTabColors(TextView selectedTab, TextView unselectedTab) {
		// If either tab is null, neither color changes.
		if (selectedTab == null || unselectedTab == null) {
			return;
		}
		int selectedColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT);
		int unselectedColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
		selectedTab.setTextColor(selectedColor);
		unselectedTab.setTextColor(unselectedColor);
	}

	/**
	 * 加载等级权限
	 */
	public void loadPrivileges(long userId) {
		// The id is stored before the check, so even an id of 0 or less replaces the one retry
		// uses; such ids send no request and leave the loading view showing.
		this.targetId = userId;
		if (userId <= 0) {
			return;
		}
		// The level id argument is 0 here, while showJudgeInfo passes 0 as the user id and a level
		// id instead.
		new JudgePrivilegeProtocol(context).requestPrivileges(userId, 0,
				new JudgePrivilegeProtocol.Callback() {

					@Override
					public void onSuccess(final JudgePrivilegeList list) {
						// The result is held back until the host fragment reports its first start:
						// a new thread loops on that check, emits once, and onCompleted then draws
						// the list on the main thread. The loop also ends if the host fragment
						// becomes null.
						Observable.create(new Observable.OnSubscribe<Object>() {
							@Override
							public void call(Subscriber<? super Object> subscriber) {
								// 等待宿主Fragment首次启动完成
								while (getHostFragment() != null && !getHostFragment().isFragmentFirstStartInvoked()) {

								}
								subscriber.onNext(null);
								subscriber.onCompleted();
							}
						}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
							@Override
							public void onCompleted() {
								showPrivileges(list);
							}

							@Override
							public void onError(Throwable throwable) {

							}

							@Override
							public void onNext(Object object) {

							}
						});
					}

					@Override
					public void onFail(int code, final String message, ProtocolError error) {
						// Same wait as in onSuccess, after which the message is drawn on the main
						// thread.
						Observable.create(new Observable.OnSubscribe<Object>() {
							@Override
							public void call(Subscriber<? super Object> subscriber) {
								// 等待宿主Fragment首次启动完成
								while (getHostFragment() != null && !getHostFragment().isFragmentFirstStartInvoked()) {

								}
								subscriber.onNext(null);
								subscriber.onCompleted();
							}
						}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
							@Override
							public void onCompleted() {
								showError(message);
							}

							@Override
							public void onError(Throwable throwable) {

							}

							@Override
							public void onNext(Object object) {

							}
						});
					}
				});
	}

	/**
	 * 显示等级权限
	 */
	private void showPrivileges(JudgePrivilegeList privilegeList) {
		emptyView.hideAllView();
		// A null or empty list shows the empty state and leaves privileges with its previous
		// value.
		if (privilegeList != null && privilegeList.getList() != null && privilegeList.getList().size() > 0) {
			this.privileges = privilegeList.getList();
			adapter.setList(privileges);
		} else {
			emptyView.showEmpty();
		}
	}

	/**
	 * 显示错误信息
	 */
	private void showError(String message) {
		emptyView.hideAllView();
		// An empty message falls back to the default data-error text, and with no network the
		// network text replaces any message.
		if (KtvStringUtils.isEmpty(message)) {
			message = context.getString(R.string.ktv_data_error_msg_default);
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			message = context.getString(R.string.ktv_net_unavailable_msg_default);
		}
		emptyView.setErrorMessage(message);
		emptyView.showError();
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		// Clears the next-level flag and shows the stored current list; if none was loaded the
		// adapter gets null.
		if (vid == R.id.ktv_current_level_tab) {
			if (adapter != null) {
				adapter.setNextLevel(false);
			}

			if (privileges != null && adapter != null) {
				adapter.setList(privileges);
			} else {
				adapter.setList(null);
			}
			updateTabColors(currentTab, nextTab);
		} else if (vid == R.id.ktv_next_level_tab) {
			KtvStatistics.onEvent(context, "ktv_pk_judgelevel_privilege_next");

			if (adapter != null) {
				adapter.setNextLevel(true);
			}
			// 重新加载下一等级权限数据
			if (loadFailed && judgeInfo != null) {
				showJudgeInfo(judgeInfo, targetId);
	        } else if (nextPrivileges != null && adapter != null){
				adapter.setList(nextPrivileges);
			}
			updateTabColors(nextTab, currentTab);
		}
	}

	/**
	 * 根据评审信息显示等级权限
	 */
	public void showJudgeInfo(JudgeInfo judgeInfo, long userId) {
		// Both fields are stored before the check, so a later next-tab retry uses them even when
		// no request is sent here.
		this.targetId = userId;
		this.judgeInfo = judgeInfo;
		// A null judgeInfo or a next level id of 0 or less sends no request and leaves
		// nextPrivileges unchanged.
		if (judgeInfo != null && judgeInfo.getNextJudgeLevelId() > 0) {
			new JudgePrivilegeProtocol(context).requestPrivileges(0, judgeInfo.getNextJudgeLevelId(),
					new JudgePrivilegeProtocol.Callback() {

						@Override
						public void onSuccess(JudgePrivilegeList list) {
							loadFailed = false;
							if (list != null && list.getList() != null && list.getList().size() > 0) {
								nextPrivileges = list.getList();
								// A non-empty response is stored either way but drawn only while
								// the next tab is selected; otherwise the tab click shows it
								// later.
								if (adapter != null && adapter.getNextLevel()) {
									emptyView.hideAllView();
									adapter.setList(nextPrivileges);
								}
							} else {
								if (adapter != null && adapter.getNextLevel()) {
									emptyView.showEmpty();
								}
							}
						}

						@Override
						public void onFail(int code, String message, ProtocolError error) {
							// Marks the failure so the next-tab click retries; the error is drawn
							// only while the next tab is selected.
							loadFailed = true;
							if (adapter != null && adapter.getNextLevel()) {
								showError(message);
							}
						}
					});
		}
	}

}
