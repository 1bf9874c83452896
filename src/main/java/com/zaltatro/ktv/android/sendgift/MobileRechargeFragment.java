/*
 * Tops up singing coins with a phone recharge card. The user picks an operator tab and a face
 * value from a picker dialog, then enters two codes that are length-checked per operator before
 * OrderCreatePresenter creates an order. Results are handled in messageHandler: a created order
 * stores its id and starts a status query, a pending status is re-queried at 3 s intervals, and
 * success reloads the coin balance. operatorType selects which face-value list, labels and
 * validation rules apply, and every tab change rebuilds the picker.
 */
package com.zaltatro.ktv.android.sendgift;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.sendgift.help.RechargeAmountDialog2;
import com.zaltatro.ktv.android.sendgift.presenter.OrderCreatePresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

/**
 * 手机卡充值Fragment
 */
public class MobileRechargeFragment extends KtvBaseTitleFragment implements
        View.OnClickListener, SkinTabView.OnTabSelectedListener {

    private SkinTabView operatorTabs;
    private TextView amountText;
    // 移动 联通 电信
    private int operatorType;
    private ProgressDialog progressDialog;
    private TextView userNameText;
    private TextView balanceText;
    private TextView currentAmountText;
    private String logTag = "MobileRechargeFragment";

    /**
     * Built with messageHandler in onViewCreated; all order, status and balance requests go
     * through it.
     */
    private OrderCreatePresenter rechargeDialog;

    private View rechargeEntry;
    /**
     * Id of the last created order; the status query uses it and gives up with a toast when it is
     * empty.
     */
    private String orderId;
    private boolean pendingFlag = false;

    /**
     * Rebuilt together for the current operator by buildAmountLabels: coin text and price text,
     * index-aligned with that operator's face-value list.
     */
    private String[] amountLabels;
    private String[] priceLabels;
    /**
     * Index into the current operator's face-value list; -1 means nothing chosen yet.
     */
    private int selectedIndex;
    private RechargeAmountDialog2 amountPicker;
    // 移动充值面值列表：10,20,30，50，100，300,500
    private int[] mobileAmounts = {10, 20, 30, 50, 100, 300, 500};
    // 联通充值面值列表：20,30，50，100，300,500,
    private int[] unicomAmounts = {20, 30, 50, 100, 300, 500};
    // 电信充值面值列表：10,20,30，50，100,200,500
    private int[] telecomAmounts = {10, 20, 30, 50, 100, 200, 500};

    private EditText accountInput;
    private EditText verifyInput;

    /**
     * Number of re-queries made for a pending order; any final result resets it to 0.
     */
    private int pollCount = 0;

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the view is destroyed is dropped.
            if (getView() == null) {
                return;
            }

            switch (msg.what) {
                case 2001: // 刷新唱币成功
                    currentAmountText.setText(String.valueOf(msg.obj));
                    dismissProgress();
                    break;
                case 2002: // 刷新唱币失败
                    ToastUtils.showText(context, "刷新唱币失败");
                    dismissProgress();
                    break;
                case 401: // 订单创建成功
                    // APM recharge timing is started here and again before every status query;
                    // handleOrderStatus ends it only on success.
                    ApmReporter2.getInstance().start(ApmDataEnum.KTV_RECHARGE, -2L);
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "3");
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para1", "2");

                    RechargeInfo info = (RechargeInfo) msg.obj;
                    orderId = info.getOrderId();
                    dismissProgress();
                    showProgress("正在查询订单结果...");
                    // The first query goes through the message queue, the same path the delayed
                    // re-queries use.
                    messageHandler.sendEmptyMessage(MESSAGE_QUERY_ORDER);
                    break;
                case 402: // 订单创建失败
                    dismissProgress();
                    showMessage(msg);
                    break;
                case 2008: // 订单状态查询成功
                    handleOrderStatus(msg);
                    break;
                case 2009: // 订单状态查询失败
                    // Resetting here lets a later order poll its full three times.
                    pollCount = 0;
                    dismissProgress();
                    showMessage(msg);
                    ApmReporter.reportError(ApmDataEnum.KTV_RECHARGE, "00", 1, true);
                    break;
                case MESSAGE_QUERY_ORDER:
                    if (!TextUtils.isEmpty(orderId)) {
                        ApmReporter2.getInstance().start(ApmDataEnum.KTV_RECHARGE, -2L);
                        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para", "3");
                        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECHARGE, "para1", "3");
                        rechargeDialog.queryOrderStatus(orderId);
                    } else {
                        dismissProgress();
                        ToastUtils.showText(getActivity(), "检查订单状态失败！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j9, null);
    }

    @Override
    public void onInitSoftInputMode() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are found before the tabs and picker use them, operatorType is 2
        // before labels are built, and the presenter exists before the picker is refreshed.
        initDelegates();
        getTitleDelegate().initTitleBar();
        progressDialog = new ProgressDialog(getActivity());
        userNameText = (TextView) view.findViewById(R.id.atz);
        balanceText = (TextView) view.findViewById(R.id.au0);
        currentAmountText = (TextView) view.findViewById(R.id.au1);
        operatorTabs = (SkinTabView) view.findViewById(R.id.arx);
        amountText = (TextView) view.findViewById(R.id.ary);
        accountInput = (EditText) getView().findViewById(R.id.arz);
        verifyInput = (EditText) getView().findViewById(R.id.as0);
        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add("中国移动");
        tabTitles.add("中国联通");
        tabTitles.add("中国电信");
        // 添加点击 tab事件
        operatorTabs.setTabArray(tabTitles);
        operatorTabs.setOnTabSelectedListener(this);

        // Clicks on this view are routed by onClick to submitRecharge.
        view.findViewById(R.id.as1).setOnClickListener(this);

        operatorType = 2;

        getTitleDelegate().setRightMenuVisible(false);
        getTitleDelegate().setTitle("手机卡充值");
        getTitleDelegate().setRightText(getResources().getString(R.string.xi));
        rechargeEntry = getTitleDelegate().getRightView();
        getTitleDelegate().setRightMenuVisible(false);
        // This entry is shown only while logged in; see onResume.
        rechargeEntry.setOnClickListener(this);

        operatorTabs.setCurrentItem(0);
        amountText.setOnClickListener(this);
        fillUserInfo();
        rechargeDialog = new OrderCreatePresenter(messageHandler, context);
        buildAmountLabels();
        // Builds the picker and shows the argument-chosen or default face value for operator type
        // 2.
        refreshAmountPicker();
    }

    private void fillUserInfo() {
        // Needs logged-in user info and non-null arguments; the amount shown starts from
        // EXTRA_CURRENT_AMOUNT and is replaced when a balance refresh succeeds.
        userNameText.setText(AccountManager.getUserInfo().nickName);
        balanceText.setText(getString(R.string.u9,
                String.valueOf(AccountManager.getUserInfo().userId)));
        currentAmountText.setText(getArguments().getString(
                "EXTRA_CURRENT_AMOUNT"));
    }

    /**
     * Local message code, distinct from the other codes handled in the same switch.
     */
    private static final int MESSAGE_QUERY_ORDER = 9001;

    private void showProgress(String pd) {
        if (progressDialog != null) {
            progressDialog.setMessage(pd);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Dismisses only when showing, so the repeated calls on several paths do nothing extra.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showMessage(Message msg) {
        ToastUtils.showText(context, (String) msg.obj);
    }

    private void selectChoiceAmount() {
        // Matches the EXTRA_CHOICE_MONEY argument against the current operator's list: 200 under
        // type 2 is absent and gives -1, under type 3 it gives index 5; 0 or less, including a
        // missing key, also gives -1.
        final int choiceMoney = getArguments().getInt("EXTRA_CHOICE_MONEY");
        if (DebugLog.isDebug) {
            DebugLog.log(logTag + " choiceMoney" + choiceMoney);
        }
        if (choiceMoney > 0) {
            int amounts[];
            if (operatorType == 2) {
                amounts = mobileAmounts;
            } else if (operatorType == 4) {
                amounts = unicomAmounts;
            } else {
                amounts = telecomAmounts;
            }
            for (int i = 0; i < amounts.length; i++) {
                if (choiceMoney == amounts[i]) {
                    selectedIndex = i;
                    return;
                }
            }
            selectedIndex = -1;
        } else {
            selectedIndex = -1;
        }
    }

    /**
     * 处理订单充值结果
     *
     * @param msg
     */
    private void handleOrderStatus(Message msg) {
        // Status 1 ends polling and reloads the balance; 2 re-queries after 3 s while pollCount is
        // below 3; 0 shows the server description or a default text; anything else shows a default
        // failure with a second button to the recharge record. Trace: pending answers move
        // pollCount 0→1→2→3, and the next pending answer falls to the last branch, so at most four
        // queries run.
        int statusCode = ((RechargeOrderStatus) msg.obj).getStatus();
        if (statusCode == 1) {// 充值成功
            dismissProgress();
            showProgress("正在刷新唱币...");
            rechargeDialog.loadBalance();
            pollCount = 0;

            // Marks the timing started for this query as successful and closes it.
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECHARGE, true);
            ApmReporter2.getInstance().end(ApmDataEnum.KTV_RECHARGE, -2L);

        } else if (statusCode == 2 && pollCount < 3) { // 充值中
            pollCount++;
            messageHandler.sendEmptyMessageDelayed(
                    MESSAGE_QUERY_ORDER, 3000L);
        } else if (statusCode == 0) { // 充值失败
            pollCount = 0;
            String msgDesc = ((RechargeOrderStatus) msg.obj).getMsgDesc();
            String failMsg = TextUtils.isEmpty(msgDesc) ? getResources()
                    .getString(R.string.x6) : msgDesc;
            dismissProgress();
            KtvDialogs.showDialog(getActivity(), null, failMsg,
                    getResources().getString(R.string.x7),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);

        } else {
            pollCount = 0;
            String failMsg = getResources().getString(R.string.x6);
            dismissProgress();
            KtvDialogs.showDialog(getActivity(), null, failMsg,
                    getResources().getString(R.string.x7),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.x5),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RechargeUtil.gotoRechargeRecord(
                                    getActivity(), 1);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickFilter reports a fast click within its 800 ms window.
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.as1) {
            submitRecharge();
        } else if (id == R.id.ary) {
            // The picker is rebuilt on every operator change, so this shows the current operator's
            // values.
            amountPicker.show();
        } else if (id == 2131694239) {
            KtvStatistics.onEvent(getActivity(),
                    "ktv_click_recharge_mykcoin_water");
            RechargeUtil.gotoRechargeRecord(getActivity(), 1);
        }

    }

    /**
     * Rebuilds priceLabels and amountLabels for the current operator and returns combined strings
     * for the picker; coins are face value times 100, so 10 gives "10元", " (1000唱币)" and "10元
     * (1000唱币)", with two spaces because the coin text starts with one. Any type other than 2 or 4
     * uses the third list.
     */
    private String[] buildAmountLabels() {
        if (operatorType == 2) {
            // mobile
            amountLabels = new String[mobileAmounts.length];
            priceLabels = new String[mobileAmounts.length];
            String[] amountText = new String[mobileAmounts.length];
            for (int i = 0; i < amountLabels.length; i++) {
                priceLabels[i] = mobileAmounts[i] + "元";
                amountLabels[i] = " (" + mobileAmounts[i] * 100 + "唱币)";
                amountText[i] = priceLabels[i] + " " + amountLabels[i];
            }
            return amountText;
        } else if (operatorType == 4) {
            // 联通
            amountLabels = new String[unicomAmounts.length];
            priceLabels = new String[unicomAmounts.length];
            String[] amountText = new String[unicomAmounts.length];
            for (int i = 0; i < amountLabels.length; i++) {
                priceLabels[i] = unicomAmounts[i] + "元";
                amountLabels[i] = " (" + unicomAmounts[i] * 100 + "唱币)";
                amountText[i] = priceLabels[i] + " " + amountLabels[i];
            }
            return amountText;
        } else {
            // 电信
            amountLabels = new String[telecomAmounts.length];
            priceLabels = new String[telecomAmounts.length];
            String[] amountText = new String[telecomAmounts.length];
            for (int i = 0; i < amountLabels.length; i++) {
                priceLabels[i] = telecomAmounts[i] + "元";
                amountLabels[i] = " (" + telecomAmounts[i] * 100 + "唱币)";
                amountText[i] = priceLabels[i] + " " + amountLabels[i];
            }
            return amountText;
        }
    }

    /**
     * Type 2 defaults to index 4 (100), type 3 to index 3 (50), and any other type to index 4,
     * which is 300 in the type 4 list.
     */
    private void setDefaultAmountIndex() {
        if (operatorType == 2) {
            // 移动默认 100
            selectedIndex = 4;
        } else if (operatorType == 3) {
            // 电信默认 50
            selectedIndex = 3;
        } else {
            selectedIndex = 4;
        }
    }

    private String getAccountText() {
        return accountInput.getText().toString();
    }

    private String getVerifyText() {
        return verifyInput.getText().toString();
    }

    /**
     * Checks run in order: empty card number, index within the current labels, card length,
     * second-field length; the first failure shows its toast and stops. Only then is the face
     * value read and the order created with the operator type as a string.
     */
    private void submitRecharge() {
        String account = getAccountText();
        String verify = getVerifyText();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showTextRes(getActivity(), R.string.xf);
            return;
        }
        switch (operatorType) {
            case 2:
                if (selectedIndex < 0
                        || selectedIndex >= priceLabels.length) {
                    ToastUtils.showTextRes(getActivity(), R.string.xe);
                    return;
                }
                boolean ok = isValidAccount(2, account);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xc);
                    return;
                }
                ok = isValidVerify(2, verify);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xd);
                    return;
                }
                int amount = mobileAmounts[selectedIndex];
                showProgress("正在提交订单...");
                rechargeDialog.createOrder(amount, "2", account,
                        verify);
                break;
            case 3:
                if (selectedIndex < 0
                        || selectedIndex >= priceLabels.length) {
                    ToastUtils.showTextRes(getActivity(), R.string.xe);
                    return;
                }
                ok = isValidAccount(3, account);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xc);
                    return;
                }
                ok = isValidVerify(3, verify);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xd);
                    return;
                }
                amount = telecomAmounts[selectedIndex];
                showProgress("正在提交订单...");
                rechargeDialog.createOrder(amount, "3", account,
                        verify);
                break;
            case 4:
                if (selectedIndex < 0
                        || selectedIndex >= priceLabels.length) {
                    ToastUtils.showTextRes(getActivity(), R.string.xe);
                    return;
                }
                ok = isValidAccount(4, account);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xc);
                    return;
                }
                ok = isValidVerify(4, verify);
                if (!ok) {
                    ToastUtils.showTextRes(getActivity(), R.string.xd);
                    return;
                }
                amount = unicomAmounts[selectedIndex];
                showProgress("正在提交订单...");
                rechargeDialog.createOrder(amount, "4", account,
                        verify);
                break;
            default:
                break;
        }
    }

    /**
     * Length is the only check: 18 characters for types 2 and 3, 19 for type 4; empty input or any
     * other type fails.
     */
    private boolean isValidVerify(int operatorType, String code) {
        boolean verify = false;
        if (!TextUtils.isEmpty(code)) {
            switch (operatorType) {
                case 2:
                    if (code.length() == 18) {
                        verify = true;
                    }
                    break;
                case 3:
                    if (code.length() == 18) {
                        verify = true;
                    }
                    break;
                case 4:
                    if (code.length() == 19) {
                        verify = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return verify;
    }

    /**
     * Length is the only check: 17 for type 2, 19 or 20 for type 3, 15 for type 4; submitRecharge
     * has already rejected an empty string.
     */
    private boolean isValidAccount(int operatorType, String account) {
        switch (operatorType) {
            case 2:
                if (account.length() == 17) {
                    return true;
                } else {
                    return false;
                }
            case 3:
                // Single | evaluates both comparisons; the result equals that of ||.
                if (account.length() == 19 | account.length() == 20) {
                    return true;
                } else {
                    return false;
                }
            case 4:
                if (account.length() == 15) {
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance on every resume while logged in, and shows the record entry only
        // then.
        if (AccountManager.isLogin()) {
            rechargeDialog.loadBalance();
            rechargeEntry.setVisibility(View.VISIBLE);
        } else {
            rechargeEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // tabIndex 0 移动 1 联通 2 电信
        switch (tabIndex) {
            case 0:
                KtvStatistics.onEvent(context,
                        "ktv_click_recharge_mobile_tab");
                DebugLog.log(logTag + " 选择了中国移动");
                operatorType = 2;
                refreshAmountPicker();
                break;
            case 1:
                KtvStatistics.onEvent(context,
                        "ktv_click_recharge_unicom_tab");
                DebugLog.log(logTag + " 选择了中国联通");
                // The second tab maps to type 4 and the third to type 3, not in tab order.
                operatorType = 4;
                refreshAmountPicker();
                break;
            case 2:
                KtvStatistics.onEvent(context,
                        "ktv_click_recharge_telecom_tab");
                DebugLog.log(logTag + " 选择了中国电信");
                operatorType = 3;
                refreshAmountPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces the dialog. The selection comes from the argument when it matches,
     * otherwise from the operator default; it is range-checked against the freshly built labels
     * before being shown and passed to the dialog. amountText must already exist.
     */
    public void refreshAmountPicker() {
        amountPicker = new RechargeAmountDialog2(getActivity(),
                buildAmountLabels());
        amountPicker
                .setListener(new RechargeAmountDialog2.OnAmountSelectListener() {

                    @Override
                    public void onItemSelected(int index) {
                        // The index from the dialog is stored and shown with the same orange price
                        // plus coin label used on refresh.
                        selectedIndex = index;
                        amountText.setText(Html.fromHtml("<font color = '#ff9700'>"
                                + priceLabels[index]
                                + "</font>"
                                + amountLabels[index]));
                    }
                });
        selectChoiceAmount();
        if (selectedIndex == -1) {
            setDefaultAmountIndex();
        }
        if (selectedIndex >= amountLabels.length) {
            // 越界时使用默认值
            setDefaultAmountIndex();
        }

        // 显示当前选中的面值
        amountText.setText(Html
                .fromHtml("<font color = '#ff9700'>"
                        + priceLabels[selectedIndex]
                        + "</font>"
                        + amountLabels[selectedIndex]));
        amountPicker.selectItem(selectedIndex);
    }

    public int getTab() {
        return operatorTabs.getCurrentItem();
    }

    public void setTab(int tabIndex) {
        // Taps the child view at tabIndex instead of setting the item directly.
        operatorTabs.getChildAt(tabIndex).performClick();
    }

    @Override
    public void onDestroyView() {
        // Removing every pending message, including a delayed re-query, stops queued work once the
        // view is gone; handleMessage also checks getView for anything that still arrives.
        messageHandler.removeCallbacksAndMessages(null);
        dismissProgress();
        NetworkUtils2.clear(context);
        super.onDestroyView();
    }

}
