/*
 * Loads the gift catalogue, free-gift counts and coin balance, and sends gifts for works and live
 * rooms, reporting each outcome as a numbered message: 1 list, 2 empty list, 4 failure, 5 free
 * counts, 6 sent, 7 send failed, 8 balance. Gift sends attach a location. Fields cache the last
 * latitude, longitude and address, and when any is missing the send waits for a LocationHelper fix
 * or error before going out. A sending flag stops a second work or room send while one is pending,
 * and the send callbacks clear it.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationService;
import com.zaltatro.ktv.android.event.BalanceEvent;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.LiveRoomSendGiftProtocol;
import com.zaltatro.ktv.android.playopus.event.FreeGiftNumListEvent;
import com.zaltatro.ktv.android.playopus.event.SaveEvent;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumRequest;
import com.zaltatro.ktv.android.protocol.gift.GiftListRequest;
import com.zaltatro.ktv.android.protocol.gift.GiftSendRequest;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物赠送presenter
 */
public class GiftSendPresenter extends RechargePresenter {
	/**
	 * Set before a send request and cleared in both callbacks; while true, sendGift and
	 * sendRoomGift return without sending.
	 */
	private boolean sending = false;
	/**
	 * Location cache read by all send paths; a zero coordinate or an empty address counts as
	 * missing and triggers a fresh lookup.
	 */
	private float longitude;// 经度
	private float latitude;// 纬度
	private String locationAddress;// 详细地址
	/**
	 * Passed with the leading argument 1 to every gift list request.
	 */
	private int giftNum = 100;	// 获取礼品贴数量
	
	/**
	 * A null fragment yields a null context, which the request classes then receive.
	 */
	public GiftSendPresenter(Handler handler, android.support.v4.app.Fragment fragment) {
		this(handler, fragment == null ? null : (Context) fragment.getActivity());
	}

	public GiftSendPresenter(Handler handler, Context context){
		super(handler, context);
	}

	private void requestGiftList() {
		// Checks isLoggedIn, while loadGiftList checks isKtvLoggedIn; when not logged in, nothing
		// is requested and no message is sent.
		if(AccountManager.isLoggedIn()){
			GiftListRequest request = new GiftListRequest(context);
			request.requestGiftList(1, giftNum, AccountManager.getUserId(), new GiftListRequest.Callback() {
				@Override
				public void onSuccess(List<AllGift> list) {
					// A null or empty list sends empty message 2 instead of message 1.
					if(CollectionUtils.isEmpty(list)){
						handler.sendEmptyMessage(2);
					}else{
						// 过滤免费礼物
						if(list.get(0) != null && SendGiftController.freeGiftFilter != 0){
							List<Gift> giftList = list.get(0).getGiftList();
							List<Gift> freeGiftList = new ArrayList<Gift>();
							for (Gift gift : giftList) {
								if(gift.getPrice() == 0){
									freeGiftList.add(gift);
								}
							}
							
							if(ListUtils.isNotEmpty(freeGiftList)){
								// The separate list avoids changing giftList while the loop is
								// still iterating over it.
								giftList.removeAll(freeGiftList);
							}
						}
						sendMessage(1, list);
					}
				}

				@Override
				public void onFail(int code, String errorMsg, ProtocolError error) {
					sendMessage(4, errorMsg);
				}

			});
		}
		
	}
	
	public void loadGiftList(){
		// When not logged in, login runs first and requestGiftList runs from its success callback;
		// a login failure is reported as message 4 with the login message.
		if(!AccountManager.isKtvLoggedIn()){
			AccountManager.login(context, new AccountManager.LoginCallback() {
				
				@Override
				public void onSuccess() {
					requestGiftList();
				}
				
				@Override
				public void onFail(String message) {
					sendMessage(4, message);
				}
			});
			return;
		}
		
		requestGiftList();
	}
	
