/*
 * Asks the server for a playback configuration for one song, sending the device brand, model and
 * screen resolution with the song and user ids. A non-null reply is applied to shared playback
 * state: frame counts, extra volume level, the sample flag and the ear-back flag go to the
 * playback controller and audio manager, and the rank accompaniment and voice volumes go to
 * preferences. A statistics event built from the same request values is logged before the settings
 * are applied. A failed request changes nothing.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.os.Build;

import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayConfigProtocol;
import com.zaltatro.ktv.android.record.helper.EarsbackHelper;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 播放配置加载代理
 */
public class PlayConfigLoader extends KtvBaseDelegate {

	/**
	 * Built once in the constructor and reused for every load.
	 */
	private PlayConfigProtocol request;

	public PlayConfigLoader(KtvBaseFragment baseFragment) {
		super(baseFragment);
		request = new PlayConfigProtocol(aDelegateContext);
	}

	/**
	 * Request parameters are read on the calling thread. The callback captures the final locals so
	 * the same model, resolution, song id and user id feed the statistics event.
	 */
	public void loadPlayConfig(final int songId) {
		final int userid = UserInfoHelper.getUserId();
		final String devicesModel = ScreenUtils.getDeviceModel();
		// Build.BRAND is replaced by an empty string when null, so formatParam never receives
		// null.
		String brand = Build.BRAND == null ? "" : Build.BRAND;
		final String resolution = Integer.toString(ScreenUtils.getScreenResolution(aDelegateContext));
		final String model = ScreenUtils.formatParam(devicesModel);
		String br = ScreenUtils.formatParam(brand);
		request.requestPlayConfig(br, model, resolution, songId, userid, new PlayConfigProtocol.PlayConfigResponse() {
			public void success(Object response) {
				applyConfig((PlayConfig) response);
			}

			public void fail(int err, String errorInfo, ProtocolError error) {
			}

			// A null config leaves every setting untouched and logs no statistics event.
			private void applyConfig(PlayConfig config) {
				if (config != null) {
					savePlayOffset(model, resolution, songId, userid);
					KtvPlaybackController.getInstance().setFrameCounts(config.getFrameCounts());
					KtvPlaybackController.getInstance().setVolumeExtraLevel(config.getVolumeExtraLevel());
					// The same sample flag goes to both the controller instance and the static
					// KTVAudioManager setter.
					KtvPlaybackController.getInstance().setUseSample(config.getUseSample());
					KTVAudioManager.setForceUseSample(config.getUseSample());
					KTVAudioManager.setForceCloseEarback(config.getIsCloseEarback());
					if (songId == 3) {
					}
					EarsbackHelper.initAudioSampleRate(aDelegateContext);
					// Values are stored under fixed preference keys, which other readers must
					// match exactly.
					KtvPreferences.put("keyRecordRankAccompanyVolume", config.getRankAccompanyVolume());
					KtvPreferences.put("keyRecordRankVoiceVolume", config.getRankVoiceVolume());
				}
			}
		});
	}

	//打点
	private void savePlayOffset(String model, String resoultion, int typeName, int imeiid) {
		// Joins the values with '#'. For example, model "M1", resolution "1920", typeName 12 and
		// imeiid 345 give "M1#1920#12#345". The caller passes the song id as typeName and the user
		// id as imeiid.
		StringBuilder sb = new StringBuilder();
		sb.append(model);
		sb.append("#");
		sb.append(resoultion);
		sb.append("#");
		sb.append(typeName);
		sb.append("#");
		sb.append(imeiid);
		KtvStatistics.onEventWithValue(aDelegateContext, "ktv_play_offset",
				sb.toString());
	}
}
