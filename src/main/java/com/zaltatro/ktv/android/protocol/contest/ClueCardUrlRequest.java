/*
 * Looks up a clue card image for a player, choosing one of three endpoints by a type code.
 * loadClueCardUrl always sends playerId, then adds the id parameter that fits the chosen endpoint.
 * It forwards the parsed ClueCardUrl, or the failure, to an optional Callback. No cache overrides
 * appear here, so caching follows the BaseProtocol defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.ClueCardUrl;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 查询线索卡图片、子线索卡图片、合成的线索卡图片请求
 * 
 *
 */
public class ClueCardUrlRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<ClueCardUrl> {
	}

	public ClueCardUrlRequest(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param type	1 查询子线索卡；2 查询合成的线索卡；其他查询大线索卡
	 * @param clueCardId	查询子线索卡时传子线索卡id；查询大线索卡时传大线索卡id
	 * @param composeClueCardId	查询合成的线索卡时传合成后的线索卡id
	 */
	public void loadClueCardUrl(int type, int playerId, int clueCardId, int composeClueCardId,
			final Callback callback) {
		addParam("playerId", Integer.valueOf(playerId));
		ConfigKey key;
		// Type 1 uses the sub-card endpoint and type 2 the composed-card endpoint. Any other
		// value, for example 0 or 3, falls to the default branch and the main card endpoint.
		switch (type) {
		case 1:
			// An id of zero or less is left out, so the sub-card request then carries only
			// playerId.
			if (clueCardId > 0) {
				addParam("subClueCardId", Integer.valueOf(clueCardId));
			}
			key = AuditionConfigKeys.subClueCardUrl;
			break;
		case 2:
			// Unlike the other branches, the composed id is sent even when it is zero or negative.
			addParam("composeClueCardId", Integer.valueOf(composeClueCardId));
			key = AuditionConfigKeys.composeClueCardUrl;
			break;
		default:
			// Example: type 3 with clueCardId 0 sends only playerId under the clueCardUrl key.
			if (clueCardId > 0) {
				addParam("clueCardId", Integer.valueOf(clueCardId));
			}
			key = AuditionConfigKeys.clueCardUrl;
			break;
		}
		
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<ClueCardUrl>(ClueCardUrl.class) {

					@Override
					public void onSuccess(ClueCardUrl result,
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
