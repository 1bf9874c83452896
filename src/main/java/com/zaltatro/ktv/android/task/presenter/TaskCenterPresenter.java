/*
 * Drives the task center screen. It requests the task list, the sign-in info and the free gift
 * counts, keeps the latest TaskEntity, the FreeFlowerEntity and a running flower total, and pushes
 * each change to TaskCenterView. Claims, sign-in and addFlowers change the cached entities in
 * place and re-render through the view instead of reloading from the server. isClaiming, isSigning
 * and isLoadingFree each block a second request of their kind until the first one's callback
 * clears the flag; loadTaskList, finishTask and loadFreeGifts have no such guard. signIn needs a
 * FreeFlowerEntity from loadFreeFlower, and task status updates take effect only after the task
 * list has loaded.
 */
package com.zaltatro.ktv.android.task.presenter;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.main.SignFlowerResult;
import com.zaltatro.dto.sing.task.FinishTaskResult;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumListProtocol;
import com.zaltatro.ktv.android.protocol.flower.FreeFlowerRequest;
import com.zaltatro.ktv.android.protocol.flower.SignInRequest;
import com.zaltatro.ktv.android.protocol.task.FinishTaskByTypeProtocol;
import com.zaltatro.ktv.android.protocol.task.FinishTaskProtocol;
import com.zaltatro.ktv.android.protocol.task.TaskEntityProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * @ClassName: TaskCenterPresenter
 * @Description: 任务中心 协议逻辑处理类
 */
public class TaskCenterPresenter {
    private final String tag = "TaskCenterPresenter";
    private TaskCenterView view;
    private TaskEntity taskEntity;
    private KtvBaseFragment fragment;
    private FreeFlowerEntity freeFlower;
    /**
     * loadFreeGifts replaces this with the sum of the gift counts, while claims, sign-ins and
     * addFlowers add to it. A gift list that arrives after a claim therefore replaces the claimed
     * amount with the server's sum.
     */
    private int flowerTotal;
    /**
     * Each flag is cleared in both the success and the failure callback of its request. A callback
     * that never arrives keeps that action blocked for the life of the presenter.
     */
    private boolean isClaiming = false;
    private boolean isSigning = false;
    private boolean isLoadingFree = false;

