/*
 * Runs a two-step account authorization for the current user. startAuth asks the server for a
 * signed auth string, passes it to the Alipay SDK AuthTask on a new thread, and posts the returned
 * map to the handler as message 1. The handler checks the status and code and sends the auth code
 * to the server through queryAuthResult, whose status is reported through AuthCallback. A rejected
 * local result or a failed second request reports 0. A failed sign request or an empty sign only
 * shows a toast and never reaches the callback, and results are dropped unless setCallback was
 * called first.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthReturnRequest;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthSignRequest;
import com.zaltatro.ktv.android.withdrawscash.entity.AlipayAuthResult;

import java.util.Map;

public class AlipayAuthPresenter extends KtvBaseDelegate {

    /**
     * Optional: every use checks it for null, so outcomes are silently dropped while it is unset.
     */
    private AuthCallback callback;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * the auth thread's message is handled back on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message posted is from the auth thread in handleSign, carrying the map
                // returned by authV2.
                case 1: {
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);

                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();

                    // Both values must match exactly, and TextUtils.equals accepts nulls. For
                    // example, status "9000" with a null code takes the else branch, which shows a
                    // toast and reports 0.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        queryAuthResult(authResult.getAuthCode());
                    } else {
                        ToastUtils.show(hostActivity, "授权失败");
                        if (callback != null) {
                            callback.onAuthResult(0);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    public AlipayAuthPresenter(KtvBaseFragment mfragment) {
        super(mfragment);
    }

    /**
     * 开始支付宝授权/绑定
     */
    public void startAuth() {
        new AlipayAuthSignRequest(hostActivity).request(UserInfoHelper.getUserId(),
                new AlipayAuthSignRequest.SignCallback() {
                    @Override
                    public void success(Object result) {
                        handleSign((AlipayAuthSign) result);
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage, ProtocolError error) {
                        // Network state only chooses the toast text; the callback is not told
                        // about this failure.
                        if (ScreenUtils.isNetworkAvailable(hostActivity))
                            ToastUtils.show(hostActivity, "绑定失败");
                        else
                            ToastUtils.show(hostActivity, hostActivity.getString(StringIds.ktv_no_network));
                    }

                    public void handleSign(final AlipayAuthSign sign) {
                        // A null sign or an empty sign string stops here with a toast, and no auth
                        // thread is started.
                        if (sign != null && !TextUtils.isEmpty(sign.getSign())) {
                            Runnable authRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // authV2 returns its result only when the auth flow ends, so
                                    // it runs on its own thread rather than the caller's.
                                    Map<String, String> result = new AuthTask(hostActivity).authV2(sign.getSign(), true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // The result map is handed to the handler so it is processed
                                    // on the handler's thread, not the auth thread.
                                    handler.sendMessage(msg);
                                }
                            };

                            Thread authThread = new Thread(authRunnable);
                            authThread.start();

                        } else {
                            ToastUtils.show(hostActivity, "绑定失败");
                        }
                    }
                });
    }

    /**
     * The auth code from the SDK result is sent with the user id, and the server's answer decides
     * the reported status.
     */
    private void queryAuthResult(String authCode) {
        new AlipayAuthReturnRequest(hostActivity).request(UserInfoHelper.getUserId(), authCode,
                new AlipayAuthReturnRequest.ReturnCallback() {

            @Override
            public void success(Object result) {
                handleResult((AlipayAuthReturnInfoResult) result);
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError error) {
                // A failed server request is reported as status 0, the same value a locally
                // rejected result produces.
                if (callback != null) {
                    callback.onAuthResult(0);
                }
            }

            public void handleResult(AlipayAuthReturnInfoResult result) {
                // A null result with a set callback reports nothing, so the caller gets no answer
                // at all.
                if (result != null && callback != null) {
                    callback.onAuthResult(result.getStatus());
                }
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public interface AuthCallback {
        public void onAuthResult(int status);
    }
}
