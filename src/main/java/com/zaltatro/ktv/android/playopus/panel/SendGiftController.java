/*
 * Drives sending a gift in one of four modes fixed by the constructor: it shows GiftPanelDialog,
 * sends the chosen gift through GiftSendPresenter and handles results that arrive as messages on
 * SendGiftHandler. The presenter and every gift, pay and recharge dialog get that handler, so list
 * loads, send outcomes, balance updates and dialog requests all come back through handleMessage.
 * The chosen gift waits in fields until its result so onGiftSent can build the mode's success
 * event. Recharge and pay-type dialogs chain through onDismiss, so code that closes them on
 * purpose clears that listener first. The static lastSendType follows the newest instance.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.helper.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.event.OpusGiftReceivedEvent;
import com.zaltatro.ktv.android.event.VideoGiftReceivedEvent;
import com.zaltatro.ktv.android.playopus.event.KtvRoomGiftReceivedEvent;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.pay.GiftSendPresenter;
import com.zaltatro.ktv.android.sendgift.stat.GiftStatKeys;
import com.zaltatro.ktv.android.sendgift.ui.GiftPanelDialog;
import com.zaltatro.ktv.android.sendgift.widget.GiftPayDialog;
import com.zaltatro.ktv.android.sendgift.widget.RechargeDialog;
import com.zaltatro.ktv.delegate.KtvDelegate;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.listener.GiftDialogListener;
import com.zaltatro.ktv.listener.RechargePayListener.RechargeCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 多方送礼主流程处理类
 *
 */
public class SendGiftController extends KtvDelegate implements DialogInterface.OnDismissListener {
    /**
     * A send counts toward the quick-flower statistic only when extraTag equals this value, the
     * mode is 0 and the gift id is 1; extraTag is cleared afterwards.
     */
    public static String fastEnterTag = "PLAYOPUS_FAST_ENTER";
    /**
     * The mode this controller was built for, which its sends, handler and events use. 0 is opus,
     * 2 is room with location, 3 is video, 4 is KTV room.
     */
    private int sendType = 0;
    /**
     * The mode of the most recently built controller, which the static getSendType maps.
     */
    private static int lastSendType = 0;
    /**
     * Used only when no ProgressListener is set; showProgress closes any showing instance before
     * creating a new one.
     */
    protected Dialog progressDialog;
    /**
     * Last pay method, set by showPayTypeDialog or read back from the pay dialog when it closes.
     */
    private int payType = 0;
    /**
     * Count given to both recharge dialogs. showRechargeDialog sets it to ceil((price + 100) /
     * 100), so price 250 gives 4, and the pay dialog's dismissal turns it back into price
     * pageCount * 100 - 100, so 4 gives 300, which maps to 4 again.
     */
    private int pageCount = 10;
    /**
     * 赠送类型
     */
    private int roomType = 0;
    /**
     * 余额
     */
    private long balance = 0;
    /**
     * 赠送id
     */
    private int targetId;
    /**
     * Opus being gifted in modes 0 and 3 and the key of the success event; mode 4 also passes it,
     * and there only setOpusId moves it from 0.
     */
    private long opusId = 0;
    /**
     * Mode 2 passes it to sendGiftWithLocation; mode 4 sends it in the slot where modes 0 and 3
     * send extraId. It is also handed to MyPropertyFragment.
     */
    private int roomId;
    private long extraId = 0;
    /**
     * Sent with modes 0, 3 and 4 and with sendGiftDirect; changed only through setExtraInfo.
     */
    private String extraInfo = "";
    /**
     * 充值完成后，是否刷新数据
     */
    private boolean autoRefresh = true;
    /**
     * Given to giftDialog on each show, so a listener set later applies from the next
     * showGiftDialog.
     */
    private GiftSelectListener giftListener;
    /**
     * 赠送礼物id
     */
    private int giftId;
    /**
     * Together with giftId, these fields hold the gift last sent until its result arrives;
     * onGiftSent copies them into the success event and onRechargeClicked uses giftPrice as the
     * recharge price.
     */
    private int giftCount;
    private String giftName;
    private int giftPrice;
    private String giftImage;
    private int giftFlag;
    /**
     * Set before each recharge dialog and reused when the pay dialog's dismissal reopens that
     * dialog.
     */
    private String rechargeTitle;
    /**
     * Mode 2 passes it first to sendGiftWithLocation; mode 4 sends it where other modes send
     * targetId. Only the mode-2 constructor and setKtvRoomId set it.
     */
    private int ktvRoomId;

