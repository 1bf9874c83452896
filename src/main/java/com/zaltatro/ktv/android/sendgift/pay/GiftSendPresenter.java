/*
 * Loads the user's gift list, free gift counts, balance and K count, and sends gifts either to a
 * song or room (sendGiftWithCoordinates) or live (sendGiftWithLocation). Both send paths first
 * make sure latitude, longitude and address are cached, requesting a location when any is missing,
 * then issue the request. Results go out as sendMessage codes and EventBus events: 1, 2 and 4 for
 * the gift list, 5 for free counts, 6 and 7 for send success and failure, and 8 for balance. The
 * sending flag and the cached location fields are shared by all the callbacks.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.tag.SourceTag;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.player.UserLevelInfoWrapper;
import com.zaltatro.ktv.android.event.BalanceEvent;
import com.zaltatro.ktv.android.event.KNumEvent;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.helper.LocationCallbacks;
import com.zaltatro.ktv.android.common.helper.LocationHelper;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.protocol.SendLiveGiftRequest;
import com.zaltatro.ktv.android.live.protocol.callback.RequestCallback;
import com.zaltatro.ktv.android.event.GiftSendEvent;
import com.zaltatro.ktv.android.playopus.event.GiftUpdateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.AllGiftRequest;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumRequest;
import com.zaltatro.ktv.android.protocol.gift.MyKRequest;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.android.protocol.gift.SendGiftRequest;
import com.zaltatro.ktv.android.sendgift.presenter.RechargePresenter;
import com.zaltatro.ktv.delegate.UserLevelDelegate;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetManager;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 送礼 Presenter
 */
public class GiftSendPresenter extends RechargePresenter {

    /**
     * 场景类型
     */
    private int sceneType;
    /**
     * When true, a successful send in scene 4 with stored quick index 3 is reported as index 15
     * whatever the gift count.
     */
    private boolean autoSelect = false;

    /**
     * Page size for the single gift-list page that loadGiftList requests.
     */
    private int pageSize = 100;
    /** 经度 */
    private float longitude;
    /** 纬度 */
    private float latitude;
    /**
     * Cached address; an empty value, like a zero latitude or longitude, makes the next send
     * request a location first.
     */
    private String address;
    /**
     * Set while a sendGiftRequest is in flight so repeat calls are dropped; both its callbacks
     * clear it, and the live callbacks clear it too.
     */
    private boolean sending = false;

    /**
     * Passed unchanged to SendGiftRequest on every non-live send.
     */
    private int sendMode = 0;

    /**
     * When true, live sends skip the ktv_live_listener_gift_ok statistics report.
     */
    private boolean liveMode;

    /**
     * The scene type fixed here decides which gift type is loaded and which steps run after a
     * send: scene 1 skips the reload, scene 4 reports the quick index, and scenes 2 and 4 update
     * level info.
     */
    public GiftSendPresenter(Handler handler, Context context, int sceneType) {
        super(handler, context);
        this.sceneType = sceneType;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }
    
    public void setSendMode(int mode){
        this.sendMode = mode;
    }

    /**
     * Requests page 1 of gifts of the given type for the current user; without user info no
     * request is made and no message is sent.
     */
    private void loadGiftList(int type) {
        if (UserInfoHelper.hasUserInfo()) {
            new AllGiftRequest(context).send(type, 1, pageSize, UserInfoHelper.getUserId(),
                    new AllGiftRequest.Callback() {
                        @Override
                        public void success(Object obj) {
                            List<AllGift> list = (List<AllGift>) obj;
                            handleGiftList(list);
                        }

                        public void handleGiftList(List<AllGift> list) {
                            // A null or empty list goes to the handler as a bare message 2, and a
                            // non-empty one goes out as message 1 carrying the list.
                            if (CollectionUtils.isEmpty(list)) {
                                handler.sendEmptyMessage(2);
                            } else {
                                sendMessage(1, list);
                            }
                        }

                        @Override
                        public void fail(int errCode, String errMsg, ProtocolError error) {
                            sendMessage(4, errMsg);
                        }
                    });
        }
    }

    /**
     * Loads gifts for the constructor's scene type, logging in first if needed; a login failure is
     * reported with the same code 4 as a failed gift request.
     */
    public void ensureLoginAndLoadGifts() {
        if (!UserInfoHelper.isLoggedIn()) {
            UserInfoHelper.login(context, new UserInfoHelper.LoginCallback() {

                @Override
                public void onLoginSuccess() {
                    loadGiftList(sceneType);
                }

                @Override
                public void onLoginFail(String msg) {
                    sendMessage(4, msg);
                }
            });
        } else {
            loadGiftList(sceneType);
        }
    }

