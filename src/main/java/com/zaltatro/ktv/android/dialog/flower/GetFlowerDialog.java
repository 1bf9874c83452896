/*
 * Shows a dialog that offers the flowers of one TaskItem, with its count and changed count each
 * followed by 朵. The constructor inflates the layout, binds the views, wires the clicks and fills
 * in the counts, so the dialog is complete before show() is called. The confirm text and the
 * cancel button report through GetFlowerListener, and all three clickable views close the dialog
 * through dismissSafely. If the checkbox is ticked when confirm is clicked, the current time is
 * stored in ConfigPrefs under a key that ends with the current user id.
 */
package com.zaltatro.ktv.android.dialog.flower;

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
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

/**
 * 领取任务鲜花的弹框
 */
public class GetFlowerDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TaskItem taskItem;
    private View rootView;
    private SkinBasicIconCheckbox checkBox;
    private Button cancelButton;
    private TextView confirmText;
    private View closeView;
    private GetFlowerListener listener;
    private TextView flowerCountText;
    private TextView flowerChangeText;

    /**
     * onConfirm receives the same TaskItem that was passed to the constructor. The close view
     * calls neither method, so that dismissal reaches the caller through no callback.
     */
    public interface GetFlowerListener {
        void onConfirm(TaskItem taskItem);

        void onCancel();
    }

    /**
     * Views must be bound before showFlowers runs, because showFlowers writes into the two count
     * text views that bindViews looks up.
     */
    public GetFlowerDialog(FragmentActivity activity, TaskItem taskItem, GetFlowerListener listener) {
        super(activity, ResourceIds.StyleRes.commonDialog);
        this.activity = activity;
        this.taskItem = taskItem;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        rootView = inflateView(inflater);
        this.setContentView(rootView);
        bindViews(rootView);
        showFlowers(this.taskItem);
    }

    /**
     * Protected so a subclass can supply its own layout. That layout must still contain every id
     * that bindViews looks up, or the casts and setters there act on null views.
     */
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.getFlowerDialog, null);
    }

    /**
     * The field cancelButton holds the view with the getFlowerButton id, and onClick sends that id
     * to the cancel path. Only this button gets the generated rounded background; the confirm text
     * keeps its layout styling.
     */
    private void bindViews(View v) {
        checkBox = (SkinBasicIconCheckbox) v.findViewById(ResourceIds.ViewIds.getFlowerCheckbox);
        cancelButton = (Button) v.findViewById(ResourceIds.ViewIds.getFlowerButton);
        confirmText = (TextView) v.findViewById(ResourceIds.ViewIds.getFlowerConfirm);
        closeView = v.findViewById(ResourceIds.ViewIds.close);
        flowerCountText = (TextView) v.findViewById(ResourceIds.ViewIds.getFlowerCount);
        flowerChangeText = (TextView) v.findViewById(ResourceIds.ViewIds.getFlowerChangeCount);

        final Drawable uncheckDrawable = activity.getResources().getDrawable(ResourceIds.DrawableRes.checkboxUnchecked);
        final Drawable checkedDrawable = activity.getResources().getDrawable(ResourceIds.DrawableRes.checkboxChecked);
        checkBox.setIconsAndColors(checkedDrawable, uncheckDrawable, activity.getResources().getColor(ResourceIds.ColorRes.checkboxCheckedColor), activity.getResources().getColor(ResourceIds.ColorRes.checkboxNormalColor));
        applyButtonBackground(cancelButton);
        cancelButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void applyButtonBackground(Button button) {
        Drawable normal = createNormalDrawable();
        Drawable pressed = createPressedDrawable();

        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and an empty set matches every state.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);

        button.setBackgroundDrawable(selector);
    }

    private Drawable createNormalDrawable() {
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        Color.parseColor("#2299ED"), // 起始色
                        Color.parseColor("#2299ED")  // 结束色
                }
        );

        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(DisplayUtils.dip2px(activity, 50.0F));

        return shape;
    }

    /**
     * Builds a new drawable rather than changing the normal one, so the alpha of 153 out of 255
     * (60% opacity) affects only the pressed look.
     */
    private Drawable createPressedDrawable() {
        Drawable normal = createNormalDrawable();
        normal.setAlpha(153);
        return normal;
    }

    private void showFlowers(TaskItem taskItem) {
        // Counts are concatenated as they are: a getFlowers() of 5 shows as 5朵.
        flowerCountText.setText(taskItem.getFlowers() + "朵");
        flowerChangeText.setText(taskItem.getFlowersChang() + "朵");
    }

    @Override
    public void onClick(View v){
        final int viewId = v.getId();

        // When ClickFilter.isFastClick(500) reports a fast click, the click is dropped before any
        // branch runs. A quick double tap on confirm therefore cannot call onConfirm twice.
        if (ClickFilter.isFastClick(500)) {
            return;
        }

        if (viewId == ResourceIds.ViewIds.close) {
            dismissSafely();
        } else if (viewId == ResourceIds.ViewIds.getFlowerConfirm) {
            if (checkBox.isChecked()) {
                // 勾选时记录当前用户的时间
                ConfigPrefs.putLong("keyGetFlowerShowDialogLastTime" + UserManager.getUserId(), System.currentTimeMillis());
            }
            // Confirm calls the listener before it dismisses the dialog. The cancel branch below
            // does the reverse: it dismisses first and then calls onCancel.
            if (listener != null) {
                listener.onConfirm(taskItem);
            }
            dismissSafely();
        } else if (viewId == ResourceIds.ViewIds.getFlowerButton) {
            dismissSafely();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Calls dismiss() only while the dialog is showing. An exception from dismiss() is logged
     * instead of being passed back to the click handler.
     */
    private void dismissSafely() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
