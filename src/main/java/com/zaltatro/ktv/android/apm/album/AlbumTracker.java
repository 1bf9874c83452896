package com.zaltatro.ktv.android.apm.album;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.event.album.AlbumDeletedEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import de.greenrobot.event.EventBus;

/**
 * Tracks how album pages load. The counts stay on the device; nothing is sent. A photo removed
 * from an album is told to the album pages, which then show the photos left.
 */
public class AlbumTracker {
	private static int successCount;
	private static int failureCount;
	private static int lastErrorCode;
	private static String lastErrorMessage;
	private static int albumDelta;

	public static synchronized void onLoadSuccess() {
		successCount++;
	}

	public static synchronized void onLoadFailed(long playerId, int errorCode, String errorMessage,
			ProtocolError response, int pageIndex) {
		failureCount++;
		lastErrorCode = errorCode;
		lastErrorMessage = errorMessage;
	}

	public static synchronized void onAlbumAdded(AlbumInfo albumInfo) {
		albumDelta++;
	}

	public static synchronized void onAlbumRemoved(AlbumInfo albumInfo) {
		albumDelta--;
		EventBus.getDefault().post(new AlbumDeletedEvent());
	}

	public static synchronized int getSuccessCount() {
		return successCount;
	}

	public static synchronized int getFailureCount() {
		return failureCount;
	}

	public static synchronized int getLastErrorCode() {
		return lastErrorCode;
	}

	public static synchronized String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public static synchronized int getAlbumDelta() {
		return albumDelta;
	}
}
