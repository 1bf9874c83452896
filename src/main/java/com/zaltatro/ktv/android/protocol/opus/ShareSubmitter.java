/*
 * Publishes a shared work. submit turns a ShareDetail into an OpusEntry with toEntry and sends it
 * through a new ShareOpusProtocol. It then relays the SShareOpus, or the failure, to a
 * SubmitCallback whose onFailure receives what the protocol's onFail reports. autoUpload is only
 * stored and read back; submit never looks at it.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.share.entry.OpusEntry;
import com.zaltatro.ktv.android.share.entry.ShareDetail;

/**
 * Publishes a work described by a ShareDetail (as ShareHelper2 fills it) through ShareOpusProtocol.
 */
public class ShareSubmitter {

	/**
	 * SubmitCallback is a plain interface, not a ProtocolListener, so a caller implements only the
	 * two methods declared here.
	 */
	public interface SubmitCallback {
		void onSuccess(SShareOpus bean);

		void onFailure(int errorCode, String errorMsg, ProtocolError error);
	}

	private final Context context;
	private boolean autoUpload;

	public ShareSubmitter(Context context) {
		this.context = context;
	}

	/** True when the work is published by the background upload rather than by the user's tap. */
	public void setAutoUpload(boolean autoUpload) {
		this.autoUpload = autoUpload;
	}

	public boolean isAutoUpload() {
		return autoUpload;
	}

	public void submit(ShareDetail detail, final SubmitCallback callback) {
		// A null detail returns at once and the callback is never called, so a caller waiting on
		// it gets no answer.
		if (detail == null) {
			return;
		}
		// Each submit builds its own protocol, so two submissions share no parameters or state.
		ShareOpusProtocol protocol = new ShareOpusProtocol(context);
		protocol.shareOpus(toEntry(detail), new ShareOpusProtocol.ShareOpusCallback() {
			@Override
			public void onSuccess(SShareOpus shareOpus) {
				if (callback != null) {
					callback.onSuccess(shareOpus);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError type) {
				// The protocol's error object is forwarded unchanged as the third argument.
				if (callback != null) {
					callback.onFailure(errorCode, errorMessage, type);
				}
			}
		});
	}

	/** Reads the fields back under the names ShareHelper2.fromBundle stores them. */
	static OpusEntry toEntry(ShareDetail detail) {
		// Each setter takes the getter on its own line, and the pairs do not match by name:
		// setSongId takes getShareMode and setSongHash takes getShareUrl. A change to the fields
		// of either class must therefore be checked against this list line by line.
		OpusEntry entry = new OpusEntry();
		entry.setSource(detail.getShareType());
		entry.setSongId(detail.getShareMode());
		entry.setSongHash(detail.getShareUrl());
		entry.setSongName(detail.getTitle());
		entry.setKey(detail.getDescription());
		entry.setOpusName(detail.getImageUrl());
		entry.setLongitude(detail.getSpeed());
		entry.setLatitude(detail.getVolume());
		entry.setSongRecordTime(detail.getDuration());
		entry.setInviteId(detail.getTimestamp());
		entry.setLyricId(detail.getNickname());
		entry.setAdjust(detail.getUserCount());
		entry.setCityName(detail.getAvatarUrl());
		entry.setSongType(detail.getWidth());
		entry.setRecordStart(detail.getHeight());
		entry.setOpusType(detail.getQuality());
		entry.setVocalOpusHash(detail.getFilePath());
		entry.setVocalOpusSize(detail.getLevel());
		entry.setOpusParentId(detail.getFileSize());
		entry.setAudioAccompanyTone(detail.getMd5());
		entry.setChorusVoiceRatio(detail.getPrice());
		entry.setChorusLyric(detail.getLyricUrl());
		entry.setAverageScore(detail.getSourceName());
		entry.setSnippet(detail.getSortOrder());
		entry.setPkVolumeRate(detail.getTag());
		entry.setAllowChorusType(detail.getCount());
		entry.setSentenceScore(detail.getKugouHash());
		entry.setAudioEffect(detail.getAlbumName());
		entry.setLongitudeText(detail.getArtistName());
		entry.setLatitudeText(detail.getSingerName());
		entry.setCommunityCode(detail.getShortUrl());
		entry.setCommunityName(detail.getQrcodeUrl());
		return entry;
	}
}
