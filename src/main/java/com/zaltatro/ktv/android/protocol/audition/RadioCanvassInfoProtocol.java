/*
 * Fetches canvassing details for one opus in an activity. loadRadioCanvassInfo adds the player id,
 * activity id, opus id and canvass player id as parameters. It executes the request at the
 * radio-canvass-info URL and reports the parsed RadioCanvassInfo, or the failure, to the callback.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.audition.RadioCanvassInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RadioCanvassInfoProtocol extends BaseProtocol {

	public RadioCanvassInfoProtocol(Context context) {
		super(context);
	}

	public interface RadioCanvassInfoCallback extends ProtocolListener<RadioCanvassInfo>{}
	
	public void loadRadioCanvassInfo(int playerId, 
			                         int activityId, 
			                         long opusId,
			                         int canvassPlayerId,
			                         final RadioCanvassInfoCallback callback){
		// All four ids are always sent, zero values included. The judge canvass request, by
		// contrast, leaves out canvass player and opus ids that are not positive.
		addParam("playerId", playerId);
		addParam("activityId", activityId);
		addParam("opusId", opusId);
		addParam("canvassPlayerId", canvassPlayerId);
		ConfigKey url_key = AuditionConfigKeys.RADIO_CANVASS_INFO;
		 super.execute(
			url_key,
			ConfigKeyHelper.getUrl(url_key),
			new JsonEntityCallback<RadioCanvassInfo>(RadioCanvassInfo.class)  {
				@Override 
				public void onParsed(RadioCanvassInfo result, boolean isTransmit) {
					// Each result path checks the callback for null before calling it.
					if (callback != null) {
						callback.onSuccess(result);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
					if (callback != null) {
						callback.onFail(errorCode, errorMessage, error);
					}
				}
			});
	}
}
