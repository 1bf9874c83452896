/*
 * Starts recording a song, either as a chorus on an existing opus or as a plain recording. On the
 * chorus path it loads the opus status, rejects deleted opuses, opuses that refuse chorus and
 * opuses with no vocal hash, and stores a ChorusOpusInfo in pendingBundle. It then checks the
 * follow state of the chorus player and loads the song. loadSongAndRecord adds the song and the
 * caller's extras to the same pendingBundle and passes it to a delegate guide or the prepare page.
 * The three steps share pendingBundle across asynchronous callbacks, so the bundle must be set up
 * before loadSongAndRecord runs. The progress dialog is shown and dismissed only when the context
 * is an AbsFrameworkActivity.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.msgcenter.entity.FollowStateResult;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.FollowStateRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.android.protocol.song.SongInfoRequest;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.delegate.DelegateLoader;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 处理合唱相关逻辑
 */
public class ChorusRecordLauncher {

	/** 上下文引用，用于弹出框和跳转页面统一处理 */
	private Context context = null;
	/** 来源页面标识，未设置时为-1 */
	private int fragmentPage;
	/** 参数延迟到歌曲加载成功再一次传递 */
	private Bundle pendingBundle;

	/**
	 * Written into the bundle as "come_from" on every song load, so it is 0 if setComeFrom was
	 * never called.
	 */
	private int comeFrom;

	/**
	 * fragmentPage starts at -1, which later leaves out "from_fragment_page" and selects event
	 * "20".
	 */
	public ChorusRecordLauncher(Context context) {
		this.context = context;
		this.fragmentPage = -1;
	}

	/**
	 * 设置来源页面标识
	 */
	public void setFragmentPage(int fragmentPage) {
		this.fragmentPage = fragmentPage;
	}

	/**
	 * 来源页面
	 */
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * 开始合唱录制
	 */
	public void startChorusRecord(final int songId, final int opusId, final int type, final int canGoToWork, final String primaryKey, final String tag) {
		// Type 1 checks the opus and the chorus player before the song load. Any other type goes
		// straight to the song, or to the record page when songId is -1.
		if (type == 1) {
			if (context instanceof AbsFrameworkActivity) {
				((AbsFrameworkActivity) context).showProgressDialog(false, "加载中...");
			}
			OpusStatusRequest opusStatusRequest = new OpusStatusRequest(context);
			opusStatusRequest.loadOpusStatus(opusId, new OpusStatusRequest.OpusStatusCallback() {
				@Override
				public void success(SOpusStatus obj) {
					handleStatus(obj);
				}

				// Each rejection dismisses the dialog and returns. The accepted case leaves the
				// dialog open, because checkChorusPlayer dismisses it later.
				public void handleStatus(SOpusStatus status) {
					if (status == null) {
						if (context instanceof AbsFrameworkActivity) {
							((AbsFrameworkActivity) context).dismissProgressDialog();
						}
						return;
					}
					// Created before the checks but filled and used only in the accepted branch.
					ChorusOpusInfo chorusOpusInfo = new ChorusOpusInfo();
					if (status.isDel()) {
						if (context instanceof AbsFrameworkActivity) {
							((AbsFrameworkActivity) context).dismissProgressDialog();
						}
						ToastUtils.show(context, context.getString(ResourceIds.StringIds.chorus_opus_deleted));
					} else if (!status.isAllowChorus()) {
						if (context instanceof AbsFrameworkActivity) {
							((AbsFrameworkActivity) context).dismissProgressDialog();
						}
						ToastUtils.show(context, context.getString(ResourceIds.StringIds.chorus_not_allowed));
					} else if (TextUtils.isEmpty(status.getVocalOpusHash())) {
						if (context instanceof AbsFrameworkActivity) {
							((AbsFrameworkActivity) context).dismissProgressDialog();
						}
						ToastUtils.show(context, context.getResources().getString(ResourceIds.StringIds.chorus_vocal_missing));
					} else {
						chorusOpusInfo.setChorusPlayer(status.getChorusPlayer());
						chorusOpusInfo.setPitch(status.getPitch());
						chorusOpusInfo.setVocalOpusSize(status.getVocalOpusSize());
						chorusOpusInfo.setVocalOpusHash(status.getVocalOpusHash());
						chorusOpusInfo.setOpusId(opusId);
						// The same opusId is stored as both the opus id and the parent id.
						chorusOpusInfo.setOpusParentId(opusId);
						chorusOpusInfo.setSongId(songId);
						chorusOpusInfo.setSentenceScore(status.getSentenceScore());
						chorusOpusInfo.setSoundEffects(CountFormatter.parseValue(status.getSoundEffects(), 0));
						chorusOpusInfo.setBitRate(status.getBitRate());
						chorusOpusInfo.setOpusType(3);
						chorusOpusInfo.setSongHash(status.getSongHash());
						chorusOpusInfo.setExtEffect(status.getExtEffect());
						chorusOpusInfo.setTuningValue(status.getTuningValue());
						// A fresh bundle holding KEY_CHORUS_OPUS_INFO makes loadSongAndRecord take
						// its hash-sync branch.
						pendingBundle = new Bundle();
						pendingBundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
						checkChorusPlayer(songId, canGoToWork, primaryKey, tag, chorusOpusInfo);
					}
				}

				// Network or protocol failure shows the server message as a toast.
				@Override
				public void fail(int code, String msg, ProtocolError error) {
					if (context instanceof AbsFrameworkActivity) {
						((AbsFrameworkActivity) context).dismissProgressDialog();
					}
					ToastUtils.show(context, msg);
				}
			});
		} else {
			// A songId of -1 opens the record page with no bundle, so no song is loaded.
			if (songId == -1) {
				AccompanyNavigator.openRecordFragment();
				return;
			} else {
				// Cleared so chorus info from an earlier chorus call on this launcher is not
				// carried into a plain recording.
				pendingBundle = null;
				loadSongAndRecord(songId, canGoToWork, primaryKey, tag);
			}
		}
	}

