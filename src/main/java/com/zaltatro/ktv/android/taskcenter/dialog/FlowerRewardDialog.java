/*
 * Shows a modal reward dialog for one task item: the constructor inflates the layout, binds the
 * views, styles the OK button and fills in the two flower counts from the TaskItem. Clicks on
 * close, get and OK are filtered for rapid repeats and then close the dialog. Before closing, get
 * saves the current time under a per-user key when the remind checkbox is ticked, then hands the
 * task item to the FlowerRewardCallback. OK dismisses first and then calls onOkClick. initViews
 * must bind the views before showFlowers runs, because showFlowers writes into the text views
 * found there.
 */
package com.zaltatro.ktv.android.taskcenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.util.click.ClickFilter;

public class FlowerRewardDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    /**
     * Its checked state is read only when the get button is clicked, and it decides whether the
     * current time is saved to preferences.
     */
    private SkinBasicIconCheckbox remindCheckBox;
    private Button okButton;
    private TextView getButton;
    private View closeView;
    private TextView flowersText;
    private TextView flowersChangText;

    private TaskItem taskItem;
    /**
     * May be null; every callback call is guarded, so with no listener the dialog only closes.
     */
    private FlowerRewardCallback listener;

    public FlowerRewardDialog(FragmentActivity context, TaskItem taskItem, FlowerRewardCallback listener) {
        super(context, ResourceIds.StyleIds.DIALOG);

        activity = context;
        this.taskItem = taskItem;
        this.listener = listener;
        // 根据layoutId加载视图
        contentView = inflateView(LayoutInflater.from(context));
        setContentView(contentView);
        // Binding must follow setContentView and come before showFlowers, which writes into the
        // text views that initViews looks up.
        initViews(contentView);

        showFlowers(taskItem);
    }

    /**
     * 根据当前Layout文件实例化出View对象
     */
    protected View inflateView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // parent. The constructor calls this method, so an override runs before any subclass
        // fields are initialised.
        return inflater.inflate(ResourceIds.LayoutIds.FLOWER_REWARD_DIALOG, null);
    }

    private void initViews(View view) {
        remindCheckBox = (SkinBasicIconCheckbox) view.findViewById(ResourceIds.ViewIds.REMIND_CHECKBOX);
        okButton = (Button) view.findViewById(ResourceIds.ViewIds.OK_BUTTON);
        getButton = (TextView) view.findViewById(ResourceIds.ViewIds.GET_BUTTON);
        closeView = view.findViewById(ResourceIds.ViewIds.CLOSE_VIEW);

        flowersText = (TextView) view.findViewById(ResourceIds.ViewIds.FLOWERS_TEXT);
        flowersChangText = (TextView) view.findViewById(ResourceIds.ViewIds.FLOWERS_CHANG_TEXT);

        Drawable uncheckedImg = activity.getResources().getDrawable(ResourceIds.DrawableIds.CHECKBOX_UNCHECKED);
        Drawable checkedImg = activity.getResources().getDrawable(ResourceIds.DrawableIds.CHECKBOX_CHECKED);
        int tintChecked = activity.getResources().getColor(ResourceIds.ColorIds.TINT_CHECKED);
        int tintUnchecked = activity.getResources().getColor(ResourceIds.ColorIds.TINT_UNCHECKED);
        // Gives the custom checkbox its checked and unchecked icons and their tints, so it can
        // draw both states.
        remindCheckBox.setCheckIcons(checkedImg, uncheckedImg, tintChecked, tintUnchecked);

        applyButtonBackground(okButton);

        okButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void applyButtonBackground(Button button) {
        // 按钮正常状态背景
        Drawable normalDrawable = createNormalBackground();
        // 按钮按下状态背景
        Drawable pressedDrawable = createPressedBackground();
        // 状态变换
        StateListDrawable backgroundSelector = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable picks
        // the first matching entry, and an empty set matches every state.
        backgroundSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        backgroundSelector.addState(new int[]{}, normalDrawable);
        button.setBackgroundDrawable(backgroundSelector);
    }

    private Drawable createNormalBackground() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#2299ED"), Color.parseColor("#2299ED")});
        // 设置形状
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The 50 dp radius is converted to pixels via ScreenUtils, so the rounding scales with
        // screen density.
        drawable.setCornerRadius(ScreenUtils.dip2px(activity, 50f));
        return drawable;
    }

    private Drawable createPressedBackground() {
        // A fresh drawable is built instead of reusing the normal one, so lowering its alpha does
        // not also fade the unpressed background.
        Drawable drawable = createNormalBackground();
        // An alpha of 153 out of 255 leaves the pressed background about 60% opaque.
        drawable.setAlpha(153);
        return drawable;
    }

    private void showFlowers(TaskItem taskItem) {
        int flowers = taskItem.getFlowers();
        int flowersChang = taskItem.getFlowersChang();
        // Each count is shown as the number followed by the unit character; for example, 12
        // becomes "12朵".
        flowersText.setText(flowers + "朵");
        flowersChangText.setText(flowersChang + "朵");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks that ClickFilter reports as too fast for the 500 threshold are dropped entirely,
        // so one burst of taps triggers at most one action.
        if (!ClickFilter.isFastClick(500)) {
            if (id == ResourceIds.ViewIds.CLOSE_VIEW) {
                dismissSafely();
            } else if (id == ResourceIds.ViewIds.GET_BUTTON) {
                // 获取
                if (remindCheckBox.isChecked()) {
                    long currentTime = System.currentTimeMillis();
                    // The key joins a fixed prefix with the user id, so each account keeps its own
                    // last-time value. If the box is unticked, nothing is written.
                    KtvPreferences.putLong("keyGetFlowerShowDialogLastTime" + UserInfoHelper.getUserId(), currentTime);
                }
                if (listener != null) {
                    // The listener receives the task item first, and the dialog closes afterwards.
                    listener.onReceiveClick(taskItem);
                }
                dismissSafely();

            } else if (id == ResourceIds.ViewIds.OK_BUTTON) {
                // Here the dialog closes before onOkClick runs, the reverse of the order in the
                // get branch.
                dismissSafely();
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        }
    }

    private void dismissSafely() {
        // Dismissal is skipped when the dialog is not showing, and any exception from dismiss is
        // logged instead of propagating out of the click handler.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Implemented by the caller to react to the OK and get buttons; onReceiveClick gets the same
     * TaskItem the dialog was built with.
     */
    public interface FlowerRewardCallback {
        void onOkClick();

        void onReceiveClick(TaskItem taskItem);
    }
}
