/*
 * Drives a coin recharge from the choice of payment way through to a confirmed order.
 * startRecharge builds the RechargeDialog, and its listener starts one of the request objects.
 * Those objects share the handler, which launches the payment or shows an error. Outcomes return
 * three ways: message 1 for the Alipay path, the wxPayReceiver broadcast for the WeChat path, and
 * handleWxResult for the card path. Each success stores orderId and posts 5001, which queries the
 * order status and repeats while the order is pending. orderId, pollCount and destroyed are shared
 * by the handler, the receiver and the network callbacks, and onDestroy shuts all three down.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.OrderStatusRequest;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.download.AlipayResultParser;
import com.zaltatro.ktv.android.sendgift.pay.BankRechargePresenter;
import com.zaltatro.ktv.android.sendgift.pay.RechargeController;
import com.zaltatro.ktv.android.sendgift.pay.WechatRechargePresenter;
import com.zaltatro.ktv.android.sendgift.stat.GiftStatKeys;
import com.zaltatro.ktv.android.withdrawscash.event.WithdrawResultEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * Call startRecharge before showPayDialog, because payTypeDialog is only created there. The
 * broadcast receiver registered in the constructor stays registered until onDestroy.
 */
public class RechargeDialogDelegate extends GiftDialogDelegate {

    private RechargeController alipayRequest; // 阿里支付信息请求类
    private WechatRechargePresenter webPayRequest; // 微信支付信息请求类
    private BankRechargePresenter wxPayRequest; //银行卡支付信息请求类
    private RechargeDialog payTypeDialog; // 支付类型选择对话框
    private String orderId; // 订单号
    private int pollCount = 0; //轮询次数，超过3次将显示处理中对话框
    private int sourceType; //来源类型
    /**
     * Amount from the last startRecharge call; postPayResult puts it into each
     * WithdrawResultEvent.
     */
    private int amount;
    /**
     * Set in onDestroy. The order-status callbacks check it so that a late network reply posts
     * nothing to the handler.
     */
    private boolean destroyed = false;

    public RechargeDialogDelegate(KtvBaseFragment fragment, int type) {
        super(fragment);
        this.sourceType = type;
        // The receiver listens for the WeChat result action for the delegate's whole life, and
        // only onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.wxpay.result");
        BroadcastRegistry.register(wxPayReceiver, filter);
    }

    // 开始充值
    public void startRecharge(final int coins, int amount, boolean isFromGiftDialog) {

        // Each call builds a new dialog but does not show it; showPayDialog shows whichever dialog
        // was built last.
        payTypeDialog = new RechargeDialog(context);
        payTypeDialog.setAmounts(coins, amount);
        this.amount = amount;
        payTypeDialog
                .setPaymentListener(new RechargeDialog.RechargeListener() {

                    @Override
                    public void onPaymentWay1() {//支付宝充值
                        // reportPayStep pairs a way code with a step. Step 1 is sent when the user
                        // picks a way, step 2 once payment info reaches the handler, and step 3
                        // once the payment reports success; way 1 is this Alipay path.
                        reportPayStep("1", "1");
                        showProgress("加载中...");
                        // Each pick makes a fresh controller that shares handler. The 3001 branch
                        // later calls startAlipayPay on whatever alipayRequest holds at that time.
                        alipayRequest = new RechargeController(handler, context);
                        alipayRequest.requestRecharge(coins, sourceType);
                    }

                    @Override
                    public void onPaymentWay3() {//银行卡充值
                        reportPayStep("2", "1");
                        showProgress("加载中...");
                        // The bank presenter is stored in wxPayRequest, and openMyProperty and
                        // handleWxResult read its RechargeInfo later. The "01" code is the only
                        // difference from way 4, which passes "02".
                        wxPayRequest = new BankRechargePresenter(handler, context);
                        wxPayRequest.requestBankInfo(coins, "01", sourceType);
                        // Unlike ways 1 and 2, the card ways close the choice dialog at once
                        // instead of leaving it open while info loads.
                        payTypeDialog.dismiss();
                    }

                    @Override
                    public void onPaymentWay4() {//银行卡充值
                        reportPayStep("3", "1");
                        showProgress("加载中...");
                        wxPayRequest = new BankRechargePresenter(handler, context);
                        wxPayRequest.requestBankInfo(coins, "02", sourceType);
                        payTypeDialog.dismiss();
                    }

                    @Override
                    public void onPaymentWay5() {
                        reportPayStep("3", "1");
                        // This way shows no progress and makes no request here; it only passes the
                        // coin count on as message 1006 through the inherited sendObjectMessage.
                        sendObjectMessage(1006, coins);
                        payTypeDialog.dismiss();
                    }

                    @Override
                    public void onPaymentWay2() {//微信充值
                        reportPayStep("4", "1");
                        showProgress("加载中...");
                        // The 6001 branch later launches the payment from this presenter, and
                        // wxPayReceiver checks incoming prepay ids against it.
                        webPayRequest = new WechatRechargePresenter(handler, context);
                        webPayRequest.requestWechatPay(coins, sourceType);
                    }
                });

    }


