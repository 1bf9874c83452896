/*
 * Queries a recharge order's state by orderId. request and send are interchangeable: each adds
 * orderId and calls requestEntity, which asks rechargeUrlOrderStatus, parses a RechargeOrderStatus
 * and forwards it to success, or the failure to fail.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the state of a recharge order.
 */
public class OrderStatusRequest extends BaseProtocol {

	/**
	 * Both nested interfaces are ProtocolListener<Object>, which fits the ProtocolListener<? super
	 * RechargeOrderStatus> argument because Object is a supertype of RechargeOrderStatus.
	 */
	public interface OrderStatusCallback extends ProtocolListener<Object> {
	}

	public interface Callback extends ProtocolListener<Object> {
	}

	public OrderStatusRequest(Context context) {
		super(context);
	}

	public void request(String orderId, ProtocolListener<? super RechargeOrderStatus> callback) {
		// orderId must be added before requestEntity so it travels with the request.
		addParam("orderId", orderId);
		requestEntity(callback);
	}

	public void send(String orderId, ProtocolListener<? super RechargeOrderStatus> callback) {
		addParam("orderId", orderId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super RechargeOrderStatus> callback) {
		ConfigKey configKey = KtvConfigKeys.rechargeUrlOrderStatus;
		// The URL here comes from ConfigUrls.getUrl, while the other requests in this package use
		// ConfigKeyHelper.getRequestUrl.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<RechargeOrderStatus>(RechargeOrderStatus.class) {
			@Override
			public void onSuccess(RechargeOrderStatus result, boolean fromCache) {
				if (callback != null) {
					// With a null callback the query still runs and its answer is dropped;
					// fromCache is not passed on.
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