	public void loadFreeGiftNum(){
		if(AccountManager.isKtvLoggedIn()){
			FreeGiftNumRequest request = new FreeGiftNumRequest(context);
			request.requestFreeGiftNum(AccountManager.getPlayerId(), new FreeGiftNumRequest.Callback() {
				@Override
				public void onSuccess(FreeGiftNumList list) {
					// A null result or an empty list sends nothing: no message 5 and no
					// FreeGiftNumListEvent.
					if(supportsFreeGift(list)){
						sendMessage(5, list);
						EventBus.getDefault().post(new FreeGiftNumListEvent(list));
					}
				}
				
				// Failures are ignored, so callers get no message when the count request fails.
				@Override
				public void onFail(int code, String errorMsg, ProtocolError error) {
					
				}
			});
		}
	}
	
	private boolean supportsFreeGift(FreeGiftNumList list) {
		return list != null &&  CollectionUtils.isNotEmpty(list.getList());
	}

	private void sendGift(long workId, final int sourceType, int objectType, 
			final int giftId, final int giftNum, float longitude, 
			float latitude, int location, String locationAddress, 
			int from, long fromUserId, String fromUserName, int place) {
		// A second call while a send is pending is dropped without any message.
		if(sending)return;
		sending = true;
		new GiftSendRequest(context).requestGiftSend(workId, sourceType, objectType, giftId, 
				giftNum, longitude, latitude, location, locationAddress, 
				from, fromUserId, fromUserName, place, new GiftSendRequest.Callback() {
					
					@Override
					public void onSuccess(Boolean result) {
						sending = false;
						// Message 6 is sent with giftNum and 0.
						sendMessage(6, giftNum, 0);
						
						// Gift id 54 also posts a SaveEvent on the default EventBus.
						if(giftId == 54){
							EventBus.getDefault().post(new SaveEvent());
						}
						
						// Reloads the gift list after every successful send, which runs the login
						// check again.
						loadGiftList();
					}
					
					@Override
					public void onFail(int code, String errorMsg, ProtocolError error) {
						sending = false;
						// Message 7 is sent with the server code and 0, plus the error text.
						sendMessage(7, code, 0, errorMsg);
					}
				});
	}
	
	/**
	 * Takes longitude and latitude from the cached fields, not from parameters, so the coordinates
	 * sent are whatever the cache holds at call time.
	 */
	private void sendLiveGift(int sourceType, final int workId, final int giftId, final int objectType, final int giftCount, int payWayType, String locationAddress) {
		LiveRoomSendGiftProtocol protocol = new LiveRoomSendGiftProtocol(context);
		protocol.request(sourceType, workId, giftId, objectType, giftCount, longitude, latitude, payWayType, locationAddress,
				new AnchorExitProtocol.Callback() {

					@Override
					public void onSuccess(ResultEntity result) {
						// The statistics label joins work id and gift id with #; for example, work
						// 12 and gift 3 give 12#3.
						KtvStatistics.onEvent(context, "ktv_live_listener_gift_ok", workId + "#" + giftId);
						sending = false;
						sendMessage(6, giftId, 0);
					}

					@Override
					public void onFail(int code, String errorMsg, ProtocolError error) {
						sending = false;
						sendMessage(7, code, 0, errorMsg);
					}
				});
	}
	
	/** Sends a gift to the owner of a KTV room, from the user in it. */
	public void sendRoomGift(int ownerId, int giftId, int giftCount, int roomId, int userId, int sourceType) {
		if (sending) {
			return;
		}
		// The flag set here is cleared by sendLiveGift's callbacks.
		sending = true;
		// The room send's fields in order: receiver, gift, count, room, sender (as the quick flower sends).
		sendLiveGift(ownerId, giftId, giftCount, roomId, userId, 0, "");
	}