    /**
     * Does nothing when logged out, and request failures are ignored.
     */
    public void loadFreeGiftNum() {
        if (UserInfoHelper.isLoggedIn()) {
            new FreeGiftNumRequest(context).send(UserInfoHelper.getKugouId(),
                    new FreeGiftNumRequest.Callback() {
                        @Override
                        public void success(Object obj) {
                            FreeGiftNumList freeGiftNum = (FreeGiftNumList) obj;
                            handleFreeGiftNum(freeGiftNum);
                        }

                        public void handleFreeGiftNum(FreeGiftNumList freeGiftNum) {
                            // Listeners get a GiftUpdateEvent on every success: with the received
                            // counts when the list is non-empty, otherwise with a new empty
                            // FreeGiftNumList, while message 5 is sent only in the first case.
                            if (freeGiftNum != null
                                    && CollectionUtils.isNotEmpty(freeGiftNum.getList())) {
                                sendMessage(5, freeGiftNum);

                                EventBus.getDefault().post(new GiftUpdateEvent(freeGiftNum));
                            } else {
                                EventBus.getDefault().post(new GiftUpdateEvent(new FreeGiftNumList()));
                            }
                        }

                        @Override
                        public void fail(int errCode, String errMsg, ProtocolError error) {
                        }
                    });
        }
    }

    /**
     * Asks the target registered as getTimeCapsuleCount to refresh time-capsule info; nothing
     * happens when logged out or when no target is found.
     */
    public void refreshTimeCapsule() {
        if (UserInfoHelper.isLoggedIn()) {
            KtvTargetHolder target = KtvTargetManager.getTarget("getTimeCapsuleCount", "", null);
            if (target != null) {
                target.getKtvTarget().getTimeCapsuleInfo();
            }
        }
    }

    /**
     * Sends a gift with the given location; a call made while another is in flight is dropped,
     * though the location request on the first line still runs.
     */
    private void sendGiftRequest(long souId, int songId, int roomId, final int giftId,
            final int giftNum, float latitude, float longitude, int count, String address,
            int viewId, long crtId, String crtName, final int roomKind) {
        // Passing null starts a location request with no listener, so nothing in this method waits
        // for or reads its result.
        LocationHelper.getInstance(context).requestLocation(null);
        if (!sending) {
            sending = true;
            new SendGiftRequest(context).send(souId, songId, roomId, giftId, giftNum, latitude,
                    longitude, count, address, viewId, crtId, crtName, roomKind, sendMode,
                    new SendGiftRequest.Callback() {
                        @Override
                        public void success(Object obj) {
                            UserLevelInfoWrapper wapper = (UserLevelInfoWrapper) obj;
                            handleSendSuccess(wapper);
                        }

                        public void handleSendSuccess(UserLevelInfoWrapper wapper) {
                            sending = false;
                            // Message 6 carries the gift count and gift id so the receiver can
                            // tell which send finished.
                            sendMessage(6, giftNum, giftId);

                            // Gift id 54 also posts a GiftSendEvent.
                            if (giftId == 54) {
                                EventBus.getDefault().post(new GiftSendEvent());
                            }

                            // Every scene except 1 reloads the gift list after a successful send,
                            // checking login again.
                            if (sceneType != 1) {
                                ensureLoginAndLoadGifts();
                            }

                            // 快捷赠送数量index
                            if (sceneType == 4) {
                                // The stored quick-select index (3 when unset) picks the reported
                                // value. With index 3 the value comes from autoSelect or the gift
                                // count: giftNum 100 gives 9, and an unlisted count such as 20
                                // gives 7. Any other stored index is shifted, by 1 for gift 222
                                // and by 4 otherwise, so stored 2 with gift 10 reports 6.
                                int index = KtvPreferences.getInt("keyKtvSelectQuickGiftIndex", 3);
                                if (index == 3) {
                                    if (autoSelect) {
                                        index = 15;
                                    } else {
                                        if (giftNum == 50) {
                                            index = 8;
                                        } else if (giftNum == 100) {
                                            index = 9;
                                        } else if (giftNum == 300) {
                                            index = 10;
                                        } else if (giftNum == 1314) {
                                            index = 11;
                                        } else if (giftNum == 3344) {
                                            index = 12;
                                        } else if (giftNum == 6666) {
                                            index = 13;
                                        } else if (giftNum == 9999) {
                                            index = 14;
                                        } else if (giftNum == 3344) {
                                            index = 15;
                                        } else {
                                            index = 7;
                                        }
                                    }
                                } else {
                                    if (giftId == 222) {
                                        index += 1;
                                    } else {
                                        index += 4;
                                    }
                                }
                                KtvStatistics.report(context,
                                        "ktv_kroom_recommend_amount_give_success", String.valueOf(index));
                            }

                            // Only scenes 4 and 2 pass the returned level info to
                            // UserLevelDelegate.
                            if (sceneType == 4 || sceneType == 2) {
                                UserLevelDelegate.getInstance().updateLevelInfo(wapper.levelInfo);
                            }
                        }

                        @Override
                        public void fail(int errCode, String errMsg, ProtocolError error) {
                            sending = false;
                            // Message 7 carries the error code, gift id and error text.
                            sendMessage(7, errCode, giftId, errMsg);

                            // After a failure the free gift counts are reloaded, and for room kind
                            // 4 the time capsule is refreshed as well.
                            loadFreeGiftNum();

                            if (roomKind == 4) {
                                // 刷新时光胶囊
                                refreshTimeCapsule();
                            }
                        }
                    });
        }
    }

