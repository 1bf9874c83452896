/*
 * A gift-sending recharge dialog that works out a coin count from the needed amount, lets the user
 * pick a custom amount or hand the choice of payment way to the parent handler, and on pay starts
 * a WxPayControl task (fast mode) or an AlipayControl task (DIY mode). Both tasks, and the wx pay
 * broadcast, report back through the private WeakHandler. That handler drives a polling loop:
 * message 5001 queries the order, the query callback posts 2008 or 2009, and handleOrderStatus
 * finishes, re-posts 5001 after 3 seconds, or gives up. Success is sent to the parent handler as
 * messages 148 and 150. The receiver is registered only between show and dismiss, and a
 * KGProgressDialog covers the wait.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderQuery;
import com.zaltatro.ktv.android.sendgift.help.RechargeAmountDialog;
import com.zaltatro.ktv.android.sendgift.pay.ParamsParser;
import com.zaltatro.ktv.android.sendgift.presenter.AlipayControl;
import com.zaltatro.ktv.android.sendgift.presenter.WxPayControl;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 送礼充值弹窗
 */
public class GiftRechargeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Mode values read by the pay click: MODE_FAST_RECHARGE pays with WxPayControl and MODE_DIY
     * with AlipayControl.
     */
    public static int MODE_FAST_RECHARGE = 0;
    public static int MODE_DIY = 1;

    /**
     * Target of every pay-task, query and polling message; created in initViews and holding the
     * dialog only weakly.
     */
    private GiftRechargeDialog.WeakHandler dialogHandler;
    /**
     * Order polled by queryOrderStatus, taken from the pay task's order when a payment reports
     * success; while it is empty the 5001 message does nothing.
     */
    private String orderId; // 订单id
    private TextView amountText;
    private TextView modeText;
    private TextView fastRechargeText;
    private TextView coinsText;
    private Button payButton;
    /**
     * Custom amount picker, built on first use and reused; its listener is replaced each time it
     * opens.
     */
    private RechargeAmountDialog diyDialog;
    /**
     * Receives the switch-pay-way message (what 153) and the success messages 148 and 150.
     */
    private Handler parentHandler;

    /**
     * Delayed re-queries made for the current order; reset on success, final failure and query
     * errors, so at most three retries follow the first query.
     */
    private int pollCount = 0;
    private long amount = 0;
    /**
     * The constructor and setCoinCount keep this at 10 or more, while a confirmed custom amount
     * replaces it as given; it is the amount both pay tasks are asked to pay.
     */
    private int coinCount = 10;
    private int mode = MODE_FAST_RECHARGE;
    /**
     * Replaced on each pay click; the receiver and the 3001/6001 messages read them, so the
     * matching task must exist before those events arrive.
     */
    public WxPayControl wxPayTask;// 当前微信任务
    public AlipayControl alipayTask;// 支付宝任务
    private Activity activity;

    private final KGProgressDialog loadingDialog;
    private SkinManager skinManager;

    public GiftRechargeDialog(Activity activity, int minAmount, Handler handler) {
        super(activity);
        this.activity = activity;
        this.parentHandler = handler;
        // Up to 1000 the count stays 10; above that it is (minAmount + 100) / 100 rounded up, e.g.
        // 1250 gives 13.5, so 14 coins, and 1001 gives 11.01, so 12.
        if (minAmount <= 1000) {
            coinCount = 10;
        } else {
            coinCount = (int) Math.ceil((minAmount + 100) / 100F);
        }
        loadingDialog = new KGProgressDialog(this.activity);
        // Runs after loadingDialog is set; it wires the click listeners and creates dialogHandler,
        // which the pay tasks need.
        initViews();
    }

    /**
     * In send mode 2 this recolours the texts and tints one mutated arrow drawable shared by the
     * mobile-pay icon and the arrow text, so the tint doesn't reach other users of that resource.
     */
    @Override
    protected View[] buildViews() {
        Resources resources = mContext.getResources();
        int mColor = resources.getColor(R.color.ktv_c4);
        skinManager = SkinManager.getInstance();
        View customView = LayoutInflater.from(mContext).inflate(R.layout.dm, null);
        if (SendGiftController.sendMode == 2) {
            TextView amountTxt = (TextView) customView.findViewById(R.id.tq);
            TextView currentNum = (TextView) customView.findViewById(R.id.tt);
            TextView equalSymbol = (TextView) customView.findViewById(R.id.ty);
            TextView coinTxt = (TextView) customView.findViewById(R.id.tw);
            TextView mobilePayTxt = (TextView) customView.findViewById(R.id.tv);
            ImageViewCompat mobilePayIcon = (ImageViewCompat) customView.findViewById(R.id.tu);
            TextView arrowIcon = (TextView) customView.findViewById(R.id.tz);
            Drawable drawableArrow = resources.getDrawable(R.drawable.kge_arrow_triangle).mutate();
            drawableArrow.setColorFilter(skinManager.getColorFilter(mColor));
            mobilePayIcon.setImageDrawable(drawableArrow);
            arrowIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrow, null);
            arrowIcon.setTextColor(resources.getColor(R.color.ktv_r3));
            amountTxt.setTextColor(mColor);
            currentNum.setTextColor(mColor);
            equalSymbol.setTextColor(mColor);
            coinTxt.setTextColor(resources.getColor(R.color.ktv_r3));
            mobilePayTxt.setTextColor(resources.getColor(R.color.ktv_r3));
        }
        return new View[]{customView};
    }

    /**
     * 快速充值
     */
    protected View buildFastRechargeView() {
        // Builds the header whose text setFastText changes and whose close icon (id u0) dismisses
        // the dialog through onClick; handleOrderStatus also reads that header text.
        Resources resources = mContext.getResources();
        skinManager = SkinManager.getInstance();
        View fastRecharge = LayoutInflater.from(mContext).inflate(R.layout.dn, null);
        fastRechargeText = (TextView) fastRecharge.findViewById(R.id.na);
        ImageViewCompat bindPhoneClose = (ImageViewCompat) fastRecharge
                .findViewById(R.id.u0);
        bindPhoneClose.setOnClickListener(this);
        if (SendGiftController.sendMode == 2) {
            fastRechargeText.setTextColor(resources.getColor(R.color.ktv_r3));
            Drawable closeDrawable = resources.getDrawable(R.drawable.base_dialog_close).mutate();
            closeDrawable.setColorFilter(skinManager.getColorFilter(resources.getColor(R.color.ktv_c4)));
            bindPhoneClose.setImageDrawable(closeDrawable);
        }
        return fastRecharge;
    }

    /**
     * Does nothing until buildFastRechargeView has created the text view.
     */
    public void setFastText(String text) {
        if (fastRechargeText != null) {
            fastRechargeText.setText(text);
        }
    }

    /**
     * 设置额度
     */
    public void setAmount(long amount) {
        this.amount = amount;
        amountText.setText(amount + "");
    }

    /**
     * 设置酷币数量
     */
    public void setCoinCount(int count) {
        // Clamps to at least 10, then formats the label with the count and count * 100, e.g. 12
        // gives 12 and 1200.
        coinCount = count;
        if (coinCount < 10)
            coinCount = 10;
        coinsText.setText(mContext.getString(R.string.hm, coinCount, coinCount * 100));
    }

    private void initViews() {

        // The views come from the base dialog's getLayout(); the ids ts, tx and dkk open the
        // custom picker, switch pay way and pay.
        View view = getLayout();
        amountText = (TextView) view.findViewById(R.id.tr);
        coinsText = (TextView) view.findViewById(R.id.tw);
        payButton = (Button) view.findViewById(R.id.dkk);
        if (SendGiftController.sendMode == 2) {
            payButton.setTextColor(mContext.getResources().getColor(R.color.ktv_black2));
        }
        payButton.setOnClickListener(this);
        view.findViewById(R.id.ts).setOnClickListener(this);
        view.findViewById(R.id.tx).setOnClickListener(this);
        modeText = (TextView) view.findViewById(R.id.tz);
        // Shows the count derived in the constructor before any setCoinCount call.
        coinsText.setText(mContext.getString(R.string.hm, coinCount, coinCount * 100));
        dialogHandler = new GiftRechargeDialog.WeakHandler(this);
    }

    /**
     * 设置当前充值模式
     */
    public void setMode(int mode) {
        // The mode is stored only once modeText exists; both branches clear the label.
        if (modeText != null) {
            this.mode = mode;
            if (mode == MODE_FAST_RECHARGE) {
                modeText.setText("");
            } else if (mode == MODE_DIY) {
                modeText.setText("");
            }
        }
    }

    /**
     * Set when the user confirms a custom amount; reported with the pay click and with the next
     * paid order, and cleared only on that success.
     */
    private boolean diyChosen = false; // 标识用户是否选择了自定义金额

    @Override
    public void onClick(View view) {
        // When ClickFilter reports a fast click for a 500 interval the whole click is ignored, so
        // a quick second tap on pay doesn't build a second pay task.
        if (ClickFilter.isFastClick(500))
            return;
        int id = view.getId();
        if (id == R.id.ts) {// 自定义充值
            if (SendGiftController.sendMode == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge");
            }
            if (diyDialog == null) {
                diyDialog = new RechargeAmountDialog(mContext, true);
            }

            // The listener is set on every open, so the callback always writes to this dialog's
            // current fields.
            diyDialog.setAmountListener(new RechargeAmountDialog.AmountListener() {

                @Override
                public void onConfirm(int money, int coin) {
                    if (SendGiftController.sendMode == 0) {
                        KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_diy");
                    }
                    diyChosen = true;
                    // A coin of 0 keeps the previous count and label, but diyChosen is still set.
                    if (coin != 0) {
                        coinCount = coin;
                        coinsText.setText(mContext.getString(R.string.hm, coin,
                                money));
                    }
                    diyDialog.dismiss();
                }
            });
            diyDialog.showFromBottom();
        } else if (id == R.id.tx) {// 切换支付方式
            if (SendGiftController.sendMode == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_way");
            }
            // Hands the switch to the parent: what is 153, arg1 carries coinCount and arg2 the
            // current mode.
            Message msg = Message.obtain(parentHandler, negative,
                    coinCount, mode);
            msg.sendToTarget();
        } else if (id == R.id.u0) {
            dismiss();
        } else if (id == R.id.dkk) {// 支付
            if (diyChosen) {
                if (SendGiftController.sendMode == 0) {
                    KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_diy_charge");
                }
            }
            // Each pay click builds a new task that replaces the field; its results come back to
            // dialogHandler.
            if (mode == MODE_FAST_RECHARGE) {
                showLoading("");
                wxPayTask = new WxPayControl(dialogHandler, activity);
                wxPayTask.pay(coinCount);
            } else if (mode == MODE_DIY) {
                showLoading("");
                alipayTask = new AlipayControl(dialogHandler,
                        activity);
                alipayTask.pay(coinCount);
            }
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.uo;
    }

    /**
     * 显示充值失败
     */
    private void showErrorDialog(String msg) {
        KtvDialogs.showTipDialog(activity, msg, null);
    }

    /**
     * 显示选择弹窗
     */
    private void showChoiceDialog(String content, String tag, final String otherMode,
                                  DialogInterface.OnClickListener otherClickListener) {
        KtvDialogs.showChoiceDialog(activity, "", content, tag, otherClickListener, otherMode,
                null);
    }

    /**
     * 提示消息
     */
    private void showToast(String msg) {
        ToastUtils.show(activity, msg);
    }

    /**
     * 处理支付宝返回结果
     */
    private void handleAlipayResult(Message msg) {
        // msg.obj is the raw result string; ParamsParser turns it into JSON and only resultStatus
        // is read.
        String info = (String) msg.obj;
        if (DebugLog.isDebug) {
            DebugLog.log("ALIPAY BACK STRING " + info);
        }
        JSONObject dataJson = ParamsParser.parseParams(info, "");
        String status = dataJson.optString("resultStatus");
        if (DebugLog.isDebug) {
            DebugLog.log("ALIPAY BACK STRING status" + status);
        }
        // Status 9000 changes the loading text and starts the 5001 poll for the AlipayControl
        // order; 4006 shows an error dialog; any other status leaves the loading dialog showing.
        if ("9000".equals(status)) {// 开始轮询方式查订单状态
            showLoading("正在检查支付结果...");
            orderId = alipayTask.getOrder().getOrderId();
            dialogHandler.sendEmptyMessage(5001);
        } else if ("4006".equals(status)) {
            showErrorDialog("");
        }
    }

    /**
     * 请求当前订单状态
     */
    public void queryOrderStatus() {
        // Copies orderId into a final local for the callback; results return through dialogHandler
        // as 2008 with a status object, or 2009 with a null status or the error text.
        final String currentOrderId = "" + orderId;
        RechargeOrderQuery queryHelper = new RechargeOrderQuery(activity);
        queryHelper.queryOrderStatus(currentOrderId,
                new RechargeOrderQuery.OrderStatusCallback() {

                    @Override
                    public void onSuccess(RechargeOrderStatus orderStatus) {
                        if (orderStatus != null) {
                            dialogHandler.sendMessage(BaseDelegate.obtainMessage(
                                    2008, orderStatus));
                        } else {
                            dialogHandler.sendMessage(BaseDelegate.obtainMessage(
                                    2009, null));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg,
                                       ProtocolError protoErrCode) {
                        String msg = "";
                        // With no network, a fixed resource message replaces the server's error
                        // text.
                        if (!NetworkUtils2.isNetworkAvailable(activity)) {
                            msg = activity.getString(R.string.ks);
                        } else {
                            msg = errMsg;
                        }
                        dialogHandler.sendMessage(BaseDelegate.obtainMessage(
                                2009, msg));
                    }
                });

    }

    /**
     * 处理订单状态查询结果
     */
    private void handleOrderStatus(Message msg) {
        // Statistics come first: in send mode 0 a paid order (status 1) logs the custom-amount
        // event once, then the fast-recharge or general charge event, chosen by whether the
        // fast-recharge header text is empty.
        RechargeOrderStatus status = (RechargeOrderStatus) msg.obj;
        if (SendGiftController.sendMode == 0 && status.getStatus() == 1) {
            if (diyChosen) {
                KtvStatistics.onEvent(mContext,
                        "ktv_click_avplaypage_diy_charge_ok");
                diyChosen = false;
            }
            if (fastRechargeText != null
                    && fastRechargeText.getText().equals("")) {
                // 快速充值
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_fastrecharge_ok");
            } else {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_charge_ok");
            }
        }
        int orderStatus = status.getStatus();
        // Status 1 ends the flow; status 2 re-queries after 3000 ms while pollCount < 3, so an
        // order that stays at 2 is queried four times, and the fourth 2 shows the failure dialog;
        // any other status fails at once.
        if (orderStatus == 1) {
            // 支付成功
            hideLoading();
            // Tells the parent of success with 148 and then 150.
            parentHandler.sendEmptyMessage(148);
            parentHandler.sendEmptyMessage(150);
            pollCount = 0;

            ToastUtils.show(activity,
                    "");
            // Marks the KTV_GIFT_RECHARGE record as succeeded before ending it.
            ApmReporter2.getInstance().setState(ApmDataEnum.KTV_GIFT_RECHARGE, true);
            ApmReporter2.getInstance().end(ApmDataEnum.KTV_GIFT_RECHARGE, -2L);
        } else if (orderStatus == 2 && pollCount < 3) {
            pollCount += 1;
            dialogHandler.sendEmptyMessageDelayed(5001, 3000);
        } else {
            pollCount = 0;
            hideLoading();
            showErrorDialog(activity.getString(R.string.x6));
        }
    }

    @Override
    public void dismiss() {
        // Unregisters the receiver that show registered, so show and dismiss must come in pairs.
        BroadcastHelper.unregisterReceiver(wxPayReceiver);
        super.dismiss();

    }

    @Override
    public void show() {
        // Registers for the wx pay result broadcast each time the dialog shows.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.wxpay.result");
        BroadcastHelper.registerReceiver(wxPayReceiver, filter);
        super.show();
    }

    /**
     * 微信支付结果接收
     */
    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Handles wx pay results only while a WxPayControl task exists, since its prepay ids
            // decide which broadcasts belong to this dialog.
            String action = intent.getAction();
            if ("com.zaltatro.android.action.wxpay.result".equals(action)) {
                if (wxPayTask == null) {
                    return;
                }
                // A missing resultCode defaults to 1, which is ignored like an empty prepayId; a
                // prepayId not issued by the current wxPayTask is ignored too.
                int resultCode = intent.getIntExtra("resultCode",
                        1);
                String prepayId = intent.getStringExtra("prepayId");
                // resultCode为1、prepayId为空或不是wxPayTask中生成的订单号时不处理
                if (resultCode == 1
                        || TextUtils.isEmpty(prepayId)) {
                    return;
                } else {
                    if (!wxPayTask.getPrepayIds().contains(prepayId)) {
                        return;
                    }
                }
                // Once the id is removed, a repeated broadcast for the same payment fails the
                // contains check above and is dropped.
                wxPayTask.removePrepayId(prepayId);

                // 0 starts the poll for the WxPayControl order, -1 to -3 show a toast, -4 and -5
                // offer a dialog whose button opens a web page with ACTION_VIEW, and other codes
                // are ignored.
                switch (resultCode) {
                    case 0:
                        // 开始轮询查询订单状态
                        showLoading("正在检查支付结果...");
                        orderId = wxPayTask.getOrder().getOrderId();
                        dialogHandler.sendEmptyMessage(5001);
                        break;
                    case -1:
                        showToast("");
                        break;
                    case -2:
                        showToast("");
                        break;
                    case -3:
                        showToast("");
                        break;
                    case -4:
                        showChoiceDialog(
                                "你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。",
                                "", "其他支付方式", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Uri uri = Uri
                                                .parse("http://weixin.qq.com");
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW, uri));
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case -5:
                        showChoiceDialog(
                                "你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。",
                                "", "其他支付方式", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Uri uri = Uri
                                                .parse("http://weixin.qq.com");
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW, uri));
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

    public void showLoading(String content) {
        try {
            // If the dialog is already showing, it is dismissed and this method runs again, so the
            // second pass sets the new text before a fresh show; exceptions are printed, not
            // thrown.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setLoadingText(content);
                loadingDialog.show();
            } else if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                showLoading(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected Bitmap getBackgroundBitmap(Bitmap bitmap, int newWidthPixels,
                                         int newHeightPixels, int maxBlurValue, int targetHeight) {
        // radio is the target height over the screen height, e.g. 960 / 1920 = 0.5, passed to
        // BitmapUtil.scaleBitmap with 1 for the other two factors.
        float radio = (float) targetHeight
                / (float) (DisplayUtils.getScreenSize(getContext()))[1];

        // Send mode 2 ignores the given bitmap and scales the ktv_red_back_img drawable instead.
        if (SendGiftController.sendMode == 2) {
            Bitmap bm = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.ktv_red_back_img);
            return BitmapUtil.scaleBitmap(bm, radio, 1f, 1f);
        } else {
            return BitmapUtil.scaleBitmap(bitmap, radio, 1f, 1f);
        }

    }

    /**
     * The what value sent to parentHandler when the user switches pay way.
     */
    private static final int negative = 153;

    /**
     * Holds the dialog weakly, so queued and delayed messages such as the 3 s re-query don't keep
     * it alive; messages that arrive after it is collected are dropped.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<GiftRechargeDialog> dialogRef;

        public WeakHandler(GiftRechargeDialog dialog) {
            dialogRef = new WeakReference<GiftRechargeDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            GiftRechargeDialog rechargeDialog = dialogRef
                    .get();
            if (rechargeDialog != null) {
                // 5001 queries only when an order id is set, 2008 carries a status object for
                // handleOrderStatus, and 1 is the AlipayControl result.
                if (what == 5001) {
                    // 开始远程轮询去检查充值结果
                    if (!TextUtils.isEmpty(rechargeDialog.orderId)) {
                        rechargeDialog.queryOrderStatus();
                    }
                } else if (what == 2008) {
                    rechargeDialog.handleOrderStatus(msg);
                } else if (what == 2009) {
                    // A query error ends polling: the count resets, loading hides and the text in
                    // obj is shown as a toast.
                    rechargeDialog.pollCount = 0;
                    rechargeDialog.hideLoading();
                    String err = (String) msg.obj;
                    rechargeDialog.showToast(err);
                } else if (what == 3001) {
                    rechargeDialog.hideLoading();
                    rechargeDialog.alipayTask.handleLaunchFailure();
                } else if (what == 3002) {
                    rechargeDialog.hideLoading();
                    String err = (String) msg.obj;
                    rechargeDialog.showErrorDialog(TextUtils.isEmpty(err) ? "" : err);
                } else if (msg.what == 1) {
                    rechargeDialog.handleAlipayResult(msg);
                } else if (what == 6001) {
                    rechargeDialog.hideLoading();
                    rechargeDialog.wxPayTask.handleLaunchFailure();
                } else if (what == 6002) {
                    rechargeDialog.hideLoading();
                    String err = (String) msg.obj;
                    rechargeDialog.showErrorDialog(TextUtils.isEmpty(err) ? "" : err);
                }
            }
        }
    }
}
