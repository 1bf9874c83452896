/*
 * Shows the withdraw entry panel with an add-bank button and a withdraw button, and forwards their
 * taps to a WithdrawActionListener. The constructor reads the config key keyKtvWithdrawBankShow
 * once, with 0 as the default, into bankShowMode. When it is 1, the bank-list subtitle uses the
 * skin's alternate text colour and a withdraw tap shows a toast instead of calling the listener.
 * Both taps pass a double-click filter first.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class WithdrawEntryDelegate extends BaseDelegate implements View.OnClickListener {
    
    //UI控件
    private View layout;
    private View addBankButton;
    private View withdrawButton;
    
    //为1时提现尚未开放
    private int bankShowMode=0;
    //Fragment和Activity
    private KtvBaseFragment fragment;
    
    private Activity activity;
    //监听器
    private WithdrawActionListener listener;
    
    public interface WithdrawActionListener {
        void onAddBankClick();
        void onWithdrawClick();
    }
    
    public WithdrawEntryDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        // Must be read before initViews, which uses it to pick the subtitle colour. It is read
        // only once, so a config change after construction does not affect this instance.
        bankShowMode = ConfigManager.getInt("keyKtvWithdrawBankShow",0);
        initViews(view);
        bindListeners();
    }
    
    private void initViews(View view) {
        //主要布局
        layout = view.findViewById(R.id.bl0);
        //添加银行卡按钮
        addBankButton = view.findViewById(R.id.bl1);
        //立即提现按钮
        withdrawButton = view.findViewById(R.id.bl3);
        // This view is cast to TextView below, so the layout must give a TextView for this id.
        View bankListSubTitle = view.findViewById(R.id.bl4);

        // Mode 1 picks ALTERNATE_TEXT and any other value DEFAULT_TEXT. The colour comes from the
        // current skin only at this moment.
        int defaultColor = SkinManager.getInstance().getColor(SkinColorKeys.DEFAULT_TEXT);
        ((TextView)bankListSubTitle).setTextColor(bankShowMode==1?SkinManager.getInstance().getColor(SkinColorKeys.ALTERNATE_TEXT):defaultColor);
    }
    
    private void bindListeners() {
        //添加银行卡点击
        addBankButton.setOnClickListener(this);
        //立即提现点击
        withdrawButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The filter covers both buttons, so a fast second tap on either one is dropped.
        if (!ClickFilter.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.bl1) {
                //添加银行卡
                if (listener != null) {
                    listener.onAddBankClick();
                }
            } else if (id == R.id.bl3) {
                //立即提现，未开放时提示即将上线
                if (bankShowMode==1){
                    ToastUtils.showToast(activity, "即将上线");
                } else {
                    //立即提现
                    if (listener != null) {
                        listener.onWithdrawClick();
                    }
                }
            }
        }
    }
    
    /**
     * 设置布局显示
     * @param visibility 显示状态
     */
    public void setLayoutVisibility(int visibility) {
        // The stats event is logged every time VISIBLE is passed.
        layout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            //显示提现入口UI统计
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_tixian");
        }
    }
    
    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(WithdrawActionListener listener) {
        // Only one listener is held. With none set, taps do nothing except the toast shown in mode
        // 1.
        this.listener = listener;
    }
}
