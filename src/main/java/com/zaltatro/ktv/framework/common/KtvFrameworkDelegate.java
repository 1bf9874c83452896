package com.zaltatro.ktv.framework.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dto.sing.match.AssignKingPkLevelInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.android.protocol.event.KroomListProtocol;

/**
 * ktv子模块之间跳转代理类
 *
 */
public abstract class KtvFrameworkDelegate {

	/**
	 * 跳转到二级目录某个页面
	 * @param className
	 * @param bundle
	 */
	public abstract  boolean startSecondFragment(final String className,final Bundle bundle) ;
	
	/**
	 * Same className and Bundle pair as startSecondFragment.
	 */
	public abstract  boolean startFragmentFromRecent(final String className,final Bundle bundle) ;


	/**
	 * The fragment is the caller's page. The isLive flag is handed to the implementation.
	 */
	public abstract  void startKingPkSelectSongFragment(final KtvBaseFragment fragment,final Bundle bundle,final boolean isLive) ;

	/**
	 * 根据类名称来获取某个页面的Class对象
	 * @param className
	 * @return Class<? extends KtvBaseFragment>
	 */
	public abstract Class<? extends KtvBaseFragment> getKtvSecondBaseFragment(final String className);
	
	/**
	 * 根据类名称来获取某个页面的Class对象
	 * @param className
	 * @return Class
	 */
	public abstract Class getKtvSecondBaseFragmentClass(final String className);
	
	/**
	 * sourceFlag and customerId go to the implementation as given.
	 */
	public abstract void joinRoom(KtvBaseFragment fragment, Room room,int sourceFlag,String customerId);
	
	/**
	 * Takes a Room object rather than a room id.
	 */
	public abstract void startLoopLiveFragment(KtvBaseFragment fragment, Room room,String customerId);

	/**
	 * 启动创建房间
	 * @param curActivity
	 */
	public abstract void quickStartKroom(final Activity curActivity,final int type,final KtvBaseFragment fragment,final Bundle data);


	/**
	 * Returns nothing, so any fetched data must reach callers through the implementation itself.
	 */
	public abstract void getTimeCapsuleInfo();
	
	/**
	 * 快速入房
	 */
	public abstract void quicklyJoinRoom(KtvBaseFragment fragment);

	/**
	 * 获取直播入口列表
	 */
	public abstract void getKroomList(Activity curActivity,int flag ,Song song, boolean isFromList, KroomListProtocol.Callback callback);
	
    public abstract void jumpKingPkMatchFragment();
	
	public abstract void initKingPkGoMatchDelegate(KtvBaseFragment fragment);
	
	public abstract void initKingPkGoBattleEntranceDelegate(KtvBaseFragment fragment);

	/**
	 * channelId and level are passed through unchanged.
	 */
	public abstract void jumpDefiniteMatchFragment(KtvBaseFragment fragment, int channelId, int level);
	
	public abstract void  jumpFriendBattleMatchFragment(KtvBaseFragment fragment, int channelId, int level);
	
	/**
	 * 分配等级对话框
	 * @param levelInfo
	 * @param botCurrentTab
	 * @return
	 */
	public abstract Dialog showGetKingPkLevelDialog(AssignKingPkLevelInfo levelInfo, Context botCurrentTab);
	
	/**
	 * SKroom和MKroom元素item点击跳转各个类型界面
	 * @param view
	 * @param id
	 */
	public abstract void onItemClick(KtvBaseFragment fragment,View view , long id);

	/**
	 * Takes a room by id instead of a Room object. The Bundle carries any extra arguments.
	 */
	public abstract void gotoRoomFragment(KtvBaseFragment fragment, int from, String telPhoneNo, int roomId, String enterDesc, int sourceFlag, String customerId, Bundle bundle);

	/**
	 * Before recording a song, shows the guide to the stand-alone karaoke app when it applies; true
	 * when a guide was shown (it then opens the recording with the bundle itself). This module has
	 * no such app to guide to, so it shows none.
	 */
	public boolean showRecordKtvappGuide(com.zaltatro.ktv.framework.common.entity.SongInfo song, String from, Bundle bundle) {
		return false;
	}

}