	/**
	 * Ends silently, apart from dismissing the dialog, when there is no chorus player. Otherwise
	 * it asks for the follow state of that player's id. A null result, a positive resultCode, or
	 * follow state 4 or 6 shows chorus_not_allowed. Any other result goes on to the song load.
	 */
	private void checkChorusPlayer(final int songId, final int canGoToWork, final String primaryKey, final String tag, ChorusOpusInfo chorusOpusInfo) {
		if (chorusOpusInfo == null || chorusOpusInfo.getChorusPlayer() == null) {
			if (context instanceof AbsFrameworkActivity) {
				((AbsFrameworkActivity) context).dismissProgressDialog();
			}
			return;
		}
		FollowStateRequest followStateRequest = new FollowStateRequest(chorusOpusInfo.getChorusPlayer().getPlayerId(), new FollowStateRequest.FollowStateCallback() {
			@Override
			public void onResult(FollowStateResult result) {
				if (context instanceof AbsFrameworkActivity) {
					((AbsFrameworkActivity) context).dismissProgressDialog();
				}
				if (result != null) {
					int state = result.followState;
					if ((result.resultCode > 0) || state == 4 || state == 6) {
						ToastUtils.showMessage(context, context.getString(ResourceIds.StringIds.chorus_not_allowed));
					} else {
						loadSongAndRecord(songId, canGoToWork, primaryKey, tag);
					}
				} else {
					ToastUtils.showMessage(context, context.getString(ResourceIds.StringIds.chorus_not_allowed));
				}
			}
		});
		followStateRequest.request();
	}