    public TaskCenterPresenter(KtvBaseFragment fragment, TaskCenterView view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Starts the three requests without waiting, so they can finish in any order. Nothing in this
     * class hides the loading state again; that is left to the view's result callbacks.
     */
    public void loadAll(long sourec) {
        view.showLoading();
        loadTaskList(sourec);
        loadFreeFlower(sourec);
        loadFreeGifts(sourec);
    }

    public void loadTaskList(long source) {
        new TaskEntityProtocol(fragment.getContext()).requestTaskEntity(source, new TaskEntityProtocol.TaskEntityCallback() {
            @Override
            public void onSuccess(TaskEntity taskEntity) {
                // A null entity on success is ignored. The previous cache stays, and the view gets
                // no callback at all.
                if (taskEntity != null) {
                    TaskCenterPresenter.this.taskEntity = taskEntity;
                    view.onTaskListLoaded(taskEntity);
                }
            }

            @Override
            public void onFail(int res, String errMsg, ProtocolError protocolError) {
                view.onTaskListFailed(errMsg);
            }
        });
    }

    /**
     * Passes the flower count and result code straight to onLotteryResult. It does not touch
     * flowerTotal or the cached task state. A null result is dropped silently, and a failure only
     * shows the server message.
     */
    public void finishTask(long rid) {
        new FinishTaskProtocol(fragment.getActivity()).requestFinishTask(rid, new FinishTaskProtocol.FinishTaskCallback() {
            @Override
            public void onSuccess(FinishTaskResult finishTaskResult) {
                if (finishTaskResult == null) {
                    return;
                }
                view.onLotteryResult(finishTaskResult.getFlowers(),finishTaskResult.getResult());
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                showToast(s);
            }
        });
    }

    /**
     * Only one claim can be in flight at a time. A progress dialog is shown only when the host
     * activity is an AbsFrameworkActivity, and both callbacks clear the flag and hide that dialog
     * before doing anything else.
     */
    public void claimTaskFlower(long rid, int taskType) {
        if (isClaiming) {
            //正在请求
            return;
        }
        isClaiming = true;
        if (fragment.getActivity() instanceof AbsFrameworkActivity) {
            ((AbsFrameworkActivity) fragment.getActivity()).showProgressDialog();
        }
        new FinishTaskByTypeProtocol(fragment.getContext()).requestFinishTaskByType(rid, taskType, new FinishTaskByTypeProtocol.FinishTaskByTypeCallback() {
            @Override
            public void onSuccess(FinishTaskResult finishTaskResult) {
                isClaiming = false;
                if (fragment.getActivity() instanceof AbsFrameworkActivity) {
                    ((AbsFrameworkActivity) fragment.getActivity()).dismissProgressDialog();
                }
                if (finishTaskResult != null) {
                    // Code 1 adds the flowers and sets the task's status to 2. Code 2 sets status
                    // 2 without adding anything, and code 3 sets status 0. Any other code only
                    // hides the progress dialog. For example, a total of 10 and a code 1 result
                    // with 5 flowers shows 15.
                    switch (finishTaskResult.getResult()) {
                        case 1://成功领取
                            KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_getflower", String.valueOf(taskType));
                            flowerTotal += finishTaskResult.getFlowers();
                            //修改任务状态
                            updateTaskStatus(taskType, 2);
                            view.showSignNumber(flowerTotal);
                            view.onTaskListLoaded(taskEntity);
                            showToast("领取成功");
                            break;
                        case 0://领取失败
                            showToast("领取失败，再试一次吧");
                            break;
                        case 2://不可重复领取奖励
                            showToast("已领取过该鲜花");
                            updateTaskStatus(taskType, 2);
                            view.onTaskListLoaded(taskEntity);
                            break;
                        case 3://任务未完成
                            showToast("还没有完成该任务哦");
                            updateTaskStatus(taskType, 0);
                            view.onTaskListLoaded(taskEntity);
                            break;
                    }
                } else {
                    showToast("领取失败，再试一次吧");
                }
            }

            @Override
            public void onFail(int code, String errMsg, ProtocolError protocolError) {
                isClaiming = false;
                if (fragment.getActivity() instanceof AbsFrameworkActivity) {
                    ((AbsFrameworkActivity) fragment.getActivity()).dismissProgressDialog();
                }
                showToast(errMsg);
            }
        });
    }

    /**
     * Passes -1, so updateTaskStatus only clears the draw flag and ignores the 2. For example, a
     * total of 20 with num 3 shows 23, then the task list is re-rendered from the cache.
     */
    public void addFlowers(int num) {
        flowerTotal += num;
        updateTaskStatus(-1, 2);
        view.showSignNumber(flowerTotal);
        view.onTaskListLoaded(taskEntity);
    }

    /**
     * Changes the cached entity in place and does nothing before the task list has loaded. Only
     * the first item with a matching type is updated; later items of the same type keep their
     * status, and a type with no match leaves the list unchanged.
     */
    private void updateTaskStatus(int taskType, int status) {
        TaskEntity taskEntity = this.taskEntity;
        if (taskEntity == null) {
            return;
        }

        // taskType 为 -1 时只重置抽奖状态
        if (taskType == -1) {
            taskEntity.setIsDraw(0);
        } else {
            List<TaskItem> taskItems = taskEntity.getTaskList();
            if (taskItems == null) {
                return;
            }
            for (int i = 0; i < taskItems.size(); ++i) {
                TaskItem item = taskItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getTaskType() == taskType) {
                    item.setStatus(status);
                    return;
                }
            }
        }
    }

