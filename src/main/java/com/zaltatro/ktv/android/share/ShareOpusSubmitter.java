package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.share.entry.ShareDetail;

/**
 * Submits a work from the share page: the bundle of the recording plus what the share page adds
 * (share status, uploaded hashes, name and location), through ShareHelper2.
 */
public class ShareOpusSubmitter {

	public interface ShareCallback {
		void onSuccess(SShareOpus opusInfo);

		void onFailure(int code, String msg, ProtocolError errorResponse);
	}

	public static ShareDetail fromBundle(Bundle bundle, int shareStatus, String fileHash, String opusName,
			float longitude, float latitude, String location, String voiceFileHash, int voiceFileSize) {
		return ShareHelper2.fromBundle(bundle, shareStatus, fileHash, opusName, longitude, latitude, location,
				voiceFileHash, voiceFileSize);
	}

	public static void submitShare(Context context, ShareDetail request, boolean auto, final ShareCallback callback) {
		ShareHelper2.submitShare(context, request, auto, new ShareHelper2.ShareCallback() {
			@Override
			public void onSuccess(SShareOpus bean) {
				if (callback != null) {
					callback.onSuccess(bean);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(errorCode, errorMsg, error);
				}
			}
		});
	}
}
