package com.zaltatro.ktv.android.task.presenter;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.task.TaskEntity;

/**
 * The task centre page as {@link TaskCenterPresenter} drives it.
 */
public interface TaskCenterView {
	void onLoadStart();

	void onTaskEntityChanged(TaskEntity taskEntity);

	void onTaskEntityError(String message);

	void onFinishTaskResult(int flowers, int result);

	void onFlowerTotalChanged(int flowerTotal);

	void onFreeFlowerChanged(FreeFlowerEntity freeFlower);

	void onFreeFlowerLoaded(FreeFlowerEntity freeFlower);

	void onFreeFlowerError(String message);
}