    private int selectedAmount;
    private Activity activity;
    /**
     * Shared with the presenter and every gift, pay and recharge dialog this class builds, so all
     * their results come back through its messages.
     */
    private SendGiftHandler sendHandler;
    /**
     * payTypeDialog and moneyDialog are built on first use and then reused; giftDialog is built by
     * each constructor and rebuilt once if it fails to show.
     */
    private GiftPayDialog payTypeDialog;
    private RechargeDialog moneyDialog;
    private GiftSendPresenter giftSender;
    private GiftPanelDialog giftDialog;
    /**
     * When set, it replaces the built-in ProgressDialog for both showing and hiding.
     */
    private ProgressListener progressListener;
    /**
     * Set by the mode-4 constructor or by sendGiftDirect; carried in the mode-4 success event and
     * cleared after a quick-flower report.
     */
    private String extraTag;

    /**
     * Mode 2. Every constructor overwrites the static lastSendType, so getSendType follows the
     * newest controller. The handler is built first because the presenter and dialog take it, and
     * the presenter is built before the dialog, which takes the presenter.
     */
    public SendGiftController(Activity activity, int targetId, int roomId, int ktvRoomId) {
        sendType = 2;
        lastSendType = sendType;
        this.targetId = targetId;
        this.roomId = roomId;
        this.ktvRoomId = ktvRoomId;
        this.activity = activity;
        sendHandler = new SendGiftHandler(this);
        giftSender = new GiftSendPresenter(sendHandler, activity, sendType);
        giftSender.updateLocation();
        giftDialog = new GiftPanelDialog(activity, giftSender, sendHandler, sendType);
    }

    /**
     * Mode 4. ktvRoomId and opusId stay 0 here until setKtvRoomId or setOpusId changes them.
     */
    public SendGiftController(Activity activity, int targetId, int roomId, String tag) {
        sendType = 4;
        lastSendType = sendType;
        this.targetId = targetId;
        this.roomId = roomId;
        this.activity = activity;
        sendHandler = new SendGiftHandler(this);
        giftSender = new GiftSendPresenter(sendHandler, activity, sendType);
        giftSender.updateLocation();
        giftDialog = new GiftPanelDialog(activity, giftSender, sendHandler, sendType);
        extraTag = tag;
    }


    /**
     * Mode 0 with a room type, which every send in this mode passes on.
     */
    public SendGiftController(Activity activity, long opusId, int targetId, int roomType) {
        sendType = 0;
        lastSendType = sendType;
        this.activity = activity;
        this.opusId = opusId;
        this.targetId = targetId;
        this.roomType = roomType;
        sendHandler = new SendGiftHandler(this);
        giftSender = new GiftSendPresenter(sendHandler, activity, sendType);
        giftSender.updateLocation();
        giftDialog = new GiftPanelDialog(activity, giftSender, sendHandler, sendType);
    }

    /**
     * When isVideo is false, sendType is set to opus mode (0).
     */
    public SendGiftController(Activity activity, long opusId, int targetId, boolean isVideo) {
        // true gives video mode 3; roomType stays 0 in both cases.
        if (isVideo) {
            sendType = 3;
        } else {
            sendType = 0;
        }
        lastSendType = sendType;
        this.activity = activity;
        this.opusId = opusId;
        this.targetId = targetId;
        sendHandler = new SendGiftHandler(this);
        giftSender = new GiftSendPresenter(sendHandler, activity, sendType);
        giftSender.updateLocation();
        giftDialog = new GiftPanelDialog(activity, giftSender, sendHandler, sendType);
    }

