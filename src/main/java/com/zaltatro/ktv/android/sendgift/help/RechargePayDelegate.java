/*
 * Runs one recharge payment, from choosing a channel to confirming the order. startPay builds a
 * RechargeDialog whose options each create a pay control given the shared handler, and the handler
 * launches the payment or shows errors from its messages. Results arrive by three routes: handler
 * message 1, onNativePayResult and a broadcast receiver. Each success stores orderId and starts
 * order status polling through messages 5001, 2008 and 2009. The constructor registers the
 * receiver; onDestroy unregisters it and clears pending messages. postPayResult posts an EventBus
 * event only for payType 6 or 7.
 */
package com.zaltatro.ktv.android.sendgift.help;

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
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;
import com.zaltatro.ktv.android.sendgift.MyPropertyActivity;
import com.zaltatro.ktv.android.sendgift.presenter.AlipayControl;
import com.zaltatro.ktv.android.sendgift.control.BankPayControl;
import com.zaltatro.ktv.android.sendgift.control.WechatPayControl;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.util.KeyValueParser;
import com.zaltatro.ktv.android.withdrawscash.event.RechargeResultEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 支付控制
 */
public class RechargePayDelegate extends LoadingDelegate {
    /**
     * Each channel tap builds a new control and replaces any earlier one in these fields; the
     * result handlers read whichever one is current.
     */
    private AlipayControl alipayTask;
    private BankPayControl webPayTask;
    private WechatPayControl wxPayTask;

    private RechargeDialog loadingDialog;
    /**
     * Set only just before polling starts; message 5001 sends a query only when it is non-empty.
     */
    private String orderId;