    // 线程间消息传递处理
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // --------------------支付宝充值过程---------------------------
                case 3001:
                    reportPayStep("1", "2");
                    dismissProgress();
                    // Progress is closed before handing off. The payment result comes back as
                    // message 1 carrying the result string, which handleAlipayResult reads.
                    alipayRequest.startAlipayPay(); // 请求获取阿里支付信息
                    break;
                case 3002:
                    dismissProgress();
                    String httpError = (String) msg.obj;
                    // An empty or missing error text falls back to a generic message before the
                    // alert; the 6002 and 4002 branches use the same fallback.
                    if (TextUtils.isEmpty(httpError)) {
                        httpError = "获取支付信息失败！";
                    }
                    showAlert(httpError);
                    // Only the Alipay and WeChat info failures post a result event; the card
                    // failure branch below posts none.
                    postPayResult(false,"获取支付宝支付信息失败！");
                    break;
                case 1: // 支付跳转回调
                    handleAlipayResult(msg);
                    break;
                // --------------------支付宝充值过程---------------------------

                // --------------------微信充值过程---------------------------
                case 6001:
                    reportPayStep("4", "2");
                    dismissProgress();
                    webPayRequest.launchWechatPay();
                    break;
                case 6002:
                    dismissProgress();
                    httpError = (String) msg.obj;
                    if (TextUtils.isEmpty(httpError)) {
                        httpError = "获取支付信息失败！";
                    }
                    showAlert(httpError);
                    postPayResult(false,"获取微信支付信息失败！");
                    break;

                // --------------------微信充值过程---------------------------

                // --------------------信用卡/储蓄卡充值过程---------------------------
                case 4001:
                    reportPayStep("2", "2");
                    dismissProgress();
                    // The payload is used only if it really is a RechargeInfo. Otherwise null
                    // makes openMyProperty fall back to the presenter's own info.
                    RechargeInfo rechargeInfo = null;
                    if (msg.obj instanceof RechargeInfo) {
                        rechargeInfo = (RechargeInfo) msg.obj;
                    }
                    openMyProperty(rechargeInfo);

                    break;
                case 4002:

                    dismissProgress();
                    httpError = (String) msg.obj;
                    if (TextUtils.isEmpty(httpError)) {
                        httpError = "获取支付信息失败！";
                    }
                    showAlert(httpError);
                    break;
                // --------------------信用卡/储蓄卡充值过程---------------------------

