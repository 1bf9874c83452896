/*
 * Requests a user's profile through UserInfoRequest and passes success or failure to the fragment
 * via BasePresenter notifications.
 */
package com.zaltatro.ktv.android.zone;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BasePresenter;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.zone.helper.UserInfoRequest;

/**
 * 获取用户信息
 *
 */
public class UserInfoPresenter extends BasePresenter<UserInfo> {
	
	
	public UserInfoPresenter(KtvBaseFragment fragment) {
		super(fragment);
	}

	/**
	 * 请求用户信息
	 * 
	 */
	public void requestUserInfo(int userId) {
		UserInfoRequest req = new UserInfoRequest(userId, new UserInfoRequest.UserInfoCallback() {

			@Override
			public void onSuccess(UserInfo user) {
				// A null user or a presenter that is no longer alive produces no notification.
				if(user!=null){
					if (isAlive()) {
						notifySuccess(user, CommandEvent.NORMAL);
					}
				}
			}

			@Override
			public void onFail(String message) {
				// Unlike success, failure is forwarded without an isAlive check, with code 0 and
				// no ProtocolError, since this callback supplies only a message.
				notifyFail(0, message, null);
			}
		});
		// Nothing is sent until start is called.
		req.start();
	}
}
