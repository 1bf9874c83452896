/*
 * Binds two entry buttons in a withdraw section to a listener set by the page. A config flag is
 * read once at construction to decide whether the second entry is greyed out and answers taps with
 * a notice instead of dispatching. Taps pass a fast-double-click filter before dispatch, and
 * making the section visible logs a statistics event.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

/**
 * 提现入口区域：维护 2 个入口按钮，点击分发给外部 {@link WithdrawActionListener#onFirstAction()} / {@link WithdrawActionListener#onSecondAction()}。
 * bankShowState（读取配置 keyKtvWithdrawBankShow）为 1 时，第二个入口文字置灰，点击只提示即将上线。
 */
public class WithdrawEntryHolder extends BaseDelegate implements View.OnClickListener {
    private View recordButton;
    private View bindButton;
    private View container;

    private Activity activity;
    private KtvBaseFragment fragment;

    private WithdrawActionListener listener;
    /**
     * Read only in the constructor, so a config change takes effect the next time the holder is
     * built. A value of 1 greys the bind text and blocks its action.
     */
    private int bankShowState = 0;

    public WithdrawEntryHolder(KtvBaseFragment fragment, View root) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        bankShowState = ConfigPrefs.getInt("keyKtvWithdrawBankShow", 0);
        initHolder(root);
        // Listeners are attached after initHolder because they need the buttons it looks up.
        initListener();
    }

    private void initHolder(View root) {
        container = root.findViewById(R.id.withdraw_entry_container);

        recordButton = root.findViewById(R.id.withdraw_record_button);
        bindButton = root.findViewById(R.id.withdraw_bind_button);
        TextView bindText = (TextView) root.findViewById(R.id.withdraw_bind_text);

        int primaryTextColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT);
        bindText.setTextColor((bankShowState == 1) ? SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT) : primaryTextColor);
    }

    private void initListener() {
        recordButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap within the filter's window is dropped for either button.
        if(ClickFilter.isFastDoubleClick()){
            return;
        }
        int i = v.getId();
        if (i == R.id.withdraw_record_button) {
            // 交由上层页面处理
            if (null != listener) {
                listener.onFirstAction();
            }
        } else if (i == R.id.withdraw_bind_button) {
            // 未开放时只提示，否则交由上层页面处理
            if (bankShowState == 1) {
                ToastUtils.show(activity, "即将上线");
                return;
            }
            if (null != listener) {
                listener.onSecondAction();
            }
        }
    }

    public void setEntryVisible(int visibility) {
        container.setVisibility(visibility);

        // The event is logged on every call with VISIBLE, even if the section was already visible.
        if (visibility == View.VISIBLE) {
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_tixian");
        }
    }

    public void setListener(WithdrawActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting page: the first method handles the record button and the second
     * the bind button.
     */
    public interface WithdrawActionListener {
        void onFirstAction();

        void onSecondAction();
    }
}