    /**
     * 展现送礼界面
     */
    public void showGiftDialog() {
        // A dialog cannot be shown on a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // Dismiss listeners are cleared first; otherwise onDismiss would open the recharge dialog
        // after the pay dialog, or reopen this gift dialog after the recharge dialog.
        if (payTypeDialog != null && payTypeDialog.isShowing()) {
            payTypeDialog.setOnDismissListener(null);
            payTypeDialog.dismiss();
        }
        if (moneyDialog != null && moneyDialog.isShowing()) {
            moneyDialog.setOnDismissListener(null);
            moneyDialog.dismiss();
        }
        // If the first show fails, one new panel is built and shown, and the second result is not
        // checked. Gifts load only when the panel has none yet.
        if (showGiftSelector()) {
            if (!giftDialog.hasGiftData()) {
                //更新礼物列表
                giftSender.ensureLoginAndLoadGifts();
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.log("sendGift", "show selectGiftDialog failed, try again");
            }
            giftDialog = new GiftPanelDialog(activity, giftSender, sendHandler, sendType);
            showGiftSelector();
            if (!giftDialog.hasGiftData()) {
                //更新礼物列表
                giftSender.ensureLoginAndLoadGifts();
            }
        }
    }

    /**
     * 刷新送礼对话框礼物列表
     */
    public void refreshGiftList() {
        // Nothing is requested until both the dialog and the presenter exist; the list arrives
        // later as message 1.
        if (giftDialog == null || giftSender == null) {
            return;
        }
        giftSender.ensureLoginAndLoadGifts();
    }

    public boolean isGiftDialogShowing() {
        return giftDialog != null && giftDialog.isShowing();
    }


    /**
     * Registers both listeners again on every call and returns whether showFromBottom succeeded,
     * which showGiftDialog uses to decide on a retry.
     */
    private boolean showGiftSelector() {
        if (giftDialog == null) {
            return false;
        }
        giftDialog.setGiftSelectListener(giftListener);
        giftDialog.setGiftSendListener(new GiftPanelDialog.OnGiftSendListener() {
            @Override
            public void onSendGift(int id, int count, String ImageUrl, String origGiftName,
                                   int flag, int price,
                                   boolean isAutoSelect) {
                // Opens a performance record that onGiftSent closes with a success result.
                ApmManager.getInstance().startRecord(ApmDataEnum.SEND_GIFT, -2L);
                giftId = id;
                giftCount = count;
                giftName = ImageUrlUtils.format(origGiftName);
                giftPrice = price;
                giftImage = ImageUrl;
                giftFlag = flag;
                // The progress stays until message 6 or 7 hides it.
                showProgress("正在送礼");
                //保存KEY
                KtvPreferences.putInt( "keyKtvSelectGiftId",
                        id);
                giftSender.setAutoSelect(isAutoSelect);
                // Mode 1 records no click statistic; the value for other modes comes from
                // GiftStatKeys.
                if (sendType != 1) {
                    KtvStatistics.onEventValue(activity, "ktv_click_gift_sendgift",
                            GiftStatKeys.fromSendType(sendType));

                }
                // Modes 0 and 3 make the same call except for its last argument; mode 4 puts
                // ktvRoomId where targetId goes and roomId where extraId goes; mode 2 uses the
                // location call.
                if (sendType == 0) {
                    ApmManager.getInstance().putParam(ApmDataEnum.SEND_GIFT, "para", "0");
                    giftSender.sendGiftWithCoordinates(opusId, targetId, UserInfoHelper.getUserId(),
                            id, count, roomType, flag, extraId, extraInfo, 0);
                } else if (sendType == 2) {
                    ApmManager.getInstance().putParam(ApmDataEnum.SEND_GIFT, "para", "2");
                    giftSender.sendGiftWithLocation(ktvRoomId, id, count, roomId,
                            UserInfoHelper.getUserId(), roomType, true);
                } else if (sendType == 3) {
                    ApmManager.getInstance().putParam(ApmDataEnum.SEND_GIFT, "para", "3");
                    giftSender
                            .sendGiftWithCoordinates(opusId, targetId, UserInfoHelper.getUserId(), id,
                                    count,
                                    roomType, flag, extraId, extraInfo, 3);
                } else if (sendType == 4) {
                    ApmManager.getInstance().putParam(ApmDataEnum.SEND_GIFT, "para", "4");
                    giftSender
                            .sendGiftWithCoordinates(opusId, ktvRoomId, UserInfoHelper.getUserId(), id,
                                    count, roomType, flag, roomId, extraInfo,
                                    4);
                }

            }
        });
        return giftDialog.showFromBottom();
    }

