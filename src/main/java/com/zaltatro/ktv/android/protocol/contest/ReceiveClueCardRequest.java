/*
 * Sends a clue card from one player to another. receiveClueCard adds the sender, receiver, card id
 * and warehouse id and posts them under the receiveClueCard key. It forwards the parsed
 * ReceiveClueCard, or the failure, to an optional Callback. No cache or retry overrides appear, so
 * those follow the BaseProtocol defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.ReceiveClueCard;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 赠送线索卡
 * 
 *
 */
public class ReceiveClueCardRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<ReceiveClueCard> {
	}

	public ReceiveClueCardRequest(Context context) {
		super(context);
	}

	public void receiveClueCard(int sendPlayerId, int receivePlayerId, int clueCardId, int clueCardWarehouseId,
			final Callback callback) {
		// All four ids are sent as given, with no checks for zero or negative values or for a
		// sender equal to the receiver.
		addParam("sendPlayerId", Integer.valueOf(sendPlayerId));
		addParam("receivePlayerId", Integer.valueOf(receivePlayerId));
		addParam("clueCardId", Integer.valueOf(clueCardId));
		addParam("clueCardWarehouseId", Integer.valueOf(clueCardWarehouseId));
		ConfigKey key = AuditionConfigKeys.receiveClueCard;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<ReceiveClueCard>(ReceiveClueCard.class) {

					@Override
					public void onSuccess(ReceiveClueCard result,
							boolean isCache) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ProtocolError protocolError) {
						if (callback != null) {
							callback.onFail(errorCode, msg, protocolError);
						}
					}
				});
	}
}
