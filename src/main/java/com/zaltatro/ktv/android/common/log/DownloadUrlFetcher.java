package com.zaltatro.ktv.android.common.log;

import android.text.TextUtils;

import com.zaltatro.ktv.framework.common.http.HttpRequester;

/**
 * Turns a stored audio file, given by its address or by the name it was uploaded under, into an
 * address it can be played from.
 */
public class DownloadUrlFetcher {

	public interface DownloadUrlCallback {
		void onSuccess(String url);

		void onFailure();
	}

	/** A name without a scheme is a file of the backend's file service; an empty one fails. */
	public static void fetchDownloadUrl(String file, DownloadUrlCallback callback) {
		if (callback == null) {
			return;
		}
		if (TextUtils.isEmpty(file)) {
			callback.onFailure();
			return;
		}
		callback.onSuccess(file.contains("://") ? file : HttpRequester.resolveUrl("/" + file));
	}
}
