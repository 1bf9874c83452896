/*
 * Shows a recharge dialog in which the user picks a count and a payment way, then confirms. It
 * runs a WeChat or Alipay payment and polls the order status until the order is paid, still
 * pending or failed. Presenters created on confirm receive the RechargeHandler, which turns their
 * numbered messages into calls on this dialog on the handler's thread. A WeChat result arrives as
 * a broadcast that is received only between show() and dismiss(); an Alipay result arrives as
 * message 1. Both success paths store orderId and send 5001, which starts queryOrderStatus and its
 * retry loop. Outcomes go to the RechargeCallback and, for source types 6 and 7, onto the
 * EventBus.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.OrderStatusRequest;
import com.zaltatro.ktv.android.sendgift.download.AlipayResultParser;
import com.zaltatro.ktv.android.sendgift.stat.GiftStatKeys;
import com.zaltatro.ktv.android.sendgift.pay.RechargeController;
import com.zaltatro.ktv.android.sendgift.pay.WechatRechargePresenter;
import com.zaltatro.ktv.android.sendgift.ui.RechargeDialog2;
import com.zaltatro.ktv.listener.RechargePayListener;
import com.zaltatro.ktv.listener.RechargePayListener.RechargeCallback;
import com.zaltatro.ktv.android.withdrawscash.event.WithdrawResultEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * The dialog is its own click listener for the close, custom-amount, pay-way and confirm views,
 * and it routes every payment step through one handler.
 */
public class RechargeDialog extends BaseDialog implements View.OnClickListener, RechargePayListener {

    /**
     * Receives the pay-way click and the success and finished notifications. It is dereferenced
     * without a null check, so the constructor needs a non-null callback.
     */
    private RechargeCallback callback;

    private TextView balanceText;
    private TextView payWayText;
    private TextView giftCountText;
    private Button confirmButton;

    /**
     * Count shown in the body text next to count*100. The constructor and setGiftCount keep it at
     * 10 or more, but the custom-amount dialog can set any non-zero count.
     */
    private int giftCount = 10;

    private SkinManager skinManager;

    private TextView titleText;

    public RechargeController alipayHelper;

    public WechatRechargePresenter wxPayHelper;

    private long balance = 0;
    private Activity activity;

    /**
     * On confirm, 0 selects WeChat and 1 selects Alipay. Any other value makes confirm do nothing
     * beyond its statistics.
     */
    private int payType = 0;

    private RechargeDialog2 diyAmountDialog;

    private final KGProgressDialog progressDialog;

    /**
     * Message code for an Alipay result; its obj is the raw result string that handleAlipayResult
     * parses.
     */
    private static final int ALIPAY_FLAG = 1;

    private RechargeHandler handler;

    /**
     * Order to poll. It is set only after a payment reports success, and the handler ignores
     * message 5001 while it is empty.
     */
    private String orderId;

    /**
     * Number of delayed re-queries made for a pending order. Every path that ends polling resets
     * it to 0, so the next payment starts fresh.
     */
    private int retryCount = 0;

    /**
     * Selects statistics and behaviour: 1 suppresses most click events, 0 adds play-page events, 7
     * leaves the custom button without a listener, and 6 or 7 publish results on the EventBus.
     */
    private int sourceType;

    /**
     * Set when the custom-amount dialog reports a choice. It is read by the confirm and paid
     * statistics and cleared after the paid event for source 0.
     */
    private boolean customAmountSelected = false;

    public RechargeDialog(Activity activity, int needGiftCount,
            RechargeCallback callback, int sourceType) {
        super(activity);

        this.sourceType = sourceType;
        this.activity = activity;
        this.callback = callback;

        // Counts up to 1000 use the minimum of 10. Larger counts are rounded up after adding 100,
        // e.g. 1050 gives ceil(1150 / 100) = 12.
        if (needGiftCount <= 1000) {
            this.giftCount = 10;
        } else {
            this.giftCount = (int) Math.ceil((needGiftCount + 100) / 100.0f);
        }
        // Created before initViews, so the final field is set before any handler message can call
        // showProgress or hideProgress.
        progressDialog = new KGProgressDialog(this.activity);

        // Binds the body views and creates the handler. setBalance and setGiftCount write to the
        // views found here.
        initViews();
    }

