/*
 * Nothing here holds state, and each method is a hook for a subclass to override. A change to a
 * default therefore changes what the host sees from every implementation that leaves that method
 * alone.
 */
package com.zaltatro.ktv.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.song.helper.SongInfoCallback;
import com.zaltatro.ktv.delegate.SOpusCommonStatus;

/**
 * The KTV module as the host app sees it: life cycle, the screens by name, the url/json entrances,
 * match and judge dialogs, gifts and live rooms. A part the implementation does not offer does
 * nothing (and answers false, null or an empty result).
 */
public abstract class KtvModule {
	public void onAppCreate(Context context) {
	}

	public void onKtvCreate() {
	}

	public void onAppRelease() {
	}

	/**
	 * This is false by default, so a subclass that initialises must override it, or hosts that ask
	 * will keep treating the module as not ready.
	 */
	public boolean hasInited() {
		return false;
	}

	public void handleEnterUrl(String uri) {
	}

	public void handleEnterJson(String json) {
	}

	/**
	 * The handleEnterJson overloads do not call one another, so a subclass that overrides one form
	 * still leaves the others doing nothing.
	 */
	public void handleEnterJson(Activity activity, String id, String albumName, String albumId, String from) {
	}

	public void handleEnterJson(Activity activity, String id, String albumName, String albumId, String from,
			String type) {
	}

	/**
	 * Returning false tells the caller the named screen was not opened; the default never opens
	 * one.
	 */
	public boolean startFragment(String fragmentName, Bundle bundle) {
		return false;
	}

	public boolean startFragmentFromRecent(String fragmentName, Bundle bundle) {
		return false;
	}

	public void recordMsgLog(String msg, boolean forceLog) {
	}

	public boolean isNeedQueryMatchResult() {
		return false;
	}

	public void identityMatchResult() {
	}

	/**
	 * The dialog getters return null by default, so callers must check the result before showing
	 * it.
	 */
	public Dialog showMatchNoMatchDialog(AbsFrameworkFragment fragment, CompetitionResultEntity result) {
		return null;
	}

	public Dialog showMatchResultDialog(AbsFrameworkFragment fragment, CompetitionResultEntity result) {
		return null;
	}

	public boolean isNeedShowDialog() {
		return false;
	}

	/**
	 * A value passed to setJudgeSelectResult is not kept here; this getter returns null until a
	 * subclass stores the value and returns it.
	 */
	public JudgeSelectResult getJudgeSelectResult() {
		return null;
	}

	public Dialog getJudgeDialog(Context context, JudgeSelectResult judgeSelectResult) {
		return null;
	}

	public void setJudgeSelectResult(JudgeSelectResult result) {
	}

	public void identifyJudgeResultShow() {
	}

	public Dialog getImmunityTimeOutDialog(Context context, int from, DialogInterface.OnClickListener listener) {
		return null;
	}

	public void initSendGiftType() {
	}

	public void gotoLiveRoom(Context context, int channelId, int roomId) {
	}

	public void getMyProperty(Context context) {
	}

	public void getSongFromCloud(Context context) {
	}

	public void getSongInfo(boolean isStopPlay, Activity activity, String bestHash, String songName, String albumId,
			String remark, boolean needAudition, long opusId, String opusHash, SongInfoCallback callBack) {
	}

	/**
	 * As with handleEnterJson, the three gotoSegue forms are independent, and each must be
	 * overridden for its call to do anything.
	 */
	public void gotoSegue(Activity activity, AbsFrameworkFragment fragment, OpusBaseInfo opusBaseInfo) {
	}

	public void gotoSegue(Activity activity, AbsFrameworkFragment fragment, OpusBaseInfo opusBaseInfo, int singMode) {
	}

	public void gotoSegue(int roomType, Activity activity, AbsFrameworkFragment fragment, OpusBaseInfo opusBaseInfo,
			SOpusCommonStatus opusStatus, int singMode) {
	}
}
