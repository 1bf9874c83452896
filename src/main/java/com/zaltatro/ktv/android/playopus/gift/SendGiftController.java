/*
 * Runs the gift-sending flow on top of a gift panel, a recharge dialog and a payment-choice
 * dialog. Each constructor makes a GiftMessageHandler and a GiftSendPresenter that reports back
 * through it, then starts loading the gift list. The panel's listener records the chosen gift and
 * sends it according to the static sendMode. The presenter's replies arrive as messages that
 * update the panel, finish a send or, on code 2801, open the recharge dialog. Dismissing the
 * recharge dialog reopens the panel, and dismissing the payment dialog reopens the recharge
 * dialog.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.event.PlayGiftPanelEvent;
import com.zaltatro.ktv.android.event.PlayGiftSentEvent;
import com.zaltatro.ktv.android.event.gift.GiftSentEvent;
import com.zaltatro.ktv.android.live.event.LoadGiftListEvent;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.sendgift.presenter.GiftSendPresenter;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.PaymentWayDialog;
import com.zaltatro.ktv.module.KtvSendGift;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class SendGiftController extends KtvSendGift implements DialogInterface.OnDismissListener {

    private Activity activity;
    protected Dialog progressDialog;
    private SendGiftDialog giftPanel;
    private GiftRechargeDialog coinDialog;
    private GiftSendPresenter giftSender;
    private PaymentWayDialog payChoiceDialog;

    private int payType = GiftRechargeDialog.MODE_FAST_RECHARGE;
    private int amount = 10;
    private int targetType;
    private long targetId;
    private int sourceType = 0;
    private long coinBalance = 0;
    private static final int SCENE_LIVE = 0;
    private static final int SCENE_PLAY = 1;
    private final static int SEND_MODE_KTV = 2;
    private int roomId, ownerId;
    private long opusId = 0;
    private String sourceTag = "";
    private String tipMessage;
    private int giftId;
    private int giftCount;
    private String giftName;
    private int priceCoins;
    private String giftTag;
    /**
     * Static, so every controller shares it; the most recent constructor or updateSendParams call
     * sets the mode for all of them.
     */
    public static int sendMode = SCENE_LIVE;
    /** Nonzero: the gift lists show only the free gifts. */
    public static int freeGiftFilter = 0;
    /**
     * A static gift list set by message 1 and shared by all controllers.
     */
    public static List<AllGift> allGifts;
    private GiftMessageHandler handler;
    private boolean reshowOnDismiss = true;

    /**
     * 普通构造函数，会直接加载礼物
     */
    public SendGiftController(int mode, Activity activit, long targetId,
                              long opusId, int targetType, int sourceType, String sourceTag) {
        super();
        // Sets the shared sendMode. This is the only constructor that records opusId and sourceTag
        // for live and play sends.
        sendMode = mode;
        this.activity = activit;
        this.targetId = targetId;
        this.targetType = targetType;
        this.sourceType = sourceType;
        this.opusId = opusId;
        this.sourceTag = sourceTag;
        handler = new GiftMessageHandler(this);
        giftSender = new GiftSendPresenter(handler, activity);
        giftSender.refreshLocation();

        giftSender.loadGiftList();

        giftPanel = new SendGiftDialog(activit, giftSender, handler);
    }

    public SendGiftController(Activity activity, int mode, int targetType,
                              int roomId, int userId) {
        // Used for room sends: roomId and ownerId go to sendRoomGift, while targetId, opusId and
        // sourceTag keep their defaults.
        this.targetType = targetType;
        this.roomId = roomId;
        this.ownerId = userId;
        this.activity = activity;
        sendMode = mode;
        handler = new GiftMessageHandler(this);
        giftSender = new GiftSendPresenter(handler, activity);
        giftSender.refreshLocation();

        giftSender.loadGiftList();

        giftPanel = new SendGiftDialog(activity, giftSender, handler);
    }

    public SendGiftController(Activity activity, long targetId, int targetType, int sourceType) {
        // Always sets the live scene, whatever mode was set before.
        sendMode = SCENE_LIVE;
        this.activity = activity;
        this.targetId = targetId;
        this.targetType = targetType;
        this.sourceType = sourceType;
        handler = new GiftMessageHandler(this);
        giftSender = new GiftSendPresenter(handler, activity);
        giftSender.refreshLocation();

        giftSender.loadGiftList();

        giftPanel = new SendGiftDialog(activity, giftSender, handler);
    }

    /**
     * 显示选择礼物面板，会关掉充值相关对话框，礼物未加载时重新载入
     */
    public void showGiftPanel() {
        if (activity.isFinishing())
            return;
        if (payChoiceDialog != null) {
            if (payChoiceDialog.isShowing()) {
                // The dismiss listener is removed first, so onDismiss does not fire and reopen
                // dialogs while the panel is being shown.
                payChoiceDialog.setOnDismissListener(null);
                payChoiceDialog.dismiss();
            }
        }
        if (coinDialog != null) {
            if (coinDialog.isShowing()) {
                coinDialog.setOnDismissListener(null);
                coinDialog.dismiss();
            }
        }
        // If the panel cannot be shown, it is rebuilt and tried once more, and that second result
        // is ignored; either way, the gift list reloads when the panel has no gifts.
        if (openGiftPanel()) {
            if (!giftPanel.hasGifts())
                giftSender.loadGiftList();
        } else {
            if (DebugLog.enabled)
                DebugLog.log("sendGift", "show selectGiftDialog failed, try again");
            giftPanel = new SendGiftDialog(activity, giftSender, handler);
            openGiftPanel();
            if (!giftPanel.hasGifts())
                giftSender.loadGiftList();
        }
    }

    /**
     * Returns false when there is no panel or when showFromBottom fails. Free gift counts are
     * requested on every open, and the listener is set anew each time.
     */
    private boolean openGiftPanel() {
        if (giftPanel == null)
            return false;
        giftSender.loadFreeGiftNum();
        giftPanel.setSendGiftListener(new SendGiftDialog.OnGiftSendListener() {
            @Override
            public void sendGift(int giftId, int giftCount, String name, String icon, int unitPrice, int priceCoins) {
                // Starts the APM timing that onGiftSent finishes; the chosen gift is kept so that
                // sendGiftDirectly can repeat it.
                ApmReporter2.getInstance().start(ApmDataEnum.ci, -2L);
                SendGiftController.this.giftId = giftId;
                SendGiftController.this.giftCount = giftCount;
                giftName = ImageUrlUtils.formatUrl(name);
                SendGiftController.this.priceCoins = priceCoins;
                giftTag = icon;

                // The progress dialog is closed by dismissProgress when message 6 or 7 comes back.
                showProgress("正在送礼");
                ConfigManager.putInt("keyKtvSelectGiftId", giftId);
                // Dispatches on the shared sendMode: the live and play scenes send to targetId
                // with the opus and source tag, and the KTV mode sends to ownerId in roomId. Any
                // other mode sends nothing after the progress dialog is shown.
                if (sendMode == SCENE_LIVE) {
                    KtvStatistics.trackEvent(activity, "ktv_click_gift_board_sendgift");
                    ApmReporter2.getInstance().addParam(ApmDataEnum.ci, "para", "0");
                    giftSender.sendGiftAtLocation(targetId, targetType, AccountManager.getUserId(), giftId, giftCount, sourceType, unitPrice, opusId, sourceTag, SCENE_LIVE);
                } else if (sendMode == SCENE_PLAY) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.ci, "para", "1");
                    EventBus.getDefault().post(new PlayGiftPanelEvent(1));
                    giftSender.sendGiftAtLocation(targetId, targetType, AccountManager.getUserId(), giftId, giftCount, sourceType, unitPrice, opusId, sourceTag, SCENE_PLAY);
                } else if (sendMode == SEND_MODE_KTV) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.ci, "para", "2");
                    giftSender.sendRoomGift(ownerId, giftId, giftCount, roomId, AccountManager.getUserId(), sourceType);
                }
            }
        });
        return giftPanel.showFromBottom();
    }

    public void updateSendParams(int mode, int targetType, long opusId, String sourceTag) {
        // Also changes the static sendMode, so every controller switches mode.
        sendMode = mode;
        this.targetType = targetType;
        this.opusId = opusId;
        this.sourceTag = sourceTag;
    }

    private void showInsufficientCoins() {

        if (sendMode == SCENE_LIVE) {
            KtvStatistics.trackEvent(activity, "ktv_click_avplaypage_fastrecharge");
        }
        tipMessage = "唱币余额不足，请先充值";
        // Uses the priceCoins of the last chosen gift.
        showCoinRecharge(tipMessage, priceCoins);
    }

    private void showCoinRecharge(String message, int priceCount) {
        // The dialog is built once with the first priceCount; later calls only update it through
        // setters.
        if (coinDialog == null) {
            coinDialog = new GiftRechargeDialog(activity, priceCount, handler);
        }
        // The balance is fetched only while the cached value is 0, and its reply, message 8,
        // updates this dialog if it is showing.
        if (coinBalance == 0) {
            giftSender.loadBalance();
        }
        // Takes the price plus 100 in hundreds, rounded up: a priceCount of 250 gives ceil(3.5) =
        // 4, and 900 gives 10.
        amount = (int) Math.ceil((priceCount + 100) / 100f);
        // With this listener set, dismissing the dialog reopens the gift panel through onDismiss.
        coinDialog.setOnDismissListener(this);
        coinDialog.setCanceledOnTouchOutside(true);
        coinDialog.setCoinCount(amount);
        coinDialog.setFastText(message);
        // Shows the cached balance, which may still be 0 until message 8 arrives.
        coinDialog.setAmount(coinBalance);
        if (giftPanel != null)
            if (giftPanel.isShowing())
                giftPanel.dismiss();
        if (!coinDialog.isShowing())
            coinDialog.show();
        if (sendMode == SCENE_PLAY) {
            EventBus.getDefault().post(new PlayGiftPanelEvent(2));
        }

    }

    public void showPayChoice(int price, int payMode) {
        // Configures and shows the dialog only when it is absent or hidden. amount and payType are
        // updated only then, and the constructor arguments matter only the first time.
        if (payChoiceDialog == null || !payChoiceDialog.isShowing()) {
            amount = price;
            payType = payMode;
            if (payChoiceDialog == null)
                payChoiceDialog = new PaymentWayDialog(activity, price, payMode, handler);
            payChoiceDialog.setCanceledOnTouchOutside(true);
            payChoiceDialog.setTipText("选择充值方式");
            payChoiceDialog.setPendingArg(price);
            payChoiceDialog.setPayMode(payMode);
            payChoiceDialog.setOnDismissListener(this);
            payChoiceDialog.show();
        }
    }

    private void onGiftSent(int balance) {
        // Called on message 6 with the new balance from arg1. The play and live scenes post
        // different events, and the KTV mode posts none.
        dismissProgress();
        if (sendMode == SCENE_LIVE) {
            KtvStatistics.trackEvent(activity, "ktv_click_gift_board_sendgift_ok");
            EventBus.getDefault().post(new GiftSentEvent(targetId, balance, giftId, giftName, giftCount));
        } else if (sendMode == SCENE_PLAY) {
            EventBus.getDefault().post(new PlayGiftSentEvent(opusId, targetType, balance, giftId, giftName, giftCount));
        }
        ApmReporter2.getInstance().finish(ApmDataEnum.ci, true);
        ApmReporter2.getInstance().cancel(ApmDataEnum.ci, -2L);
    }

    private void openPropertyPage(int coin) {
        // Dialogs are closed without their dismiss listeners, so none of them reopens while the
        // property page is launched.
        dismissAllDialogs();
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_MONEY", coin);
        bundle.putBoolean("FROM_SENDGIFT", true);
        bundle.putInt("ROOM_ID", roomId);
        bundle.putString("extra_portal", "1");
        bundle.putInt(MyPropertyFragment.EXTRA_SOURCE, 1);
        FragmentLauncher.launch(MyPropertyFragment.class, bundle);
    }

    private void showProgress(String string) {
        // Any earlier progress dialog is dismissed first, so they do not stack.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = ProgressDialog.show(activity, "", string);
    }

    private void dismissProgress() {
        // Any exception from dismiss is printed and swallowed.
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void dismissAllDialogs() {
        // Listeners are cleared before dismissing the two recharge dialogs, so onDismiss does not
        // reopen the panel; the gift panel is dismissed directly.
        if (payChoiceDialog != null)
            if (payChoiceDialog.isShowing()) {
                payChoiceDialog.setOnDismissListener(null);
                payChoiceDialog.dismiss();
            }
        if (coinDialog != null)
            if (coinDialog.isShowing()) {
                coinDialog.setOnDismissListener(null);
                coinDialog.dismiss();
            }
        if (giftPanel != null)
            if (giftPanel.isShowing()) {
                giftPanel.dismiss();
            }
    }

    /**
     * Dispatches presenter replies by msg.what on the Looper of the thread that created it. It
     * holds the controller only through a WeakReference, so queued messages do not keep the
     * controller reachable, and messages that arrive after it is collected are dropped.
     */
    private static class GiftMessageHandler extends Handler {

        private final WeakReference<SendGiftController> ownerRef;

        public GiftMessageHandler(SendGiftController owner) {
            ownerRef = new WeakReference<SendGiftController>(owner);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 礼物列表加载成功
                    SendGiftController controller = ownerRef.get();
                    if (controller != null) {
                        // Stored in the static field, so the list is shared by every controller;
                        // free gift counts are fetched after each list load.
                        allGifts = (List<AllGift>) msg.obj;
                        if (controller.giftPanel != null)
                            controller.giftPanel.setGiftList(allGifts);
                        EventBus.getDefault().post(new LoadGiftListEvent());
                        controller.giftSender.loadFreeGiftNum();
                    }
                    break;
                case 2:
                    controller = ownerRef.get();
                    if (controller != null)
                        ToastUtils.show(controller.activity, String.valueOf(msg.obj));
                    break;
                case 4:
                    controller = ownerRef.get();
                    if (controller != null) {
                        ToastUtils.show(controller.activity, String.valueOf(msg.obj));
                        if (controller.giftPanel != null) {
                            controller.giftPanel.showError();
                        }
                    }
                    break;
                case 5:// 免费礼物数量
                    controller = ownerRef.get();
                    if (controller != null) {
                        if (controller.giftPanel != null && msg.obj != null) {
                            controller.giftPanel.updateFreeGiftNum((FreeGiftNumList) msg.obj);
                        }
                    }
                    break;
                case 6:// 送礼成功
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.onGiftSent(msg.arg1);
                        controller.dismissAllDialogs();
                    }
                    break;
                case 7:// 送礼失败，2801 为唱币不足
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.dismissProgress();
                        if (msg.arg1 == 2801) {
                            controller.showInsufficientCoins();
                        } else {
                            ToastUtils.show(controller.activity, String.valueOf(msg.obj));
                        }
                    }
                    break;
                case 8:// 余额加载完成
                    controller = ownerRef.get();
                    if (controller != null) {
                        // msg.obj must be a Long. The balance is cached and pushed only to the
                        // dialogs that are currently showing.
                        controller.coinBalance = (Long) msg.obj;
                        if (controller.giftPanel != null) {
                            if (controller.giftPanel.isShowing())
                                controller.giftPanel.setBalance(controller.coinBalance);
                        }
                        if (controller.coinDialog != null) {
                            if (controller.coinDialog.isShowing()) {
                                controller.coinDialog.setAmount(controller.coinBalance);
                            }
                        }
                    }
                    break;
                case 153:
                    controller = ownerRef.get();
                    if (controller != null) {
                        // arg1 is the price and arg2 is the pay mode.
                        controller.showPayChoice(msg.arg1, (msg.arg2));
                    }
                    break;
                case 152:
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.dismissAllDialogs();
                    }
                    break;
                case 151:
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.tipMessage = "唱币充值";
                        // A fixed priceCount of 900, which gives a suggested 10 coins.
                        controller.showCoinRecharge(controller.tipMessage, 900);
                    }
                    break;
                case 150:
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.showGiftPanel();
                    }
                    break;
                case 149:
                    controller = ownerRef.get();
                    if (controller != null) {
                        // arg1 is passed to the property page as SELECT_MONEY.
                        controller.openPropertyPage(msg.arg1);
                    }
                    break;
                case 148:
                    controller = ownerRef.get();
                    if (controller != null) {
                        controller.giftSender.loadBalance();
                    }
                    break;
            }
        }
    }




    /**
     * Runs only for dialogs whose listener is still this controller; the other paths clear the
     * listener before dismissing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof PaymentWayDialog) {
            final PaymentWayDialog pd = (PaymentWayDialog) dialog;
            payType = pd.getPayMode();
            // Turns amount back into a price count for showCoinRecharge: a price of 10 gives 10 *
            // 100 - 100 = 900, which showCoinRecharge rounds back to 10 coins.
            showCoinRecharge(tipMessage, amount * 100 - 100);
            // coinDialog is non-null here because showCoinRecharge creates it when it is missing.
            coinDialog.setMode(pd.getPayMode());
        } else if (dialog instanceof GiftRechargeDialog) {
            if (reshowOnDismiss) {
                showGiftPanel();
            }
            // Reset to true after each recharge-dialog dismissal.
            reshowOnDismiss = true;
        }
    }



    public int getPayType() {
        return payType;
    }

    public int getAmount() {
        return amount;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getSourceType() {
        return sourceType;
    }

    /** The player who sends (as given to the constructor). */
    public int getUserId() {
        // Returns sourceType, the same value as getSourceType and getGiftSource.
        return sourceType;
    }

    /** The opus the gifts go to. */
    public long getOpusId() {
        // Returns targetId, the same value as getTargetId.
        return targetId;
    }

    /** The owner of the opus. */
    public int getOwnerId() {
        // Returns targetType, the same value as getTargetType and getGiftType.
        return targetType;
    }

    public int getGiftType() {
        return targetType;
    }

    public int getGiftSource() {
        return sourceType;
    }

    public void showGiftPanel(int giftType, int giftSource) {
        // Overwrites targetType and sourceType for later sends before showing the panel.
        this.targetType = giftType;
        this.sourceType = giftSource;
        showGiftPanel();
    }

    /** Sends the gift chosen last time again; without one the gift panel opens. */
    public void sendGiftDirectly() {
        // giftId and giftCount are set only by the panel's listener, so before any gift is picked
        // this opens the panel.
        if (giftId <= 0 || giftCount <= 0) {
            showGiftPanel();
            return;
        }
        showProgress("正在送礼");
        if (sendMode == SEND_MODE_KTV) {
            giftSender.sendRoomGift(ownerId, giftId, giftCount, roomId, AccountManager.getUserId(), sourceType);
            return;
        }
        // The unit price is rebuilt by integer division of priceCoins by giftCount: 30 and 3 give
        // 10, and 31 and 3 also give 10. sendMode is passed in as the scene.
        giftSender.sendGiftAtLocation(targetId, targetType, AccountManager.getUserId(), giftId, giftCount, sourceType,
                priceCoins / giftCount, opusId, sourceTag, sendMode);
    }
}
