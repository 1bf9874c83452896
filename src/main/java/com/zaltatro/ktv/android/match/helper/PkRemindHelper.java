/*
 * Binds a PK reminder on/off CheckBox, and optionally a larger click area, to a server request. A
 * tap on the CheckBox toggles it first. onCheckBoxClicked then undoes that toggle when the tap is
 * too fast, the device is offline or no user id is present. Otherwise the tap goes through
 * LoginHelper.runAfterLogin into submitRemind. submitRemind reports a statistic with remindSource,
 * sends the new state and undoes the toggle again if the server refuses it or the request fails.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.PkRemindRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class PkRemindHelper {

    private Context context;
    /** 统计时上报的来源参数："1" 或 "2" */
    private String remindSource;

    // 请求接口
    private PkRemindRequest pkRemindRequest;

    /** 用于过滤快速连续点击的效果 */
    private long lastClickTime;

    private CheckBox checkBox;
    // checkbox以外区域的点击视图
    private View clickView;

    public PkRemindHelper(Context context, CheckBox checkbox) {
        // The delegated constructor sets remindSource to "1", so this overwrite is what marks this
        // path as "2".
        this(context, checkbox, null);
        remindSource = "2";
    }

    public PkRemindHelper(Context context, CheckBox checkbox, View clickView) {
        this.context = context;
        this.checkBox = checkbox;
        this.clickView = clickView;

        // 动态换肤
        if (checkBox instanceof SkinBasicIconCheckbox) {
            SkinBasicIconCheckbox skinCheckBox = (SkinBasicIconCheckbox) checkBox;
            Drawable checkedIcon = context.getResources().getDrawable(ResourceIds.DrawableIds.pk_remind_checked);
            Drawable normalIcon = context.getResources().getDrawable(ResourceIds.DrawableIds.pk_remind_normal);
            int colorHighlight = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
            skinCheckBox.setSkinIcons(normalIcon, checkedIcon, colorHighlight);
        }
        remindSource = "1";

        // 绑定点击事件
        bindClickListeners();
    }

    /**
     * 更新提醒状态显示
     */
    public void updateCheckState(int isRemind) {
        // Only the value 1 means checked; 0 or any other value unchecks, and a null CheckBox is
        // ignored.
        if (isRemind == 1 && checkBox != null) {
            checkBox.setChecked(true);
        } else if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }

    /**
     * 是否是快速点击
     */
    public boolean isRapidClick(int delayTime) {
        long currentTime = System.currentTimeMillis();
        long timeElasped = currentTime - lastClickTime;
        // Example with delayTime 3000: an accepted click at t=10000 sets lastClickTime. A click at
        // t=11500 gives 1500, which is rapid and returns true. A click at t=13000 gives 3000,
        // which is not rapid, so the time is stored. An elapsed time of 0 also counts as not
        // rapid.
        if (0 < timeElasped && timeElasped < delayTime) {
            return true;

        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Without a CheckBox no listener is bound, so revertChecked, which dereferences checkBox,
        // is never reached through a click.
        if (checkBox == null) {
            return;
        }
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckBoxClicked(v);
            }

        });

        // The outer area is wired only if the CheckBox is visible at construction time, and it is
        // checked again on each click.
        if (clickView != null && checkBox.getVisibility() == View.VISIBLE) {
            clickView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        // A tap outside the CheckBox does not toggle it, so the toggle is done
                        // here first. The shared handler can then treat it like a direct tap,
                        // including undoing it.
                        revertChecked(checkBox.isChecked());
                        onCheckBoxClicked(checkBox);
                    }
                }
            });
        }

    }

    /**
     * CheckBox点击事件
     */
    private void onCheckBoxClicked(final View v) {
        if (isRapidClick(3 * 1000)) {// 快速连续点击多次（在3s之内连续点击）
            // The CheckBox has already flipped itself on the tap, so it is flipped back to cancel
            // the ignored click.
            if (v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                boolean isChecked = checkBox.isChecked();
                revertChecked(isChecked);
            }
            return;
        }
        if (v instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) v;

            // When offline, a toast is shown and the toggle is undone, as nothing is sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                final String errorStr = context.getString(ResourceIds.StringIds.network_unavailable);
                ToastUtils.showToast(context, errorStr);
                revertChecked(checkBox.isChecked());

            } else {
                // Without a user id the toggle is undone before the request is handed to
                // LoginHelper.runAfterLogin.
                if (UserInfoHelper.getUserId() <= 0) {
                    revertChecked(checkBox.isChecked());
                }
                LoginHelper.runAfterLogin(context, new Runnable() {

                    @Override
                    public void run() {
                        // 设置是否提醒
                        submitRemind(checkBox);
                    }
                });
            }
        }
    }

    /**
     * 设置选中状态
     */
    private void revertChecked(boolean isChecked) {
        // Sets the opposite of the value passed in, not of the current state. Callers pass the
        // state they want to undo.
        if (isChecked) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    /**
     * 提交是否提醒
     */
    private void submitRemind(final CheckBox checkBox) {
        if (pkRemindRequest == null) {
            pkRemindRequest = new PkRemindRequest(context);
        }
        // Captured before the request so the response handler undoes and reports against the state
        // that was actually sent.
        final boolean checked = checkBox.isChecked();
        if (checked) {
            KtvStatistics.onEventWithValue(context, "ktv_pk_open_remind", this.remindSource);
        } else {
            KtvStatistics.onEventWithValue(context, "ktv_pk_close_remind", this.remindSource);
        }
        pkRemindRequest.setRemind(UserInfoHelper.getUserId(), checkBox.isChecked() ? 1 : 0, new PkRemindRequest.PkRemindCallback() {

            public void success(Object t) {
                handleResponse((IsSuccessResponse) t);

            }

            public void handleResponse(IsSuccessResponse response) {
                // Only isSuccess == 1 counts as success. A null response or any other value shows
                // the failure toast and undoes the toggle, just like a transport failure.
                if (response != null && response.getIsSuccess() == 1) {
                    int strId = ResourceIds.StringIds.pk_remind_open_success;
                    // The success message depends on whether the reminder was switched on or off.
                    if (checked) {
                        strId = ResourceIds.StringIds.pk_remind_open_success;
                    } else {
                        strId = ResourceIds.StringIds.pk_remind_close_success;
                    }
                    ToastUtils.showToastById(context, strId);
                } else {
                    ToastUtils.showToastById(context, ResourceIds.StringIds.pk_remind_failed);
                    revertChecked(checked);
                }
            }

            public void fail(int arg0, String arg1, ProtocolError arg2) {
                ToastUtils.showToastById(context, ResourceIds.StringIds.pk_remind_failed);
                revertChecked(checked);

            }
        });
    }

}
