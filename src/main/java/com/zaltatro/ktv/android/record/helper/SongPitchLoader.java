/*
 * Loads pitch data for a song and hands it to a PitchListener, trying three sources in order.
 * First comes a list the caller passes in. Next is a cache file under the pitch cache path that
 * expires after seven days. Last is a network request through PitchProtocol. Each outcome ends one
 * APM pitch-load record marked as success or failure. A silent load still fetches and reports, but
 * it notifies neither the listener nor the callback.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.protocol.accompany.PitchProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.util.Map;

public class SongPitchLoader {
	static final String className = SongPitchLoader.class.getName();
	Context context;
	private PitchListener listener;
	/**
	 * Parses cached responses and sends network requests; a silent network load replaces it with a
	 * new instance.
	 */
	private PitchProtocol requester;
	/**
	 * Zero means unset; reportApm replaces it with 3.
	 */
	private int apmPara = 0;

	public SongPitchLoader(Context context) {
		this.context = context;
		this.requester = new PitchProtocol(context);
	}

	public void setApmPara(int apmPara) {
		this.apmPara = apmPara;
	}

	public void setListener(PitchListener listener) {
		this.listener = listener;
	}

	public void loadPitch(SongPitchList pitchs, int fromType, boolean cacheFirst, final int songId, String songHash,
			final String singerId, final int singerType, final PitchProtocol.PitchCallback callback) {
		loadPitch(pitchs, fromType, cacheFirst, songId, songHash, singerId, singerType, false, callback);
	}

	public void loadPitch(SongPitchList pitchs, int fromType, boolean cacheFirst, final int songId, String songHash,
			final String singerId, final int singerType, final boolean silent, final PitchProtocol.PitchCallback callback) {

		// A supplied list is wrapped with its source type and returned right away, with no cache
		// or network access.
		if (pitchs != null) {
			SongPitchV2 pitch = new SongPitchV2();
			pitch.setSongPitchList(pitchs);
			pitch.setPitch_from_type(fromType);

			if (this.listener != null && !silent) {
				this.listener.onPitchReady(pitch, callback);
			}

			reportApm(true);
			return;
		}
		// cacheFirst is stored in the package-visible localOnly field before any lookup; nothing
		// in this class reads it.
		this.localOnly = cacheFirst;
		// Only non-silent loads start the asynchronous local task; the cache read below still runs
		// synchronously either way.
		if (!silent) {
			loadLocalPitchAsync(true, null, songId);
		}

		SongPitchV2 localSongPitch = readCachedPitch(songId);
		// A cache hit needs a non-null list that has entries; anything else falls through to the
		// network.
		if ((localSongPitch != null) && (localSongPitch.getSongPitchList() != null)
				&& CollectionUtils.isNotEmpty(localSongPitch.getSongPitchList().getPitchList())) {
			if (this.listener != null && !silent) {
				this.listener.onPitchReady(localSongPitch, callback);
			}
			reportApm(true);
		} else {
			if (silent) {
				// The new instance replaces the shared requester, so later cache reads also parse
				// with it.
				requester = new PitchProtocol(context);
			}
			this.requester.request(songId, songHash, singerId, singerType, new PitchProtocol.PitchCallback() {

				public void handlePitchResult(SongPitchV2 pitch) {
					SongPitchList result = pitch == null ? null : pitch.getSongPitchList();
					// The listener is notified even when the pitch is null or empty; the caller's
					// callback goes to the listener rather than being called here on success.
					if (listener != null && !silent) {
						listener.onPitchReady(pitch, callback);
					}

					// Success is reported only when the result has a non-empty pitch list.
					if (result != null && !CollectionUtils.isEmpty(result.getPitchList())) {
						reportApm(true);
					} else {
						reportApm(false);
					}
				}

				@Override
				public void success(Object result) {
					handlePitchResult((SongPitchV2) result);
				}

				@Override
				public void fail(int errCode, String errMsg, ProtocolError protocolError) {
					// On failure, both the listener and the caller's callback are told unless the
					// load is silent.
					if (listener != null && !silent) {
						listener.onFail();
					}
					if (callback != null && !silent) {
						callback.fail(errCode, errMsg, protocolError);
					}
					reportApm(false);
				}
			});
		}

	}

	boolean localOnly;

	public interface PitchListener {
		public abstract void onFail();

		public abstract void onPitchReady(SongPitchV2 pitch, PitchProtocol.PitchCallback callback);
	}

	final void loadLocalPitchAsync(boolean needControl, Map<String, Float> extra, int songId) {
		new LocalPitchTask(this, needControl, songId, extra).execute(new Void[0]);
	}

	private SongPitchV2 readCachedPitch(int songId) {
		// The file name is the song id plus _v2; for example, song 42 reads PITCH_CACHE_PATH +
		// "42_v2".
		String path = PathConstants.PITCH_CACHE_PATH + songId + "_v2";
		if (FileUtils.exists(path)) {
			// 604800000 ms is 7 × 24 × 3600 × 1000. An expired file is deleted and null is
			// returned, which sends loadPitch to the network.
			long createTime = new File(path).lastModified();
			// cached pitch expires after 7 days
			if (System.currentTimeMillis() - createTime >= 604800000L) {
				FileUtils.deleteFile(path);
			} else {
				String responseXML = FileUtils.readFile(path, "UTF-8");
				try {
					// Parse errors are logged and treated as a cache miss by returning null.
					return this.requester == null ? null : this.requester.parse(responseXML);
				} catch (Exception e) {
					DebugLog.e(e);
				}
			}
		}

		return null;
	}

	private void reportApm(boolean isSuccess) {
		// Once set to 3, the value stays 3 for all later reports from this loader.
		if (this.apmPara == 0)
			this.apmPara = 3;
		ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_PITCH_LOAD, "para", "" + this.apmPara);
		ApmManager.getInstance().setSuccess(ApmDataEnum.APM_KTV_PITCH_LOAD, isSuccess);
		ApmManager.getInstance().end(ApmDataEnum.APM_KTV_PITCH_LOAD, -2L);
	}
}
