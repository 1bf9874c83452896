package com.zaltatro.ktv.android.share.entry;

import android.content.Intent;

import com.zaltatro.android.wxapi.WXEventHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class KTVWXEventHandler implements WXEventHandler {

	/**
	 * The callback is static, so it is shared by all instances. The last setCallBack wins for
	 * every handler.
	 */
	private static  Callback mCallBack;
	
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Cancelled and OK codes reach their own callback methods; denied and other WeChat error
		// codes reach onDenied. A response that arrives with no callback set is dropped.
		if (mCallBack == null) {
			return;
		}
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	mCallBack.onDenied();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	mCallBack.onCancel();
            break;
        case BaseResp.ErrCode.ERR_OK:
        	mCallBack.onSuccess();
            break;
        default:
        	mCallBack.onDenied();
            break;
        }
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	public interface Callback {
		public void onSuccess();
		
		public void onCancel();
		
		public void onDenied();
	}

	/**
	 * Listener of a share to WeChat. A denied share counts as a failure; implementers override
	 * the names they use.
	 */
	public interface WeChatShareListener extends Callback {
		default void onSuccess() {
			onShareSuccess();
		}

		default void onCancel() {
			onShareCancel();
		}

		default void onDenied() {
			onFailure();
		}

		default void onFailure() {
			onFail();
		}

		default void onFail() {
			onShareFail();
		}

		default void onShareSuccess() {
		}

		default void onShareCancel() {
		}

		default void onShareFail() {
		}
	}

	/**
	 * Callback of a WeChat web-page or image share. A denied share counts as an error.
	 */
	public interface WxCallback extends Callback {
		default void onDenied() {
			onError();
		}

		default void onError() {
			onFail();
		}

		default void onFail() {
		}
	}

	public  Callback getCallBack() {
		return mCallBack;
	}

	public  void setCallBack(Callback mCallBack) {
		KTVWXEventHandler.mCallBack = mCallBack;
	}

}
