/*
 * Acts as the single factory behind the KtvTargetManager interface, handing callers the KTV
 * data-access objects, player manager, message helpers, fragments and gift components as interface
 * types. Most getters build a new object on every call. The Ting download helper, global play
 * delegate and audition preference instead come from their own getInstance methods. The first
 * getInstance call creates the manager, and its constructor sets up the server URLs before any
 * getter can run.
 */
package com.zaltatro.ktv.framework.delegate;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.base.ChorusOpusDao2;
import com.zaltatro.ktv.base.BaseDao;
import com.zaltatro.ktv.base.BaseDao2;
import com.zaltatro.ktv.base.SongManagerDao2;
import com.zaltatro.ktv.base.KeyValueDao2;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.constant.KtvEnvironment;
import com.zaltatro.ktv.android.common.constant.ServerUrlConfig;
import com.zaltatro.ktv.android.message.helper.MsgChatHelper;
import com.zaltatro.ktv.android.message.helper.MsgStartFragmentHelper;
import com.zaltatro.ktv.android.playopus.gift.SendGiftAnimation;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.zone.activity.MyHomeFragment;
import com.zaltatro.ktv.module.AuditionPreferenceHelper;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.BaseKtvHelper;
import com.zaltatro.ktv.module.KtvSendGift;
import com.zaltatro.ktv.module.SendGiftAnimationHelper;
import com.zaltatro.ktv.module.KtvTargetManager;
import com.zaltatro.ktv.module.GlobalPlayDelegate;
import com.zaltatro.ktv.module.PlayerServiceBase;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.ktv.framework.dao.ChorusOpusDao;
import com.zaltatro.ktv.framework.dao.KeyValueDao;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.dao.LyricDao;
import com.zaltatro.ktv.framework.dao.SongManagerDao;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.framework.service.PlayersManager;

public class KtvTargetManagerImpl implements KtvTargetManager {
	/**
	 * Declared volatile so the double-checked locking in getInstance never gives another thread a
	 * reference to a manager whose constructor has not finished.
	 */
	private static volatile KtvTargetManager manager;

	public static KtvTargetManager getInstance() {
		// The outer null check skips locking once the manager exists. The inner check, made under
		// the lock, stops two threads that both saw null from each creating a manager and running
		// the URL setup twice.
		if (manager == null) {
			synchronized (KtvTargetManagerImpl.class) {
				if (manager == null) {
					manager = new KtvTargetManagerImpl();
				}
			}
		}
		return manager;
	}

	private KtvTargetManagerImpl() {
		// The private constructor runs only through getInstance, so server URLs follow whatever
		// environment KtvEnvironment reports on that first call.
		ServerUrlConfig.initUrls(KtvEnvironment.current());
	}

	@Override
	public KtvModule getKtvTarget() {
		return new KtvModuleImpl();
	}

	@Override
	public SongManagerDao2 getSongManagerDao() {
		// Each call constructs a new DAO bound to the application context. The same holds for the
		// other DAO getters and the player manager below.
		return new SongManagerDao(KGCommonApplication.getContext());
	}

	@Override
	public ChorusOpusDao2 getChorusOpusDao() {
		return new ChorusOpusDao(KGCommonApplication.getContext());
	}

	@Override
	public KeyValueDao2 getKeyValueDao() {
		return new KeyValueDao(KGCommonApplication.getContext());
	}

	@Override
	public BaseDao getLocalSongDao() {
		return new LocalSongDao(KGCommonApplication.getContext());
	}

	@Override
	public BaseDao2 getLyricDao() {
		return new LyricDao(KGCommonApplication.getContext());
	}

	@Override
	public PlayerServiceBase getPlayersManager() {
		return new PlayersManager(KGCommonApplication.getContext());
	}

	@Override
	public com.zaltatro.ktv.module.TingDownloadHelper getDownloadSongHelperForTing() {
		// Unlike the getters above, this returns the shared helper. Its getInstance keeps only the
		// context it got first, so the application context passed here is kept only if this call
		// comes first.
		return DownloadSongHelperForTing
				.getInstance(KGCommonApplication.getContext());
	}

	@Override
	public com.zaltatro.android.wxapi.WXEventHandler getWXAPIEventHandler() {
		return new KTVWXEventHandler();
	}

	@Override
	public BaseKtvHelper getMsgChatHelper() {
		return new MsgChatHelper();
	}

	@Override
	public MsgCenterItemClickListener getMsgCenterListener() {
		return new MsgStartFragmentHelper();
	}

	@Override
	public AbsFrameworkFragment getMyHomeFragment() {
		return new MyHomeFragment();
	}

	@Override
	public KtvSendGift getKtvSendGift(Activity mActivity, int type, int giftId,
			int targetId, int sourceId, String callBackStr) {
		// The controller's argument order differs from this method's: type moves ahead of the
		// activity, and giftId follows targetId and sourceId. A fixed 0 then comes before the
		// callback string.
		return new SendGiftController(type, mActivity, targetId, sourceId,
				giftId, 0, callBackStr);
	}

	@Override
	public SendGiftAnimationHelper getSendGiftAnimationHelper(Activity activity,
			RelativeLayout viewContainer, Handler handler) {
		return new SendGiftAnimation(activity, viewContainer, handler);
	}

	@Override
	public GlobalPlayDelegate getGlobalPlayDelegate(Activity activity) {
		return KtvOpusGlobalPlayDelegate.getInstance(activity);
	}

	@Override
	public AuditionPreferenceHelper getAuditionPreference() {
		return AuditionPreference.getInstance();
	}

}