    public void signIn() {
        if (isSigning) {
            return;
        }

        // Sign-in needs the entity from loadFreeFlower, because both success branches write their
        // results into it.
        if (freeFlower == null) {
            showToast("获取数据失败，请重新进入刷新再试");
            return;
        }

        isSigning = true;

        new SignInRequest(fragment.getContext()).requestSignIn(UserManager.getUserId(),
                new SignInRequest.SignInCallback() {
                    @Override
                    public void onSuccess(SignFlowerResult result) {
                        isSigning = false;

                        // Result 1 marks the cached entity with result 2 and num 0, copies the
                        // sign day and tomorrow's count from the server, and adds the signed
                        // amount to the total. For example, num 5 on a total of 10 shows 15.
                        if (result != null && result.getResult() == 1) {
                            KtvStatistics.onEvent(fragment.getContext(), "ktv_click_sign_getflower", String.valueOf(result.getSignDay()));
                            freeFlower.setResult(2);
                            freeFlower.setNum(0);
                            freeFlower.setSignDay(result.getSignDay());
                            freeFlower.setTomorrowNum(result.getTomorrowNum());
                            flowerTotal += result.getNum();
                            // Sign day 6 uses the wording with 至少 before tomorrow's count; every
                            // other day shows the plain count.
                            if (result.getSignDay() == 6) {
                                showToast("成功领取" + result.getNum() + "朵鲜花，明日签到可领取至少" + result.getTomorrowNum() + "朵鲜花");
                            } else {
                                showToast("成功领取" + result.getNum() + "朵鲜花，明日签到可领取" + result.getTomorrowNum() + "朵鲜花");
                            }

                            view.onSignResult(freeFlower);
                            view.showSignNumber(flowerTotal);
                        } else if(result != null && result.getResult() == 2){
                            freeFlower.setResult(2);
                            freeFlower.setNum(0);
                            freeFlower.setSignDay(result.getSignDay());
                            freeFlower.setTomorrowNum(result.getTomorrowNum());

                            showToast("今日已领取，明天还可以继续来领取哦");
                            view.onSignResult(freeFlower);
                        } else {
                            showToast("领取失败，请稍后再试");
                        }
                    }

                    public void onFail(int code, String errMsg, ProtocolError protocolError) {
                        isSigning = false;
                        // The server message is shown only while the network is available;
                        // otherwise the network-unavailable string resource is shown instead.
                        if (DisplayUtils.isNetworkAvailable(fragment.getContext())) {
                            showToast(errMsg);
                        } else {
                            showToastRes(ResourceIds.KtvStringResource.networkUnavailable);
                        }
                    }
                });
    }

    public void loadFreeFlower(long source) {
        LogUtils.debug(tag, "gainFreeFlower:" + isLoadingFree);

        if (isLoadingFree) {
            return;
        }

        isLoadingFree = true;
        new FreeFlowerRequest(fragment.getActivity()).requestFreeFlower(source, new FreeFlowerRequest.FreeFlowerCallback() {
            @Override
            public void onSuccess(FreeFlowerEntity freeFlower) {
                isLoadingFree = false;
                // The cached entity is replaced even when the server returns null. A later signIn
                // then stops with its reload toast.
                TaskCenterPresenter.this.freeFlower = freeFlower;
                view.onSignInfoLoaded(freeFlower);
            }

            public void onFail(int code, String errMsg, ProtocolError protocolError) {
                isLoadingFree = false;

                LogUtils.debug(tag, "gainFreeFlower:" + errMsg);
                view.onSignInfoFailed(errMsg);
            }
        });
    }

    private void loadFreeGifts(long source) {
        new FreeGiftNumListProtocol(fragment.getActivity()).queryFreeGiftNumList(source, new FreeGiftNumListProtocol.FreeGiftNumListCallback() {
            @Override
            public void onSuccess(FreeGiftNumList freeGiftNumList) {
                // A null response or an empty list leaves the total and the view unchanged. Null
                // items are skipped: counts of 2, null and 3 set the total to 5.
                if (freeGiftNumList == null) {
                    return;
                }
                if (!CollectionUtils.isNotEmpty(freeGiftNumList.getList())) {
                    return;
                }
                int flowerTotal = 0;
                for (FreeGiftNum item : freeGiftNumList.getList()) {
                    if (item == null) {
                        continue;
                    }
                    flowerTotal += item.getNum();
                }
                // The local sum shadows the field and is written to it only here, once all items
                // have been summed.
                TaskCenterPresenter.this.flowerTotal = flowerTotal;

                view.showSignNumber(TaskCenterPresenter.this.flowerTotal);
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                LogUtils.debug(tag, s);
            }
        });
    }

    /**
     * Skips the toast when the fragment is null or has no context, for example when a callback
     * arrives after the fragment has detached.
     */
    private void showToast(String text) {
        if (fragment != null && fragment.getContext() != null) {
            ToastUtils.show(fragment.getContext(), text);
        }
    }

    /**
     * Same guard as showToast, but takes a string resource id instead of text.
     */
    private void showToastRes(int textRes) {
        if (fragment != null && fragment.getContext() != null) {
            ToastUtils.show(fragment.getContext(), textRes);
        }
    }
}
