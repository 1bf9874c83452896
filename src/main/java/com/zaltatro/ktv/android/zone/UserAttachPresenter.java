/*
 * Fetches a user's attached info through UserAttachInfoProtocol and passes the result to the
 * owning fragment via the BasePresenter notify methods. Each call builds its own protocol object,
 * so concurrent calls keep no shared request state. Callbacks that arrive after the presenter is
 * no longer alive are dropped.
 */
package com.zaltatro.ktv.android.zone;

import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BasePresenter;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.UserAttachInfoProtocol;

/**
 * 封装获取用户附加信息的请求。获取数据后，封装成{@link  UserAttachInfo}返回给上层.
 *
 */
public class UserAttachPresenter extends BasePresenter<UserAttachInfo> {

	public UserAttachPresenter(KtvBaseFragment fragment) {
		super(fragment);
	}

	/**
	 * 请求用户附加信息
	 */
	public void requestAttachInfo(int user_id) {
		// The protocol is bound to the fragment's current activity at call time, so the fragment
		// must still be attached when this is called.
		UserAttachInfoProtocol mUserAttachInfoProtocol = new UserAttachInfoProtocol(fragment.getActivity());
		mUserAttachInfoProtocol.requestUserAttachInfo(user_id, new UserAttachInfoProtocol.UserAttachInfoCallback() {

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				// A failure is forwarded only while the presenter is alive, so a late callback
				// after the fragment is gone has no effect.
				if (isAlive()) {
					notifyFail(code, message, error);
				}
			}

			@Override
			public void onSuccess(UserAttachInfo mUserAttachInfo) {
				// A null result is reported neither as success nor as failure; nothing is
				// notified.
				if(mUserAttachInfo!=null){
					if (isAlive()) {
						notifySuccess(mUserAttachInfo, CommandEvent.NORMAL);
					}
				}
			}
		});
	}

}
