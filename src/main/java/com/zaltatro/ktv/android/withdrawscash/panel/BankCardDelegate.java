/*
 * Drives the bank-card binding form: a card-number field, a bank picked on a separate list screen,
 * and a submit button. One text watcher is attached to both the number field and the bank-name
 * label and recomputes canSubmit, which the submit click checks again after a double-click filter.
 * Tapping the bank icon, name or placeholder opens BankListFragment, and a bank arriving through
 * onEventMainThread is written into the name label, which fires the watcher again. Submission
 * sends the user id, number and bank name through BindBankProtocol and passes a non-null result to
 * the listener set with setBindListener. The keyboard is shown on resume and hidden on pause.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.BindBankProtocol;
import com.zaltatro.ktv.android.withdrawscash.activity.BankListFragment;
import com.zaltatro.ktv.android.withdrawscash.event.BankInfoEvent;
import com.zaltatro.ktv.android.withdrawscash.widget.DividerInputEditText;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class BankCardDelegate extends BaseDelegate implements View.OnClickListener {
    
    //UI控件
    private View tipLayout;
    /**
     * These views are filled by initViews from the layout passed to the constructor. Every later
     * method uses them without a null check except setAccountName, so the layout must hold each
     * id.
     */
    private View hintLayout;
    private TextView accountNameText;
    private DividerInputEditText cardNumberInput;
    private ImageViewCompat clearButton;
    private ImageView bankIconView;
    private TextView bankNameText;
    private TextView placeholderText;
    private SkinCommonWidgetCornerButton submitButton;
    
    //状态
    private boolean canSubmit = false;
    
    //输入监听
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        
        // Shared by the number field and the bank-name label, so it ignores the Editable argument
        // and re-reads both views. The same pair of texts gives the same three results whichever
        // view changed.
        @Override
        public void afterTextChanged(Editable s) {
            String cardNumber = cardNumberInput.getText().toString();
            String bankName = bankNameText.getText().toString();
            
            //更新清空按钮显示
            if (!TextUtils.isEmpty(cardNumber)) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            
            //更新占位文字显示
            if (!TextUtils.isEmpty(bankName)) {
                // The placeholder stands in for the bank name: it shows only while the label is
                // empty, as it is before any bank has been set.
                placeholderText.setVisibility(View.GONE);
            } else {
                placeholderText.setVisibility(View.VISIBLE);
            }
            
            //更新提交按钮状态
            if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(bankName)) {
                // Both texts only need to be non-empty. No length or digit check is made, so a
                // single typed character plus any bank name enables submit.
                canSubmit = true;
            } else {
                canSubmit = false;
            }
            // The button look follows canSubmit, but onClick also checks canSubmit before sending,
            // so the flag is what really gates submission.
            submitButton.setButtonState(canSubmit);
        }
    };
    
    //Fragment和Activity
    private KtvBaseFragment fragment;
    /**
     * Taken once in the constructor from fragment.getActivity(). It is used for stats, keyboard
     * handling, toasts and image loading.
     */
    private Activity activity;
    
    //监听器
    private BindSuccessListener listener;
    
    /**
     * Called only with a non-null result from a successful bind request.
     */
    public interface BindSuccessListener {
        void onBindSuccess(BindingBankResult result);
    }
    
    public BankCardDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        // initViews must run first, because bindListeners attaches listeners to the views it
        // finds.
        initViews(view);
        bindListeners();
    }
    
    private void initViews(View view) {
        tipLayout = view.findViewById(R.id.bkq);
        hintLayout = view.findViewById(R.id.bkr);
        //收款户名
        accountNameText = (TextView) view.findViewById(R.id.bks);
        //银行卡卡号输入框
        cardNumberInput = (DividerInputEditText) view.findViewById(R.id.bkt);
        //清空按钮
        clearButton = (ImageViewCompat) view.findViewById(R.id.bku);
        //银行图标
        bankIconView = (ImageView) view.findViewById(R.id.bkv);
        //银行名称
        bankNameText = (TextView) view.findViewById(R.id.bkw);
        //占位文字
        placeholderText = (TextView) view.findViewById(R.id.bkx);
        //提交按钮
        submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bkz);
        //初始化提交按钮状态
        submitButton.setButtonState(canSubmit);
        //设置输入框不自动全选
        cardNumberInput.setSelectAllOnFocus(false);
        //输入框获取焦点
        cardNumberInput.requestFocus();
    }
    
    private void bindListeners() {
        //清空按钮点击
        clearButton.setOnClickListener(this);
        //银行图标点击
        bankIconView.setOnClickListener(this);
        //银行名称点击
        bankNameText.setOnClickListener(this);
        //占位文字点击
        placeholderText.setOnClickListener(this);
        //提交按钮点击
        submitButton.setOnClickListener(this);
        //输入监听
        cardNumberInput.addTextChangedListener(inputWatcher);
        // The label gets the same watcher so that a bank set through onEventMainThread
        // re-evaluates canSubmit without any typing.
        bankNameText.addTextChangedListener(inputWatcher);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bku) {
            //清空卡号
            cardNumberInput.setText("");
            // Setting empty text fires the watcher, which hides the clear button and disables
            // submit. Focus returns to the field for new input.
            cardNumberInput.requestFocus();
        } else if (id == R.id.bkv || id == R.id.bkw || id == R.id.bkx) {
            //选择银行
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_select_yn");
            // The keyboard is hidden before the bank list opens. The list screen receives no
            // arguments from this form.
            DisplayUtils.hideSoftInput(activity);
            fragment.startFragment(BankListFragment.class, null);
        } else if (id == R.id.bkz) {
            //提交绑定
            if (!ClickFilter.isFastDoubleClick() && canSubmit) {
                // The texts are read again at click time, so the request sends whatever the views
                // show at that moment.
                String cardNumber = cardNumberInput.getText().toString();
                String bankName = bankNameText.getText().toString();
                submitBinding(cardNumber, bankName);
            }
        }
    }
    
    private void submitBinding(String cardNumber, String bankName) {
        BindBankProtocol protocol = new BindBankProtocol(activity);
        protocol.bindBankCard(AccountManager.getUserId(), cardNumber, bankName, new BindBankProtocol.BindBankCallback() {
            @Override
            public void onSuccess(BindingBankResult result) {
                // A null result is dropped without feedback: the keyboard stays, no toast is shown
                // and the listener is not called.
                if (result != null) {
                    //隐藏键盘
                    DisplayUtils.hideSoftInput(activity);
                    //通知绑定成功
                    if (listener != null) {
                        listener.onBindSuccess(result);
                    }
                }
            }
            
            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                // Shows a fixed string resource. The errorCode and errorMessage from the server
                // are not displayed.
                ToastUtils.showToast(activity, fragment.getString(R.string.a2w));
            }
        });
    }
    
    public void onEventMainThread(BankInfoEvent event) {
        // fragmentVisible comes from BaseDelegate. While it is false the event is ignored and the
        // icon and name stay as they were.
        if (event != null && fragmentVisible) {
            //更新银行图标和名称
            Glide.with(activity)
                .load(ImageUrlUtils.buildImageUrl(event.bankIconUrl))
                .placeholder(R.drawable.jc)
                .into(bankIconView);
            // Setting the name fires inputWatcher, which hides the placeholder and enables submit
            // if a number is already typed. A null bankName leaves the label empty and disables
            // submit.
            bankNameText.setText(event.bankName);
        }
    }
    
    /**
     * 设置收款户名
     * @param accountName 户名
     */
    public void setAccountName(String accountName) {
        // Empty or null names are ignored and the current text stays, so this can replace a name
        // but never clear it.
        if (!TextUtils.isEmpty(accountName) && accountNameText != null) {
            accountNameText.setText(accountName);
        }
    }
    
    /**
     * 设置提示区域显示
     * @param visibility 显示状态
     */
    public void setHintVisibility(int visibility) {
        // The visibility value goes straight to the view (VISIBLE, INVISIBLE or GONE). The hint
        // and tip areas are controlled independently.
        hintLayout.setVisibility(visibility);
    }
    
    /**
     * 设置提示横幅显示
     * @param visibility 显示状态
     */
    public void setTipVisibility(int visibility) {
        tipLayout.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the keyboard comes up for the card-number field, which took focus in
        // initViews. On pause it is hidden so it does not stay up over the next screen.
        DisplayUtils.showSoftInput(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        DisplayUtils.hideSoftInput(activity);
    }
    
    /**
     * 设置绑定成功监听
     * @param listener 监听器
     */
    public void setBindListener(BindSuccessListener listener) {
        // Only one listener is held. A later call replaces it, and passing null stops the success
        // notifications.
        this.listener = listener;
    }
}