	public void sendGiftAtLocation(final int sourceType, final int workId, final int giftId, 
			final int objectType, final int giftNum, final int payWayType) {
		// With a complete cache the send goes out at once; otherwise it waits for one location
		// callback.
		if(latitude != 0 && longitude != 0 && !TextUtils.isEmpty(locationAddress)){
			sendLiveGift(sourceType, workId, giftId, objectType, giftNum, payWayType, locationAddress);
			return;
		}
		final LocationHelper locationHelper = LocationHelper.getInstance(context);
		locationHelper.setListener(new LocationService.Listener() {
			@Override
			public void onReceive(LocationService.Location locationInfo, int which) {
				// A received fix overwrites the cache, so later sends reuse it; an empty address
				// falls back to the helper's own address.
				latitude = (float) locationInfo.latitude;
				longitude = (float) locationInfo.longitude;
				locationAddress = locationInfo.address;
				if(TextUtils.isEmpty(locationAddress)){
					locationAddress = locationHelper.getAddress();
				}
				
				if(DebugLog.enabled){
					DebugLog.info("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
				}
				sendLiveGift(sourceType, workId, giftId, objectType, giftNum, payWayType, locationAddress);
			}

			@Override
			public void onError(int errorCode) {
				if(DebugLog.enabled){
					DebugLog.info("getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
				}
				// On a location error the send still goes out, with an empty address and whatever
				// coordinates the fields hold.
				sendLiveGift(sourceType, workId, giftId, objectType, giftNum, payWayType, "");
			}
		});
		locationHelper.start();
	}
	
	/**
	 * Overload for works: it makes the same cache check and lookup, but ends in sendGift, which
	 * the sending flag guards.
	 */
	public void sendGiftAtLocation(final long workId, final int sourceType, final int objectType, 
			final int giftId, final int giftNum, int location, 
			int from, long fromUserId, String fromUserName, int place) {
		if(latitude != 0 && longitude != 0 && !TextUtils.isEmpty(locationAddress)){
			sendGift(workId, sourceType, objectType, giftId, giftNum, latitude, longitude, location, locationAddress, from, fromUserId, fromUserName, place);
			return;
		}
		
		final LocationHelper locationHelper = LocationHelper.getInstance(context);
		locationHelper.setListener(new LocationService.Listener() {
			@Override
			public void onReceive(LocationService.Location locationInfo, int which) {
				latitude = (float) locationInfo.latitude;
				longitude = (float) locationInfo.longitude;
				locationAddress = locationInfo.address;
				if(TextUtils.isEmpty(locationAddress)){
					locationAddress = locationHelper.getAddress();
				}
				
				if(DebugLog.enabled){
					DebugLog.info("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
				}
				
				sendGift(workId, sourceType, objectType, giftId, giftNum, latitude, longitude, location, locationAddress, from, fromUserId, fromUserName, place);
			}

			@Override
			public void onError(int errorCode) {
				if(DebugLog.enabled){
					DebugLog.info("getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
				}
				
				// On error, zeros and an empty address are passed explicitly, and the cache is
				// left unchanged.
				sendGift(workId, sourceType, objectType, giftId, giftNum, 0, 0, location, "", from, fromUserId, fromUserName, place);
			}
		});
		locationHelper.start();
	}
	
	/**
	 * Fills the cache ahead of a send without sending anything; on error it resets all three
	 * fields, so the next send looks up the location again.
	 */
	public void refreshLocation() {
		final LocationHelper locationHelper = LocationHelper.getInstance(context);
		locationHelper.setListener(new LocationService.Listener() {
			@Override
			public void onReceive(LocationService.Location locationInfo, int which) {
				latitude = (float) locationInfo.latitude;
				longitude = (float) locationInfo.longitude;
				locationAddress = locationInfo.address;
				if(TextUtils.isEmpty(locationAddress)){
					locationAddress = locationHelper.getAddress();
				}
				
				if(DebugLog.enabled){
					DebugLog.info("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
				}
			}

			@Override
			public void onError(int errorCode) {
				longitude = 0;
				latitude = 0;
				locationAddress = "";
				if(DebugLog.enabled){
					DebugLog.info("getLocation onError longitude:" + longitude + " latitude:" + latitude);
				}
			}
		});
		locationHelper.start();
	}
	
	@Override
	public void loadBalance() {
		MyPropertyRequest request = new MyPropertyRequest(context);
		request.requestMyProperty(AccountManager.getPlayerId(), new MyPropertyRequest.Callback() {
			@Override
			public void onSuccess(MyProperty myProperty) {
				// A null property counts as a zero balance.
				if(myProperty == null){
					myProperty = new MyProperty();
					myProperty.setTotalKb(0L);
				}
				sendMessage(8, Long.valueOf(myProperty.getTotalKb()));
				EventBus.getDefault().post(new BalanceEvent(myProperty.getTotalKb()));
			}
			
			@Override
			public void onFail(int code, String errorMsg, ProtocolError error) {
				ToastUtils.show(context, "获取唱币余额失败");
			}
		});
	}
}
