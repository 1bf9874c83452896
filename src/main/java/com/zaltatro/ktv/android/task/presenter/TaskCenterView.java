package com.zaltatro.ktv.android.task.presenter;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.task.TaskEntity;

/**
 * The task centre page as {@link TaskCenterPresenter} drives it: its task list, the week's
 * sign-in, the user's flowers and the flower draw.
 */
public interface TaskCenterView {
	void showLoading();

	void onTaskListLoaded(TaskEntity entity);

	void onTaskListFailed(String message);

	void onSignInfoLoaded(FreeFlowerEntity entity);

	void onSignInfoFailed(String message);

	void onSignResult(FreeFlowerEntity entity);

	/** The user's number of flowers. */
	void showSignNumber(int number);

	/** The flowers of the draw and its result (1 drawn, 0 failed, 2 drawn today, 3 tasks not done). */
	void onLotteryResult(int flowerId, int result);
}
