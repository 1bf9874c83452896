/*
 * Drives the task center screen: it sends the network requests for the task list, free sign-in
 * flowers, gift totals, task completion and flower claims, keeps the latest results and pushes
 * them to a TaskCenterView. Three pieces of state are shared across the callbacks. The cached
 * TaskEntity is patched in place by claims and redisplayed. The FreeFlowerEntity is required and
 * edited by sign(). flowerCount is replaced by the server total from loadGiftCount, and claims and
 * sign-ins add to it. Busy flags ignore new claim, sign and free-flower requests until the
 * previous one of that kind finishes.
 */
package com.zaltatro.ktv.android.taskcenter.presenter;

import android.app.Activity;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.main.SignFlowerResult;
import com.zaltatro.dto.sing.task.FinishTaskResult;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.flower.FreeFlowerProtocol;
import com.zaltatro.ktv.android.protocol.flower.SignFlowerProtocol;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumProtocol;
import com.zaltatro.ktv.android.protocol.task.FinishTaskProtocol;
import com.zaltatro.ktv.android.protocol.task.ReceiveTaskFlowerProtocol;
import com.zaltatro.ktv.android.protocol.task.TaskListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class TaskCenterPresenter {

    private final String tag = "TaskCenterPresenter";
    private TaskCenterView view;
    /**
     * Null until the first successful task list load; task status updates are silently skipped
     * while it is null.
     */
    private TaskEntity taskEntity;
    /**
     * Holds the result of the last loadFreeFlower success, possibly null; sign() refuses to run
     * without it.
     */
    private FreeFlowerEntity freeFlower;
    private KtvBaseFragment fragment;
    /**
     * Running flower total: set by loadGiftCount and increased locally after successful claims,
     * sign-ins and addFlowers calls.
     */
    private int flowerCount;

    /**
     * Each busy flag is set before its request and cleared in both the success and failure
     * callbacks, so a repeat call of the same kind is ignored while one is in flight.
     */
    private boolean gainingFlower = false;
    private boolean signing = false;
    private boolean gainingFreeFlower = false;

    public TaskCenterPresenter(KtvBaseFragment fragment, TaskCenterView view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void refresh(int point) {

        // The three loads run independently and may complete in any order; this method does not
        // hide the loading view itself.
        view.showLoadingView();
        loadTaskList(point);
        loadFreeFlower(point);
        loadGiftCount(point);
    }

    public void loadTaskList(int point) {

        new TaskListProtocol(fragment.getContext()).request(point, new TaskListProtocol.Callback() {
            @Override
            public void success(TaskEntity taskList) {

                // A null list leaves the previously cached entity and the view untouched.
                if (taskList != null) {
                    taskEntity = taskList;
                    view.showTaskList(taskList);
                }
            }

            @Override
            public void fail(int statusCode, String statusMessage, ProtocolError error) {

                view.showTaskListError(statusMessage);
            }
        });
    }

    public void submitTask(int point) {

        // No busy flag guards this request, so repeated calls send repeated submissions.
        new FinishTaskProtocol(fragment.getActivity()).request(point, new FinishTaskProtocol.Callback() {
            @Override
            public void success(FinishTaskResult result) {

                if (result != null) {
                    // The view receives the awarded flowers and the raw result code unchanged.
                    view.onTaskFinished(result.getFlowers(), result.getResult());
                }
            }

            @Override
            public void fail(int statusCode, String statusMessage, ProtocolError error) {

                showToast(statusMessage);
            }
        });
    }

    public void receiveTaskFlower(final int taskItemId, final int point) {
        if (!gainingFlower) {
            gainingFlower = true;
            Activity activity = fragment.getActivity();
            // The progress dialog is used only when the host activity is an AbsFrameworkActivity;
            // the callbacks look the activity up again when they complete.
            if (activity instanceof AbsFrameworkActivity)
                ((AbsFrameworkActivity) activity).showProgressDialog();
            ReceiveTaskFlowerProtocol protocol = new ReceiveTaskFlowerProtocol(fragment.getContext());
            protocol.request(taskItemId, point, new ReceiveTaskFlowerProtocol.Callback() {
                @Override
                public void success(FinishTaskResult result) {

                    gainingFlower = false;
                    Activity activity = fragment.getActivity();
                    if (activity instanceof AbsFrameworkActivity)
                        ((AbsFrameworkActivity) activity).dismissProgressDialog();
                    if (result != null) {
                        final int resultCode = result.getResult();
                        // Result codes: 1 claimed, 0 failed, 2 already claimed, 3 task not done;
                        // any other code only clears the busy state. For example, with flowerCount
                        // 20 and 10 flowers for point 5, code 1 raises the count to 30 and sets
                        // status 2 on the task whose type is 5.
                        if (resultCode == 1) {
                            KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_getflower", String.valueOf(point));
                            flowerCount = flowerCount + result.getFlowers();
                            updateTaskStatus(point, 2);
                            view.showFlowerCount(flowerCount);
                            view.showTaskList(taskEntity);
                            showToast("领取成功");
                        } else if (resultCode == 0) {
                            //失败
                            showToast("领取失败，再试一次吧");
                        } else if (resultCode == 2) {
                            //已领取过该鲜花
                            showToast("已领取过该鲜花");
                            // Status 2 is also applied when the server reports an earlier claim,
                            // so the local list matches without adding flowers.
                            updateTaskStatus(point, 2);
                            view.showTaskList(taskEntity);
                        } else if (resultCode == 3) {
                            //未完成任务
                            showToast("还没有完成该任务哦");
                            // An unfinished task is reset to status 0.
                            updateTaskStatus(point, 0);
                            view.showTaskList(taskEntity);
                        }
                    } else {
                        showToast("领取失败，再试一次吧");
                    }
                }

                @Override
                public void fail(int statusCode, String statusMessage, ProtocolError error) {

                    // The busy flag and progress dialog are cleared on failure too, so the user
                    // can retry.
                    gainingFlower = false;
                    Activity activity = fragment.getActivity();
                    if (activity instanceof AbsFrameworkActivity)
                        ((AbsFrameworkActivity) activity).dismissProgressDialog();
                    showToast(statusMessage);
                }
            });
        }
    }

    /**
     * Adds flowers earned outside a task row; passing -1 makes updateTaskStatus clear isDraw
     * instead of touching a task. For example, a count of 30 plus 5 shows 35.
     */
    public void addFlowers(int flowers) {
        flowerCount = flowerCount + flowers;
        updateTaskStatus(-1, 2);
        view.showFlowerCount(flowerCount);
        view.showTaskList(taskEntity);
    }

    private void updateTaskStatus(int point, int status) {
        if (taskEntity == null) {
            return;
        }
        // -1 is a sentinel checked before the list scan: the status argument is ignored and isDraw
        // is set to 0.
        if (point == -1) {
            taskEntity.setIsDraw(0);
            return;
        }
        List<TaskItem> taskList = taskEntity.getTaskList();
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                TaskItem taskItem = taskList.get(i);
                // Tasks are matched on taskType, not on an id; null entries are skipped and only
                // the first match is changed.
                if (taskItem != null && taskItem.getTaskType() == point) {
                    taskItem.setStatus(status);
                    break;
                }
            }
        }
    }

    public void sign() {
        if (signing) {
            return;
        }
        // Sign-in needs the free-flower data loaded first, because the success path edits it.
        if (freeFlower == null) {
            showToast("获取数据失败，请重新进入刷新再试");
            return;
        }

        signing = true;
        SignFlowerProtocol protocol = new SignFlowerProtocol(fragment.getContext());
        protocol.request(UserInfoHelper.getUserId(), new SignFlowerProtocol.Callback() {
            public void success(SignFlowerResult signFlower) {

                signing = false;
                // Result 1 is a new sign-in: the entity is marked signed (result 2) with nothing
                // left to claim today, and the awarded number is added to the running total.
                if (signFlower != null && signFlower.getResult() == 1) {
                    KtvStatistics.onEvent(fragment.getContext(), "ktv_click_sign_getflower", String.valueOf(signFlower.getSignDay()));
                    freeFlower.setResult(2);
                    freeFlower.setNum(0);
                    freeFlower.setSignDay(signFlower.getSignDay());
                    freeFlower.setTomorrowNum(signFlower.getTomorrowNum());
                    flowerCount = flowerCount + signFlower.getNum();
                    // On sign day 6 the message says tomorrow's reward is at least the given
                    // number; on other days it states the number exactly.
                    if (signFlower.getSignDay() == 6) {
                        showToast("成功领取" + signFlower.getNum() + "朵鲜花，明日签到可领取至少" + signFlower.getTomorrowNum() + "朵鲜花");
                    } else {
                        showToast("成功领取" + signFlower.getNum() + "朵鲜花，明日签到可领取" + signFlower.getTomorrowNum() + "朵鲜花");
                    }
                    view.updateSignInfo(freeFlower);
                    view.showFlowerCount(flowerCount);
                } else if (signFlower != null && signFlower.getResult() == 2) { // 已经签到过啦
                    freeFlower.setResult(2);
                    freeFlower.setNum(0);
                    freeFlower.setSignDay(signFlower.getSignDay());
                    freeFlower.setTomorrowNum(signFlower.getTomorrowNum());
                    showToast("今日已领取，明天还可以继续来领取哦");
                    view.updateSignInfo(freeFlower);
                } else {
                    showToast("领取失败，请稍后再试");
                }
            }

            public void fail(int statusCode, String statusMessage, ProtocolError error) {

                signing = false;
                // Without a network connection, a fixed resource message replaces the server's
                // status message.
                if (!ScreenUtils.isNetworkAvailable(fragment.getContext())) {
                    showToastById(ResourceIds.StringIds.NETWORK_ERROR_TOAST);
                } else {
                    showToast(statusMessage);
                }
            }
        });
    }

    public void loadFreeFlower(int point) {
        DebugLog.log(tag, "gainFreeFlower:" + gainingFreeFlower);

        // The log above records the flag before the check, so repeated calls made while a request
        // is in flight are logged but ignored.
        if (!gainingFreeFlower) {
            gainingFreeFlower = true;
            FreeFlowerProtocol protocol = new FreeFlowerProtocol(fragment.getActivity());
            protocol.request(point, new FreeFlowerProtocol.Callback() {
                public void success(FreeFlowerEntity resultFreeFlower) {

                    gainingFreeFlower = false;
                    // Stored as received, even if null, which makes a later sign() show a failure
                    // toast.
                    freeFlower = resultFreeFlower;
                    view.showFreeFlower(freeFlower);
                }

                public void fail(int statusCode, String statusMessage, ProtocolError error) {

                    gainingFreeFlower = false;
                    DebugLog.log(tag, "gainFreeFlower:" + statusMessage);
                    view.showFreeFlowerError(statusMessage);
                }
            });
        }
    }

    private void loadGiftCount(int point) {
        FreeGiftNumProtocol protocol = new FreeGiftNumProtocol(fragment.getActivity());
        protocol.request(point, new FreeGiftNumProtocol.Callback() {
            @Override
            public void success(FreeGiftNumList freeGiftNumList) {

                if (freeGiftNumList != null) {
                    // A null or empty list leaves both the count and the display unchanged.
                    if (CollectionUtils.isNotEmpty(freeGiftNumList.getList())) {
                        List<FreeGiftNum> list = freeGiftNumList.getList();
                        int total = 0;
                        for (FreeGiftNum freeGiftNum : list) {
                            if (freeGiftNum != null) {
                                // Null entries are skipped; for example, entries of 3, null and 5
                                // give 8, which replaces any locally accumulated count.
                                total += freeGiftNum.getNum();
                            }
                        }
                        flowerCount = total;
                        view.showFlowerCount(flowerCount);
                    }
                }
            }

            @Override
            public void fail(int statusCode, String statusMessage, ProtocolError error) {

                // A failure is only logged; the previous count stays.
                DebugLog.log(tag, statusMessage);
            }
        });
    }

    private void showToast(String toastText) {
        // Skipped when the fragment or its context is gone, so a callback that completes after
        // that shows nothing.
        if (fragment != null && fragment.getContext() != null) {
            ToastUtils.show(fragment.getContext(), toastText);
        }
    }

    private void showToastById(int id) {
        if (fragment != null && fragment.getContext() != null) {
            ToastUtils.show(fragment.getContext(), id);
        }
    }
}