    /**
     * 设置支付类型
     */
    public void setMoneyType(int type) {
        selectedAmount = type;
        if (giftSender != null) {
            giftSender.setSendMode(type);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 直接赠送礼物
     */
    public void sendGiftDirect(int id, int count, String origGiftName, String imageUrl,
                               int flag, int price,String tag) {
        ApmManager.getInstance().startRecord(ApmDataEnum.SEND_GIFT, -2L);
        giftId = id;
        giftCount = count;
        giftName = ImageUrlUtils.format(origGiftName);
        giftPrice = price;
        giftImage = imageUrl;
        giftFlag = flag;
        extraTag = tag;
        showProgress("正在送礼");
        ApmManager.getInstance().putParam(ApmDataEnum.SEND_GIFT, "para", "0");
        giftSender.sendGiftWithCoordinates(opusId, targetId, UserInfoHelper.getUserId(), id, count,
                roomType, flag, extraId, extraInfo, 0);
    }

    /**
     * Reached on failure code 2801; opens the recharge dialog priced at the gift last sent.
     */
    private void onRechargeClicked() {
        if (sendType != 1) {
            KtvStatistics.onEventValue(activity, "ktv_click_avplaypage_fastrecharge",
                    GiftStatKeys.fromSendType(sendType));
        }
        rechargeTitle = activity.getString(ResourceIds.StringIds.rechargeDialogTitle);
        showRechargeDialog(rechargeTitle, giftPrice);
    }

    /**
     * moneyDialog keeps the price from its first build; later calls only update count, title and
     * balance. A balance of 0 is taken as not loaded and triggers a load whose result, message 8,
     * updates the dialog if it is showing. Example: price 900 gives ceil(1000 / 100) = 10, and
     * price 0 gives 1.
     */
    private void showRechargeDialog(String title, int price) {
        if (moneyDialog == null) {
            moneyDialog = new RechargeDialog(activity, price, sendHandler, sendType);
        }
        if (giftSender != null && balance == 0) {
            //获取余额
            giftSender.loadBalance();
        }
        pageCount = (int) Math.ceil((price + 100) / 100f);
        moneyDialog.setOnDismissListener(this);
        moneyDialog.setCanceledOnTouchOutside(true);
        moneyDialog.setGiftCount(pageCount); // 面值
        moneyDialog.setDialogTitle(title);
        moneyDialog.setBalance(balance);
        // The gift panel closes so only the recharge dialog shows; closing the recharge dialog
        // reopens the panel through onDismiss.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (!moneyDialog.isShowing()) {
            moneyDialog.show();
        }
    }

    /**
     * Reached through message 153; a second request while the dialog is showing is ignored. The
     * count is also passed to setGiftId.
     */
    public void showPayTypeDialog(int giftCount, int payType) {
        if (payTypeDialog != null && payTypeDialog.isShowing()) {
            return;
        }
        this.pageCount = giftCount;
        this.payType = payType;
        if (payTypeDialog == null) {
            payTypeDialog = new GiftPayDialog(activity, giftCount, payType, sendHandler,sendType);
        }
        payTypeDialog.setCanceledOnTouchOutside(true);
        payTypeDialog.setTitle("选择充值方式");
        payTypeDialog.setGiftId(giftCount);
        payTypeDialog.setPayType(payType);
        // On dismissal, onDismiss opens the recharge dialog priced pageCount * 100 - 100, so 4
        // becomes 300.
        payTypeDialog.setOnDismissListener(this);
        payTypeDialog.show();
    }
    /**
     * 赠送失败统计
     */
    private void logSendFailed(int flag) {
        // Only mode 4 records a failure statistic.
        if (sendType == 4) {
            KtvStatistics.onEvent(activity, "ktv_kroom_KTVroom_gift_fail_v130");
        }
    }

    /**
     * The giftId parameter is the id reported with message 6 and is used for the lookup and the
     * big-gift statistic, while the events carry the fields saved at send time. Mode 2 posts no
     * event.
     */
    protected void onGiftSent(int giftsCount, int giftId) {
        Gift gift = null;
        if (giftDialog != null) {
            gift = giftDialog.findGiftById(giftId);
            if (giftDialog.isBigGiftReady(giftId)) {
                KtvStatistics.onEvent(activity, "ktv_animation_gift_ok",
                        String.valueOf(getSendType()), "",
                        String.valueOf(giftId));
            }
        }

        hideProgress();
        if (sendType == 0) {
            // For gift 12 sent 50 times the param is "12#50" and the count bucket is "2"; fewer
            // than 50 gives "1".
            String param = giftId + "#" + giftsCount;
            KtvStatistics.onEvent(activity,
                    "ktv_click_gift_board_sendgift_ok", "1",
                    giftsCount >= 50 ? "2" : "1", param);
            EventBus.getDefault().post(
                    new OpusGiftReceivedEvent(opusId,
                            giftsCount, this.giftId, giftName, giftCount, giftFlag,
                            giftPrice, giftImage,
                            gift != null ? gift.getBigGiftId() : 0));
        } else if (sendType == 3) {
            String param = "1#" + opusId;
            KtvStatistics.onEventValue(activity, "ktv_click_video_sendgift", param);
            EventBus.getDefault().post(
                    new VideoGiftReceivedEvent(opusId, giftsCount, this.giftId, giftName, giftCount,
                            gift != null ? gift.getBigGiftId() : 0));
        } else if (sendType == 4) {
            EventBus.getDefault().post(
                    new KtvRoomGiftReceivedEvent(opusId,
                            giftsCount, this.giftId, giftName, giftCount, giftFlag,
                            giftPrice, giftImage, extraTag,
                            gift != null ? gift.getBigGiftId() : 0));
            if (giftId == 222) {
                KtvStatistics.onEventValue(activity,
                        "ktv_kroom_ktvroom_time_gift_success", extraTag);
            }
        }
        // Closes the record opened when the gift was sent.
        ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);
        ApmManager.getInstance().endRecord(ApmDataEnum.SEND_GIFT, -2L);
    }

