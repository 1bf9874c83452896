package com.zaltatro.ktv.framework.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.AssignKingPkLevelInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;
import com.zaltatro.ktv.android.audition.fragment.MatchAuditionMainFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.kroom.enitity.TimeCapsule;
import com.zaltatro.ktv.android.match.activity.JudgeDayRankListFragment;
import com.zaltatro.ktv.android.match.activity.MatchRankingFragment;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.event.KroomListProtocol;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The module's implementation of the jumps between its second-level pages, KTV rooms and king PK.
 * Pages are found by name among the second-level pages the module has; a page it does not have
 * (the KTV room and king PK pages of the second plugin) is not opened: the user is told the
 * feature is not available and the call answers false or null.
 */
public class KtvFrameworkDelegateImpl extends KtvFrameworkDelegate {

	/** Names of the pages that show a KTV room, create one, or run the king PK. */
	static final String PAGE_ROOM = "LoopLiveRoomContainerFragment";
	static final String PAGE_ROOM_CREATE = "KRoomLevelContainerFragment";
	static final String PAGE_KING_PK_MATCH = "KingPkMatchFragment";
	static final String PAGE_KING_PK_SELECT_SONG = "KingPkSelectSongFragment";
	static final String PAGE_DEFINITE_MATCH = "DefiniteMatchFragment";
	static final String PAGE_FRIEND_BATTLE_MATCH = "FriendBattleMatchFragment";

	private static final Map<String, Class<? extends KtvBaseFragment>> PAGES = new HashMap<String, Class<? extends KtvBaseFragment>>();

	static {
		PAGES.put("AuditionMainFragment", AuditionMainFragment.class);
		PAGES.put("AuditionRadioFragment", AuditionRadioFragment.class);
		PAGES.put("MatchAuditionFragment", MatchAuditionMainFragment.class);
		PAGES.put("JudgeDayRankListFragment", JudgeDayRankListFragment.class);
		PAGES.put("MatchRankingFragment", MatchRankingFragment.class);
	}

	@Override
	public boolean startSecondFragment(String className, Bundle bundle) {
		Class<? extends KtvBaseFragment> page = getKtvSecondBaseFragment(className);
		if (page == null) {
			ToastUtils.show(KGCommonApplication.getContext(), "该功能暂不可用");
			return false;
		}
		FragmentLauncher.startFragment(page, bundle);
		return true;
	}

	@Override
	public boolean startFragmentFromRecent(String className, Bundle bundle) {
		Class<? extends KtvBaseFragment> page = getKtvSecondBaseFragment(className);
		if (page == null) {
			ToastUtils.show(KGCommonApplication.getContext(), "该功能暂不可用");
			return false;
		}
		FragmentLauncher.startFragmentFromRecent(page, bundle);
		return true;
	}

	@Override
	public void startKingPkSelectSongFragment(KtvBaseFragment fragment, Bundle bundle, boolean isLive) {
		Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
		args.putBoolean("is_live", isLive);
		startSecondFragment(PAGE_KING_PK_SELECT_SONG, args);
	}

	@Override
	public Class<? extends KtvBaseFragment> getKtvSecondBaseFragment(String className) {
		return className == null ? null : PAGES.get(className);
	}

	@Override
	public Class getKtvSecondBaseFragmentClass(String className) {
		return getKtvSecondBaseFragment(className);
	}

	@Override
	public void joinRoom(KtvBaseFragment fragment, Room room, int sourceFlag, String customerId) {
		if (room == null) {
			return;
		}
		gotoRoomFragment(fragment, 0, null, room.id, null, sourceFlag, customerId, null);
	}

	@Override
	public void startLoopLiveFragment(KtvBaseFragment fragment, Room room, String customerId) {
		if (room == null) {
			return;
		}
		gotoRoomFragment(fragment, 0, null, room.id, null, -1, customerId, null);
	}

	@Override
	public void quickStartKroom(Activity curActivity, int type, KtvBaseFragment fragment, Bundle data) {
		Bundle args = data == null ? new Bundle() : new Bundle(data);
		args.putInt("start_type", type);
		startSecondFragment(PAGE_ROOM_CREATE, args);
	}

