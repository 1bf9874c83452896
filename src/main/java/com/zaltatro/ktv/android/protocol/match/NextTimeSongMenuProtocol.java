package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取下期点歌建议接口: the answer comes compressed and is unpacked and parsed off the main thread
 * (NextTimeSongMenuResponseHandler).
 */
public class NextTimeSongMenuProtocol extends BaseProtocol {

	public NextTimeSongMenuProtocol(Context context) {
		super(context);
	}

	public void request(Callback callback) {
		super.request(KtvConfigKeys.competitionUrlGetSongMenuV02Zip,
				ConfigUrls.getUrl(KtvConfigKeys.competitionUrlGetSongMenuV02Zip),
				new NextTimeSongMenuResponseHandler(this, NextTimeSongMenuList.class, callback));
	}

	public interface Callback extends ProtocolListener<NextTimeSongMenuList> {
	}
}
