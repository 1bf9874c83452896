/*
 * Drives a checkbox that turns the PK start reminder on or off on the server. A tap flips the box
 * first, then onCheckClicked drops repeat clicks within 3 seconds and checks network and login,
 * and sendRemindRequest sends the box's current state. On any rejection setCheckedInverse undoes
 * the flip, so the box shows the state it had before the click. An optional clickView acts as a
 * larger tap area by flipping the box itself and feeding it into the same path. setCheckedState
 * shows a state loaded elsewhere without sending a request.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.PkRemindRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class StartPkRemindDelegate {
    private CheckBox checkBox;
    /**
     * Statistics label sent with the open and close events: 1 from the three-argument constructor,
     * 2 from the two-argument one.
     */
    private String statisticsSource;
    private Context context;
    private View clickView;
    /**
     * Time of the last click accepted by isDoubleClick; it starts at 0, so the first click is
     * accepted.
     */
    private long lastClickTime;
    private PkRemindRequest remindRequest;

    public StartPkRemindDelegate(Context context, CheckBox checkBox) {
        // The three-argument constructor sets the source to 1 and binds listeners, then this
        // overwrites the source with 2.
        this(context, checkBox, null);
        this.statisticsSource = "2";
    }

    public StartPkRemindDelegate(Context context, CheckBox checkBox, View clickView) {
        this.context = context;
        this.checkBox = checkBox;
        this.clickView = clickView;
        // Only the skinnable checkbox gets the checked and normal reminder icons, tinted with the
        // common widget skin color; a plain CheckBox keeps its own look.
        if (checkBox instanceof SkinBasicIconCheckbox) {
            SkinBasicIconCheckbox basicCheckbox = (SkinBasicIconCheckbox) checkBox;
            Drawable drawable = context.getResources().getDrawable(R.drawable.pk_remind_icon_normal);
            basicCheckbox.setCheckDrawables(context.getResources().getDrawable(R.drawable.pk_remind_icon_checked), drawable,
                    SkinManager.getInstance().getColor(SkinColorType.COMMON_WIDGET));
        }
        this.statisticsSource = "1";
        bindClickListeners();
    }

    /**
     * Only the value 1 checks the box; every other value unchecks it, and a null checkbox is
     * ignored.
     */
    public void setCheckedState(int state) {
        if (state != 1 || this.checkBox == null) {
            if (this.checkBox != null) {
                this.checkBox.setChecked(false);
            }
        } else {
            this.checkBox.setChecked(true);
        }
    }

    /**
     * Returns true when the last accepted click was less than delay ms ago, and only accepted
     * clicks reset the timer. With delay 3000 and an accepted click at 1000, a click at 2500 gives
     * a 1500 gap and true. A click at 4200 gives 3200, false, and stores 4200. A zero or negative
     * gap counts as a new click.
     */
    public boolean isDoubleClick(int delay) {
        long now = System.currentTimeMillis();
        long duration = now - this.lastClickTime;
        if (0 >= duration || duration >= delay) {
            this.lastClickTime = now;
            return false;
        }
        return true;
    }

    private void bindClickListeners() {
        if (this.checkBox != null) {
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartPkRemindDelegate.this.onCheckClicked(view);
                }
            });
            // The clickView listener is attached only if the box is visible at construction, and
            // the handler re-checks visibility because it may change later.
            if (this.clickView != null && this.checkBox.getVisibility() == View.VISIBLE) {
                this.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StartPkRemindDelegate.this.checkBox.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // A tap on clickView does not flip the box, so it is flipped here to match
                        // a direct tap before onCheckClicked runs.
                        StartPkRemindDelegate.this.setCheckedInverse(StartPkRemindDelegate.this.checkBox.isChecked());
                        StartPkRemindDelegate.this.onCheckClicked(StartPkRemindDelegate.this.checkBox);
                    }
                });
            }
        }
    }

    private void onCheckClicked(View view) {
        // The CheckBox has already flipped itself when this runs, so a repeat click within 3
        // seconds just flips it back and sends nothing.
        if (isDoubleClick(3000)) {
            if (view instanceof CheckBox) {
                setCheckedInverse(((CheckBox) view).isChecked());
            }
        } else if (view instanceof CheckBox) {
            final CheckBox box = (CheckBox) view;
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                // Without a logged-in user the flip is undone before the login flow starts; the
                // runnable later sends whatever state the box holds at that moment.
                if (UserManager.getUserId() <= 0) {
                    setCheckedInverse(box.isChecked());
                }
                LoginHelper.runAfterLogin(this.context, "StartPkRemindDelegate.startClosePkRemindHandle", new Runnable() {
                    @Override
                    public void run() {
                        StartPkRemindDelegate.this.sendRemindRequest(box);
                    }
                });
                return;
            }
            // Offline, the flip is undone and the no-network toast is shown.
            setCheckedInverse(box.isChecked());
            String string = this.context.getString(R.string.no_network_tip);
            ToastUtils.show(this.context, string);
        }
    }

    private void setCheckedInverse(boolean isChecked) {
        if (isChecked) {
            this.checkBox.setChecked(false);
        } else {
            this.checkBox.setChecked(true);
        }
    }

    private void sendRemindRequest(CheckBox checkBox) {
        if (this.remindRequest == null) {
            this.remindRequest = new PkRemindRequest(this.context);
        }
        // Captured before the request so the callbacks can restore the pre-click state: checked
        // true becomes false on failure, and the success toast follows this value.
        final boolean checked = checkBox.isChecked();
        if (checked) {
            KtvStatistics.onEvent(this.context, "ktv_pk_open_remind", this.statisticsSource);
        } else {
            KtvStatistics.onEvent(this.context, "ktv_pk_close_remind", this.statisticsSource);
        }
        this.remindRequest.request(UserManager.getUserId(), checkBox.isChecked() ? 1 : 0, new PkRemindRequest.Callback() {
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                ToastUtils.show(StartPkRemindDelegate.this.context, R.string.pk_remind_set_failed);
                StartPkRemindDelegate.this.setCheckedInverse(checked);
            }

            @Override
            public void onSuccess(IsSuccessResponse data) {
                int stringResId;
                // A null response or an isSuccess other than 1 is handled the same as a failed
                // request.
                if (data == null || data.getIsSuccess() != 1) {
                    ToastUtils.show(StartPkRemindDelegate.this.context, R.string.pk_remind_set_failed);
                    StartPkRemindDelegate.this.setCheckedInverse(checked);
                    return;
                }
                Context toastContext = StartPkRemindDelegate.this.context;
                if (checked) {
                    stringResId = R.string.pk_remind_opened;
                } else {
                    stringResId = R.string.pk_remind_closed;
                }
                ToastUtils.show(toastContext, stringResId);
            }
        });
    }
}