	/**
	 * Asks for the user's time capsule of the KTV rooms; the answer is posted on the EventBus as a
	 * {@link TimeCapsule}.
	 */
	@Override
	public void getTimeCapsuleInfo() {
		ConfigKey key = KtvConfigKeys.kroomUrlTimeCapsuleInfo;
		new BaseProtocol(KGCommonApplication.getContext()).request(key, ConfigUrls.getUrl(key),
				new ResponseHandler<TimeCapsule>(TimeCapsule.class) {
					@Override
					public void onSuccess(TimeCapsule result, boolean fromCache) {
						if (result != null) {
							EventBus.getDefault().post(result);
						}
					}
				});
	}

	@Override
	public void quicklyJoinRoom(KtvBaseFragment fragment) {
		gotoRoomFragment(fragment, 0, null, 0, null, -1, null, null);
	}

	/**
	 * The KTV rooms singing a song (or, without a song, the rooms of the given list); the callback
	 * gets the list of {@link Room}s.
	 */
	@Override
	public void getKroomList(Activity curActivity, int flag, Song song, boolean isFromList, final KroomListProtocol.Callback callback) {
		BaseProtocol protocol = new BaseProtocol(curActivity);
		protocol.addParam("type", flag);
		protocol.addParam("from_list", isFromList ? 1 : 0);
		if (song != null) {
			protocol.addParam("song_id", song.getSongId());
		}
		ConfigKey key = KtvConfigKeys.kroomRoomSingleSongPageKroom;
		protocol.request(key, ConfigUrls.getUrl(key), new ResponseHandler<RoomList>(RoomList.class) {
			@Override
			public void onSuccess(RoomList result, boolean fromCache) {
				if (callback != null) {
					callback.success(result == null ? null : result.getRoom_list());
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

	@Override
	public void jumpKingPkMatchFragment() {
		startSecondFragment(PAGE_KING_PK_MATCH, null);
	}

	/** The king PK entrance of a page has nothing to set up while the king PK pages are not there. */
	@Override
	public void initKingPkGoMatchDelegate(KtvBaseFragment fragment) {
	}

	@Override
	public void initKingPkGoBattleEntranceDelegate(KtvBaseFragment fragment) {
	}

	@Override
	public void jumpDefiniteMatchFragment(KtvBaseFragment fragment, int channelId, int level) {
		startSecondFragment(PAGE_DEFINITE_MATCH, matchArgs(channelId, level));
	}

	@Override
	public void jumpFriendBattleMatchFragment(KtvBaseFragment fragment, int channelId, int level) {
		startSecondFragment(PAGE_FRIEND_BATTLE_MATCH, matchArgs(channelId, level));
	}

	private static Bundle matchArgs(int channelId, int level) {
		Bundle args = new Bundle();
		args.putInt("channel_id", channelId);
		args.putInt("level", level);
		return args;
	}

	/**
	 * Tells the user the king PK level he was given; null without level information.
	 */
	@Override
	public Dialog showGetKingPkLevelDialog(AssignKingPkLevelInfo levelInfo, Context context) {
		if (levelInfo == null || context == null) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("你已获得王者PK段位")
				.setPositiveButton("知道了", null)
				.create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onItemClick(KtvBaseFragment fragment, View view, long id) {
		gotoRoomFragment(fragment, 0, null, (int) id, null, -1, null, null);
	}

	/**
	 * Opens a KTV room (room id 0: any room with a free seat) on the room page.
	 */
	@Override
	public void gotoRoomFragment(KtvBaseFragment fragment, int from, String telPhoneNo, int roomId, String enterDesc,
			int sourceFlag, String customerId, Bundle bundle) {
		Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
		args.putInt("room_id", roomId);
		args.putInt("from", from);
		args.putString("tel_phone_no", telPhoneNo);
		args.putString("enter_desc", enterDesc);
		args.putString("room_source", String.valueOf(sourceFlag));
		args.putString("customer_id", customerId);
		startSecondFragment(PAGE_ROOM, args);
	}
}