    /**
     * Fixed at construction. It is passed to the bank and WeChat controls, gates postPayResult,
     * and adds a statistic when it is 1.
     */
    private int payType;
    private int source;
    /** 轮询次数 */
    private int retryCount = 0;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the delegate. The status query's callbacks post here, and every pay control is given this
     * handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5001:
                    if (!TextUtils.isEmpty(orderId)) {
                        queryOrderStatus();
                    }
                    break;
                case 2008:
                    if (LogUtils.isDebug)
                        LogUtils.debug(" RechargeDialogDelegate  轮询" + retryCount + "msg = " + msg.toString());
                    // Whether polling continues or ends is decided inside handleOrderStatus.
                    handleOrderStatus(msg);
                    break;
                case 2009:
                    // A failed status query ends polling at once and resets the count for the next
                    // payment.
                    retryCount = 0;
                    reportPayFail();
                    dismissLoading();
                    String errMsgOrderStatus = (String) msg.obj;
                    showToast(errMsgOrderStatus);
                    //支付结果通知
                    postPayResult(false, "检查订单状态返回失败");
                    break;
                case 3001:
                    // The Alipay info is ready, so the loading view is cleared before the payment
                    // screen opens.
                    reportPayStep("1","2");
                    dismissLoading();
                    alipayTask.payWithAlipay();
                    break;
                case 3002:
                    dismissLoading();
                    String errMsgPrepare = (String) msg.obj;
                    if (TextUtils.isEmpty(errMsgPrepare)) {
                        errMsgPrepare = "获取支付信息失败！";
                    }
                    showMessage(errMsgPrepare);
                    //支付结果通知
                    postPayResult(false, "获取支付宝支付信息失败！");
                    break;
                // Message 1 carries the raw Alipay result string.
                case 1:
                    handleAlipayResult(msg);
                    break;
                case 4001:
                    reportPayStep("2","2");
                    dismissLoading();
                    RechargeInfo webRecharge = null;
                    // Any other payload falls back to the bank control's stored info in
                    // openPropertyPage.
                    if(msg.obj instanceof RechargeInfo) {
                        webRecharge = (RechargeInfo)msg.obj;
                    }
                    openPropertyPage(webRecharge);
                    break;
                // Unlike the other prepare failures, this one posts no pay result.
                case 4002:
                    dismissLoading();
                    String errMsgBank = (String) msg.obj;
                    if (TextUtils.isEmpty(errMsgBank)) {
                        errMsgBank = "获取支付信息失败！";
                    }
                    showMessage(errMsgBank);
                    break;
                case 6001:
                    reportPayStep("4","2");
                    dismissLoading();
                    wxPayTask.payWithWechat();
                    break;
                case 6002:
                    dismissLoading();
                    String errMsgWxPrepare = (String) msg.obj;
                    if (TextUtils.isEmpty(errMsgWxPrepare)) {
                        errMsgWxPrepare = "获取支付信息失败！";
                    }
                    showMessage(errMsgWxPrepare);
                    //支付结果通知
                    postPayResult(false, "获取微信支付信息失败！");
                    break;
            }
        }
    };

    public RechargePayDelegate(KtvBaseFragment fragment, int payType) {
        super(fragment);
        this.payType = payType;

        IntentFilter wxIntentFilter = new IntentFilter();
        wxIntentFilter.addAction("com.zaltatro.android.action.wxpay.result");
        BroadcastHelper.registerReceiver(wxResultReceiver, wxIntentFilter);
    }

    /** 充值流程起点 */
    public void startPay(final int type, int source, boolean isFollow) {
        // Each call builds a new dialog, so showPayDialog must come after startPay. The type value
        // is the amount handed to the dialog and to every control.
        loadingDialog = new RechargeDialog(activity);
        loadingDialog.setAmount(type, source);
        this.source = source;
        loadingDialog.setListener(new RechargeDialog.RechargeOptionListener() {
            @Override
            public void onAlipay() {
                // reportPayStep takes a channel code and a stage. The calls here use 1 for Alipay,
                // 2 for bank card, 3 for other card and external pay, and 4 for WeChat. The stage
                // is 1 at the tap, 2 when the pay info is ready and 3 when the payment returns
                // success.
                reportPayStep("1","1");
                showLoading("加载中...");
                alipayTask = new AlipayControl(handler, activity);
                alipayTask.requestRecharge(type);
            }

            @Override
            public void onBankCardPay() {
                reportPayStep("2","1");
                showLoading("加载中...");
                webPayTask = new BankPayControl(handler, activity);
                webPayTask.queryBankInfo(type, "01", payType);
                // The bank paths dismiss the option dialog at once; the Alipay and WeChat taps do
                // not, and handleOrderStatus dismisses it on success.
                loadingDialog.dismiss();
            }

            @Override
            public void onOtherCardPay() {
                reportPayStep("3","1");
                showLoading("加载中...");
                webPayTask = new BankPayControl(handler, activity);
                webPayTask.queryBankInfo(type, "02", payType);
                loadingDialog.dismiss();
            }

            @Override
            public void onExternalPay() {
                reportPayStep("3","1");
                // External pay only forwards type to the host through event 1006, with no loading
                // view and no control.
                sendEventWithData(1006, type);
                loadingDialog.dismiss();
            }

            @Override
            public void onWechatPay() {
                reportPayStep("4","1");
                showLoading("加载中...");
                wxPayTask = new WechatPayControl(handler, activity);
                wxPayTask.requestWechatRecharge(type, payType);
            }
        });
    }

    private void openPropertyPage(RechargeInfo rechargeInfo) {
        // A null payload is replaced by the bank control's info; if that is also missing, only a
        // message is shown.
        if(rechargeInfo == null) {
            if(webPayTask != null)
                rechargeInfo = webPayTask.getRechargeInfo();
            if(rechargeInfo == null) {
                showMessage("获取支付信息失败");
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, MyPropertyActivity.class);
        intent.putExtra("Param", rechargeInfo.getParam());
        activity.startActivity(intent);

    }

    public void reportPayStep(String step, String isMyinfoPg){
        // Each call starts the KTV_RECHARGE trace with id -2 again, then sets para to the channel
        // and para1 to the stage.
        ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_RECHARGE, -2L);
        ApmReporter2.getInstance().addTraceParam(ApmDataEnum.KTV_RECHARGE, "para",step);
        ApmReporter2.getInstance().addTraceParam(ApmDataEnum.KTV_RECHARGE, "para1",isMyinfoPg);
    }
    public void reportPayCancel(){
        // Reports error code 00 on KTV_RECHARGE; reportPayFail sends the same report.
        ApmReporter.reportError(ApmDataEnum.KTV_RECHARGE, "00", 1, true);
    }
    public void reportPayFail(){
        ApmReporter.reportError(ApmDataEnum.KTV_RECHARGE, "00", 1, true);
    }

    public void showPayDialog() {
        loadingDialog.show();
    }

    private void handleOrderStatus(Message msg) {
        RechargeOrderStatus status = (RechargeOrderStatus)msg.obj;
        // Status 1 ends polling with success, and status 2 is queried again after 3 s while
        // retryCount is below 3. Any other status, or status 2 after the retries run out, ends in
        // the processing dialog. For example, four answers of 2 in a row give four queries: the
        // first three each schedule a retry and take retryCount to 3, and the fourth reaches the
        // else branch.
        int statusType = status.getStatus();
        if (statusType == 1) {
            //支付结果通知
            postPayResult(true, "充值成功");

            dismissLoading();
            sendEvent(1003);
            sendEvent(1004);
            sendEvent(1007);
            // Reset here so that a later payment starts polling from zero.
            retryCount = 0;
            ToastUtils.show(activity, "充值成功");
            loadingDialog.dismiss();
            // In this class, the trace begun by reportPayStep is marked successful and closed only
            // on this path.
            ApmReporter2.getInstance().setTraceState(ApmDataEnum.KTV_RECHARGE, true);
            ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_RECHARGE, -2L);
            KtvStatistics.onEvent(activity, "ktv_click_myinfo_charge_charge_ok");
            if (payType == 1) {
                KtvStatistics.onEvent(activity, "ktv_enter_chargepage_fromkuqun_ok");
            }
        } else if (statusType == 2 && retryCount < 3) {
            retryCount++;
            handler.sendEmptyMessageDelayed(5001, 3 * 1000);
        } else {
            // This path still posts isSuccess true, with the processing message, alongside the
            // dialog offering the recharge record.
            retryCount = 0;
            dismissLoading();
            showRechargeFailDialog();
            //支付结果通知
            postPayResult(true, "充值订单处理中");
        }
    }

    private void showRechargeFailDialog() {
        // The second button closes the dialog and opens the recharge record through
        // RechargeUtil.gotoRechargeRecord.
        DialogHelper.showConfirmDialog(activity, null, activity.getString(ResourceIds.KtvStringResource.recharge_processing_message),
                activity.getString(ResourceIds.KtvStringResource.recharge_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                activity.getString(ResourceIds.KtvStringResource.recharge_view_record),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RechargeUtil.gotoRechargeRecord(activity, 1);
                    }
                });
    }

    private void handleAlipayResult(Message msg)
    {
        String strRet = (String)msg.obj;
        if (LogUtils.isDebug)
            LogUtils.debug("ALIPAY BACK STRING " + strRet);
        // KeyValueParser splits the result string on ; and resultStatus is read from it. Statuses
        // other than 9000, 4006 and 6001 are ignored.
        String resultStatus = KeyValueParser.parse(strRet, ";").optString("resultStatus");
        if (LogUtils.isDebug)
            LogUtils.debug("ALIPAY BACK STRING status" + resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            // 判断resultStatus 为“9000”则代表支付成功
            if (alipayTask.getRechargeInfo() == null) {
                //未获取到支付信息，无法查询订单
                ToastUtils.show(activity, "网络通信有点问题，可能已经充值成功，可以返回重新查询");
                dismissLoading();
                return;
            }
            showLoading("正在检查支付结果...");
            orderId = alipayTask.getRechargeInfo().getOrderId();
            // The first query is sent at once; later queries are scheduled by handleOrderStatus.
            handler.sendEmptyMessage(5001);

            reportPayStep("1","3");
        }
        else if (TextUtils.equals(resultStatus , "4006"))
        {
            showMessage("订单支付失败");

            //支付结果通知
            postPayResult(false, "支付宝订单支付失败");

        }
        else if (TextUtils.equals(resultStatus, "6001"))
        {
            //支付结果通知
            reportPayCancel();
            postPayResult(false, "支付宝取消支付");
        }
    }

    public void onNativePayResult(String strRet) {
        // Matching ignores case. Only success needs webPayTask with stored recharge info, and fail
        // or cancel post no pay result.
        if (strRet.equalsIgnoreCase("success")) {
            showLoading("正在检查支付结果...");
            orderId = webPayTask.getRechargeInfo().getOrderId();
            handler.sendEmptyMessage(5001);

            reportPayStep("2","3");
        } else if (strRet.equalsIgnoreCase("fail")) {
            showMessage("支付失败！");
        } else if (strRet.equalsIgnoreCase("cancel")) {
            showMessage("取消支付");
            reportPayCancel();
        }
    }

    public void queryOrderStatus() {
        // Both callbacks only post messages, so status handling happens on the handler's thread.
        String viewOrderId = "" + orderId;
        RechargeOrderStatusProtocol protocol = new RechargeOrderStatusProtocol(activity);
        protocol.queryRechargeOrderStatus(viewOrderId,
                new RechargeOrderStatusProtocol.RechargeOrderStatusListener() {
                    @Override
                    public void onSuccess(RechargeOrderStatus status) {
                        // A null status is reported as a failure (2009), so polling ends with a
                        // result.
                        if (status != null) {
                            handler.sendMessage(BaseDelegate.obtainMessage(
                                    2008, status));
                        } else {
                            handler.sendMessage(BaseDelegate.obtainMessage(
                                    2009, null));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        // When offline, the error becomes the no-network tip, which the handler
                        // then shows as a toast.
                        if (!DisplayUtils.isNetworkAvailable(activity)) {
                            errMsg = activity.getString(ResourceIds.KtvStringResource.no_network_tip);
                        }

                        handler.sendMessage(BaseDelegate.obtainMessage(
                                2009, errMsg));
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BroadcastHelper.unregisterReceiver(wxResultReceiver);
        // Removing all callbacks and messages stops a pending delayed 5001 from sending a query
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private final BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction())) {
                // Broadcasts are ignored until a WeChat payment has been started from this
                // delegate.
                if (wxPayTask == null) {
                    return;
                }
                // A missing resultCode defaults to 1, which the check below rejects, as it does an
                // empty or unknown prepayId.
                int resultCode = intent.getIntExtra("resultCode", 1);
                String prepayId = intent.getStringExtra("prepayId");
                //检查回调的prepayId是否对应正确的订单ID
                if (resultCode != 1
                        && !TextUtils.isEmpty(prepayId)
                        && wxPayTask.getPrepayIds()
                            .contains(prepayId)) {
                    // Removing the prepayId makes a repeated broadcast for the same payment fall
                    // to the early return.
                    wxPayTask.removePrepayId(prepayId);
                } else {
                    return;
                }

                //支付结果通知
                if (resultCode != 0) {
                    postPayResult(false, "微信订单支付失败");
                }
                switch (resultCode) {
                    case 0:
                        showLoading("正在检查支付结果...");
                        // Needs the WeChat control's stored recharge info to read the order ID.
                        orderId = wxPayTask.getWechatRechargeInfo().getOrderId();
                        handler.sendEmptyMessage(5001);

                        reportPayStep("4","3");
                        break;
                    case -2:
                        ToastUtils.show(activity, "取消支付");
                        reportPayCancel();
                        break;
                    case -3:
                        ToastUtils.show(activity, "启动微信客户端失败");
                        break;
                    case -1:
                        ToastUtils.show(activity, "订单支付失败！");
                        break;
                    case -4:
                        String prepayIdUrl = "http://weixin.qq.com";
                        // The positive button opens prepayIdUrl with ACTION_VIEW and then closes
                        // the dialog.
                        showDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。", "下载微信", "其他支付方式", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(prepayIdUrl);
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                dialog.dismiss();
                            }
                        });
                        break;
                    case -5:
                        String updateIdUrl = "http://weixin.qq.com";
                        showDialog("你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
                                "更新微信", "其他支付方式", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse(updateIdUrl);
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 支付结果
     */
    private void postPayResult(boolean isSuccess, String msg) {

        // Only payType 6 or 7 gets an event, which carries the source from the latest startPay.
        if (payType == 6 || payType == 7)
            EventBus.getDefault().post(new RechargeResultEvent(isSuccess, source, msg));

    }

}
