/*
 * Runs the gift-sending flow for one screen: a bottom panel for picking gifts, a quick-recharge
 * dialog, a pay-method dialog and a loading indicator. The panel, the dialogs and the GiftControl
 * presenter report back through GiftMessageHandler. It turns their callbacks and results into
 * Messages and dispatches them by code to methods of the controller. The static sendType decides
 * which ids go into each send request and which statistics and EventBus event follow a success.
 * The recharge dialogs chain through onDismiss: closing the pay-method dialog reopens the recharge
 * dialog, and closing that reopens the gift panel. The coin balance is cached here and pushed to
 * whichever dialog is showing.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.android.event.GiftSentEvent;
import com.zaltatro.ktv.android.event.PlayerStateEvent;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.OpusInfo;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.control.GiftControl;
import com.zaltatro.ktv.android.sendgift.help.GiftResourceManager;
import com.zaltatro.ktv.android.sendgift.help.SendGiftPanel;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.GiftChargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.video.event.TeachFlowerEvent;
import com.zaltatro.ktv.base.BaseController;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.pay.RechargeListener.RechargeCallback;
import com.zaltatro.ktv.pay.gift.GiftActionListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 送礼控制器。
 */
public class SendGiftController extends BaseController implements DialogInterface.OnDismissListener {

    private Activity activity;
    /**
     * Static, so it holds the value set by the most recently constructed controller. Every
     * instance, the static getGiftSourceCode and the nested handler read that one value.
     */
    private static int sendType;
    private long receiverId;
    private long opusId;
    private long roomId;
    private long sceneId;

    protected Dialog progressDialog;
    /**
     * Last coin balance received in message 8. While it is still 0, opening the recharge dialog
     * asks the presenter for a fresh balance.
     */
    private long balance = 0;

    /**送礼界面*/
    private SendGiftPanel giftSelectDialog;
    private GiftChargeDialog payMethodDialog;
    private GiftRechargeDialog rechargeDialog;

    /**此次选择礼物个数*/
    private int giftCount;
    private int giftId;
    private int giftPrice;
    private String giftName;
    private String extraInfo;

    private LoadingCallback loadingCallback;

    private GiftControl sendGiftPresenter;
    private GiftMessageHandler handler;

    /**
     * Pay way last chosen in the pay-method dialog, read back from it in onDismiss.
     */
    private int selectedAmount = 0;
    /**
     * Number of hundred-coin units offered for recharge, recomputed from a price in
     * showRechargeDialog.
     */
    private int rechargeUnit = 10;
    /**
     * Passed unchanged into every send request; nothing in this class assigns a new value to it or
     * to the two extension fields below.
     */
    private int sendFlag = 0;
    private long extraId = 0;                   //额外扩展变量1
    private String extraText = "";              //额外扩展变量2
    private String dialogTitle;
    private GiftSelectListener giftSelectListener;
    private int giftType;
    private String sourceTag;

    /** 充值弹窗关闭后是否重新展示礼物弹框 */
    private boolean dismissRefresh = true;

    /**
     * Room-scene constructor: sendType becomes 2, so sends use sceneId and roomId and opusId stays
     * 0. The handler is created first because the presenter and the panel are both given it to
     * post their results.
     */
    public SendGiftController(Activity activity, long receiverId, long roomId,
                              long sceneId) {
        sendType = 2;
        this.receiverId = receiverId;
        this.roomId = roomId;
        this.sceneId = sceneId;
        this.activity = activity;
        handler = new GiftMessageHandler(this);
        sendGiftPresenter = new GiftControl(handler, activity, sendType);
        sendGiftPresenter.clearLocation();
        giftSelectDialog = new SendGiftPanel(activity, sendGiftPresenter, handler, sendType);
    }

    /**
     * Opus constructor: sendType is 3 for video and 8 otherwise, and roomId and sceneId stay 0.
     */
    public SendGiftController(Activity activity, long opusId, long receiverId,
                              boolean isVideo) {
        if (isVideo) {
            sendType = 3;
        } else {
            sendType = 8;
        }
        this.activity = activity;
        this.opusId = opusId;
        this.receiverId = receiverId;
        handler = new GiftMessageHandler(this);
        sendGiftPresenter = new GiftControl(handler, activity, sendType);
        sendGiftPresenter.clearLocation();
        giftSelectDialog = new SendGiftPanel(activity, sendGiftPresenter, handler, sendType);
    }

