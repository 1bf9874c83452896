/*
 * Sends a player's chosen work for a PK without waiting for any result, since the callback passed
 * to request is null and success or failure is not reported back. pkId is always sent, opusId only
 * when positive and opusHash only when not empty.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;

/**
 * 提交PK作品接口
 * 
 */
public class PkOpusSubmitProtocol extends BaseProtocol {
	
	public PkOpusSubmitProtocol(Context context) {
		super(context);
	}

	public void submitPkOpus(int pkId,long opusId,String opusHash) {
		addParam("pkId", pkId);
		if(opusId > 0){
			addParam("opusId", opusId);
		}
		if(!StringUtils.isEmpty(opusHash)){
			addParam("opusHash",opusHash);
		}
		request(UrlConfigKeys.SUBMIT_PK_OPUS,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.SUBMIT_PK_OPUS), null);
	}
}
