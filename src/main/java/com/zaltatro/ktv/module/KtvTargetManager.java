package com.zaltatro.ktv.module;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.ktv.base.BaseDao;
import com.zaltatro.ktv.base.BaseDao2;
import com.zaltatro.ktv.base.ChorusOpusDao2;
import com.zaltatro.ktv.base.KeyValueDao2;
import com.zaltatro.ktv.base.SongManagerDao2;

/**
 * What the host app gets from the KTV module (through KtvTargetManagerImpl.getInstance()): the
 * module, its DAOs, the players, the download helper for the listening pages, message and gift
 * helpers, the home page and the global player.
 */
public interface KtvTargetManager {
	KtvModule getKtvTarget();

	SongManagerDao2 getSongManagerDao();

	ChorusOpusDao2 getChorusOpusDao();

	KeyValueDao2 getKeyValueDao();

	BaseDao getLocalSongDao();

	BaseDao2 getLyricDao();

	PlayerServiceBase getPlayersManager();

	TingDownloadHelper getDownloadSongHelperForTing();

	com.zaltatro.android.wxapi.WXEventHandler getWXAPIEventHandler();

	BaseKtvHelper getMsgChatHelper();

	MsgCenterItemClickListener getMsgCenterListener();

	AbsFrameworkFragment getMyHomeFragment();

	KtvSendGift getKtvSendGift(Activity activity, int type, int giftId, int targetId, int sourceId,
			String callBackStr);

	SendGiftAnimationHelper getSendGiftAnimationHelper(Activity activity, RelativeLayout viewContainer,
			Handler handler);

	GlobalPlayDelegate getGlobalPlayDelegate(Activity activity);

	AuditionPreferenceHelper getAuditionPreference();
}