    private void openMyProperty(int selectMoney) {
        // Dialogs close with their listeners cleared, so none reopens another before the property
        // page starts.
        dismissAllDialogs();
        Bundle args = new Bundle();
        args.putInt("SELECT_MONEY", selectMoney);
        args.putBoolean("FROM_SENDGIFT", true);
        args.putInt("ROOM_ID", roomId);
        args.putString("extra_portal", "1");
        args.putInt("KeySendGiftType", sendType);
        args.putInt(MyPropertyFragment.tabIndexKey, 1);
        FragmentLauncher.startFragment(MyPropertyFragment.class, args);
    }

    private void showProgress(String txt) {
        if (progressListener != null) {
            progressListener.show(txt);
        } else {
            // Any showing dialog is closed first, so a new call does not stack a second progress
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(activity, "", txt);
        }

    }

    private void hideProgress() {
        if (progressListener != null) {
            progressListener.dismiss();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            // Exceptions from dismiss are logged and not rethrown.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Pay and recharge dismiss listeners are cleared so that closing them does not start the
     * onDismiss chain; showRechargeDialog and showPayTypeDialog set them again.
     */
    public void dismissAllDialogs() {
        if (payTypeDialog != null && payTypeDialog.isShowing()) {
            payTypeDialog.setOnDismissListener(null);
            payTypeDialog.dismiss();
        }
        if (moneyDialog != null && moneyDialog.isShowing()) {
            moneyDialog.setOnDismissListener(null);
            moneyDialog.dismiss();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When the pay dialog closes, its pay type is kept and the recharge dialog opens with the
        // price rebuilt from pageCount; that call builds moneyDialog if needed, so it is non-null
        // for setPayType.
        if (dialog instanceof GiftPayDialog) {
            GiftPayDialog payType = (GiftPayDialog) dialog;
            this.payType = payType.getPayType();
            showRechargeDialog(rechargeTitle, pageCount * 100 - 100);
            moneyDialog.setPayType(payType.getPayType());
        } else if (dialog instanceof RechargeDialog) {
            // When the recharge dialog closes, the gift panel reopens unless autoRefresh is false,
            // and autoRefresh returns to true either way.
            if (autoRefresh) {
                showGiftDialog();
            }
            autoRefresh = true;//还原
        }
    }

    public void setGiftTab(int gifTabId) {
        if (giftDialog != null) {
            giftDialog.setFreeGiftCount(gifTabId);
        }
    }

    public void setGiftInfo(String songName, String songHash) {
        if (giftDialog != null) {
            giftDialog.setUserInfo(songName, songHash);
        }
    }

    public int getPayType() {
        return payType;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTargetId() {
        return targetId;
    }

    public long getOpusId() {
        return opusId;
    }

    public int getRoomType() {
        return roomType;
    }


    public void setKtvRoomId(int ktvRoomId) {
        this.ktvRoomId = ktvRoomId;
    }

    public int getKtvRoomId() {
        return ktvRoomId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public void setGiftListener(GiftSelectListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Maps the mode of the most recently built controller to the statistics code: 4 gives 1, 2
     * gives 2, 3 gives 4, and anything else (opus) gives 3.
     */
    public static int getSendType() {
        if (lastSendType == 4) {
            return 1;
        } else if (lastSendType == 2) {
            return 2;
        } else if (lastSendType == 3) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * 送礼监听
     */
    public interface GiftSelectListener {
        void onGiftClick(Gift gift, int giftsCount, boolean isAutoSelect, View v, int index);

        boolean onGiftCheck(int giftId, int giftsCount);
    }

    /**
     * When set through setProgressListener, its show and dismiss take the place of the
     * ProgressDialog.
     */
    public interface ProgressListener {
        void show(String msg);

        void dismiss();
    }

    // ---------------------监听----------------------

    private static class SendGiftHandler extends Handler implements RechargeCallback, GiftDialogListener.GiftDialogCallback {
        private final WeakReference<SendGiftController> controllerRef;

        SendGiftHandler(SendGiftController delegate) {
            this.controllerRef = new WeakReference<>(delegate);
        }

        @Override
        public void postGiftUpdate(int giftCount, int payType) {
            // Message 153 carries the count in arg1 and the pay type in arg2 to showPayTypeDialog.
            this
                    .obtainMessage(153, giftCount, payType)
                    .sendToTarget();
        }

        @Override
        public void postGiftListRefresh() {
            // Message 148 reloads the balance, and the result comes back as message 8.
            this.sendEmptyMessage(148);
        }

        @Override
        public void postShowGiftDialog() {
            this.sendEmptyMessage(150);
        }

        @Override
        public void postOpenProperty(int selectMoney) {
            // Message 149 carries the selected amount in arg1 to openMyProperty.
            this
                    .obtainMessage(149,
                            selectMoney, 0).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            SendGiftController delegate = this.controllerRef.get();
            // A message that arrives after the controller is collected is dropped with a trace.
            if (delegate == null) {
                if (DebugLog.isLogEnabled()) {
                    DebugLog.trace("jdoe_gift",
                            "handleMessage 被回收 what = " + what);
                }
                return;
            }
            switch (what) {
                case 1:
                    try {
                        // Any exception while applying the list, including a payload of the wrong
                        // type, ends in a toast. After the list is set, free gift counts load
                        // (result message 5), and mode 4 also refreshes the time capsule.
                        List<AllGift> gifts = (List<AllGift>) msg.obj;
                        if (delegate.giftDialog != null) {
                            delegate.giftDialog.setGiftData(gifts);
                        }
                        //获取免费礼物赠送数量
                        delegate.giftSender.loadFreeGiftNum();
                        if (delegate.sendType == 4) {
                            delegate.giftSender.refreshTimeCapsule();
                        }
                    } catch (Exception e) {
                        ToastUtils.showText(delegate.activity,
                                "获取礼物列表有点问题哦");
                    }
                    break;
                case 2:
                    String msg1 = String.valueOf(msg.obj);
                    ToastUtils.showText(delegate.activity, msg1);
                    break;
                case 4:
                    String msg2 = String.valueOf(msg.obj);
                    ToastUtils.showText(delegate.activity, msg2);
                    // A failed load shows the error view only when no list is shown yet, so an
                    // earlier list survives a failed refresh.
                    if (delegate.giftDialog != null && !delegate.giftDialog.hasGiftData()) {
                        delegate.giftDialog.showLoadError();
                    }
                    break;
                case 5:
                    if (delegate.giftDialog != null && msg.obj != null) {
                        delegate.giftDialog.setFreeGiftNums((FreeGiftNumList) msg.obj);
                    }
                    break;
                case 6: {
                    //赠送成功
                    int giftsCount = msg.arg1;
                    int giftId = msg.arg2;
                    delegate.onGiftSent(giftsCount, giftId);
                    delegate.dismissAllDialogs();
                    reportFlowerSend(giftId, true, 0);
                    break;
                }
                case 7: {
                    //赠送失败
                    String errMsg = String.valueOf(msg.obj);
                    int flag = msg.arg2;
                    delegate.hideProgress();
                    delegate.logSendFailed(flag);
                    if (msg.arg1 == 2801) {
                        delegate.onRechargeClicked();
                    } else {
                        ToastUtils.showText(delegate.activity, errMsg);
                    }
                    reportFlowerSend(flag, false, msg.arg1);
                    break;
                }
                case 8: {
                    //成功请求余额，更新余额
                    delegate.balance = (Long) msg.obj;
                    if (delegate.giftDialog != null && delegate.giftDialog.isShowing()) {
                        //更新礼物余额
                        delegate.giftDialog.setBalance(delegate.balance);
                    }
                    if (delegate.moneyDialog != null && delegate.moneyDialog.isShowing()) {
                        //更新充值界面余额
                        delegate.moneyDialog.setBalance(delegate.balance);
                    }
                    break;
                }
                case 153:
                    delegate.showPayTypeDialog(msg.arg1, msg.arg2);
                    break;
                case 152:
                    delegate.dismissAllDialogs();
                    break;
                case 151:
                    // Fixed title and price 900, which give pageCount 10.
                    delegate.rechargeTitle = "唱币充值";
                    delegate.showRechargeDialog(delegate.rechargeTitle, 900);
                    break;
                case 150:
                    delegate.showGiftDialog();
                    break;
                case 149:
                    delegate.openMyProperty(msg.arg1);
                    break;
                case 148:
                    delegate.giftSender.loadBalance();
                    break;
                default:
                    break;
            }
        }

        /**
         * Counts only gift id 1 in mode 0 tagged with fastEnterTag. Success logs value 1, failure
         * logs value 2 only for code 2902, and other failures log nothing. The tag is cleared
         * after either outcome, so later sends are not counted.
         */
        private void reportFlowerSend(int giftId, boolean success, int code) {
            SendGiftController delegate = this.controllerRef.get();
            if (delegate == null) {
                return;
            }
            if (giftId == 1) {
                if (delegate.sendType == 0 && fastEnterTag.equals(delegate.extraTag)) {
                    if (success) {
                        KtvStatistics.onEventValue(delegate.activity, "ktv_playpage_sendflower", String.valueOf(1));
                    } else {
                        if (code == 2902) {
                            KtvStatistics.onEventValue(delegate.activity, "ktv_playpage_sendflower", String.valueOf(2));
                        }
                    }
                    delegate.extraTag = "";
                }

            }

        }
    }
}