    @Override
    protected View[] makeBodyViews() {
        skinManager = SkinManager.getInstance();
        return new View[] {
                LayoutInflater.from(mContext)
                        .inflate(R.layout.ktv_gift_recharge_body_layout, null)
        };
    }

    @Override
    protected View makeTitleView() {
        skinManager = SkinManager.getInstance();
        View titleView = LayoutInflater.from(mContext)
                .inflate(R.layout.ktv_gift_recharge_head_dialog, null);
        // titleText is assigned only here, which is why setDialogTitle and the status statistics
        // check it for null.
        titleText = (TextView) titleView.findViewById(R.id.gift_recharge_title_text);
        ImageViewCompat closeBtn = (ImageViewCompat) titleView
                .findViewById(R.id.gift_recharge_close_btn);
        closeBtn.setOnClickListener(this);
        return titleView;
    }

    public void setDialogTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setBalance(long balanceCount) {
        this.balance = balanceCount;
        balanceText.setText(balance + "");
    }

    /**
     * Values below 10 are raised to 10; e.g. 3 displays 10 and 1000.
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        if (this.giftCount < 10) {
            this.giftCount = 10;
        }

        giftCountText.setText(
                mContext.getString(R.string.gift_recaharge_count_desp_mem,
                        this.giftCount, this.giftCount * 100));
    }

    private void initViews() {
        View mainView = getLayout();
        balanceText = (TextView) mainView.findViewById(R.id.gift_recharge_balance_text);
        payWayText = (TextView) mainView.findViewById(R.id.gift_recharge_pay_way_text);
        giftCountText = (TextView) mainView.findViewById(R.id.gift_recharge_count_desp);

        confirmButton = (Button) mainView.findViewById(R.id.gift_recharge_confirm_btn);
        confirmButton.setOnClickListener(this);
        // For source 7 the custom-amount button gets no listener, so tapping it does nothing.
        if (sourceType != 7){
            mainView.findViewById(R.id.gift_recharge_custom_btn).setOnClickListener(this);
        }

        mainView.findViewById(R.id.gift_recharge_pay_way_layout).setOnClickListener(this);

        this.giftCountText.setText(
                mContext.getString(R.string.gift_recaharge_count_desp_mem, giftCount,
                        giftCount * 100));

        // A no-argument Handler binds to the looper of the thread running the constructor, and
        // every payment and status message is processed there.
        handler = new RechargeHandler(this);
    }

    public void setPayType(int payType) {
        if (payWayText != null) {
            this.payType = payType;
            if (this.payType == 0) {
                payWayText.setText("微信支付");
            } else if (this.payType == 1) {
                payWayText.setText("支付宝");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter reports as repeats within 500 ms are dropped entirely, which
        // keeps a double tap on confirm from creating two payment requests.
        if (!ClickFilter.isFastDoubleClick(500)) {
            if (v.getId() == R.id.gift_recharge_custom_btn) {
                if (sourceType != 1) {
                    KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_board_charge_money",
                            GiftStatKeys.getSourceValue(this.sourceType));
                }

                // The custom-amount dialog is created once and reused. Its listener is replaced on
                // every open.
                if (diyAmountDialog == null) {
                    diyAmountDialog = new RechargeDialog2(mContext, true);
                }
                diyAmountDialog
                        .setRechargeListener(new RechargeDialog2.OnRechargeListener() {
                            @Override
                            public void onRecharge(int amount, int count) {
                                 if (sourceType == 0){
                                     KtvStatistics.onEvent(mContext,"ktv_click_gift_board_charge_diy");
                                 }
                                customAmountSelected = true;
                                // A count of 0 keeps the current count and text but still marks
                                // the custom amount as chosen. The text shows the dialog's amount
                                // rather than count*100.
                                if (count != 0) {
                                    giftCount = count;
                                    giftCountText.setText(mContext
                                            .getString(R.string.gift_recaharge_count_desp_mem,
                                                    count, amount));
                                }
                                diyAmountDialog.dismiss();
                            }
                        });
                diyAmountDialog.showFromBottom();
            } else if (v.getId() == R.id.gift_recharge_pay_way_layout) {
                if (sourceType != 1) {
                    KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_board_charge_way",
                            GiftStatKeys.getSourceValue(sourceType));
                }

                // Passes out the current count and type only; payType changes only when setPayType
                // is called.
                this.callback.onPayWayClick(giftCount, payType);
            } else if (v.getId() == R.id.gift_recharge_close_btn) {
                dismiss();
            } else if (v.getId() == R.id.gift_recharge_confirm_btn) {
                if (customAmountSelected && sourceType == 0){
                    KtvStatistics.onEvent(mContext,"ktv_click_avplaypage_diy_charge");
                }
                // The confirm event is counted only while the title still equals the default
                // recharge string.
                if (mContext.getString(R.string.gift_recharge).equals(titleText.getText()) && sourceType != 1){
                    KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_board_charge_charge",
                            GiftStatKeys.getSourceValue(sourceType));
                }
                if (payType == 0){
                    showProgress("");
                    // A new presenter is made on each confirm and given the handler, so it reports
                    // back through messages instead of direct calls.
                    wxPayHelper = new WechatRechargePresenter(handler, activity);
                    wxPayHelper
                            .requestWechatPay(giftCount, sourceType);
                } else if (payType == 1){
                    showProgress("");
                    alipayHelper = new RechargeController(
                            handler, activity);
                    alipayHelper
                            .requestRecharge(giftCount, sourceType);
                }
            }
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.ktv_gift_recharge_dialog;
    }

    /**
     * Static, with a weak reference, so queued or delayed messages such as the 3-second re-query
     * do not keep a dismissed dialog alive. Messages that arrive after the dialog is collected are
     * dropped.
     */
    private static class RechargeHandler extends Handler {
        private final WeakReference<RechargeDialog> dialogRef;