                case 5001:
                    // Polls only after a payment success has set orderId. With no order id nothing
                    // is queried, and any progress dialog stays open.
                    if (!TextUtils.isEmpty(orderId)) {
                        queryOrderStatus();
                    }
                    break;
                case 2008:
                    if (DebugLog.enabled) {
                        DebugLog.log(" RechargeDialogDelegate  " + "轮询" + pollCount + "msg = " + msg.toString());
                    }
                    handleOrderStatus(msg);
                    break;
                case 2009:

                    // A failed status query ends polling at once with no retry, even when
                    // pollCount is still below three.
                    reportPayFailure();

                    dismissProgress();
                    // The toast text may be null when the query succeeded but returned no status.
                    showToast((String) msg.obj);
                    postPayResult(false,"检查订单状态返回失败");
                    break;

            }
        }

    };

    /**
     * Handles the result broadcast for the WeChat path, acting only while webPayRequest exists.
     */
    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction())
                    && webPayRequest != null) {
                int resultCode = intent.getIntExtra(
                        "resultCode", 1);
                String prepayId = intent.getStringExtra(
                        "prepayId");
                // resultCode 1 is also the default when the extra is absent, so such broadcasts
                // are dropped, as are those with no prepay id.
                if (resultCode == 1 || TextUtils.isEmpty(prepayId)) {
                    return;
                }
                if (!webPayRequest.getPrepayIds().contains(prepayId)) {
                    return;
                }
                // Removing the id means a repeated broadcast for the same prepay id fails the
                // check above, so each payment is handled once.
                webPayRequest.removePrepayId(prepayId);
                // Every non-zero code, including the user cancel (-2), posts a failed result event
                // before its own toast or dialog.
                if (resultCode != 0) {
                    postPayResult(false, "微信订单支付失败");
                }
                switch (resultCode) {
                    case 0: // 支付成功
                        showProgress("正在检查支付结果...");
                        // Code 0 only means the client finished. The order is confirmed by polling
                        // the server with the order id the presenter obtained.
                        orderId = webPayRequest.getWechatInfo().getOrderId();
                        handler.sendEmptyMessage(5001);
                        reportPayStep("4", "3");
                        break;
                    case -1:
                        ToastUtils.show(RechargeDialogDelegate.this.context, "订单支付失败！");
                        break;
                    case -2: // 取消支付
                        ToastUtils.show(RechargeDialogDelegate.this.context, "取消支付");
                        reportPayCancel();
                        break;
                    case -3:
                        ToastUtils.show(RechargeDialogDelegate.this.context, "启动微信客户端失败");
                        break;
                    case -4:
                        // The listener opens the download page with ACTION_VIEW and closes the
                        // dialog; the -5 branch below does the same with update wording.
                        showConfirm(
                                "你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
                                "下载微信", "其他支付方式",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        final Uri uri = Uri
                                                .parse("http://weixin.qq.com");
                                        final Intent webIntent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        RechargeDialogDelegate.this.context
                                                .startActivity(webIntent);
                                        dialog.dismiss();
                                    }
                                });

                        break;
                    case -5:
                        showConfirm(
                                "你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
                                "更新微信", "其他支付方式",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        final Uri uri = Uri
                                                .parse("http://weixin.qq.com");
                                        final Intent webIntent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        RechargeDialogDelegate.this.context
                                                .startActivity(webIntent);
                                        dialog.dismiss();
                                    }
                                });

                        break;

                }
            }
        }
    };

    /**
     * Prefers the RechargeInfo from the message and otherwise takes it from wxPayRequest; with
     * neither, it alerts and opens nothing. Only the info's param string is passed to
     * MyPropertyActivity, under the extra "Param".
     */
    private void openMyProperty(RechargeInfo rechargeInfo) {
        if (rechargeInfo != null) {

        } else if (wxPayRequest != null) {
            rechargeInfo = wxPayRequest.getRechargeInfo();
        }
        if (rechargeInfo == null) {
            showAlert("获取支付信息失败");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MyPropertyActivity.class);

        intent.putExtra("Param", rechargeInfo.getParam());

        context.startActivity(intent);
    }

    /**
     * Each call overwrites the previous way and step on the KTV_RECHARGE record and sets its long
     * value to -2. The record therefore holds only the latest step reached.
     */
    public void reportPayStep(String payway, String step) {
        ApmManager.getInstance().setLongValue(ApmDataEnum.KTV_RECHARGE, -2);
        ApmManager.getInstance().setParam(ApmDataEnum.KTV_RECHARGE, "para", payway);
        ApmManager.getInstance().setParam(ApmDataEnum.KTV_RECHARGE, "para1", step);
    }

    /**
     * Cancel and failure both report the same error code and arguments.
     */
    public void reportPayCancel() {
        ApmReporter.reportError(ApmDataEnum.KTV_RECHARGE, "00", 1, true);
    }

    public void reportPayFailure() {
        ApmReporter.reportError(ApmDataEnum.KTV_RECHARGE, "00", 1, true);
    }

    /**
     * Call only after startRecharge has created payTypeDialog; before that the field is null.
     */
    public void showPayDialog() {
        payTypeDialog.show();
    }


    //处理订单状态
    private void handleOrderStatus(Message msg) {
        // msg.obj is not null here, because handleStatus sends 2008 only with a non-null status.
        RechargeOrderStatus orderStatus = ((RechargeOrderStatus) msg.obj);
        int status = orderStatus.getStatus();
        // Status 1 finishes the recharge. It posts the result event, closes progress, sends 1003,
        // 1004 and 1007 through the base class, resets the counter, closes the dialog and marks
        // the APM record successful.
        if (status == 1) {
            postPayResult(true, "充值成功");
            dismissProgress();
            sendEmptyMessage(1003);
            sendEmptyMessage(1004);
            sendEmptyMessage(1007);
            pollCount = 0;
            ToastUtils.show(context, "充值成功");
            payTypeDialog.dismiss();
            ApmManager.getInstance().setResult(ApmDataEnum.KTV_RECHARGE, true);
            ApmManager.getInstance().setDefaultValue(ApmDataEnum.KTV_RECHARGE, -2);

            //酷币购买成功统计
            KtvStatistics.logSimpleEvent(context, "ktv_click_myinfo_charge_charge_ok");
            //sourceType==1为酷群的充值入口
            if(sourceType==1){
                KtvStatistics.logSimpleEvent(context, "ktv_enter_chargepage_fromkuqun_ok");
            }
        } else if (status == 2
                && (pollCount < 3)) {
            pollCount++;
            handler.sendEmptyMessageDelayed(
                    5001,
                    3 * 1000);
        } else {
            // Any other status, or a still-pending order after three retries, resets the counter
            // and shows the retry dialog. The event posts success=true with a pending message, not
            // a failure.
            pollCount = 0;
            dismissProgress();
            showRetryDialog();
            postPayResult(true, "充值订单处理中");
        }

    }

    private void showRetryDialog() {

        // The negative button only closes the dialog; the positive button also reports through
        // GiftStatKeys with 1. Both labels come from string resources.
        KtvDialogs.showConfirmDialog(context, null,
                context.getString(ResourceIds.string.recharge_pending_message),
                context.getString(ResourceIds.string.recharge_pending_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, context.getString(ResourceIds.string.recharge_pending_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GiftStatKeys.report(context, 1);
                    }
                });

    }

    /**
     * AlipayResultParser splits the string on semicolons, and only resultStatus is read. Only
     * 9000, 4006 and 6001 trigger any action; any other status does nothing.
     */
    private void handleAlipayResult(Message msg) {
        String resultString = (String) msg.obj;
        if (DebugLog.enabled) {
            DebugLog.log("ALIPAY BACK STRING " + resultString);
        }

        String resultStatus = AlipayResultParser.parse(resultString, ";").optString("resultStatus");
        if (DebugLog.enabled) {
            DebugLog.log("ALIPAY BACK STRING status" + resultStatus);
        }

        // 根据resultStatus确认状态，9000时为成功，支付流程结束需要通知后台查询订单状态
        if ("9000".equals(resultStatus)) {
            // Without the controller's RechargeInfo there is no order id to poll. The user is told
            // to check again by hand, and polling never starts.
            if (alipayRequest.getRechargeInfo() == null) {
                ToastUtils.show(context, "网络通信有点问题，可能已经充值成功，可以返回重新查询");
                dismissProgress();
                return;
            }
            showProgress("正在检查支付结果...");
            orderId = alipayRequest.getRechargeInfo().getOrderId();
            handler.sendEmptyMessage(5001);
            reportPayStep("1", "3");
        } else if ("4006".equals(resultStatus)) {
            showAlert("订单支付失败");
            postPayResult(false,"支付宝订单支付失败");
        } else if ("6001".equals(resultStatus)) {
            reportPayCancel();
            postPayResult(false,"支付宝取消支付");
        }
    }

    /**
     * Takes the card path's result as a case-insensitive word, so status must be non-null.
     * "success" starts polling with the order id from wxPayRequest, "fail" and "cancel" only
     * alert, and any other word is ignored; no result event is posted.
     */
    public void handleWxResult(String status) {
        if (status.equalsIgnoreCase("success")) {
            showProgress("正在检查支付结果...");
            orderId = wxPayRequest.getRechargeInfo().getOrderId();
            handler.sendEmptyMessage(5001);
            reportPayStep("2", "3");
        } else if (status.equalsIgnoreCase("fail")) {
            showAlert("支付失败！");
        } else if (status.equalsIgnoreCase("cancel")) {
            showAlert("取消支付");
            reportPayCancel();
        }
    }

    // 轮询是否充值成功
    public void queryOrderStatus() {
        // Concatenating with an empty string passes orderId as text. The 5001 branch calls this
        // only once orderId is non-empty.
        String orderId = "" + this.orderId;
        // Each call sends a new request. Its replies are not handled here but forwarded into
        // handler.
        new OrderStatusRequest(context).request(orderId, new OrderStatusRequest.OrderStatusCallback() {

            @Override
            public void success(Object data) {
                handleStatus((RechargeOrderStatus) data);
            }

            public void handleStatus(RechargeOrderStatus orderStatus) {
                if (orderStatus != null && !destroyed) {
                    // Results go back through the handler as 2008 on success or 2009 on failure,
                    // so status handling runs on the handler's thread. A null success payload
                    // is sent as a failure.
                    handler.sendMessage(KtvBaseDelegate
                            .obtainMessage(
                                    2008,
                                    orderStatus));
                } else if (!destroyed) {
                    handler.sendMessage(KtvBaseDelegate
                            .obtainMessage(
                                    2009,
                                    null));
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError error) {
                // A reply arriving after onDestroy posts nothing, because the handler's queue has
                // already been cleared.
                if (destroyed) {
                    return;
                }
                // When offline, the server message is replaced by the no-network string.
                if(!ScreenUtils.isNetworkConnected(context)){
                    errorMessage = context.getString(ResourceIds.string.no_network);
                }
                handler.sendMessage(KtvBaseDelegate
                        .obtainMessage(
                                2009,
                                errorMessage));
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver is removed and destroyed is set before the queue is cleared. Later
        // broadcasts and status replies are then dropped, and pending 5001 polls are removed.
        if(payTypeDialog != null && payTypeDialog.isShowing()) {
            payTypeDialog.dismiss();
        }
        BroadcastRegistry.unregister(wxPayReceiver);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void postPayResult(boolean success, String msg){
        // Only source types 6 and 7 receive an event; for any other source this does nothing.
        if((sourceType == 6 || sourceType == 7)) {
            EventBus.getDefault().post(new WithdrawResultEvent(success, this.amount, msg));
        }
    }
}