    /**
     * Sends a live gift using the cached longitude and latitude fields rather than values passed
     * in; extraParam is sent as the request's extra parameter.
     */
    private void sendLiveGift(int rid, final int giftId, final int count, int kcur, int kind,
            int giftType, String extraParam, final boolean autoSend) {
        LocationHelper.getInstance(context).requestLocation(null);
        new SendLiveGiftRequest(context).send(rid, giftId, count, kcur, kind, longitude,
                latitude, giftType, extraParam, new RequestCallback() {

                    @Override
                    public void success(Object obj) {
                        ResultEntity entity = (ResultEntity) obj;
                        handleLiveResult(entity);
                    }

                    public void handleLiveResult(ResultEntity entity) {
                        
                        // The listener report is skipped in live mode; its second value is 2 for
                        // 50 or more gifts and 1 otherwise, and the third joins id and count, for
                        // example 12#66.
                        if (!liveMode) {
                            KtvStatistics.report(context, "ktv_live_listener_gift_ok", "1",
                                    (count >=50) ? "2" : "1", giftId + "#" + count);
                        }
                        sending = false;
                        sendMessage(6, count, giftId);

                        // Only auto sends reload the gift list and report the quick index, which
                        // is 7 when the stored index is the default 3 and stored plus 4 otherwise,
                        // so stored 5 reports 9.
                        if (autoSend) {
                            ensureLoginAndLoadGifts();

                            // 快捷赠送数量index
                            int index = KtvPreferences.getInt("keyKtvSelectQuickGiftIndex", 3);
                            if (index == 3) {
                                index = 7;
                            } else {
                                index += 4;
                            }
                            KtvStatistics.report(context,
                                    "ktv_live_recommend_amount_give_success", String.valueOf(index));
                        }
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        sending = false;
                        sendMessage(7, errCode, giftId, errMsg);
                        
                        loadFreeGiftNum();
                    }
                });
    }

