/*
 * Drives the gift flows: loading the gift list (logging in first if needed), free-gift and
 * time-capsule counts, coin and K-bean balances, and sending gifts either in a live room or to a
 * user or opus. Results go to the Handler under the public message codes or are posted on
 * EventBus. Both send paths reuse a cached location (two coordinates plus an address) when one is
 * complete; otherwise they start LocationHelper and send from its callback. The sending flag is
 * set only in sendGiftRequest and cleared by both send paths' callbacks.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.stats.StatsKeyProvider;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.player.UserLevelInfoWrapper;
import com.zaltatro.ktv.android.event.MyKBeanEvent;
import com.zaltatro.ktv.android.event.PlayerLevelEvent;
import com.zaltatro.ktv.android.event.TotalKbEvent;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.common.log.LocationListener;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.LiveRoomSendGiftProtocol;
import com.zaltatro.ktv.android.playopus.event.GiftNumEvent;
import com.zaltatro.ktv.android.playopus.event.ShowSongHintEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumListProtocol;
import com.zaltatro.ktv.android.protocol.gift.GiftListProtocol;
import com.zaltatro.ktv.android.protocol.gift.MyKBeanProtocol;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyProtocol;
import com.zaltatro.ktv.android.protocol.gift.UserLevelInfoProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.delegate.UserLevelDelegate;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;

public class GiftControl extends BaseControl {
	/** 返回加载第一页礼物列表 */
	public static final int GET_FIRST_PAGE_GIFT_SUCESS = 1;
	/** 没有礼物了，返回加载第一页礼物列表 */
	public static final int GET_FIRST_PAGE_GIFT_NOHAS = 2;
	/** 加载第一页礼物列表失败 */
	public static final int GET_FIRST_PAGE_GIFT_ERROR = 4;
	/** 获取免费礼物 */
	public static final int GET_FREE_GIFT_NUMBER = 5;
	/** 发送礼物成功 */
	public static final int SEND_GIFT_SUCESS = 6;
	/** 发送礼物失败 */
	public static final int SEND_GIFT_ERROR = 7;
	/** 获取用户余额 */
	public static final int GET_MY_PROPERTY = 8;

	/**
	 * sendGift and sendGiftAtLocation read these to skip locating. A location fix in sendGift,
	 * sendGiftAtLocation or clearLocation fills them; clearLocation resets them to zero and empty on
	 * a location error.
	 */
	private String address;
	private float longitude;
	private float latitude;
	/**
	 * Only the first page is ever requested, so this caps how many gifts the list can hold.
	 */
	private int pageSize = 100;
	/**
	 * Nothing in this class assigns it, so every sendGiftRequest sends 0.
	 */
	private int sourceType = 0;
	/**
	 * Passed to the gift-list query. After a successful sendGiftRequest it also decides whether
	 * the list reloads (any scene but 1), whether the amount statistic is logged (scene 4), and
	 * whether the level is updated (scenes 2 and 4).
	 */
	private int sceneType;
	/**
	 * Only matters in scene 4 with the default stored quick-gift index. When true, the amount
	 * statistic stays at 15 instead of being derived from giftNumber.
	 */
	private boolean quickGiftSelected = false;
	/**
	 * While true, further sendGiftRequest calls return early. sendLiveGift never sets it, but its
	 * callbacks clear it.
	 */
	private boolean sending = false;
	/**
	 * Nothing here assigns it, so it stays false and sendLiveGift's success path always logs the
	 * listener gift event.
	 */
	private boolean liveMode;

	public GiftControl(Handler handler, Context context, int sceneType) {
		super(handler, context);
		this.sceneType = sceneType;
	}

	public void setQuickGiftSelected(boolean quickGiftSelected) {
		this.quickGiftSelected = quickGiftSelected;
	}

	/** 加载第一页礼物列表 */
	private void loadGiftList(int sceneType) {
		// This uses hasLoginUser, a different check from isLogin in loadFirstPageGifts. If it
		// fails, the method returns without sending anything to the Handler.
		if (UserManager.hasLoginUser() == false) {
			return;
		}
		int giftType = 1;
		int userId = UserManager.getLoginUserId();
		GiftListProtocol giftListProtocol = new GiftListProtocol(context);
		giftListProtocol.queryGiftList(sceneType, giftType, pageSize, userId, new GiftListProtocol.GiftListCallback() {
			@Override
			public void onSuccess(List<AllGift> list) {
				// A null or empty list sends GET_FIRST_PAGE_GIFT_NOHAS with no payload. Any other
				// list goes out as GET_FIRST_PAGE_GIFT_SUCESS.
				if (CollectionUtils.isEmpty((Collection<?>) list)) {
					handler.sendEmptyMessage(GET_FIRST_PAGE_GIFT_NOHAS);
					return;
				}

				sendMessage(GET_FIRST_PAGE_GIFT_SUCESS, list);
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sendMessage(GET_FIRST_PAGE_GIFT_ERROR, json);
			}
		});
	}

	public void loadFirstPageGifts() {
		// When not logged in, the login flow runs first and the list loads only from its success
		// callback. A login failure reports GET_FIRST_PAGE_GIFT_ERROR carrying the login error
		// text.
		if (!UserManager.isLogin()) {
			UserManager.login(context, "GiftControl.getFirstPageGiftList", new UserManager.LoginCallback() {
				@Override
				public void onSuccess() {
					loadGiftList(sceneType);
				}

				@Override
				public void onFail(String errorMsg) {
					sendMessage(GET_FIRST_PAGE_GIFT_ERROR, errorMsg);
				}
			});
		} else {
			loadGiftList(sceneType);
		}
	}

	/** 查询免费礼物数量 */
	public void loadFreeGiftNum() {
		if (!UserManager.isLogin()) {
			return;
		}

		int userId = UserManager.getUserId();
		FreeGiftNumListProtocol freeGiftNumListProtocol = new FreeGiftNumListProtocol(context);
		freeGiftNumListProtocol.queryFreeGiftNumList(userId, new FreeGiftNumListProtocol.FreeGiftNumListCallback() {
			@Override
			public void onSuccess(FreeGiftNumList freeGiftNumList) {
				// Only a non-null, non-empty list reaches the Handler. Every successful call still
				// posts a GiftNumEvent, carrying a new empty FreeGiftNumList when there is nothing
				// to report.
				if (freeGiftNumList != null && CollectionUtils.isNotEmpty(freeGiftNumList.getList())) {
					sendMessage(GET_FREE_GIFT_NUMBER, freeGiftNumList);
					EventBus.getDefault().post(new GiftNumEvent(freeGiftNumList));
				} else {
					FreeGiftNumList emptyList = new FreeGiftNumList();
					EventBus.getDefault().post(new GiftNumEvent(emptyList));
				}
			}

			// Failures produce no message and no event.
			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
			}
		});
	}

	/** 查询时间胶囊礼物次数 */
	public void loadTimeCapsuleCount() {
		if (!UserManager.isLogin()) {
			return;
		}
		// The count comes from a module loaded by name. If loading returns null the call does
		// nothing, and no result returns through this class either way.
		KtvTargetHolder ktvTarget = KtvSecondModuleLoader.load("getTimeCapsuleCount", "", null);
		if (ktvTarget != null) {
			ktvTarget.getKtvTarget().getTimeCapsuleInfo();
		}
	}

	/** 发送礼物 */
	private void sendGiftRequest(long userId, long receiverUserId, long addedKb, int giftId, int giftNumber,
			float longitude, float latitude, int giftMode, String address, int fromType, long opusId, String opusHash, int svgShowType) {
		// The location callback is detached before the sending check. Even a dropped duplicate
		// call therefore stops a pending fix from triggering another send.
		LocationHelper helper = LocationHelper.getInstance(context);
		helper.setCallback((LocationListener.Callback) null);

		if (sending) {
			return;
		}
		sending = true;
		UserLevelInfoProtocol protocol = new UserLevelInfoProtocol(context);
		// Coordinates are passed latitude first here, the reverse of this method's own parameter
		// order.
		protocol.queryUserLevelInfo(userId, receiverUserId, addedKb, giftId, giftNumber, latitude, longitude, giftMode, address, fromType, opusId, opusHash, svgShowType, sourceType, new UserLevelInfoProtocol.UserLevelInfoCallback() {
			@Override
			public void onSuccess(UserLevelInfoWrapper userLevelInfo) {
				sending = false;
				EventBus.getDefault().post(new PlayerLevelEvent(userLevelInfo.levelInfo));
				sendMessage(SEND_GIFT_SUCESS, giftNumber, giftId);
				if (giftId == 54) {
					EventBus.getDefault().post(new ShowSongHintEvent());
				}

				// The reload goes through loadFirstPageGifts, so the login check runs again.
				if (sceneType != 1) {
					loadFirstPageGifts();
				}
				// Scene 4 logs an amount index. With the stored index at its default 3 and no
				// quick gift selected, giftNumber picks the index: 50→8, 100→9, 300→10, 1314→11,
				// 3344→12, 6666→13, 9999→14, anything else→7. With a quick gift selected the index
				// stays 15. Any other stored index k gives k+1 for gift 222 and k+4 otherwise; for
				// example, k=2 with gift 10 gives 6.
				if (sceneType == 4) {
					int index = 15;
					int keIndex = ConfigPrefs.getInt("keyKtvSelectQuickGiftIndex", 3);
					if (keIndex == 3) {
						if (!quickGiftSelected) {
							if (giftNumber == 50) {
								index = 8;
							} else if (giftNumber == 100) {
								index = 9;
							} else if (giftNumber == 300) {
								index = 10;
							} else if (giftNumber == 1314) {
								index = 11;
							} else if (giftNumber == 3344) {
								index = 12;
							} else if (giftNumber == 6666) {
								index = 13;
							} else if (giftNumber == 9999) {
								index = 14;
							} else {
								index = 7;
							}
						}
					} else {
						if (giftId == 222) {
							index = keIndex + 1;
						} else {
							index = keIndex + 4;
						}
					}
					KtvStatistics.onEvent(context, "ktv_kroom_recommend_amount_give_success", String.valueOf(index));
				}

				if (sceneType == 4 || sceneType == 2) {
					UserLevelDelegate.getInstance().updateLevelInfo(userLevelInfo.levelInfo);
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				// After a failure, free-gift counts are reloaded, and for svgShowType 4 the
				// time-capsule count is reloaded too.
				sending = false;
				sendMessage(SEND_GIFT_ERROR, errorCode, giftId, json);
				loadFreeGiftNum();
				if (svgShowType == 4) {
					loadTimeCapsuleCount();
				}
			}
		});
	}

	/** 送直播礼物 */
	private void sendLiveGift(long userId, int giftId, int number, long roomId, long anchorId, int giftMode, String address, boolean reloadFirstPage) {
		// Detaches the location callback, like sendGiftRequest. Unlike sendGiftRequest, this path
		// neither checks nor sets sending; its callbacks only clear it.
		LocationHelper helper = LocationHelper.getInstance(context);
		helper.setCallback((LocationListener.Callback) null);

		LiveRoomSendGiftProtocol giftProtocol = new LiveRoomSendGiftProtocol(context);
		// The ids are narrowed to int for this protocol, so values beyond int range wrap.
		// Coordinates come from the cached fields, not parameters, so they are sent as cached even
		// when address is passed as empty.
		giftProtocol.request((int) userId, giftId, number, (int) roomId, (int) anchorId, longitude, latitude, giftMode, address, new AnchorExitProtocol.Callback() {
			@Override
			public void onSuccess(ResultEntity resultEntity) {
				EventBus.getDefault().post(new PlayerLevelEvent(resultEntity.getLevelInfo()));
				if (!liveMode) {
					// The second value is "2" for 50 or more gifts and "1" otherwise. The third is
					// giftId#number, for example 7#66.
					KtvStatistics.onEvent(context, "ktv_live_listener_gift_ok", "1", number >= 50 ? "2" : "1", giftId + "#" + number);
				}
				sending = false;
				sendMessage(SEND_GIFT_SUCESS, number, giftId);
				if (reloadFirstPage) {
					loadFirstPageGifts();
					// The index is 7 for the default stored index 3, and k+4 for any other stored
					// index k. Unlike scene 4 in sendGiftRequest, the giftId plays no part.
					int index = 7;
					int keIndex = ConfigPrefs.getInt("keyKtvSelectQuickGiftIndex", 3);
					if (keIndex == 3) {
						index = 7;
					} else {
						index = keIndex + 4;
					}
					KtvStatistics.onEvent(context, "ktv_live_recommend_amount_give_success", String.valueOf(index));
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sending = false;
				sendMessage(SEND_GIFT_ERROR, errorCode, giftId, json);
				loadFreeGiftNum();
			}
		});
	}

	/** 已有位置信息时直接送礼，否则先定位，定位失败时不带地址送礼 */
	public void sendGift(final long userId, final int giftId, final int number, final long roomId, final long anchorId, final int giftMode, final boolean reloadFirstPage) {
		// Cached location counts only if both coordinates are non-zero and the address is
		// non-empty. Otherwise locating starts, and from here the send happens in onLocated, with
		// the fix cached, or in onError, with an empty address.
		if (longitude != 0 && latitude != 0 && !TextUtils.isEmpty(address)) {
			sendLiveGift(userId, giftId, number, roomId, anchorId, giftMode, address, reloadFirstPage);
		} else {
			LocationHelper helper = LocationHelper.getInstance(context);
			helper.setCallback(new LocationListener.Callback() {
				@Override
				public void onLocated(float lat, float lng, String addr) {
					latitude = lat;
					longitude = lng;
					address = addr;
					sendLiveGift(userId, giftId, number, roomId, anchorId, giftMode, address, reloadFirstPage);
				}

				@Override
				public void onError(int error) {
					if (LogUtils.DEBUG) {
						LogUtils.debug("getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
					}
					sendLiveGift(userId, giftId, number, roomId, anchorId, giftMode, "", reloadFirstPage);
				}
			});
			// Locating is asynchronous, so sendGift returns before the gift is sent.
			helper.startLocation(StatsKeyProvider.get("KtvGiftControl"));
		}
	}

	public void sendGiftAtLocation(final long userId, final long receiverUserId, final long addedKb, final int giftId, final int giftNumber, final int giftMode, final int fromType, final long opusId, final String opusHash, final int svgShowType) {
		// This is the same cache test as sendGift. A zero in either coordinate counts as no
		// location, so such a fix always triggers locating again.
		if (longitude != 0 && latitude != 0 && !TextUtils.isEmpty(address)) {
			sendGiftRequest(userId, receiverUserId, addedKb, giftId, giftNumber, longitude, latitude, giftMode, address, fromType, opusId, opusHash, svgShowType);
		} else {
			LocationHelper helper = LocationHelper.getInstance(context);
			helper.setCallback(new LocationListener.Callback() {
				@Override
				public void onLocated(float lat, float lng, String addr) {
					latitude = lat;
					longitude = lng;
					address = addr;
					sendGiftRequest(userId, receiverUserId, addedKb, giftId, giftNumber, longitude, latitude, giftMode, address, fromType, opusId, opusHash, svgShowType);
				}

				@Override
				public void onError(int error) {
					if (LogUtils.DEBUG) {
						LogUtils.debug("getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
					}
					// On error this path sends explicit zero coordinates. sendGift's error path
					// instead keeps the cached field values.
					sendGiftRequest(userId, receiverUserId, addedKb, giftId, giftNumber, 0.0F, 0.0F, giftMode, "", fromType, opusId, opusHash, svgShowType);
				}
			});
			helper.startLocation(StatsKeyProvider.get("KtvGiftControl"));
		}
	}

	/** 重新定位，定位失败时清除发送礼物的地理位置信息 */
	public void clearLocation() {
		LocationHelper helper = LocationHelper.getInstance(context);
		// A fix refreshes the cached location; only the error path resets it.
		helper.setCallback(new LocationListener.Callback() {
			@Override
			public void onLocated(float lat, float lng, String addr) {
				latitude = lat;
				longitude = lng;
				address = addr;
			}

			@Override
			public void onError(int error) {
				// With address emptied, the next send of either kind fails the cache test and
				// starts locating again.
				latitude = 0;
				longitude = 0;
				address = "";
				if (LogUtils.DEBUG) {
					LogUtils.debug("getLocation onError longitude:" + latitude + " latitude:" + longitude);
				}
			}
		});
		helper.startLocation(StatsKeyProvider.get("KtvGiftControl"));
	}

	/** 查询用户余额 */
	@Override
	public void loadCoinBalance() {
		// Unlike the gift-list and free-gift loaders, this has no login check.
		int userId = UserManager.getUserId();

		MyPropertyProtocol protocol = new MyPropertyProtocol(context);
		protocol.queryMyProperty(userId, new MyPropertyProtocol.MyPropertyCallback() {
			@Override
			public void onSuccess(MyProperty myProperty) {
				// A null result is reported as a zero balance to both the Handler and EventBus,
				// not as an error.
				if (myProperty == null) {
					myProperty = new MyProperty();
					myProperty.setTotalKb(0L);
				}
				sendMessage(GET_MY_PROPERTY, Long.valueOf(myProperty.getTotalKb()));
				EventBus.getDefault().post(new TotalKbEvent(myProperty.getTotalKb()));
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				// A failure shows a toast only; the Handler gets no message.
				ToastUtils.show(context, "获取唱币余额失败");
			}
		});
	}

	public void loadKBeanCount() {
		MyKBeanProtocol myKBeanProtocol = new MyKBeanProtocol(context);
		myKBeanProtocol.queryMyKBean(UserManager.getUserId(), new MyKBeanProtocol.MyKBeanCallback() {
			@Override
			public void onSuccess(MyKBean myKBean) {
				// A null result posts nothing. A failure posts MyKBeanEvent with false, and the
				// error code goes in the second argument where kNum goes on success.
				if (myKBean != null)
					EventBus.getDefault().post(new MyKBeanEvent(true, myKBean.getkNum()));
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				EventBus.getDefault().post(new MyKBeanEvent(false, errorCode));
			}
		});
	}

}
