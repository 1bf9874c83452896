package com.zaltatro.ktv.android.common.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Opens the standalone karaoke app (package {@link #KTV_APP_PACKAGE}) on one of its pages through
 * a link of its scheme ({@link #SCHEME}); every call does nothing when the app is not installed.
 */
public class H5Launcher {

	public static final String KTV_APP_PACKAGE = "com.zaltatro.kugouktv";
	public static final String SCHEME = "zaltatroktv";

	private static volatile H5Launcher instance;

	public static H5Launcher getInstance() {
		if (instance == null) {
			synchronized (H5Launcher.class) {
				if (instance == null) {
					instance = new H5Launcher();
				}
			}
		}
		return instance;
	}

	/** The installed app's version code, or 0 when it is not installed. */
	public int getAppVersionCode(Context context) {
		if (context == null) {
			return 0;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(KTV_APP_PACKAGE, 0);
			return info == null ? 0 : info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public int getInstalledVersion(Context context) {
		return getAppVersionCode(context);
	}

	public boolean isAvailable(Context context) {
		return getAppVersionCode(context) > 0;
	}

	public boolean canOpen(Context context) {
		return isAvailable(context);
	}

	public boolean canLaunchSingerPk(Context context) {
		return isAvailable(context);
	}

	/** The app's home page; from is the entry that sent the user. */
	public void launch(Context context, int from) {
		send(context, "home", "from", String.valueOf(from));
	}

	public void launchKtvApp(Context context) {
		send(context, "home");
	}

	/** The app's recording page for a song (and, for a chorus, the opus joined). */
	public void launch(Context context, long songId, long opusId, long type, String source) {
		openRecord(context, songId, opusId, type, source);
	}

	public void launchApp(Context context, long songId, long opusId, long type, String source) {
		openRecord(context, songId, opusId, type, source);
	}

	public void openRecord(Context context, long songId, long opusId, long type, String source) {
		send(context, "record", "songId", String.valueOf(songId), "opusId", String.valueOf(opusId),
				"type", String.valueOf(type), "source", source == null ? "" : source);
	}

	public void launchSingerPk(Activity activity) {
		send(activity, "singerpk");
	}

	/** A web page shown in the app. */
	public void open(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		send(context, "web", "url", url);
	}

	/** The app's video page of a video id (type: the kind of video). */
	public void openVideoById(Context context, int type, String videoId) {
		send(context, "video", "type", String.valueOf(type), "videoId", videoId == null ? "" : videoId);
	}

	/** The app's video recording page for a song sung in spendTime with the mixed score. */
	public void openVideo(Context context, SongInfo songInfo, long spendTime, String mixScore) {
		send(context, "video", "songId", String.valueOf(songInfo.getSongId()), "hash", songInfo.getHashKey(),
				"spendTime", String.valueOf(spendTime), "mixScore", mixScore == null ? "" : mixScore);
	}

	public void openVideoHome(Context context) {
		send(context, "videohome");
	}

	/** Sends the app a link of its scheme: page path plus name/value pairs as query. */
	private boolean send(Context context, String page, String... params) {
		if (!isAvailable(context)) {
			return false;
		}
		Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(page);
		for (int i = 0; i + 1 < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.setPackage(KTV_APP_PACKAGE);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