    /**
     * Maps the shared sendType to the source code used by the big-gift statistic: 4 gives 1, 2
     * gives 2, 3 gives 4, and any other type, including 0 and 8, gives 3.
     */
    public static int getGiftSourceCode() {
        if (sendType == 4) {
            return 1;
        } else if (sendType == 2) {
            return 2;
        } else if (sendType == 3) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * 刷新礼物弹框
     */
    public void refreshGiftDialog() {
        if (activity.isFinishing()) {
            return;
        }

        // The listeners are removed before dismissing, so onDismiss does not fire and chain into
        // showRechargeDialog or back into this method.
        if (payMethodDialog != null && payMethodDialog.isShowing()) {
            payMethodDialog.setOnDismissListener(null);
            payMethodDialog.dismiss();
        }

        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.setOnDismissListener(null);
            rechargeDialog.dismiss();
        }

        // If the panel fails to show, a new panel is built and shown once more without checking
        // the result. Gifts are fetched only when the panel has none, so reopening keeps a list
        // that is already loaded.
        if (showGiftSelectDialog()) {
            if (!giftSelectDialog.hasGifts()) {
                sendGiftPresenter.loadFirstPageGifts();
            }
        } else {
            if (LogUtils.isDebug) {
                LogUtils.debug("sendGift", "show selectGiftDialog failed, try again");
            }
            giftSelectDialog = new SendGiftPanel(activity, sendGiftPresenter, handler, sendType);
            showGiftSelectDialog();
            if (!giftSelectDialog.hasGifts()) {
                sendGiftPresenter.loadFirstPageGifts();
            }
        }
    }

    /**
     * 刷新礼物列表。
     */
    public void loadGiftList() {
        // Does nothing until both the panel and the presenter exist; the result arrives later as
        // message 1.
        if (giftSelectDialog != null && sendGiftPresenter != null) {
            sendGiftPresenter.loadFirstPageGifts();
        }
    }

