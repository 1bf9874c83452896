/*
 * Binds each TaskItem into a list row with a circular icon, a description, reward text and an
 * action button whose look follows the task's status. The reward text is laid out one of two ways,
 * chosen by whether the network is up and the channel config allows ads. Each row gets its own
 * TaskClickListener. Button taps either open a screen where the task can be done (status 0) or
 * claim the reward through TaskCenterPresenter (status 1), sometimes after a GetFlowerDialog. Taps
 * on the reward text go through showDialog, which creates one DoubleFlowerHelper on first use and
 * reuses it.
 */
package com.zaltatro.ktv.android.mission.adapter;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.discover.activity.KtvDiscoverFragment;
import com.zaltatro.ktv.android.dialog.flower.GetFlowerDialog;
import com.zaltatro.ktv.android.mission.helper.DoubleFlowerHelper;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.task.presenter.TaskCenterPresenter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class MissionTaskAdapter extends BaseListAdapter2<TaskItem> {

    /**
     * Supplies the activity context, resources and Glide lifecycle for rows, and is the host used
     * for navigation from clicks.
     */
    private KtvBaseFragment fragment;
    private int normalColor;
    private int doneColor;
    /**
     * Null until the first showDialog call, then reused for later calls.
     */
    private DoubleFlowerHelper flowerDialog;
    private TaskCenterPresenter rewardListener;
    /**
     * Handed unchanged to DoubleFlowerHelper.show on every showDialog call.
     */
    private String source;

    public MissionTaskAdapter(KtvBaseFragment fragment, TaskCenterPresenter rewardListener, String source) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.rewardListener = rewardListener;
        this.source = source;
        // Skin colors are read once, here. normalColor styles pending and claimable buttons;
        // doneColor styles claimed ones.
        this.normalColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY);
        this.doneColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY);
    }

    @Override
    public int[] getFindViewByIDs(int layoutId) {
        // View ids that renderData later fetches through viewHolder.getView; each one it reads
        // must appear here.
        return new int[]{
                ResourceIds.ViewIds.imgIcon,
                ResourceIds.ViewIds.tvTaskDesc,
                ResourceIds.ViewIds.tvFlowerDetail,
                ResourceIds.ViewIds.tvFlower,
                ResourceIds.ViewIds.btnTask
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int layoutId) {
        // Inflated with no parent, so the row root gets no layout params derived from a parent at
        // this point.
        return inflater.inflate(ResourceIds.LayoutIds.missionTaskItem,null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        TaskItem taskItem = getItemT(position);
        // A null item leaves the recycled row showing whatever it was last bound with.
        if(taskItem == null)return;
        ImageView imgFace = (ImageView) viewHolder.getView(ResourceIds.ViewIds.imgIcon);
        TextView tvContent = (TextView) viewHolder.getView(ResourceIds.ViewIds.tvTaskDesc);
        TextView tvFlower = (TextView) viewHolder.getView(ResourceIds.ViewIds.tvFlower);
        TextView tvFlowerDetail = (TextView) viewHolder.getView(ResourceIds.ViewIds.tvFlowerDetail);
        RoundRectTextView tvSing = (RoundRectTextView) viewHolder.getView(ResourceIds.ViewIds.btnTask);

        // The URL goes through ImageUrlUtils before loading. The circle crop is applied, and the
        // request is tied to the fragment's lifecycle.
        Glide.with(fragment)
                .load(ImageUrlUtils.getImageUrl(taskItem.getTaskImg()))
                .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                .into(imgFace);

        tvContent.setText(taskItem.getTaskDesc());

        // One listener per bind, capturing this row's item, so a recycled view never acts on a
        // previous item.
        TaskClickListener clickListener = new TaskClickListener(taskItem);

        //奖励领取进度
        String strFlower;
        // The same network/channel test gates the confirmation dialog in the click handler, so
        // both places agree on which mode a row is in.
        if(NetworkChecker.isAvailable() && !DimenUtils.getChannelConfig().isNoShowAdvertiseByChannel()){
            strFlower= String.format("酷狗唱唱可领取%d朵", taskItem.getFlowersChang());
            SpannableString ss = new SpannableString(strFlower);
            ForegroundColorSpan colorSpanFlower = new ForegroundColorSpan(0xFFFF0000);
            // The first seven characters stay uncolored, so the red span covers the count and
            // unit. With getFlowersChang() = 5, the tail "5朵" is red.
            ss.setSpan(colorSpanFlower,7 ,strFlower.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvFlower.setText(ss);

            strFlower= String.format("+%d朵", taskItem.getFlowers());
            // Type 4 adds its minimum-length note in front of the reward count in this layout.
            if (taskItem.getTaskType() == 4) {
                tvFlowerDetail.setText("(不少于10字)" + strFlower);
            } else {
                tvFlowerDetail.setText(strFlower);
            }
            // Only this layout makes the reward text clickable; it leads to the double-reward
            // dialog.
            tvFlower.setOnClickListener(clickListener);
            tvSing.setOnClickListener(clickListener);
        }else {
            String left;
            // Types 1 to 6 each get their own prefix; any other type falls back to a generic one.
            if (1 == taskItem.getTaskType()) {
                left = "发布成功";
            } else if (2 == taskItem.getTaskType()) {
                left = "收听成功";
            } else if (3 == taskItem.getTaskType()) {
                left = "分享成功";
            } else if (4 == taskItem.getTaskType()) {
                left = "评论成功";
            } else if (5 == taskItem.getTaskType()) {
                left = "送礼成功";
            } else if (6 == taskItem.getTaskType()) {
                left = "上麦成功";
            } else {
                left = "完成任务";
            }
            strFlower = String.format(left + "+%d朵", taskItem.getFlowers());
            SpannableString spannableString = new SpannableString(strFlower);
            ForegroundColorSpan colorSpanFlower = new ForegroundColorSpan(0xFFFF0000);
            // The red span starts right after the prefix, so only the reward part is colored. For
            // type 3 with 5 flowers, the text is "分享成功+5朵" and the span runs from index 4 over
            // "+5朵".
            spannableString.setSpan(colorSpanFlower, left.length(), strFlower.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvFlower.setText(spannableString);
            // Removes compound drawables. The view may be recycled from a row bound in the other
            // layout.
            tvFlower.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            // The detail line is shown only for type 4. Other types hide it and clear its text, so
            // a recycled row keeps no stale text.
            if (taskItem.getTaskType() == 4) {
                tvFlowerDetail.setText("(不少于10字)");
                tvFlowerDetail.setVisibility(View.VISIBLE);
            } else {
                tvFlowerDetail.setText("");
                tvFlowerDetail.setVisibility(View.GONE);
            }
            tvSing.setOnClickListener(clickListener);
        }
        //按钮状态
        if(taskItem.getStatus() == 0){
            //未完成
            tvSing.setNoFillStyle(true);
            // Status 0 gives an outlined button in normalColor, labelled with the task name. The
            // listener stays set so the tap can send the user to do the task.
            tvSing.setNormalColor(normalColor, normalColor);
            tvSing.setTouchEnableStyle(false);
            tvSing.setText(taskItem.getTaskName());
            tvSing.setTextColor(normalColor, fragment.getResources().getColor(ResourceIds.ColorIds.buttonText));
        }else if(taskItem.getStatus() == 1){
            //完成
            tvSing.setNoFillStyle(false);
            // Status 1 gives a filled, touch-styled "领取" button. Its tap runs the claim flow
            // below.
            tvSing.setNormalColor(normalColor);
            tvSing.setTouchEnableStyle(true);
            tvSing.setText("领取");
            tvSing.setTextColor(fragment.getResources().getColor(ResourceIds.ColorIds.buttonText));
        }else if(taskItem.getStatus() == 2){
            //已领取
            tvSing.setNoFillStyle(false);
            // Status 2 uses doneColor and removes the click listener, so claimed rows do nothing
            // on tap. A status outside 0–2 keeps the styling and listener from an earlier bind.
            tvSing.setNormalColor(doneColor, doneColor);
            tvSing.setTouchEnableStyle(false);
            tvSing.setText("已领取");
            tvSing.setTextColor(fragment.getResources().getColor(ResourceIds.ColorIds.buttonText));
            tvSing.setOnClickListener(null);
        }

    }

    /**
     * Holds the TaskItem captured when its row was bound and sends clicks by view id: tvFlower or
     * btnTask.
     */
    private class TaskClickListener implements View.OnClickListener {

        private TaskItem task;

        TaskClickListener(TaskItem task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // Taps within 500 ms of the previous tap are dropped, so one tap can't open several
            // screens or send duplicate claims.
            if (ClickFilter.isFastClick(500)) {
                return;
            }

            if (task == null || rewardListener == null) {
                return;
            }

            int id = v.getId();
            if (id == ResourceIds.ViewIds.tvFlower) {
                showDialog();
                if(H5Launcher.getInstance().isAvailable(fragment.getContext())){
                    // The statistics value is "1" only when the H5 launcher is available and newer
                    // than DoubleFlowerHelper.MIN_VERSION; otherwise it is "2".
                    if (H5Launcher.getInstance().getInstalledVersion(fragment.getContext()) > DoubleFlowerHelper.MIN_VERSION) {
                        KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_double_getflower", "1");
                    } else {
                        KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_double_getflower", "2");
                    }
                }else{
                    KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_double_getflower", "2");
                }

            } else if (id == ResourceIds.ViewIds.btnTask) {

                if (task.getStatus() == 0) {
                    if (task.getTaskType() == 1) {
                        //发布作品 跳歌曲选择
                        FragmentLauncher.startFragment(SongMainFragment.class, null);
                    } else if (task.getTaskType() == 2) {
                        //收听作品 跳发现页
                        Bundle bundle = new Bundle();
                        // Opens the discover screen at tab index 1.
                        bundle.putInt(KtvDiscoverFragment.KEY_TAB_INDEX, 1);
                        FragmentLauncher.startFragment(KtvDiscoverFragment.class, bundle);
                    } else if (task.getTaskType() == 6) {
                        //上麦
                        GotoLiveRoomHelper.quicklyJoin(fragment);
                    } else {
                        //其他任务：切换主界面标签
                        fragment.getMainFragmentContainer().switchTab(3);
                        // Switches the main container to tab 3 first, then brings that container
                        // to the front.
                        FragmentLauncher.startFragment(MainFragmentContainer.class, null);
                    }
                    KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_center_todo", String.valueOf(task.getTaskType()));

                } else if (task.getStatus() == 1) {

                    // Outside the ad-enabled mode, the claim goes straight to the presenter with
                    // no dialog.
                    if(NetworkChecker.isAvailable() && !DimenUtils.getChannelConfig().isNoShowAdvertiseByChannel()){
                        // The timestamp is stored per user. A missing value gives the default 0,
                        // which skips the 7-day check and shows the dialog.
                        long lastShowDialogTime = ConfigPrefs.getLong("keyGetFlowerShowDialogLastTime" + UserManager.getUserId(), 0L);
                        //7天内展示过弹窗则直接领取
                        if (lastShowDialogTime > 0){
                            int days = TimeFormatter.diffDays(lastShowDialogTime, System.currentTimeMillis(), 0);
                            // If the last dialog was shown 7 days ago or fewer, the reward is
                            // claimed directly and the dialog is skipped. For example, 3 days ago
                            // claims directly, while 8 days ago shows the dialog.
                            if (days <= 7){
                                rewardListener.claimTaskFlower(UserManager.getUserId(), task.getTaskType());
                                return;
                            }
                        }
                        GetFlowerDialog dialog = new GetFlowerDialog(fragment.getActivity(), task, new GetFlowerDialog.GetFlowerListener() {
                            @Override
                            public void onConfirm(TaskItem task) {
                                // Claims with the type of the task this listener captured, not the
                                // TaskItem the dialog passes back.
                                rewardListener.claimTaskFlower(UserManager.getUserId(), TaskClickListener.this.task.getTaskType());
                                KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_window_getflower_click", "2");
                            }

                            @Override
                            public void onCancel() {
                                // Declining the plain claim offers the double-reward dialog
                                // instead.
                                showDialog();
                                KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_window_getflower_click", "1");
                            }
                        });
                        dialog.show();
                        // The "show" event is logged with the task type once the dialog is on
                        // screen.
                        KtvStatistics.onEvent(fragment.getContext(), "ktv_mission_window_getflower_show", String.valueOf(task.getTaskType()));
                    }else{
                        rewardListener.claimTaskFlower(UserManager.getUserId(), task.getTaskType());
                    }
                }
            }
        }
    }

    /**
     * Creates the DoubleFlowerHelper only on the first call. Later calls reuse it with the same
     * source.
     */
    public void showDialog() {
        if (flowerDialog == null) {
            flowerDialog = new DoubleFlowerHelper(fragment);
        }
        flowerDialog.show(source);
    }
}
