/*
 * Copies a LocalSongInfo into a Bundle field by field, under the keys the share, upload and
 * playback screens read; build() adds its playback keys on top of toShareBundle's. Both call the
 * song's getters without a check, so a null song throws.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.SongConverter;

/**
 * Builds the arguments that the share, upload and playback screens read from a recorded song.
 * A song counts as uploaded while it keeps its upload's file hash (cleared when it is saved changed).
 */
public class SongBundleBuilder {

	/** The share and upload arguments of a recorded song; comeFrom tells the screen which page opened it. */
	public static Bundle toShareBundle(LocalSongInfo song, int comeFrom) {
		Bundle bundle = new Bundle();
		bundle.putInt("come_from", comeFrom);
		bundle.putInt("id", song.getId());
		bundle.putString("songName", song.getSongName());
		bundle.putLong("songId", song.getSongId());
		bundle.putString("songHash", song.getSongHash());
		// Besides the flat fields, the song goes in once more as the parcelable that SongConverter
		// makes from it.
		bundle.putParcelable("songInfo", SongConverter.toSongInfo(song));
		bundle.putString("hash", song.getHash());
		bundle.putString("lyricId", song.getLyricId());
		bundle.putString("recordFile", song.getFilePath());
		bundle.putString("fileHash", song.getFileHash());
		bundle.putString("voiceFileHash", song.getVoiceFileHash());
		// Uploaded is derived rather than stored: a non-empty file hash gives true, and a null or
		// empty one gives false.
		bundle.putBoolean("hasUploaded", !TextUtils.isEmpty(song.getFileHash()));
		bundle.putLong("opusid", song.getOpusId());
		// The opus type is written twice, under opusType and under the play-type key, so a screen
		// reading either key gets the same value.
		bundle.putInt("opusType", song.getOpusType());
		bundle.putInt(KtvIntent.KEY_PLAY_TYPE, song.getOpusType());
		bundle.putInt(KtvIntent.RECORD_TYPE, song.getRecordType());
		bundle.putInt("allowChorusType", song.getAllowChorusType());
		bundle.putLong("duration", song.getDuration());
		bundle.putLong("recordStart", song.getRecordStart());
		bundle.putLong("recordEnd", song.getRecordEnd());
		bundle.putInt("adjust", song.getAdjust());
		bundle.putInt("audioeffect", song.getAudioEffect());
		bundle.putInt("audio_accompany_tone", song.getAccompanyTone());
		bundle.putInt("audio_play_volume", song.getPlayVolume());
		bundle.putInt("audio_record_volume", song.getRecordVolume());
		bundle.putInt("audio_rensheng_move", song.getRenshengMove());
		bundle.putInt("audio_voice_change", song.getVoiceChange());
		bundle.putFloat("audio_play_play_volume_rate", song.getPlayVolumeRate());
		bundle.putFloat("audio_play_record_volume_rate", song.getRecordVolumeRate());
		// The sentence scores are kept on the song as JSON. They are parsed into a score
		// collection and written out in SongScoreHelper's encoded form.
		bundle.putString("SentenceScore", SongScoreHelper.getEncodeSentenceScore(
				SongScoreHelper.toSongScoreCollectFromJson(song.getSentenceScoreJson())));
		bundle.putString("pkVolumeRate", song.getPkVolumeRate());
		bundle.putInt(KtvIntent.RETRY_TIMES, song.getRetryTimes());
		bundle.putLong("inviteId", song.getInviteId());
		bundle.putInt("inviteStatus", song.getInviteStatus());
		bundle.putString("invitePlayerName", song.getInvitePlayerName());
		bundle.putInt("invitePlayerId", song.getInvitePlayerId());
		bundle.putInt("invitePlayerSex", song.getInvitePlayerSex());
		bundle.putString("inviteGiftName", song.getInviteGiftName());
		bundle.putLong("inviteAwardKCoin", song.getInviteAwardKCoin());
		return bundle;
	}

	/** The playback arguments of a recorded song: the share arguments plus the song itself. */
	public static Bundle build(LocalSongInfo song, int comeFrom) {
		Bundle bundle = toShareBundle(song, comeFrom);
		// The file path is already under recordFile; it is put again under the playback key, along
		// with the sing mode and the whole song as a parcelable.
		bundle.putString(KtvIntent.KEY_RECORD_FILE, song.getFilePath());
		bundle.putInt(KtvIntent.KEY_SING_MODE, song.getSingMode());
		bundle.putParcelable(KtvIntent.KEY_LOCAL_SONG_INFO, song);
		return bundle;
	}
}
