package com.zaltatro.ktv.android.taskcenter.presenter;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.task.TaskEntity;

/**
 * The task centre page as {@link TaskCenterPresenter} drives it.
 */
public interface TaskCenterView {
	void showLoadingView();

	void showTaskList(TaskEntity taskEntity);

	void showTaskListError(String message);

	/** The flowers drawn and the draw's result (1 drawn, 0 failed, 2 drawn today, 3 tasks not done). */
	void onTaskFinished(int flowers, int result);

	void showFlowerCount(int flowerCount);

	void updateSignInfo(FreeFlowerEntity freeFlower);

	void showFreeFlower(FreeFlowerEntity freeFlower);

	void showFreeFlowerError(String message);
}
