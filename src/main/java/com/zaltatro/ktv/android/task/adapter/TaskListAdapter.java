package com.zaltatro.ktv.android.task.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.task.presenter.TaskCenterPresenter;

/**
 * The day's tasks of the task centre. The download entry under the list opens the companion app's
 * download page the task list names.
 */
public class TaskListAdapter extends com.zaltatro.ktv.android.taskcenter.adapter.TaskListAdapter {
	private final KtvBaseFragment page;
	private final String downloadUrl;

	public TaskListAdapter(KtvBaseFragment fragment, TaskCenterPresenter presenter, String downloadUrl) {
		super(fragment, presenter, "task_center");
		this.page = fragment;
		this.downloadUrl = downloadUrl;
	}

	/** Opens the download page, when the task list named one. */
	public void onDownloadClick() {
		if (TextUtils.isEmpty(downloadUrl) || page == null || page.getActivity() == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		page.getActivity().startActivity(intent);
	}
}