    /**
     * 展示选择礼物弹出框
     */
    private boolean showGiftSelectDialog() {
        if (giftSelectDialog == null)
            return false;
        // The listeners are set on every show, so a panel rebuilt in refreshGiftDialog gets them
        // as well.
        giftSelectDialog.setGiftAnimListener(giftSelectListener);
        giftSelectDialog.setGiftSendListener(new SendGiftPanel.GiftSendListener() {
            @Override
            public void onGiftSend(int giftId, int giftCount, String imageUrl,
                                   String extraInfo, int giftType,
                                   int giftPrice, boolean isQuickSend) {
                ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_SEND_GIFT, -2L);//启动送礼耗时统计
                // The picked gift is kept in fields because the success reply arrives later as
                // message 6, and onGiftSent builds its event from these values.
                SendGiftController.this.giftId = giftId;
                SendGiftController.this.giftCount = giftCount;
                SendGiftController.this.giftName = ImageUrlUtils.formatUrl(imageUrl);
                SendGiftController.this.giftPrice = giftPrice;
                SendGiftController.this.extraInfo = extraInfo;
                SendGiftController.this.giftType = giftType;
                showLoading("正在送礼");
                // 此处记下上次选择的礼物id
                ConfigPrefs.putInt("keyKtvSelectGiftId", giftId);
                sendGiftPresenter.setQuickGiftSelected(isQuickSend);
                //点击赠送时的统计
                if (sendType != 1) {
                    // The statistic takes a source value derived from the shared sendType.
                    KtvStatistics.onEventWithValue(activity, "ktv_click_gift_sendgift", RechargeUtil.getSourceValue(sendType));
                }
                // The request depends on the static sendType. 0 and 3 use opusId/receiverId, with
                // location 0 or 3. 2 uses sceneId/roomId. 4 passes sceneId as receiver and roomId
                // in the extraId slot. 8 uses opusId/receiverId with location 8. Any other type
                // sends no request.
                if (sendType == 0) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", "0");
                    sendGiftPresenter.sendGiftAtLocation(opusId, receiverId, UserManager.getUserId(),
                            giftId, giftCount, sendFlag, giftType, extraId,
                            extraText, 0);
                } else if (sendType == 2) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", "2");
                    sendGiftPresenter.sendGift(sceneId, giftId, giftCount, roomId, UserManager.getUserId(),
                            sendFlag, true);
                } else if (sendType == 3) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", "3");
                    sendGiftPresenter.sendGiftAtLocation(opusId, receiverId, UserManager.getUserId(),
                            giftId, giftCount, sendFlag, giftType, extraId,
                            extraText, 3);
                } else if (sendType == 4) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", "4");
                    sendGiftPresenter.sendGiftAtLocation(opusId, sceneId, UserManager.getUserId(),
                            giftId, giftCount, sendFlag, giftType, roomId, extraText, 4);
                } else if (sendType == 8) {
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", String.valueOf(sendType));
                    sendGiftPresenter.sendGiftAtLocation(opusId, receiverId, UserManager.getUserId(),
                            giftId, giftCount, sendFlag, giftType, extraId,
                            extraText, sendType);
                }
            }
        });

        return giftSelectDialog.showFromBottom();
    }

    /**
     * 送礼
     */
    public void sendGift(final int giftId, final int giftCount,
                         final String giftUrl, final String extraInfo, final int isSong,
                         final int giftPrice, String sourceTag2) {
        // Same as sendGiftWithSource with send type 0.
        sendGiftWithSource(giftId, giftCount, giftUrl, extraInfo, isSong, giftPrice, sourceTag2, 0);
    }

    /**
     * 送礼
     */
    public void sendGiftWithSource(final int giftId, final int giftCount,
                                   final String giftUrl, final String extraInfo, final int isSong,
                                   final int giftPrice, String sourceTag2, int sendType) {
        // The sendType parameter shadows the static field. It sets the loading text (7 shows the
        // unlock text) and the location passed to the presenter. Success handling in onGiftSent
        // still branches on the static field.
        ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_SEND_GIFT, -2L);//启动送礼耗时统计

        this.giftId = giftId;
        this.giftCount = giftCount;
        this.giftName = ImageUrlUtils.formatUrl(giftUrl);
        this.giftPrice = giftPrice;
        this.extraInfo = extraInfo;
        this.giftType = isSong;
        this.sourceTag = sourceTag2;
        if (sendType == 7) {
            showLoading("正在解锁");
        } else {
            showLoading("正在送礼");
        }
        // The APM parameter is "0" here, whatever send type is passed.
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_SEND_GIFT, "para", "0");
        sendGiftPresenter.sendGiftAtLocation(opusId, receiverId, UserManager.getUserId(), giftId,
                giftCount, sendFlag, isSong, extraId, extraText, sendType);
    }

    /**
     * 展示快速充值弹窗
     */
    private void showFastRecharge() {
        //点击显示快速充值界面的统计
        if (sendType != 1) {
            // The dialog gets the not-enough-coins title and is sized from giftPrice, the price of
            // the gift last tried.
            KtvStatistics.onEventWithValue(activity, "ktv_click_avplaypage_fastrecharge", RechargeUtil.getSourceValue(sendType));
        }

        dialogTitle = activity.getString(KtvStringResource.coin_not_enough_title);
        showRechargeDialog(dialogTitle, giftPrice);
    }

    /**
     * 展示快速充值界面。
     */
    private void showRechargeDialog(String title, int rechargePrice) {
        // Built once with the price and sendType of the first call; later calls only update the
        // existing dialog.
        if (rechargeDialog == null) {
            rechargeDialog = new GiftRechargeDialog(activity, rechargePrice, handler, sendType);
        }
        if (sendGiftPresenter != null && balance == 0) {
            sendGiftPresenter.loadCoinBalance();
        }

        // Rounds the price plus 100 coins up to hundreds. For example, price 250 gives ceil(350 /
        // 100) = 4 units, and price 300 gives ceil(400 / 100) = 4.
        rechargeUnit = (int) Math.ceil((rechargePrice + 100) / 100f);
        rechargeDialog.setOnDismissListener(this);
        rechargeDialog.setCanceledOnTouchOutside(true);
        rechargeDialog.setGiftCount(rechargeUnit);
        rechargeDialog.setStatusText(title);
        rechargeDialog.setCoinBalance(balance);

        // The gift panel is closed so only one sheet shows; dismissing the recharge dialog reopens
        // it through onDismiss.
        if (giftSelectDialog != null && giftSelectDialog.isShowing()) {
            giftSelectDialog.dismiss();
        }

        if (!rechargeDialog.isShowing()) {
            rechargeDialog.show();
        }
    }

    /**
     * 展示选择支付方式的界面。
     */
    public void showPayMethodDialog(int rechargeUnit, int selectedPayWay) {
        // Returns while the dialog is open, so repeated requests do not reset the current
        // selection.
        if (payMethodDialog != null && payMethodDialog.isShowing()) {
            return;
        }

        this.rechargeUnit = rechargeUnit;
        this.selectedAmount = selectedPayWay;
        if (payMethodDialog == null) {
            // Built once; later calls only update the unit and pay way on the same dialog.
            payMethodDialog = new GiftChargeDialog(
                    activity, rechargeUnit, selectedPayWay, handler, sendType);
        }
        payMethodDialog.setCanceledOnTouchOutside(true);
        payMethodDialog.setTitle("选择充值方式");
        payMethodDialog.setGiftId(rechargeUnit);
        payMethodDialog.setSelectedPayWay(selectedPayWay);
        // onDismiss handles its closing by reopening the recharge dialog with the chosen pay way.
        payMethodDialog.setOnDismissListener(this);
        payMethodDialog.show();
    }

    private void reportGiftFailure(int giftId) {
        // Only room sends (type 4) record a failure event.
        if (sendType == 4) {
            KtvStatistics.onEvent(activity, "ktv_kroom_KTVroom_gift_fail_v130");
        }
    }

    private void onGiftSent(int giftCoinCount, int giftId) {
        // The giftId argument comes from the success reply and is used to look up the Gift. The
        // posted events use the values stored in fields when the send started.
        Gift giftObject = null;
        if (giftSelectDialog != null) {
            giftObject = giftSelectDialog.findGiftById(giftId);
            if (giftSelectDialog.hasBigGift(giftId)) {
                KtvStatistics.onEventWithValues(activity, "ktv_animation_gift_ok",
                        String.valueOf(getGiftSourceCode()), "", String.valueOf(giftId));
            }
        }

        dismissLoading();
        // Each send type posts its own EventBus event; sendType 2 posts none. The big-gift id is 0
        // when the panel does not know the gift.
        if (sendType == 0) {
            KtvStatistics.onEventWithValues(activity, "ktv_click_gift_board_sendgift_ok",
                    "1",
                    giftCoinCount < 50 ? "1" : "2", giftId + "#"
                            + giftCoinCount);//点击礼物打赏相关统计
            EventBus.getDefault().post(
                    new GiftSentEvent(opusId, giftCoinCount, this.giftId, giftName,
                            giftCount, giftType, giftPrice, extraInfo,giftObject != null ? giftObject.getBigGiftId() : 0));
        } else if (sendType == 3) {
            KtvStatistics.onEventWithValue(activity, "ktv_click_video_sendgift",
                    "1#" + opusId);
            EventBus.getDefault().post(
                    new PlayerStateEvent(opusId, giftCoinCount, this.giftId, giftName,
                            giftCount,giftObject != null ? giftObject.getBigGiftId() : 0));
        } else if (sendType == 4) {
            EventBus.getDefault().post(
                    new OpusInfo(opusId, giftCoinCount, this.giftId, giftName, giftCount, giftType, giftPrice, extraInfo, sourceTag,giftObject != null ? giftObject.getBigGiftId() : 0));
            if (giftId == 222)
                KtvStatistics.onEventWithValue(activity, "ktv_kroom_ktvroom_time_gift_success", sourceTag);
        } else if (sendType == 8) {
            KtvStatistics.onEventWithValue(activity, "ktv_click_video_teach_flower_succeed", "1#" + opusId);
            EventBus.getDefault().post(new TeachFlowerEvent((int)opusId));
        }

        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_SEND_GIFT, true);//送礼成功
        ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_SEND_GIFT, -2L);//结束送礼耗时统计

        // Paid gifts with giftType 0 make GiftResourceManager load resources again.
        if (giftType == 0 && giftPrice > 0) {
            GiftResourceManager.getInstance().requestLoad(true, 21);
        }
    }

    /**
     * The two recharge dialogs lose their dismiss listener first, so closing them here does not
     * reopen the recharge dialog or the gift panel. Both show methods set the listener again, so
     * the removal only affects this dismissal.
     */
    public void dismissAllDialogs() {
        if (payMethodDialog != null && payMethodDialog.isShowing()) {
            payMethodDialog.setOnDismissListener(null);
            payMethodDialog.dismiss();
        }
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.setOnDismissListener(null);
            rechargeDialog.dismiss();
        }
        if (giftSelectDialog != null && giftSelectDialog.isShowing()) {
            giftSelectDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the pay-method dialog reopens the recharge dialog at rechargeUnit * 100 - 100
        // coins. showRechargeDialog turns that back into the same unit: unit 4 gives 300, and
        // ceil(400 / 100) = 4.
        if (dialog instanceof GiftChargeDialog) {
            GiftChargeDialog dialog2 = (GiftChargeDialog) dialog;
            selectedAmount = dialog2.getSelectedPayWay();
            showRechargeDialog(dialogTitle, rechargeUnit * 100 - 100);
            rechargeDialog.setPayType(dialog2.getSelectedPayWay());
        } else if (dialog instanceof GiftRechargeDialog) {
            // A false flag skips the refresh for one dismissal only, because it is reset to true
            // right after.
            if (dismissRefresh) {
                refreshGiftDialog();
            }
            dismissRefresh = true;
        }
    }

    private void openRechargePage(int amount) {
        // Closes every dialog without their chaining, then opens MyPropertyFragment with the
        // amount, the room and the send type.
        dismissAllDialogs();
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_MONEY", amount);
        bundle.putBoolean("FROM_SENDGIFT", true);
        bundle.putLong("ROOM_ID", roomId);
        bundle.putString("extra_portal", "1");
        bundle.putInt("KeySendGiftType", sendType);
        // 用于指定打开充值界面时，自动激活的tab
        bundle.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
        FragmentLauncher.startFragment(MyPropertyFragment.class, bundle);
    }


    private void showLoading(String tip) {
        // When a LoadingCallback is set it replaces the progress dialog completely. Any older
        // progress dialog is closed before a new one is shown.
        if (loadingCallback != null) {
            loadingCallback.showLoadingText(tip);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = android.app.ProgressDialog.show(activity, "", tip);
    }

    private void dismissLoading() {
        if (loadingCallback != null) {
            loadingCallback.hideLoading();
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {

            // A failure in dismiss is logged and does not reach the handler that called this
            // method.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }

    }

    public int getSelectedAmount() {
        return selectedAmount;
    }

    public int getRechargeUnit() {
        return rechargeUnit;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public long getOpusId() {
        return opusId;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setOpusId(long ppOpusId) {
        opusId = ppOpusId;
    }

    /**
     * Passed to the panel as its animation listener each time the panel is shown.
     */
    public interface GiftSelectListener {

        void onGiftSelected(Gift gift, int anchorX, boolean isFirstSelect, View giftView, int itemTotalCount);

        boolean canSendGift(int giftType, int requestedViewIndex);
    }

    /**
     * Lets the host show its own loading view in place of the progress dialog.
     */
    public interface LoadingCallback {
        void showLoadingText(String tip);

        void hideLoading();
    }


    /**
     * Bridges presenter and dialog callbacks to Messages that run on the thread that built the
     * controller. The controller is held weakly so it can be collected while messages are still
     * queued. Messages that arrive after that are logged and dropped.
     */
    private static class GiftMessageHandler extends Handler implements RechargeCallback, GiftActionListener {
        private final WeakReference<SendGiftController> ownerRef;

        GiftMessageHandler(SendGiftController owner) {
            this.ownerRef = new WeakReference<SendGiftController>(owner);
        }

        @Override
        public void onChooseRecharge(int act, int giftId) {
            // The two ints reach showPayMethodDialog as its recharge unit and selected pay way.
            obtainMessage(153, act, giftId).sendToTarget();
        }

        @Override
        public void onRefreshBalance() {
            sendEmptyMessage(148);
        }

        @Override
        public void onRefreshGiftDialog() {
            sendEmptyMessage(150);
        }

        @Override
        public void onOpenRechargePage(int actId) {
            obtainMessage(149, actId, 0).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            SendGiftController owner = ownerRef.get();
            if (owner == null) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error("send_gift_debug", "handleMessage 被回收 what = " + what);
                }
                return;
            }

            if (what == 1) {
                // An unexpected object in the message, or any failure while applying it, shows a
                // toast. After a list is set, free-gift counts load too, and room sends (type 4)
                // also load the time-capsule count.
                try {
                    List<Gift> giftList = (List<Gift>) msg.obj;
                    if (owner.giftSelectDialog != null) {
                        owner.giftSelectDialog.setGifts(giftList);
                    }
                    owner.sendGiftPresenter.loadFreeGiftNum();
                    if (sendType == 4) {
                        owner.sendGiftPresenter.loadTimeCapsuleCount();
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(owner.activity, "获取礼物列表有点问题哦");
                }

            } else if (what == 2) {
                ToastUtils.showToast(owner.activity, String.valueOf(msg.obj));

            } else if (what == 4) {
                ToastUtils.showToast(owner.activity, String.valueOf(msg.obj));

                // The error state is shown only when the panel has no gifts, so a list that is
                // already loaded stays visible.
                if (owner.giftSelectDialog != null && !owner.giftSelectDialog.hasGifts()) {
                    owner.giftSelectDialog.showErrorState();
                }

            } else if (what == 5) {
                if (owner.giftSelectDialog != null && msg.obj != null) {
                    owner.giftSelectDialog.setFreeGiftNums((FreeGiftNumList) msg.obj);
                }

            } else if (what == 6) {
                // Success reply: arg1 carries the coin count and arg2 the gift id.
                int giftCoinCount = msg.arg1;
                int giftId = msg.arg2;
                owner.onGiftSent(giftCoinCount, giftId);
                owner.dismissAllDialogs();
                reportFlower(giftId, true, 0);

            } else if (what == 7) {
                // Failure reply: code 2801 in arg1 opens the quick-recharge dialog, and any other
                // code shows the message text.
                int giftId = msg.arg2;
                owner.dismissLoading();
                owner.reportGiftFailure(giftId);
                if (msg.arg1 == 2801) {
                    owner.showFastRecharge();
                } else {
                    ToastUtils.showToast(owner.activity, String.valueOf(msg.obj));
                }
                reportFlower(giftId, false, msg.arg1);

            } else if (what == 8) {
                // Stores the balance, then pushes it to whichever of the two dialogs is showing.
                owner.balance = (Long) msg.obj;
                // 送礼界面更新coin余量
                if (owner.giftSelectDialog != null && owner.giftSelectDialog.isShowing()) {
                    owner.giftSelectDialog.setBalance(owner.balance);
                }
                // 充值界面更新coin余量
                if (owner.rechargeDialog != null && owner.rechargeDialog.isShowing()) {
                    owner.rechargeDialog.setCoinBalance(owner.balance);
                }

            } else if (what == 153) {
                // 选择支付方式
                owner.showPayMethodDialog(msg.arg1, msg.arg2);

            } else if (what == 152) {
                owner.dismissAllDialogs();

            } else if (what == 151) {
                // Uses a fixed title and price 900, which gives ceil(1000 / 100) = 10 units.
                owner.dialogTitle = "唱币充值";
                owner.showRechargeDialog(owner.dialogTitle, 900);
            } else if (what == 150) {
                owner.refreshGiftDialog();
            } else if (what == 149) {
                owner.openRechargePage(msg.arg1);
            } else if (what == 148) {
                // The reply returns later as message 8.
                owner.sendGiftPresenter.loadCoinBalance();
            }
        }

        /**
         * 送花统计
         */
        private void reportFlower(int giftId, boolean isSendSuccess, int errorCode) {
            SendGiftController owner = ownerRef.get();
            // Counts only gift id 1 sent with shared sendType 0 from the fast-enter source.
            // Success logs value 1 and failure code 2902 logs value 2. sourceTag is then cleared,
            // so only the first result after such a send is counted.
            if (owner != null && giftId == 1) {
                if (sendType == 0
                        && FAST_ENTER_TAG.equals(owner.sourceTag)) {
                    if (isSendSuccess) {
                        KtvStatistics.onEventWithValue(owner.activity, "ktv_playpage_sendflower", String.valueOf(1));
                    } else {
                        if (errorCode == 2902) {
                            KtvStatistics.onEventWithValue(owner.activity, "ktv_playpage_sendflower", String.valueOf(2));
                        }
                    }
                    owner.sourceTag = "";
                }
            }
        }
    }

    /**
     * Compared by equals against the sourceTag given to sendGift or sendGiftWithSource.
     */
    public static String FAST_ENTER_TAG = "PLAYOPUS_FAST_ENTER";
}
