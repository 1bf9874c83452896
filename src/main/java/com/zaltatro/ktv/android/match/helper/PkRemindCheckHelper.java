/*
 * Keeps a PK reminder checkbox in step with the server. A click on the box or on an optional
 * separate view is throttled to one per 3000 ms, then checked for network and login before
 * submitRemindSetting sends the box state through PkRemindProtocol. A CheckBox has already toggled
 * itself when its click listener runs, so rejected clicks and failed requests call
 * setCheckBoxState, which sets the opposite of the value passed in and undoes the toggle.
 * remindSource, "1" or "2" depending on the constructor, goes with the statistics events.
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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PkRemindProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class PkRemindCheckHelper {

    private Context context;
    private CheckBox remindCheckBox;
    private View clickTargetView;
    private long lastClickTime;
    private PkRemindProtocol pkRemindProtocol;
    private String remindSource;

    /**
     * The delegated constructor sets remindSource to "1", which is then overwritten, so this form
     * reports "2" and binds no separate view.
     */
    public PkRemindCheckHelper(Context context, CheckBox remindCheckBox) {
        this(context, remindCheckBox, null);
        this.remindSource = "2";
    }

    public PkRemindCheckHelper(Context context, CheckBox remindCheckBox, View clickTargetView) {
        this.context = context;
        this.remindCheckBox = remindCheckBox;
        this.clickTargetView = clickTargetView;

        // Only a SkinBasicIconCheckbox gets icons: k2 then k1, with the current BASIC_WIDGET skin
        // color.
        if (this.remindCheckBox instanceof SkinBasicIconCheckbox) {
            SkinBasicIconCheckbox remindCheckBoxImpl = (SkinBasicIconCheckbox) this.remindCheckBox;
            Drawable k1Drawable = context.getResources().getDrawable(R.drawable.k1);
            Drawable k2Drawable = context.getResources().getDrawable(R.drawable.k2);
            remindCheckBoxImpl.setSkinIcons(k2Drawable, k1Drawable, SkinManager.getInstance().getColor(SkinColorKeys.BASIC_WIDGET));

        }

        this.remindSource = "1";
        bindListeners();
    }

    /**
     * Any value other than 1 unchecks; setChecked does not fire the click listener, so nothing is
     * sent.
     */
    public void setRemindChecked(int isChecked) {
        if (isChecked == 1 && remindCheckBox != null) {
            remindCheckBox.setChecked(true);
        } else if (remindCheckBox != null) {
            remindCheckBox.setChecked(false);
        }
    }

    /**
     * True only if the last accepted click was between 0 and throttleInterval ms ago; otherwise it
     * records now. With 3000 and an accept at 10000, clicks at 11500 and 12900 are rejected, while
     * one at 13000 passes. The initial 0 lets the first click through.
     */
    public boolean isWithinThrottle(int throttleInterval) {
        long now = System.currentTimeMillis();
        boolean result = 0 < now - lastClickTime && now - lastClickTime < throttleInterval;
        if (!result) {
            lastClickTime = now;
            return false;
        }
        return result;
    }

    private void bindListeners() {
        if (this.remindCheckBox != null) {

            // 绑定CheckBox自身点击事件
            this.remindCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckBoxClicked(v);
                }
            });

            // 如果有独立的点击目标视图且CheckBox可见，则绑定点击事件
            if (this.clickTargetView != null && this.remindCheckBox.getVisibility() == View.VISIBLE) {
                this.clickTargetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (remindCheckBox.getVisibility() == View.VISIBLE) {
                            // Clicking this view does not toggle the box, so it is flipped here to
                            // mirror a direct tap.
                            setCheckBoxState(remindCheckBox.isChecked());
                            onCheckBoxClicked(remindCheckBox);
                        }
                    }
                });
            }
        }
    }

    private void onCheckBoxClicked(View view) {
        // Throttled taps are undone at once and send no request.
        if (isWithinThrottle(3000)) {
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                setCheckBoxState(checkBox.isChecked());
            }
        } else if (view instanceof CheckBox) {
            final CheckBox checkBox = (CheckBox) view;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                String title = context.getString(2131820752);
                ToastUtils.showToast(context, title);
                setCheckBoxState(checkBox.isChecked());
                return;
            }

            if (AccountManager.getUserId() <= 0) {
                // 如果未登录，先设置状态（后续登录成功会触发请求）
                setCheckBoxState(checkBox.isChecked());
            }

            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    submitRemindSetting(checkBox);
                }
            });
        }
    }

    private void setCheckBoxState(boolean checked) {
        if (checked) {
            remindCheckBox.setChecked(false);
        } else {
            remindCheckBox.setChecked(true);
        }
    }

    private void submitRemindSetting(CheckBox checkBox) {
        if (pkRemindProtocol == null) {
            pkRemindProtocol = new PkRemindProtocol(context);
        }
        // Captured before the request so the toast and any rollback use the value that was sent.
        final boolean checked = checkBox.isChecked();
        if(checked){
            KtvStatistics.onEvent(context, "ktv_pk_open_remind",remindSource);
        }else{
            KtvStatistics.onEvent(context, "ktv_pk_close_remind",remindSource);

        }
        pkRemindProtocol.updateRemindSwitch(AccountManager.getUserId(),
                checkBox.isChecked() ? 1 : 0,
                new PkRemindProtocol.Callback() {
                    @Override
                    public void onSuccess(IsSuccessResponse response) {
                        // Only isSuccess 1 counts; a null response or any other value shows the
                        // error toast and rolls the box back.
                        if (response != null && response.getIsSuccess() == 1) {
                            int resId = checked ? R.string.a1i : R.string.cf;
                            ToastUtils.showToast(context, resId);
                        } else {
                            ToastUtils.showToast(context, R.string.a1h);
                            // 恢复之前的选择
                            setCheckBoxState(checked);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg, ProtocolError error) {
                        ToastUtils.showToast(context, R.string.a1h);
                        //恢复上次的选择
                        setCheckBoxState(checked);
                    }
                });
    }
}
