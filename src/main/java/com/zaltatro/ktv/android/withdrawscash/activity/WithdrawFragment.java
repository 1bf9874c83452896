/*
 * Runs the withdrawal screen: the user types an amount, sees an exchange or tax estimate, picks a
 * pay type, enters a password, and the request goes to the server. onFragmentFirstStart calls
 * loadWithdrawInfo, and applyWithdrawInfo then copies limits, rate and accounts into fields and
 * reveals the content. Each edit runs refreshWithdrawState, which calls updateTaxDisplay and
 * enables or disables the submit button. A submit click checks the limits, opens the password
 * dialog, and submitWithdraw maps the server status code to a toast, dialog or page change. The
 * submitting flag allows only one request at a time.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.dto.sing.withdraw.WithdrawResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawInfoProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawProtocol;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.widget.WithdrawPasswordDialog;
import com.zaltatro.ktv.android.withdrawscash.model.PayType;
import com.zaltatro.ktv.android.withdrawscash.dialog.KtvTaxExemptionDialog;
import com.zaltatro.ktv.android.withdrawscash.dialog.KtvWithdrawLimitDialog;
import com.zaltatro.ktv.android.event.withdraw.ExchangeChangedEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class WithdrawFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private EditText amountEditText;
    private ImageView clearButton;//提现数量清空按钮
    private TextView allInButton;
    private TextView balanceText;
    private SkinCommonWidgetCornerButton submitButton;//提现按钮
    private TextView exchangeText;
    private TextView minAmountHint;//最小提现提示
    protected KGProgressDialog progressDialog;//进度框
    /**
     * Recomputed by refreshWithdrawState on every edit. The submit click does nothing while this
     * is false.
     */
    private boolean canWithdraw = false;//是否可以提现
    private View contentLayout;//内容区
    /**
     * Filled from getAllowNum. An amount above it but within totalNum still enables submit; the
     * click then shows the limit dialog instead of the password dialog.
     */
    private int allowAmount = 0;//本次提现最高提现,如果超出不能提现
    private String mobileNum;
    private KtvEmptyView loadingView;
    private TextView rechargeLink;//提现规则
    private View payTypeLayout;//提现方式页面
    private TextView payTypeText;//提现方式文本
    private TextView payTypeSelector;//选择提现方式
    private WithdrawPasswordDialog passwordDialog;
    /**
     * Overwritten from the server result for statuses 3 and 5, and formatted into the retry dialog
     * text.
     */
    private int remainTime = 5;
    /**
     * Set before the request and cleared in both callbacks, so submitWithdraw ignores a second
     * call while a request is in flight.
     */
    private boolean submitting = false;//是否正在提交(只允许同时提交一次)
    /**
     * Numerator and denominator of the exchange rate, kept as strings split from the server's
     * "a:b" rate. They are parsed to int each time the exchange text is built.
     */
    private String rateNumerator = "1";
    private String rateDenominator = "1";
    /**
     * Shown in the balance text, used as the all-in amount, and used as the hard ceiling in
     * refreshWithdrawState.
     */
    private int totalNum = 0;//本月可提现额度
    private int limitMoney = 1000;//每月可提现限额
    private int allowCount = 1;//每月可提现次数
    /**
     * Default 10 until the server value replaces it. It is checked on submit and quoted in the
     * status 9 toast.
     */
    private int lowestMoney = 10;//最低提现金额
    /**
     * Read from the input only when the submit checks run. The server request and the success page
     * use this value, not the live text.
     */
    private int withdrawAmount = 0;// 用户提现金额,点击提现时记录起来，提现成功后传给下一个页面

    private WithdrawInfo withdrawInfo;

    /**
     * A PayType value. Set by applyWithdrawInfo or switchPayType, sent with the request and passed
     * to the success page.
     */
    private int payType;
    private View taxLayout;//税费布局
    private TextView taxAmountText;//缴纳税费金额
    private TextView taxDetailView;//计算细节
    /**
     * Written only in updateTaxDisplay branches with a positive tax. showTaxDetailDialog shows it
     * together with taxPayable.
     */
    private String taxFormula;
    private TextView taxAfterText;
    private View taxTipLayout;
    /**
     * Assigned in every bracket before the sign check, so it may hold a zero or negative value
     * while the tax views are hidden.
     */
    private double taxPayable;//计算应交个税

    /**
     * Inflates with a null parent, so the root's layout params come from the fragment container
     * rather than the XML root.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pd, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mobile number is optional. Both phone-validation flows forward it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobileNum = bundle.getString("key_mobile_num");
        }
        // Views must be found before bindListeners, because the listeners are attached to those
        // fields.
        initViews(view);
        bindListeners();
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Info is fetched only on first start. Later reloads come only from the error view's retry
        // click.
        loadWithdrawInfo();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Hides the soft keyboard so it does not stay up over the next screen.
        DisplayUtils.hideKeyboard(context);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
            // Puts the cursor after the existing text so typing appends rather than inserts.
            amountEditText.requestFocus();
            amountEditText.setSelection(amountEditText.getText().length());

    }

    //初始化view
    private void initViews(View view) {
        // Delegates must exist before getTitleDelegate is used on the next line.
        initDelegates();
        getTitleDelegate().setTitle("提现收益");
        getTitleDelegate().setMenuVisible(false);
        amountEditText = (EditText) view.findViewById(R.id.bl8);
        clearButton = (ImageView) view.findViewById(R.id.bla);
        allInButton = (TextView) view.findViewById(R.id.blc);
        balanceText = (TextView) view.findViewById(R.id.blb);
        submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bld);
        exchangeText = (TextView) view.findViewById(R.id.bl9);
        minAmountHint = (TextView) view.findViewById(R.id.bl_);
        contentLayout = view.findViewById(R.id.bl6);
        loadingView = (KtvEmptyView) view.findViewById(R.id.ad);
        rechargeLink = (TextView) view.findViewById(R.id.bly);
        payTypeLayout = view.findViewById(R.id.blv);
        payTypeText = (TextView) view.findViewById(R.id.blw);
        payTypeSelector = (TextView) view.findViewById(R.id.blx);
        taxLayout = view.findViewById(R.id.blq);
        taxAmountText = (TextView) view.findViewById(R.id.blr);
        taxDetailView = (TextView) view.findViewById(R.id.bls);
        taxTipLayout = view.findViewById(R.id.blt);
        taxAfterText = (TextView) view.findViewById(R.id.blu);

        // Content stays hidden behind the loading view until applyWithdrawInfo succeeds. Tax rows
        // are hidden until an amount reaches a taxable bracket.
        contentLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);
        taxTipLayout.setVisibility(View.GONE);

        loadingView.showLoading();
        // totalNum is still 0 here; applyWithdrawInfo rewrites this text with the real balance.
        balanceText.setText(getString(R.string.g1, totalNum));
        submitButton.setButtonState(canWithdraw);
        // INVISIBLE rather than GONE keeps the exchange line's space, so the layout does not jump
        // when it appears.
        exchangeText.setVisibility(View.INVISIBLE);
        amountEditText.requestFocus();
    }

    //绑定监听器
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        allInButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rechargeLink.setOnClickListener(this);
        payTypeSelector.setOnClickListener(this);
        taxDetailView.setOnClickListener(this);
        // Retry only starts when the network is up; otherwise the click does nothing and the error
        // view stays.
        loadingView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadingView.showLoading();
                    loadWithdrawInfo();
                }
            }
        });
        amountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when text goes from empty to one character. If that character is '0',
                // the field is cleared, so an amount cannot start with zero. Example: typing "0"
                // in an empty box clears it, while typing "5" then "0" gives "50" and is left
                // alone.
                if (before == 0 && s.length() == 1) {
                    if (start < s.length() && s.charAt(start) == '0') {
                        amountEditText.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is visible only while there is text to clear.
                if (TextUtils.isEmpty(amountEditText.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Every change, including programmatic setText from the clear and all-in buttons,
                // recomputes the button state and hints.
                refreshWithdrawState();
            }
        });
    }


    /**
     * Three cases by parsed amount; empty or non-numeric text parses to 0. Example with
     * allowAmount 500, totalNum 800: 300 enables submit and shows the exchange text; 600 enables
     * submit with tax shown but exchange hidden; 900 disables submit and shows string fu; 0
     * disables submit and hides everything.
     */
    private void refreshWithdrawState() {
        int amount = 0;
        if (amountEditText.getText() != null)
            amount = StringUtils.toInt(amountEditText.getText().toString(), 0);
        if (amount > 0) {
            if (this.allowAmount < amount) {
                canWithdraw = false;
                exchangeText.setVisibility(View.GONE);
                minAmountHint.setVisibility(View.VISIBLE);
                // Over the per-withdrawal allowance but within the balance, so submit stays
                // enabled and the click later shows the limit dialog.
                if (totalNum >= amount) {//如果可提现额度大于当前要提现的额度
                    minAmountHint.setVisibility(View.GONE);
                    updateTaxDisplay(amount);
                    canWithdraw = true;// 可以提，但是要弹框提示
                } else {
                    minAmountHint.setText(getString(R.string.fu));
                    setTaxViewVisible(View.GONE);
                }
            } else {
                canWithdraw = true;
                exchangeText.setVisibility(View.VISIBLE);
                minAmountHint.setVisibility(View.GONE);
                updateTaxDisplay(amount);
                int count = amount;
                try {
                    // Multiplies before dividing so integer truncation happens once. Example: rate
                    // "1:10", amount 50 gives 1*50/10 = 5, and amount 15 gives 1. If either part
                    // is not a number, count stays equal to the amount.
                    count = Integer.parseInt(rateNumerator) * amount / Integer.parseInt(rateDenominator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exchangeText.setText(getString(R.string.fz, String.valueOf(count), rateNumerator, rateDenominator));
            }
        } else {
            canWithdraw = false;
            exchangeText.setVisibility(View.INVISIBLE);
            minAmountHint.setVisibility(View.GONE);
            setTaxViewVisible(View.GONE);
        }
        submitButton.setButtonState(canWithdraw);
    }

    /**
     * The tax amount row and the tax tip row always show or hide together.
     */
    private void setTaxViewVisible(int visible) {
        taxLayout.setVisibility(visible);
        taxTipLayout.setVisibility(visible);
    }

    //根据输入的提现金额更新个税显示信息
    private void updateTaxDisplay(int currentAmount) {
        if (withdrawInfo == null) {
            setTaxViewVisible(View.GONE);
            return;
        }
        int monthWithdrawAmount = withdrawInfo.getWithdrawMoneySum();//本月已经提现的金额
        double monthTax = withdrawInfo.getTaxSum();//本月已扣除的个税
        int monthTotalWithdrawAmount = monthWithdrawAmount + currentAmount;//本月累计提现金额

        // Example: 500 already withdrawn, 1000 now, 0 tax deducted gives total 1500, tax
        // (1500-800)*0.2 = 140 and 860 after tax. A total of 800 or less falls to the final else
        // and hides the tax views.
        if (monthTotalWithdrawAmount > 800 && monthTotalWithdrawAmount <= 4000) {
            //（本月累计提现金额-800）*20%-本月已扣除的个税
            taxPayable = (monthTotalWithdrawAmount - 800) * 0.2 - monthTax;
            if (taxPayable > 0) {
                double taxAfterWithdraw = currentAmount - taxPayable;//扣完个税之后现金
                taxFormula = "=(本月累计提现金额-800)*20%-本月已扣除的个税 =(" + monthTotalWithdrawAmount
                        + "-800)*20%-" + formatMoney(monthTax);
                taxAmountText.setText(getString(R.string.a3m, formatMoney(taxPayable)));
                taxAfterText.setText(getString(R.string.a3c, formatMoney(taxAfterWithdraw)));
                setTaxViewVisible(View.VISIBLE);
            } else {
                setTaxViewVisible(View.GONE);
            }
        } else if (monthTotalWithdrawAmount > 4000) {
            // Above 4000 the total is first reduced by 20%. Example: total 10000 gives 8000 and
            // tax 8000*0.2 = 1600, minus tax already deducted.
            double monthWithdrawAmount2 = monthTotalWithdrawAmount * 0.8;
            if (monthWithdrawAmount2 <= 20000) {
                taxPayable = monthWithdrawAmount2 * 0.2 - monthTax;
                if (taxPayable > 0) {
                    taxFormula = "= 本月累计提现金额*(1-20%)*20%-" + "本月已扣除的个税 =" + monthTotalWithdrawAmount
                            + "*(1-20%)*20%-" + formatMoney(monthTax);
                    taxAmountText.setText(getString(R.string.a3m, formatMoney(taxPayable)));
                    double taxAfterWithdraw = currentAmount - taxPayable;//扣完个税之后现金
                    taxAfterText.setText(getString(R.string.a3c, formatMoney(taxAfterWithdraw)));
                    setTaxViewVisible(View.VISIBLE);
                } else {
                    setTaxViewVisible(View.GONE);
                }
            } else if (monthWithdrawAmount2 > 20000 && monthWithdrawAmount2 <= 50000) {
                taxPayable = monthWithdrawAmount2 * 0.3 - 2000 - monthTax;
                if (taxPayable > 0) {
                    taxFormula = "= 本月累计提现金额*(1-20%)*30%-2000" + "-本月已扣除的个税 =" + monthTotalWithdrawAmount
                            + "*(1-20%)*30%-2000-" + formatMoney(monthTax);
                    taxAmountText.setText(getString(R.string.a3m, formatMoney(taxPayable)));
                    double taxAfterWithdraw = currentAmount - taxPayable;//扣完个税之后现金
                    taxAfterText.setText(getString(R.string.a3c, formatMoney(taxAfterWithdraw)));
                    setTaxViewVisible(View.VISIBLE);
                } else {
                    setTaxViewVisible(View.GONE);
                }

            } else if (monthWithdrawAmount2 > 50000) {
                taxPayable = monthWithdrawAmount2 * 0.4 - 7000 - monthTax;
                if (taxPayable > 0) {
                    taxFormula = "= 本月累计提现金额*(1-20%)*40%-7000" + "-本月已扣除的个税 =" + monthTotalWithdrawAmount
                            + "*(1-20%)*40%-7000-" + formatMoney(monthTax);
                    taxAmountText.setText(getString(R.string.a3m, formatMoney(taxPayable)));
                    double taxAfterWithdraw = currentAmount - taxPayable;//扣完个税之后现金
                    taxAfterText.setText(getString(R.string.a3c, formatMoney(taxAfterWithdraw)));
                    setTaxViewVisible(View.VISIBLE);
                } else {
                    setTaxViewVisible(View.GONE);
                }
            }
        } else {
            setTaxViewVisible(View.GONE);
        }
    }

    /**
     * Rounds to two decimals using the default locale's format, falling back to "0.00" if
     * formatting throws.
     */
    private String formatMoney(double money) {
        String formattedMoney = "0.00";
        try {
            formattedMoney = String.format("%.2f", money);
        } catch (Exception e) {
        }
        return formattedMoney;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, dispatched by view id.
        int id = view.getId();
        if (id == R.id.bla) {//清空
            amountEditText.setText("");
            amountEditText.requestFocus();
            refreshWithdrawState();
        } else if (id == R.id.blc) {//全部提现
            // Filling the field fires the text watcher, which refreshes the state. With a zero
            // balance the click does nothing.
            if (totalNum > 0) {
                amountEditText.setText(String.valueOf(totalNum));
                amountEditText.setSelection(String.valueOf(totalNum).length());
            }
        } else if (id == R.id.bld) {//提现按钮
            // Rapid repeat taps are dropped, then checks run in this order. Example with
            // lowestMoney 10, allowAmount 500: 5 shows the minimum toast, 600 shows the limit
            // dialog, 300 goes on to the password dialog.
            if (!ClickFilter.isFastDoubleClick()) {
                if (canWithdraw) {
                    withdrawAmount = StringUtils.toInt(amountEditText.getText().toString(), 0);
                    if (withdrawAmount < lowestMoney) {
                        ToastUtils.show(context, "提现金额最低" + lowestMoney + "元");
                    } else if (withdrawAmount > allowAmount) {
                        showLimitDialog();
                    } else {
                        KtvStatistics.onEvent(context, "ktv_click_withdraw_withdraw_confirm");
                        DisplayUtils.hideKeyboard(getActivity(), amountEditText);

                        // Hides the keyboard first, then opens the password dialog 100 ms later on
                        // the UI handler.
                        getUIHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPasswordDialog();
                            }
                        }, 100);
                    }
                }
            }
        } else if (id == R.id.bly) {//提现规则查看
            RechargeUtil.startWebView(ConfigKeyHelper.getUrl(UrlConfigKeys.rechargeWithdrawalRule), context);
        } else if (id == R.id.blx) {//选择提现方式
            // Ignored until withdrawInfo has loaded, since the dialog needs its account details.
            if (withdrawInfo != null) {
                DisplayUtils.hideKeyboard(getActivity(), amountEditText);
                String alipayNum = withdrawInfo.getAlipayNum();
                String bankCard = withdrawInfo.getBankCard();
                String bankName = withdrawInfo.getBankName();
                showPayTypeDialog(payType, alipayNum, bankName, bankCard);
            }
        } else if (id == R.id.bls) {//查看缴纳税费计算细节
            showTaxDetailDialog();
        }
    }

    //初始化并显示Loading对话框
    public void showLoadingDialog(boolean cancleable) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(cancleable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismiss errors are printed and swallowed, so a callback after the window is gone does not
     * crash.
     */
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built once and reused. onSubmit shows a non-cancelable loading dialog and submits the
     * password; onCancel opens the forgotten-password flow.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new WithdrawPasswordDialog(this.context);
            passwordDialog.setTitleText("输入密码");
            passwordDialog.setPasswordCallback(new WithdrawPasswordDialog.PasswordCallback() {
                @Override
                public void onSubmit(String password) {
                    showLoadingDialog(false);
                    submitWithdraw(password);
                }

                @Override
                public void onCancel() {
                    startForgetPassword();
                }
            });
        }
        passwordDialog.showFromBottom();
    }


    /**
     * Queries by the current user id. A null info is treated as an error with an empty message,
     * which showLoadError replaces with its default text.
     */
    private void loadWithdrawInfo() {
        WithdrawInfoProtocol withdrawInfoProtocol = new WithdrawInfoProtocol(context);
        withdrawInfoProtocol.queryWithdrawInfo(UserInfoHelper.getUserId(), new WithdrawInfoProtocol.Callback() {
            @Override
            public void onSuccess(WithdrawInfo info) {
                if (info != null) {
                    applyWithdrawInfo(info);
                } else {
                    showLoadError("");
                }
            }

            @Override
            public void onError(int i, String msg, ProtocolError protocolError) {
                showLoadError(msg);
            }
        });
    }

    /**
     * Stores the info for later tax, pay-type and limit use, then reveals the content and raises
     * the keyboard.
     */
    private void applyWithdrawInfo(WithdrawInfo info) {
        this.withdrawInfo = info;
        lowestMoney = info.getLowestMoney();
        allowAmount = info.getAllowNum();
        totalNum = info.getTotalNum();
        // A zero limit or count from the server keeps the field's default value.
        if (info.getLimitMoney() != 0)
            limitMoney = info.getLimitMoney();
        if (info.getAllowCount() != 0)
            allowCount = info.getAllowCount();
        String rate = info.getRate();
        int index = rate.indexOf(":");
        // Splits only when the colon is not first and at least one character follows it. Example:
        // "1:10" has index 1 and length 4 >= 3, giving "1" and "10". ":5", "5:" and a rate without
        // a colon keep the previous values.
        if (index > 0 && rate.length() >= index + 2) {
            rateNumerator = rate.substring(0, index);
            rateDenominator = rate.substring(index + 1);
        }

        // Starts as the raw account string; the branch below may replace it when the pay-type
        // switch is on.
        payTypeText.setText(info.getAlipayNum());
        balanceText.setText(getString(R.string.g1, totalNum));
        loadingView.hideAllView();
        contentLayout.setVisibility(View.VISIBLE);
        DisplayUtils.showKeyboard(context);
        // With the switch set to 1, the first account type present is chosen as default. If
        // neither the account number nor both bank fields are set, payType keeps its previous
        // value. With the switch off, bank is forced and the selector is hidden.
        if (StringUtils.toInt(info.getPaySwitch(), 0) == 1) {//提现方式开关
            payTypeLayout.setVisibility(View.VISIBLE);
            String alipayNum = info.getAlipayNum();
            String bankCard = info.getBankCard();
            String bankName = info.getBankName();
            if (!TextUtils.isEmpty(alipayNum)) {
                payType = PayType.PAY_TYPE_ALIPAY.getValue();
                payTypeText.setText(getString(R.string.a2t));
            } else if (!TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(bankName)) {
                payType = PayType.PAY_TYPE_BANK.getValue();
                payTypeText.setText(getString(R.string.a2v, bankName, bankCard));
            }
        } else {
            payType = PayType.PAY_TYPE_BANK.getValue();
            payTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content and shows the error view. The server message is used only when the network
     * is connected and the message is non-empty; otherwise a stock string is shown.
     */
    public void showLoadError(String errorMsg) {
        contentLayout.setVisibility(View.GONE);
        if (NetworkUtils2.isNetworkConnected(context)) {
            String msg = TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.pw) : errorMsg;
            loadingView.setErrorMessage(msg);
        } else {
            loadingView.setErrorMessage(getResources().getString(R.string.pu));
        }
        loadingView.showError();
    }


    //点击提现按钮后
    private void submitWithdraw(final String password) {
        if (!submitting) {
            submitting = true;
            String imei = new HashUtils().hash(NetworkUtils2.getDeviceId(context), "utf-8");
            WithdrawProtocol protocol = new WithdrawProtocol(context);
            protocol.submitWithdraw(UserInfoHelper.getUserId(), withdrawAmount,
                    new HashUtils().hash(password), imei, payType,
                    new WithdrawProtocol.Callback() {
                        @Override
                        public void onSuccess(WithdrawResult result) {
                            // Dismissed first so every status branch starts with the loading
                            // dialog gone.
                            dismissLoadingDialog();//取消加载提示框
                            if (result != null) {
                                // Success closes the password dialog and replaces this page with
                                // the success page, passing the pay type, amount and the tax
                                // figures returned by the server.
                                if (result.getStatus() == 1) {//1.提现成功
                                    if (passwordDialog != null) {
                                        passwordDialog.dismiss();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("withdraw_pay_type", payType);
                                    bundle.putInt("exchangeCbNum", withdrawAmount);
                                    bundle.putDouble("withdraw_tax", result.getTax());
                                    bundle.putDouble("withdraw_money_after_tax", result.getTaxMoney());
                                    replaceFragment(WithdrawSuccessFragment.class, bundle);
                                } else if (result.getStatus() == 2) {//2.操作失败，k豆余额不足
                                    ToastUtils.show(context, "操作失败，k豆余额不足");
                                } else if (result.getStatus() == 3) {//3.密码错误
                                    // A positive remainTime allows another try through the retry
                                    // dialog. At zero, the wait dialog is shown with 12 and
                                    // ExchangeChangedEvent is posted.
                                    remainTime = result.getRemainTime();
                                    if (remainTime > 0) {
                                        showPasswordErrorDialog();
                                    } else {
                                        showRemainTimeDialog(12);
                                        EventBus.getDefault().post(new ExchangeChangedEvent());
                                    }
                                } else if (result.getStatus() == 4) {//4.操作失败，提现金额超出本月限额
                                    ToastUtils.show(context, "操作失败，提现金额超出本月限额");
                                } else if (result.getStatus() == 5) {
                                    remainTime = result.getRemainTime();
                                    if (remainTime > 0) {
                                        // remainTime is rounded up to whole units of 3600.
                                        // Example: 5400 gives 1.5, shown as 2. The event is posted
                                        // even when remainTime is not positive.
                                        int h = (int) Math.ceil(remainTime / 3600f);
                                        showRemainTimeDialog(h);
                                    }
                                    EventBus.getDefault().post(new ExchangeChangedEvent());
                                } else if (result.getStatus() == 6) {//6.需要用户验证手机号
                                    // Confirming closes the password dialog and opens phone
                                    // validation with next target 3. The other button only closes
                                    // this prompt.
                                    KtvDialogs.showDialog(context, null, getString(R.string.a3r),
                                            "验证手机号", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (passwordDialog != null) {
                                                        passwordDialog.dismiss();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("key_mobilephone_num", mobileNum);
                                                    bundle.putInt("key_valid_type", 1);
                                                    bundle.putInt("key_change_type", 1);
                                                    bundle.putInt("key_next_target", 3);
                                                    startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
                                                }
                                            }, "下次再说", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else if (result.getStatus() == 7) {//7.操作失败
                                    ToastUtils.show(context, "操作失败");
                                } else if (result.getStatus() == 8) {
                                    // Acknowledging closes both dialogs and finishes the fragment.
                                    KtvDialogs.showDialog(context, getResources().getString(R.string.a2z),
                                            getString(R.string.a30), "我知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (passwordDialog != null) {
                                                        passwordDialog.dismiss();
                                                    }
                                                    finish();
                                                }
                                            }, "", null);
                                } else if (result.getStatus() == 9) {//9.未达到提现最低额度
                                    ToastUtils.show(context, "提现金额最低" + lowestMoney + "元");
                                } else if (result.getStatus() == 10) {
                                    ToastUtils.show(context, getString(R.string.a3t));
                                } else if (result.getStatus() == 11) {
                                    ToastUtils.show(context, getString(R.string.a3d));
                                }
                            }
                            // Cleared whatever the status, so another submit is possible once the
                            // success path has run.
                            submitting = false;
                        }

                        @Override
                        public void onError(int i, String msg, ProtocolError protocolError) {
                            // The password dialog stays open with its input reset, so the user can
                            // retry after the error toast.
                            dismissLoadingDialog();
                            if (passwordDialog != null) {
                                passwordDialog.resetInput();
                            }
                            ToastUtils.showError(context, msg);
                            submitting = false;
                        }
                    });
        }
    }

    /**
     * 密码错误提示
     */
    private void showPasswordErrorDialog() {
        KtvDialogs.showDialog(context, "密码错误，请重试", context.getResources().getString(R.string.v4),
                context.getResources().getString(R.string.v7, remainTime), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (passwordDialog != null) {
                    passwordDialog.resetInput();
                }
            }
        }, "忘记密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                startForgetPassword();
            }
        });
    }

    /**
     * The mobile number is added only when present. Next target 1 here differs from the 3 used by
     * the status 6 verification prompt.
     */
    private void startForgetPassword() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mobileNum)) {
            bundle.putString("key_mobilephone_num", mobileNum);
        }
        bundle.putInt("key_valid_type", 1);
        bundle.putInt("key_change_type", 1);
        bundle.putInt("key_next_target", 1);
        bundle.putInt("key_real_name_auth_status", 1);
        startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
    }

    /**
     * 等待时间提示
     */
    private void showRemainTimeDialog(int time) {
        KtvDialogs.showDialog(context, "", context.getResources().getString(R.string.v6, time), "我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        finish();
                    }
                }, "", null);
    }

    /**
     * Two rows from layout ph are filled by account availability. With both accounts, both rows
     * are active and the current type is checked. With only a bank card, the first row shows the
     * bank tagged as bank, and the second row is greyed. With only the other account, the bank row
     * is greyed. If none of the three branches matches, rows keep their layout defaults.
     */
    private void showPayTypeDialog(int currentPayType, String alipayNum, String bankName, String bankCard) {
        View view = LayoutInflater.from(context).inflate(R.layout.ph, null);
        final Dialog dialog = KtvDialogs.showViewDialog(context, "选择提现方式", null, null, new View[]{view});
        //支付宝
        final SkinTextWithDrawable aliPayTypeItem = (SkinTextWithDrawable) view.findViewById(R.id.bme);
        //银行卡
        final SkinTextWithDrawable bankPayTypeItem = (SkinTextWithDrawable) view.findViewById(R.id.bmf);
        SkinManager manager = SkinManager.getInstance();
        int enableTextColor = manager.getColor(SkinColorKeys.PRIMARY_TEXT);
        int disableTextColor = manager.getColor(SkinColorKeys.SECONDARY_TEXT);
        if (!TextUtils.isEmpty(alipayNum) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCard)) {
            aliPayTypeItem.setText("支付宝");
            bankPayTypeItem.setText(bankName + "储蓄卡(" + bankCard + ")");
            aliPayTypeItem.setTextColor(enableTextColor);
            bankPayTypeItem.setTextColor(enableTextColor);
            aliPayTypeItem.setClickable(true);
            bankPayTypeItem.setClickable(true);
            aliPayTypeItem.setTag(PayType.PAY_TYPE_ALIPAY.getValue());
            bankPayTypeItem.setTag(PayType.PAY_TYPE_BANK.getValue());
            setPayTypeChecked(aliPayTypeItem, currentPayType == PayType.PAY_TYPE_ALIPAY.getValue());
            setPayTypeChecked(bankPayTypeItem, currentPayType != PayType.PAY_TYPE_ALIPAY.getValue());
        } else if (TextUtils.isEmpty(alipayNum) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCard)) {
            aliPayTypeItem.setText(bankName + "储蓄卡(" + bankCard + ")");
            bankPayTypeItem.setText("支付宝");
            aliPayTypeItem.setTextColor(enableTextColor);
            bankPayTypeItem.setTextColor(disableTextColor);
            aliPayTypeItem.setClickable(true);
            bankPayTypeItem.setClickable(false);
            aliPayTypeItem.setTag(PayType.PAY_TYPE_BANK.getValue());
            bankPayTypeItem.setTag(PayType.PAY_TYPE_ALIPAY.getValue());
            setPayTypeChecked(aliPayTypeItem, true);
            setPayTypeChecked(bankPayTypeItem, false);
        } else if (!TextUtils.isEmpty(alipayNum) && (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankCard))) {
            aliPayTypeItem.setText("支付宝");
            bankPayTypeItem.setText("银行卡");
            aliPayTypeItem.setTextColor(enableTextColor);
            bankPayTypeItem.setTextColor(disableTextColor);
            aliPayTypeItem.setClickable(true);
            bankPayTypeItem.setClickable(false);
            aliPayTypeItem.setTag(PayType.PAY_TYPE_ALIPAY.getValue());
            bankPayTypeItem.setTag(PayType.PAY_TYPE_BANK.getValue());
            setPayTypeChecked(aliPayTypeItem, true);
            setPayTypeChecked(bankPayTypeItem, false);
        }
        // A row's meaning comes from its tag, not its view id, because the bank-only case swaps
        // what each row shows.
        if (aliPayTypeItem.isClickable()) {
            aliPayTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int payType = (int) view.getTag();
                    switchPayType(payType);
                    dialog.dismiss();
                }
            });
        }
        // Rows marked unclickable in the branches above get no listener, so tapping them does
        // nothing.
        if (bankPayTypeItem.isClickable()) {
            bankPayTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int payType = (int) view.getTag();
                    switchPayType(payType);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * A checked row gets a right-side tick tinted with the skin's deep grey; an unchecked row has
     * its drawables cleared. Bounds must be set because setCompoundDrawables draws with the
     * drawable's own bounds.
     */
    private void setPayTypeChecked(final SkinTextWithDrawable item, boolean checked) {
        if (checked) {
            Drawable bmp = getResources().getDrawable(R.drawable.lr);
            bmp.setBounds(0, 0, bmp.getMinimumWidth(), bmp.getMinimumHeight());
            SkinManager skinManager = SkinManager.getInstance();
            int deepGrayColor = skinManager.getColor(SkinColorKeys.DEEP_GRAY);
            bmp.setColorFilter(skinManager.getColorFilter(deepGrayColor));
            item.setCompoundDrawables(null, null, bmp, null);
        } else {
            item.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Ignored before info loads. Updates the stored type and the label; a type other than the two
     * known values changes payType but leaves the label as it was.
     */
    private void switchPayType(int payType) {
        if (withdrawInfo != null) {
            this.payType = payType;
            String alipayNum = withdrawInfo.getAlipayNum();
            String bankCard = withdrawInfo.getBankCard();
            String bankName = withdrawInfo.getBankName();
            if (payType == PayType.PAY_TYPE_ALIPAY.getValue()) {
                payTypeText.setText(getString(R.string.a2t));
            } else if (payType == PayType.PAY_TYPE_BANK.getValue()) {
                payTypeText.setText(getString(R.string.a2v, bankName, bankCard));
            }
        }
    }

    /**
     * Does nothing if no taxable amount has been computed yet or the last tax value is negative.
     */
    private void showTaxDetailDialog() {
        if (taxPayable < 0 || TextUtils.isEmpty(taxFormula)) {
            return;
        }
        KtvTaxExemptionDialog dialog = new KtvTaxExemptionDialog(context, taxPayable, taxFormula);
        dialog.show();
    }

    /**
     * Passes allowAmount and the info's getIsWhite value to the limit dialog; nothing is shown
     * before info loads.
     */
    private void showLimitDialog() {
        if (withdrawInfo != null) {
            KtvWithdrawLimitDialog dialog = new KtvWithdrawLimitDialog(context, allowAmount, withdrawInfo.getIsWhite());
            dialog.show();
        }
    }
}
