/*
 * Renders the task-center list. Each TaskItem row gets an icon loaded through Glide, a
 * description, a reward line, an optional threshold text and an action button styled by task
 * status. When DebugSwitch is on and the channel config allows ads, the reward line shows a
 * separate flower count and becomes clickable itself. Otherwise the reward line is a per-type
 * label followed by the flower count. Clicks go to the inner TaskClickListener, which navigates to
 * where the task is done, asks TaskCenterPresenter to claim flowers, or calls requestFlowers.
 * requestFlowers lazily creates a TaskHelper for the fragment and passes it the constructor's
 * source string.
 */
package com.zaltatro.ktv.android.taskcenter.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.discover.activity.KtvDiscoverFragment;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.taskcenter.dialog.FlowerRewardDialog;
import com.zaltatro.ktv.android.task.presenter.TaskCenterPresenter;
import com.zaltatro.ktv.android.taskcenter.helper.TaskHelper;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class TaskListAdapter extends BaseListAdapter<TaskItem> {
    private KtvBaseFragment fragment;
    /**
     * Receives claim requests. Click handling returns early when it is null.
     */
    private TaskCenterPresenter listener;
    /**
     * Handed unchanged to TaskHelper.requestFlowers. The local variable of the same name in
     * renderData shadows this field and never changes it.
     */
    private String source;
    /**
     * Both skin colors are read once in the constructor, so a later skin switch does not restyle
     * existing rows.
     */
    private int normalColor;
    private int doneColor;

    /**
     * Created on the first requestFlowers call and reused afterwards.
     */
    private TaskHelper taskHelper;

    public TaskListAdapter(KtvBaseFragment fragment, TaskCenterPresenter listener, String source){
        super(fragment.getActivity());
        this.fragment = fragment;
        this.listener = listener;
        this.source = source;
        normalColor = SkinManager.getInstance().getColor(SkinColorKeys.sideBarA);
        doneColor = SkinManager.getInstance().getColor(SkinColorKeys.sideBarB);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.image, ResourceIds.ViewIds.task_desc, ResourceIds.ViewIds.task_threshold, ResourceIds.ViewIds.task_reward, ResourceIds.ViewIds.task_button};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_task_list_item,null);
    }

    @Override
    public void renderData(int position, View convertView, ViewCache viewCache) {
        TaskItem task = getItemT(position);
        if (task == null) return;
        ImageView image = (ImageView) viewCache.findView(ResourceIds.ViewIds.image);
        TextView desTv = (TextView)viewCache.findView(ResourceIds.ViewIds.task_desc);
        TextView rewardTv = (TextView)viewCache.findView(ResourceIds.ViewIds.task_reward);
        TextView threTv = (TextView)viewCache.findView(ResourceIds.ViewIds.task_threshold);
        RoundRectTextView threBtn = (RoundRectTextView)viewCache.findView(ResourceIds.ViewIds.task_button);
        // Loading with the fragment ties the image request to that fragment's lifecycle.
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(task.getTaskImg())).transform(new AvatarTransformation(mContext)).into(image);
        desTv.setText(task.getTaskDesc());

        // A fresh listener is built on every bind and captures this row's task, so a recycled row
        // acts on the task it currently shows.
        TaskClickListener listener = new TaskClickListener(task);
        if (DebugSwitch.isEnabled() && !DensityUtils.getChannelConfig().isNoShowAdvertiseByChannel()){
            String showPraiseToast = String.format("酷狗唱唱可领取%d朵",task.getFlowersChang());
            SpannableString spannableString = new SpannableString(showPraiseToast);
            // The red span starts right after the fixed prefix, so only the count and its unit are
            // colored. The literal passed to length() has to match the prefix of the format
            // string.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), "酷狗唱唱可领取".length(), showPraiseToast.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardTv.setText(spannableString);
            String reward = String.format("+%d朵", task.getFlowers());
            // Type 4 puts a minimum-length note in front of the flower count.
            if (task.getTaskType() == 4){
                threTv.setText("(不少于10字)"+reward);//评论
            } else {
                threTv.setText(reward);
            }
            // Only this branch makes the reward line clickable, and onClick treats a task_reward
            // click as a flower request.
            rewardTv.setOnClickListener(listener);
            threBtn.setOnClickListener(listener);
        } else{

            // Types 1–6 each pick their own label. Any other type keeps the default label.
            String source = "完成任务";
            if (1 == task.getTaskType()){
                source = "发布成功";
            } else if (2 == task.getTaskType()){
                source = "收听成功";
            }else if (3 == task.getTaskType()){
                source = "分享成功";
            }else if (4 == task.getTaskType()){
                source = "评论成功";
            }else if (5 == task.getTaskType()){
                source = "送礼成功";
            }else if (6 == task.getTaskType()){
                source = "上麦成功";
            }
            // The label is concatenated into the format, so the red span starts at the label's
            // length. For example, a 4-character label with 20 flowers colors "+20" and the unit
            // from index 4 onward.
            String showPraiseToast = String.format(source+"+%d朵", task.getFlowers());
            SpannableString spannableString = new SpannableString(showPraiseToast);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), source.length(), showPraiseToast.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Removes any compound drawables, so the reward line shows text alone.
            rewardTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            rewardTv.setText(spannableString);
            if (task.getTaskType() == 4){
                threTv.setText("(不少于10字)");//评论
                threTv.setVisibility(View.VISIBLE);
            } else {
                // Clearing and hiding the threshold keeps a reused row from still showing the
                // type-4 note.
                threTv.setText("");
                threTv.setVisibility(View.GONE);
            }
            threBtn.setOnClickListener(listener);
        }
        // Status sets the button style. Status 0 gets an unfilled button showing the task name,
        // status 1 a filled touchable button, and status 2 the done color. Any other status leaves
        // the style from the row's previous bind.
        if (task.getStatus() == 0){//去完成
            threBtn.setNoFillStyle(true);
            threBtn.setNormalColor(normalColor, normalColor);
            threBtn.setTouchEnableStyle(false);
            threBtn.setText(task.getTaskName());
            threBtn.setTextColor(normalColor, fragment.getResources().getColor(ResourceIds.ColorIds.white));
        } else if (task.getStatus() == 1){//领取
            threBtn.setNoFillStyle(false);
            threBtn.setNormalColor(normalColor);
            threBtn.setTouchEnableStyle(true);
            threBtn.setText("领取");
            threBtn.setTextColor(fragment.getResources().getColor(ResourceIds.ColorIds.white));
        } else if (task.getStatus() == 2){//已领取
            threBtn.setNoFillStyle(false);
            threBtn.setNormalColor(doneColor, doneColor);
            threBtn.setTouchEnableStyle(false);
            threBtn.setText("已领取");
            threBtn.setTextColor(fragment.getResources().getColor(ResourceIds.ColorIds.white));
            // Status-2 rows ignore taps. If the row is later bound to another status, both
            // renderData branches set a listener again.
            threBtn.setOnClickListener(null);
        }
    }

    private class TaskClickListener implements View.OnClickListener{
        private TaskItem task;

        TaskClickListener(TaskItem task){
            this.task = task;
        }

        @Override
        public void onClick(View view) {
            if (ClickFilter.isFastClick(500)) return;
            if (task == null || listener == null) return;
            int id = view.getId();
            // Reward-line clicks request flowers first. The event then logs "1" when double
            // flowers are enabled and their value exceeds TaskHelper.doubleFlowerThreshold, and
            // "2" otherwise.
            if (id == ResourceIds.ViewIds.task_reward){
                requestFlowers();
                if (ConfigManager.getInstance().isDoubleFlowerEnabled(fragment.getContext()) &&
                        ConfigManager.getInstance().getDoubleFlowerValue(fragment.getContext()) > TaskHelper.doubleFlowerThreshold){
                    // 双倍领花 领取
                    KtvStatistics.onEvent(fragment.getContext(),
                            "ktv_mission_center_double_getflower",
                            "1");
                }else{
                    // 非双倍领花
                    KtvStatistics.onEvent(fragment.getContext(),
                            "ktv_mission_center_double_getflower",
                            "2");
                }
            } else if (id == ResourceIds.ViewIds.task_button){
                if (task.getStatus() == 0){//未完成(跳转)
                    if (task.getTaskType() == 1){//上传歌曲
                        FragmentLauncher.startFragment(SongMainFragment.class, null);
                    } else if (task.getTaskType() == 2){//收听成功
                        Bundle bundle = new Bundle();
                        bundle.putInt(KtvDiscoverFragment.tabIndexKey, 1);
                        FragmentLauncher.startFragment(KtvDiscoverFragment.class, bundle);
                    } else if (task.getTaskType() == 6){//上麦成功
                        GotoLiveRoomHelper.quicklyJoin(fragment);
                    } else {
                        fragment.getMainFragmentContainer().switchToTab(3);
                        FragmentLauncher.startFragment(MainFragmentContainer.class, null);
                    }
                    KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_todo",
                            String.valueOf(task.getTaskType()));
                } else if (task.getStatus() == 1){//领取
                    if (DebugSwitch.isEnabled() && !DensityUtils.getChannelConfig().isNoShowAdvertiseByChannel()){
                        long lastShowTime = KtvPreferences.getLong("keyGetFlowerShowDialogLastTime"+UserInfoHelper.getUserId(), 0L);
                        // 7天内弹过窗则直接领取
                        if (lastShowTime <= 0
                                || (TimeFormatter.getDaysBetween(lastShowTime, System.currentTimeMillis(), 0) > 7)){
                            // onReceiveClick claims with the enclosing listener's task type rather
                            // than the callback argument, and onOkClick requests flowers instead.
                            // Each logs which button was pressed.
                            FlowerRewardDialog dialog = new FlowerRewardDialog(fragment.getActivity(), task, new FlowerRewardDialog.FlowerRewardCallback() {
                                @Override
                                public void onReceiveClick(TaskItem task) {
                                    listener.claimTaskFlower(UserInfoHelper.getUserId(), TaskClickListener.this.task.getTaskType());
                                    KtvStatistics.onEvent(fragment.getContext(),
                                            "ktv_mission_window_getflower_click",
                                            "2");
                                }

                                @Override
                                public void onOkClick() {
                                    requestFlowers();
                                    KtvStatistics.onEvent(fragment.getContext(),
                                            "ktv_mission_window_getflower_click",
                                            "1");
                                }
                            });
                            dialog.show();
                            KtvStatistics.onEvent(fragment.getContext(),
                                    "ktv_mission_window_getflower_show",
                                    String.valueOf(task.getTaskType()));
                        }else{
                            listener.claimTaskFlower(UserInfoHelper.getUserId(), TaskClickListener.this.task.getTaskType());
                        }

                    } else{
                        // Without the debug path, claiming happens right away with no dialog.
                        listener.claimTaskFlower(UserInfoHelper.getUserId(), task.getTaskType());
                    }
                }
            }
        }
    }

    /**
     * Called from reward-line clicks and from the dialog's OK button. Both share the one helper
     * once it exists.
     */
    public void requestFlowers() {
        if (taskHelper == null){
            taskHelper = new TaskHelper(fragment);
        }
        taskHelper.requestFlowers(source);
    }

}
