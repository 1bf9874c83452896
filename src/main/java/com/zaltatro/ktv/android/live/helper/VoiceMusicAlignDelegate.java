/*
 * Asks the server for a device-specific playback configuration, keyed by brand, model, app version
 * code, a type and the user id. On success it reports those values to statistics, pushes the
 * settings into the audio service and audio manager, prepares recording and stores two ranking
 * volumes. A failure leaves the current settings unchanged.
 */
package com.zaltatro.ktv.android.live.helper;

import android.os.Build;

import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.config.VoiceMusicAlignProtocol;
import com.zaltatro.ktv.android.record.helper.RecordHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.framework.service.KtvAudioService;

public class VoiceMusicAlignDelegate extends BaseDelegate {
	private VoiceMusicAlignProtocol protocol = new VoiceMusicAlignProtocol(fragment);
	
	public VoiceMusicAlignDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}
	
	public void initVoiceMusicAlign(final int type) {
		final int userId = KtvUserState.getUserId();
		String model = DisplayUtils.getModel();
		// A null brand is sent as an empty string.
		String brand = Build.BRAND == null? "" : Build.BRAND;
		String version = Integer.toString(DisplayUtils.getVersionCode(getContext()));
		final String encodedModel = DisplayUtils.encode(model);
		final String encodedBrand = DisplayUtils.encode(brand);
		final String versionCode = version;
		protocol.request(encodedBrand, encodedModel, versionCode, type, userId, new VoiceMusicAlignProtocol.Callback() {
			
			@Override
			public void onSuccess(PlayConfig config) {
				// A null config is ignored like a failure.
				if (config != null) {
					umsReport(encodedModel, versionCode, type, userId);
					KtvAudioService.getInstance().setFrameCounts(config.getFrameCounts());
					KtvAudioService.getInstance().setVolumeExtraLevel(config.getVolumeExtraLevel());
					KtvAudioService.getInstance().setUseSample(config.getUseSample());
					KTVAudioManager.setForceUseSample(config.getUseSample());
					KTVAudioManager.setForceCloseEarback(config.getIsCloseEarback());
					KTVAudioManager.setRecorderPreset(config.getRecorderPreset());
					if (type == 3) {
					}
					// Recording is prepared only after the audio settings above are in place.
					RecordHelper.prepare(fragment);
					SharedPrefs.put("keyRecordRankAccompanyVolume", config.getRankAccompanyVolume());
					SharedPrefs.put("keyRecordRankVoiceVolume", config.getRankVoiceVolume());
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError err) {
				
			}
		});
	}

	/**
	 * Sends one "#"-joined event value; model "m", version 57, type 2 and user 1001 give
	 * "m#57#2#1001".
	 */
	private void umsReport(String encodedModel, String versionCode, int type,
			final int userId) {
		StringBuilder values = new StringBuilder();
		values.append(encodedModel);
		values.append("#").append(versionCode);
		values.append("#").append(type);
		values.append("#").append(userId);
		KtvStatistics.onEvent(fragment, "ktv_play_offset", values.toString());
	}
}
