/*
 * A dialog telling the user how to reach screen-casting settings. The path text comes from the
 * TvProjectionConfig, and a button opens either the system cast settings or the general settings
 * page. The layout and window size are chosen once at construction from the current orientation.
 * Both buttons go through a fast-click filter, and the settings button dismisses the dialog
 * whether or not the launch works.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.dialog.base.ThemedDialog;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 投屏路径提示弹窗
 */
public class TvProjectionDialog extends ThemedDialog
        implements View.OnClickListener {
    /**
     * May be null. Then no path text is shown and the settings button falls back to the general
     * settings page.
     */
    private TvProjectionConfig config;
    private TextView titleText;
    private TextView subtitleText;
    private TextView tipText;
    private Button actionButton;
    private View closeView;

    private Activity activity;
    private View contentView;

    public TvProjectionDialog(FragmentActivity activity, TvProjectionConfig config) {
        super(activity, ResourceIds.StyleIds.dialogTheme);
        // activity must be assigned before createView and bindViews, because both read its
        // orientation. bindViews must come before showPath, because showPath writes into
        // subtitleText.
        this.activity = activity;
        this.config = config;
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = createView(inflater);
        setContentView(contentView);
        bindViews(contentView);
        showPath(config);
    }

    /** Shows the dialog unless its activity is already closing. */
    public void showDialog() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(ResourceIds.ViewIds.tvProjectionTitle);
        subtitleText = (TextView) view.findViewById(ResourceIds.ViewIds.tvProjectionPath);
        tipText = (TextView) view.findViewById(ResourceIds.ViewIds.tvProjectionTip);
        actionButton = (Button) view.findViewById(ResourceIds.ViewIds.tvProjectionSettingsButton);
        closeView = view.findViewById(ResourceIds.ViewIds.tvProjectionClose);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        applyButtonBackground(actionButton);

        //方向作出区别
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only landscape changes the window: 360dp wide, content height, pinned to the top.
        // Portrait keeps the theme's window settings.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = DimenUtils.dpToPx(360);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.TOP);
        }
    }

    private void applyButtonBackground(Button actionButton) {
        Drawable normal = createNormalBackground();
        Drawable pressed = createPressedBackground();

        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed entry must be added first or it would never be used.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        actionButton.setBackgroundDrawable(listDrawable);
    }

    private Drawable createNormalBackground() {
        // The gradient's start and end colours are the same, so it fills solid; the 45dip radius
        // rounds the button's ends.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FA4D4D"), Color.parseColor("#FA4D4D")});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(activity, 45));
        return gradientDrawable;
    }

    private Drawable createPressedBackground() {
        Drawable drawable = createNormalBackground();
        // A separate drawable is built so the alpha applies only to the pressed state; 153 of 255
        // is 60% opacity.
        drawable.setAlpha(153);
        return drawable;
    }

    private void showPath(TvProjectionConfig dto) {
        if (dto == null)
            return;
        subtitleText.setText(dto.getPathDesc());
    }

    /**
     * Reads activity, so it is only valid once that field is set.
     */
    protected View createView(LayoutInflater inflater) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return inflater.inflate(ResourceIds.LayoutIds.tvProjectionDialogLand, null);
        } else {
            return inflater.inflate(ResourceIds.LayoutIds.tvProjectionDialog, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A filtered click does nothing at all, including no dismiss.
        if (ClickFilter.isFastClick())
            return;
        if (id == ResourceIds.ViewIds.tvProjectionClose) {//关闭
            dismiss();
        } else if (id == ResourceIds.ViewIds.tvProjectionSettingsButton) {//投屏设置
            try {
                // The cast settings screen is opened only when the config asks for jump position 2
                // and the API level is 21 or higher. Every other case, including a null config,
                // opens general settings.
                if (config != null && config.getJumpPosition() == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, "跳转投屏设置失败，请去投屏设置页开启投屏");
            }

            dismiss();
        }
    }
}