        public RechargeHandler(RechargeDialog d) {
            dialogRef = new WeakReference<>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            RechargeDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }

            // 5001 starts an order-status query, sent either right after a reported payment or by
            // the retry delay in handleOrderStatus.
            if (what == 5001) {
                if (!TextUtils.isEmpty(dialog.orderId)) {
                    dialog.queryOrderStatus();
                }
            } else if (what == 2008) {
                dialog.handleOrderStatus(msg);
            } else if (what == 2009) {
                dialog.retryCount = 0;
                dialog.hideProgress();
                dialog.showToast((String) msg.obj);
                dialog.postRechargeResult(false, "检查订单状态返回失败");
            } else if (what == 3001) {
                dialog.hideProgress();
                dialog.alipayHelper.startAlipayPay();
            } else if (what == 3002) {
                dialog.hideProgress();
                String errorMsg = (String) msg.obj;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "获取支付信息失败！";
                }

                dialog.showMessageDialog(errorMsg);
                dialog.postRechargeResult(false, "获取支付宝支付信息失败！");
            } else if (msg.what == ALIPAY_FLAG) {/*支付宝返回*/
                dialog.handleAlipayResult(msg);
            } else if (what == 6001) {
                dialog.hideProgress();
                dialog.wxPayHelper.launchWechatPay();
            } else if (what == 6002) {
                dialog.hideProgress();
                String errorMsg = (String) msg.obj;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "获取支付信息失败！";
                }

