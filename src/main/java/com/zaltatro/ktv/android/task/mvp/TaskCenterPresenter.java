package com.zaltatro.ktv.android.task.mvp;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Presenter of the task centre page: loads the tasks, the sign-in and the flowers for a user,
 * signs in, draws the day's flowers and claims the drawn ones. The work is done by the task
 * centre presenter; its results reach the page through {@link TaskCenterView}.
 */
public class TaskCenterPresenter extends com.zaltatro.ktv.android.taskcenter.presenter.TaskCenterPresenter {
	private int userId;

	public TaskCenterPresenter(KtvBaseFragment fragment, final TaskCenterView view) {
		super(fragment, new com.zaltatro.ktv.android.taskcenter.presenter.TaskCenterView() {
			@Override
			public void showLoadingView() {
				view.showLoading();
			}

			@Override
			public void showTaskList(TaskEntity taskEntity) {
				view.onTaskListLoaded(taskEntity);
			}

			@Override
			public void showTaskListError(String message) {
				view.onTaskListFailed(message);
			}

			@Override
			public void onTaskFinished(int flowers, int result) {
				view.onLotteryResult(flowers, result);
			}

			@Override
			public void showFlowerCount(int flowerCount) {
				view.showSignNumber(flowerCount);
			}

			@Override
			public void updateSignInfo(FreeFlowerEntity freeFlower) {
				view.onSignResult(freeFlower);
			}

			@Override
			public void showFreeFlower(FreeFlowerEntity freeFlower) {
				view.onSignInfoLoaded(freeFlower);
			}

			@Override
			public void showFreeFlowerError(String message) {
				view.onSignInfoFailed(message);
			}
		});
	}

	/** Loads the tasks, the sign-in and the flowers of the user. */
	public void loadData(long userId) {
		this.userId = (int) userId;
		refresh(this.userId);
	}

	/** Draws the day's flowers (possible once all tasks are done). */
	public void drawFlower(long userId) {
		this.userId = (int) userId;
		submitTask(this.userId);
	}

	public void loadFreeFlower(long userId) {
		this.userId = (int) userId;
		loadFreeFlower(this.userId);
	}

	/** Claims the flowers of the draw. */
	public void receiveLottery(int lotteryId) {
		receiveTaskFlower(lotteryId, userId);
	}
}
