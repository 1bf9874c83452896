/*
 * Requests WeChat pay parameters for one item, caches them, and reports 6001 or 6002 to the
 * Handler; the requesting flag drops repeat calls until a callback arrives. payWithWechat then
 * opens WXPayEntryActivity with the cached params JSON and records that JSON's prepayid in a list.
 * Callers read the list through getPrepayIds and trim it with removePrepayId. Calling
 * payWithWechat before any successful request does nothing.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.android.child.wxapi.WXPayEntryActivity;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.control.KtvBaseControl;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.WechatRechargeProtocol;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatPayControl extends KtvBaseControl {
	/** 微信通知原因：预生产订单成功 */
	public static final int NOTIFY_ID_RECHARGE_SUCCESS = 6001;
	/** 微信通知原因：预生产订单失败 */
	public static final int NOTIFY_ID_RECHARGE_ERROR = 6002;

	/** 缓存Wechat充值信息 */
	private RechargeByWechatInfo wechatRechargeInfo;

	/** 标记是否在请求服务端接口 */
	private boolean requesting;

	/**
	 * The list grows by one entry for each payWithWechat whose params contain a prepayid, and
	 * entries leave only through removePrepayId. getPrepayIds returns this same list, so callers
	 * can see and change it.
	 */
	private ArrayList<String> prepayIds = new ArrayList<String>();

	public WechatPayControl(Handler handler, Activity activity) {
		super(handler, activity);
	}

	/** 请求微信充值参数 */
	public void requestWechatRecharge(int keId, int payType) {
		if (requesting) {
			return;
		}

		requesting = true;

		// Uses the same mapping as the other recharge controls: 1→1, 6→3, 7→4, otherwise 2.
		int sourceType = 2;
		if (payType == 1) {
			sourceType = 1;
		} else if (payType == 6) {
			sourceType = 3;
		} else if (payType == 7) {
			sourceType = 4;
		}

		WechatRechargeProtocol protocol = new WechatRechargeProtocol(getActivity());
		protocol.requestWechatRecharge(keId, sourceType, new WechatRechargeProtocol.WechatRechargeListener() {

			@Override
			public void onSuccess(RechargeByWechatInfo rechargeByWechatInfo) {
				requesting = false;
				// Whatever arrives is cached, even null, in which case payWithWechat later returns
				// early.
				wechatRechargeInfo = rechargeByWechatInfo;
				sendMessage(NOTIFY_ID_RECHARGE_SUCCESS, rechargeByWechatInfo);
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				requesting = false;
				sendMessage(NOTIFY_ID_RECHARGE_ERROR, json);
			}
		});
	}

	public RechargeByWechatInfo getWechatRechargeInfo() {
		return wechatRechargeInfo;
	}

	public void payWithWechat() {
		if (wechatRechargeInfo == null) {
			return;
		}
		// The activity starts before the params are parsed. A malformed params string therefore
		// still opens the pay screen, and only the prepayid is not recorded.
		Intent intent=new Intent(getActivity(),WXPayEntryActivity.class);
		intent.putExtra("pay_app_type", "player2");
		intent.putExtra("pay_req_json_str", wechatRechargeInfo.getParams());
		getActivity().startActivity(intent);
		// 保存prepayid
		try {
			JSONObject jsonObject = new JSONObject(wechatRechargeInfo.getParams());
			// If the prepayid key is absent, nothing is stored. Parse errors are logged and
			// swallowed.
			if(jsonObject.has("prepayid"))prepayIds.add(jsonObject.getString("prepayid"));
			
		} catch (Exception e) {
			LogUtils.printException(e);
		}
	}

	public Activity getActivity() {
		// The cast holds because the constructor only accepts an Activity.
		return (Activity) context;
	}

	public ArrayList<String> getPrepayIds() {
		return prepayIds;
	}

	public void removePrepayId(String id){
		// remove(Object) drops only the first matching id, so duplicates that follow it stay. An
		// id not in the list changes nothing.
		if(prepayIds!=null && !prepayIds.isEmpty()){
			prepayIds.remove(id);
		}
	}

}