	/**
	 * Shows the dialog again, since the follow check has just dismissed it. Both callbacks dismiss
	 * it when the request ends.
	 */
	private void loadSongAndRecord(final int songId, final int canGoToWork, final String primaryKey, final String tag) {
		if (context instanceof AbsFrameworkActivity) {
			((AbsFrameworkActivity) context).showProgressDialog(true, false);
		}

		SongInfoRequest.SongSpecifyCallback specifyCallback = new SongInfoRequest.SongSpecifyCallback() {

			@Override
			public void success(Object obj) {
				handleSpecify((RespSongSpecify) obj);
			}

			public void handleSpecify(RespSongSpecify resp) {
				if (context instanceof AbsFrameworkActivity) {
					((AbsFrameworkActivity) context).dismissProgressDialog();
				}
				// A response without a song ends with no toast and no navigation.
				if (resp.getSong() == null) {
					return;
				}

				SongInfo songEntity = SongInfoConverter.convert(resp.getSong());
				// On the non-chorus path the bundle has been cleared before the song load, so it
				// is created here.
				if(pendingBundle == null) {
					// pendingBundle为空时重新创建
					pendingBundle = new Bundle();
				}
				pendingBundle.putParcelable(KtvIntent.KEY_SONG_INFO, songEntity);
				// Optional extras are added only when set: canGoToWork above 0, and non-empty
				// primaryKey and tag.
				if (canGoToWork > 0) {
					pendingBundle.putInt(KtvIntent.KEY_CAN_GO_TO_WORK, canGoToWork);
				}
				if (!TextUtils.isEmpty(primaryKey)) {
					pendingBundle.putString(KtvIntent.KEY_PRIMARY_KEY, primaryKey);
				}
				if (!TextUtils.isEmpty(tag)) {
					pendingBundle.putString(KtvIntent.KEY_TAG, tag);
				}
				// Only the chorus path has this key. The song entity and the opus info are synced
				// here before navigation.
				if (pendingBundle.containsKey(KtvIntent.KEY_CHORUS_OPUS_INFO)) {
					ChorusOpusInfo opusInfo = pendingBundle.getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO);
					if (opusInfo != null) {
						// If the song's best hash differs from the opus's song hash, the entity
						// takes the opus hash and clears its other three hashes. As a result the
						// recording uses the opus's song version.
						if (!TextUtils.equals(songEntity.getBestHash(), opusInfo.getSongHash())) {
							// 作品hash和歌曲hash不相同时保存作品hash
							songEntity.setHashKey(opusInfo.getSongHash());
							// 置空composeHash,suitHash和accOriginHash
							songEntity.setComposeHash("");
							songEntity.setSuitHash("");
							songEntity.setAccOriginHash("");
						}
						songEntity.setBitRate(opusInfo.getBitRate());
						// The updated info, now holding the song name and best hash, is stored
						// again under the same key.
						pendingBundle.remove(KtvIntent.KEY_CHORUS_OPUS_INFO);
						opusInfo.setOpusName(songEntity.getSongNameWithTag());// 歌曲名同步到ChorusOpusInfo
						opusInfo.setSongHash(songEntity.getBestHash());// 歌曲hash同步到ChorusOpusInfo
						pendingBundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opusInfo);
					}
				}
				if (fragmentPage >= 0) {
					pendingBundle.putInt("from_fragment_page", fragmentPage);
				}
				pendingBundle.putInt("come_from", comeFrom);
				// Event "19" applies whenever fragmentPage is not -1; "20" applies only while it
				// is still -1.
				String eventStr = "19";
				if (fragmentPage == -1) {
					eventStr = "20";
				}
				// The delegate receives the full bundle. It returns whether it showed a guide, and
				// if not, the prepare page opens directly.
				boolean guideShown = DelegateLoader.getDelegate("RecordRoomFilter").getKtvTarget().showRecordKtvappGuide(songEntity, eventStr, pendingBundle);
				if (!guideShown) {
					// 未展示引导时直接跳转
					AccompanyNavigator.openPrepareDefault(pendingBundle);
				}
			}

			@Override
			public void fail(int errCode, String errMsg, ProtocolError protocolErr) {
				if (context instanceof AbsFrameworkActivity) {
					((AbsFrameworkActivity) context).dismissProgressDialog();
				}
				ToastUtils.showMessage(context, errMsg);
			}
		};

		SongInfoRequest request = new SongInfoRequest(context);
		request.setEnabled(true);
		// The source page PAGE_16 uses the request variant with extra options, and every other
		// page uses the plain request.
		if (fragmentPage == AccompanyNavigator.PAGE_16) {
			request.requestWithOptions(songId, "", 1, null, specifyCallback);
		} else {
			request.request(songId, specifyCallback);
		}
	}

}
