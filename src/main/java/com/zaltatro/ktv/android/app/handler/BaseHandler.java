/*
 * Routes a scheme parameter map to a subclass. dispatch asks matches; on a match it stores the
 * user id, sign, media and module values, lets the subclass read its own keys in onParams, and
 * runs onHandle. It then schedules a submit request. The stored fields are shared between dispatch
 * and that delayed task.
 */
package com.zaltatro.ktv.android.app.handler;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.scheme.ParamKeys;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.helper.ThreadHelper;
import com.zaltatro.ktv.android.protocol.request.OpusSubmitRequest;

import java.util.Map;

public abstract class BaseHandler {

	/**
	 * 分发scheme参数，匹配时处理并返回true
	 */
	public boolean dispatch(Map<String, String> params) {
		boolean result = false;
		// The handler's own action in onHandle starts before the submit is scheduled, so the
		// submit always trails it by at least 3000 ms.
		if (matches(params)) {
			saveParams(params);
			onParams(params);
			onHandle();
			sendPendingRequest();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 用于判断Handler是否匹配表达式的条件
	 */
	protected abstract boolean matches(Map<String, String> params);

	/**
	 * scheme参数
	 */
	protected abstract void onParams(Map<String, String> params);

	/**
	 * scheme逻辑处理
	 */
	protected abstract void onHandle();

	private String userId;
	private String userSign;
	private int mediaType;
	private int moduleId;

	private void saveParams(Map<String, String> params) {
		if (params != null) {
			try {
				userId = params.get(ParamKeys.USERID);
				userSign = params.get(ParamKeys.USERSIGN);
				// 0 is passed as the fallback for the media and module values.
				mediaType = StringUtils.toInt(params.get(ParamKeys.MEDIA), 0);
				moduleId = StringUtils.toInt(params.get(ParamKeys.MODULE), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void sendPendingRequest() {
		// Both id and sign must be non-empty, otherwise nothing is scheduled.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSign)) {
			ThreadHelper.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The request is sent only if a user is logged in when the delay ends, not
					// when the scheme arrived.
					if (UserInfoHelper.getUserId() > 0) {
						new OpusSubmitRequest(KGCommonApplication.getContext())
								.send(userId, userSign, mediaType, moduleId);
					}
					// The values are cleared whether or not the request was sent.
					userId = "";
					userSign = "";
					mediaType = 0;
					moduleId = 0;
				}
			}, 3000);
		}
	}

}