    /**
     * Live send entry point: if latitude or longitude is zero or the address is empty, it requests
     * a location, caches it and then sends; otherwise it sends at once with the cached address as
     * the extra parameter.
     */
    public void sendGiftWithLocation(final int rid, final int giftId, final int count,
            final int kcur, final int kind, final int giftType, final boolean autoSend) {
        if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(address)) {
            final LocationHelper locationHelper = LocationHelper.getInstance(context);
            locationHelper.requestLocation(new LocationCallbacks.Listener() {

                @Override
                public void onLocationReceived(LocationCallbacks.Result result, int flag) {
                    // The listener caches the location before sending, so later sends can reuse it
                    // without a new request.
                    longitude = (float) result.longitude;
                    latitude = (float) result.latitude;
                    // When the result has no address, the helper's own address is used instead.
                    address = result.address;
                    if (TextUtils.isEmpty(address)) {
                        address = locationHelper.getAddress();
                    }

                    if (DebugLog.enabled) {
                        DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:"
                                + latitude);
                    }
                    // 已经获取位置,发送请求
                    sendLiveGift(rid, giftId, count, kcur, kind, giftType, address, autoSend);
                }

                // On error the cached fields keep their old values, so the next send requests a
                // location again, and this send goes ahead with an empty extra parameter.
                @Override
                public void onLocationError(int errCode) {
                    if (DebugLog.enabled) {
                        DebugLog.log("getLocation onError longitude:" + 0f + " latitude:" + 0f);
                    }
                    // 没有获取位置，发送请求
                    sendLiveGift(rid, giftId, count, kcur, kind, giftType, "", autoSend);
                }
            });
            locationHelper.setTag(SourceTag.of("KtvGiftControl"));
        } else {
            // 有位置信息,发送请求
            sendLiveGift(rid, giftId, count, kcur, kind, giftType, address, autoSend);
        }
    }

    /**
     * Song or room send entry point with the same cache check as sendGiftWithLocation, passing the
     * cached or freshly received coordinates and address to sendGiftRequest.
     */
    public void sendGiftWithCoordinates(final long souId, final int songId,
            final int roomId, final int giftId, final int giftNum, final int count,
            final int viewId, final long crtId, final String crtName, final int roomKind) {
        if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(address)) {
            final LocationHelper locationHelper = LocationHelper.getInstance(context);
            locationHelper.requestLocation(new LocationCallbacks.Listener() {

                @Override
                public void onLocationReceived(LocationCallbacks.Result result, int flag) {
                    longitude = (float) result.longitude;
                    latitude = (float) result.latitude;
                    address = result.address;
                    if (TextUtils.isEmpty(address)) {
                        address = locationHelper.getAddress();
                    }

                    if (DebugLog.enabled) {
                        DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:"
                                + latitude);
                    }
                    // 已经获取位置,发送请求
                    sendGiftRequest(souId, songId, roomId, giftId, giftNum, latitude, longitude,
                            count, address, viewId, crtId, crtName, roomKind);
                }

                // On error the request carries 0, 0 and an empty address, while the cached fields
                // stay as they were, so the next send requests a location again.
                @Override
                public void onLocationError(int errCode) {
                    if (DebugLog.enabled) {
                        DebugLog.log("getLocation onError longitude:" + 0f + " latitude:" + 0f);
                    }
                    // 没有获取位置，发送请求
                    sendGiftRequest(souId, songId, roomId, giftId, giftNum, 0f, 0f,
                            count, "", viewId, crtId, crtName, roomKind);
                }
            });
            locationHelper.setTag(SourceTag.of("KtvGiftControl"));
        } else {
            // 有位置信息,发送请求
            sendGiftRequest(souId, songId, roomId, giftId, giftNum, latitude, longitude,
                    count, address, viewId, crtId, crtName, roomKind);
        }
    }

    /**
     * Refreshes the cached location without sending anything; an error resets all three fields,
     * which makes the next send request a location.
     */
    public void updateLocation() {
        final LocationHelper locationHelper = LocationHelper.getInstance(context);
        locationHelper.requestLocation(new LocationCallbacks.Listener() {

            @Override
            public void onLocationReceived(LocationCallbacks.Result result, int flag) {
                longitude = (float) result.longitude;
                latitude = (float) result.latitude;
                address = result.address;
                if (TextUtils.isEmpty(address)) {
                    address = locationHelper.getAddress();
                }

                if (DebugLog.enabled) {
                    DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:"
                            + latitude);
                }
            }

            @Override
            public void onLocationError(int errCode) {
                longitude = 0f;
                latitude = 0f;
                address = "";

                if (DebugLog.enabled) {
                    DebugLog.log("getLocation onError longitude:" + longitude + " latitude:"
                            + latitude);
                }
            }
        });
        locationHelper.setTag(SourceTag.of("KtvGiftControl"));
    }

    /**
     * A null property counts as 0 kb; the total goes out both as message 8 and as a BalanceEvent,
     * and a failure only shows a toast.
     */
    @Override
    public void loadBalance() {
        new MyPropertyRequest(context).send(UserInfoHelper.getKugouId(),
                new MyPropertyRequest.Callback() {
                    @Override
                    public void success(Object obj) {
                        MyProperty property = (MyProperty) obj;
                        handleBalance(property);
                    }

                    public void handleBalance(MyProperty property) {
                        if (property == null) {
                            property = new MyProperty();
                            property.setTotalKb(0);
                        }
                        sendMessage(8, property.getTotalKb());
                        EventBus.getDefault().post(new BalanceEvent(property.getTotalKb()));
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        ToastUtils.showToast(context, "获取唱币余额失败");
                    }
                });
    }
    
    public void setLiveMode(boolean isLiveMode) {
        this.liveMode = isLiveMode;
    }

    /**
     * Posts KNumEvent(true, count) on a non-null result and KNumEvent(false, errCode) on failure;
     * a null result posts nothing.
     */
    public void loadMyKNum() {
        new MyKRequest(context).send(UserInfoHelper.getKugouId(),
                new MyKRequest.Callback() {
                    
                    @Override
                    public void success(Object obj) {
                        MyKBean bean = (MyKBean) obj;
                        handleMyK(bean);
                    }

                    public void handleMyK(MyKBean bean) {
                        if (bean != null) {
                            EventBus.getDefault().post(new KNumEvent(true , bean.getkNum()));
                        }
                    }
                    
                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        EventBus.getDefault().post(new KNumEvent(false , errCode));
                    }
                });
    }
}