                dialog.showMessageDialog(errorMsg);
                dialog.postRechargeResult(false, "获取微信支付信息失败！");
            }
        }
    }

    /**
     * 显示一个默认的提示框（只有确定按钮）
     */

    private void showMessageDialog(String msg) {
        KtvDialogs.showAlertDialog(activity, msg, null);
    }

    private void showConfirmDialog(String msg, String yesBtnStr, String noBtnStr,
            DialogInterface.OnClickListener yesBtn) {
        KtvDialogs.showConfirmDialog(activity, "提示", msg, yesBtnStr, yesBtn, noBtnStr, null);
    }

    /**
     * 显示一个toast
     */
    private void showToast(final String msg) {
        ToastUtils.show(activity, msg);
    }

    /**
     * 处理支付宝返回的结果
     */
    private void handleAlipayResult(Message msg) {
        String content = (String) msg.obj;
        if (DebugLog.isDebug) {
            DebugLog.d("ALIPAY BACK STRING " + content);
        }
        JSONObject object = AlipayResultParser.parse(content, ";");
        String status = object.optString("resultStatus");
        if (DebugLog.isDebug) {
            DebugLog.d("ALIPAY BACK STRING status" + status);
        }
        // Only 9000 starts polling and only 4006 reports a failure. Any other status is ignored,
        // with no message and no result posted.
        if ("9000".equals(status)) {/*成功*/
            showProgress("正在检查支付结果...");
            orderId = alipayHelper.getRechargeInfo().getOrderId();
            // Goes through the handler rather than calling queryOrderStatus directly. orderId has
            // just been set, so the empty check on 5001 passes.
            handler.sendEmptyMessage(5001);
        } else if ("4006".equals(status)) {/*充值失败*/
            showMessageDialog("订单支付失败");
            postRechargeResult(false, "支付宝订单支付失败");
        }
    }

    public void queryOrderStatus() {
        // Concatenation turns a null orderId into text. The handler calls this only when orderId
        // is non-empty.
        String id = orderId + "";
        // Both callbacks post to the handler instead of touching views, so the results are handled
        // on the handler's thread whatever thread answers the request.
        new OrderStatusRequest(activity)
                .request(id, new OrderStatusRequest.OrderStatusCallback() {

                    @Override
                    public void success(Object obj) {
                        handleStatus((RechargeOrderStatus) obj);
                    }

                    public void handleStatus(RechargeOrderStatus status) {
                        // A null status is reported as a failure (2009), so the progress dialog
                        // is hidden.
                        if (status != null) {
                            handler.sendMessage(
                                    KtvBaseDelegate.obtainMessage(2008, status));
                        } else {
                            handler.sendMessage(
                                    KtvBaseDelegate.obtainMessage(2009, null));
                        }
                    }

                    @Override
                    public void fail(int errorCode, String message, ProtocolError error) {
                        String errorMsg = message;
                        // When no network is available, the server message is replaced by a
                        // generic connectivity text.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            errorMsg = activity
                                    .getString(R.string.ktv_cannot_connect_internet_content);
                        }

                        handler.sendMessage(KtvBaseDelegate.obtainMessage(2009, errorMsg));
                    }
                });
    }

    private void handleOrderStatus(Message msg) {
//        1=支付成功 2=处理中
        RechargeOrderStatus orderStatus = (RechargeOrderStatus) msg.obj;
        // Play-page statistics fire only for source 0 and a paid order. The custom-amount flag is
        // cleared once it has been counted.
        if (sourceType == 0 && orderStatus.getStatus() == 1){
            if (customAmountSelected){
                KtvStatistics.onEvent(mContext,"ktv_click_avplaypage_diy_charge_ok");
                customAmountSelected = false;
            }
            // Compares the title with a fixed text to tell the quick-recharge entry from a normal
            // one.
            if (titleText != null && titleText.getText().equals("唱币余额不足，请先充值")){
                KtvStatistics.onEvent(mContext,"ktv_click_avplaypage_fastrecharge_ok");
            }else {
                KtvStatistics.onEvent(mContext,"ktv_click_avplaypage_charge_ok");
            }
        }
        int status = orderStatus.getStatus();
        // Pending orders are retried on a fixed schedule. Each status 2 that arrives while
        // retryCount is 0, 1 or 2 waits 3 s and queries again, so at most four queries are made. A
        // fourth pending answer, or any status other than 1 and 2, stops polling and is reported
        // as processing with success true.
        if (status == 1) {
            postRechargeResult(true, "充值成功");
            hideProgress();
            callback.onRechargeSuccess();
            callback.onRechargeFinished();
            retryCount = 0;
            ToastUtils.show(activity, "充值成功");
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_RECHARGE, true);
            ApmManager.getInstance().end(ApmDataEnum.KTV_RECHARGE, -2);
        } else if (status == 2 && retryCount < 3) {
            retryCount++;
            handler.sendEmptyMessageDelayed(5001, 3 * 1000);
        } else {
            retryCount = 0;
            hideProgress();
            showMessageDialog(activity.getString(R.string.ktv_order_process));
            postRechargeResult(true, "充值订单处理中");
        }
    }


    @Override
    public void dismiss() {
        // Unregisters the WeChat receiver that show() registered, so this dialog no longer handles
        // results that arrive after dismissal.
        BroadcastRegistry.unregisterReceiver(wxPayResultReceiver);
        super.dismiss();
    }

    @Override
    public void show() {
        IntentFilter filter = new IntentFilter();
        // Must match the action checked in onReceive.
        filter.addAction("com.zaltatro.android.action.wxpay.result");

        BroadcastRegistry.registerReceiver(wxPayResultReceiver, filter);
        super.show();
    }

    private void showProgress(final String msg) {
        try {
            // runOnUiThread lets the payment callbacks call this from any thread. It runs at once
            // when already on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setLoadingText(msg);
                        progressDialog.show();
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showProgress(msg);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    private void hideProgress() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    private final BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction()) && wxPayHelper != null) {

                // A missing resultCode defaults to 1, which is ignored. A missing prepayId, or one
                // this presenter did not issue, is ignored as well.
                int resultCode = intent.getIntExtra("resultCode", 1);
                String prepayId = intent.getStringExtra("prepayId");
                if (resultCode == 1
                        || TextUtils.isEmpty(prepayId)
                        || !wxPayHelper.getPrepayIds().contains(prepayId)) {
                    return;
                }
                // Removing the id makes a repeated broadcast for the same payment fail the
                // contains check above, so each payment is handled once.
                wxPayHelper.removePrepayId(prepayId);

                // Every non-zero code, including unknown ones that fall to default, reports a
                // failed recharge before showing its message.
                if (resultCode != 0) {
                    postRechargeResult(false, "微信支付失败");
                }

                switch (resultCode) {
                    // Success follows the same path as Alipay status 9000: show progress, store
                    // the order id and start polling with 5001.
                    case 0:
                        showProgress("正在检查支付结果...");
                        orderId = wxPayHelper.getWechatInfo().getOrderId();
                        handler.sendEmptyMessage(5001);
                        break;
                    case -1:
                        ToastUtils.show(activity, "订单支付失败！");
                        break;
                    case -2:
                        ToastUtils.show(activity, "取消支付");
                        break;
                    case -3:
                        ToastUtils.show(activity, "启动微信客户端失败");
                        break;
                    // Codes -4 and -5 offer to open the WeChat website in a browser. The other
                    // button is given no listener.
                    case -4:
                        showConfirmDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
                                "下载微信", "其他支付方式",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://weixin.qq.com");
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case -5:
                        showConfirmDialog(
                                "你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
                                "更新微信", "其他支付方式", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://weixin.qq.com");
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

    @Override
    protected Bitmap getBackgroundBitmap(Bitmap bitmap, int leftSpan, int rightSpan, int topSpan,
            int bottomSpan) {
        // The fraction of the screen height taken by bottomSpan is passed as the first crop
        // factor, with 1.0 for the others; e.g. 480 of 1920 px gives 0.25.
        float percent = (float) bottomSpan / (float) DensityUtils.getScreenSize(getContext())[1];
        return BitmapUtils.cropBitmap(bitmap, percent, 1.0F, 1.0F);
    }


    private void postRechargeResult(boolean success, String msg) {
        // Only source types 6 and 7 publish the outcome, together with the current giftCount. For
        // other sources this does nothing.
        if (sourceType == 6 || sourceType == 7) {
            EventBus.getDefault().post(new WithdrawResultEvent(success, giftCount, msg));
        }
    }

}
