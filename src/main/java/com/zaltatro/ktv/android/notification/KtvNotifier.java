/*
 * Posts and cancels one status-bar notification per instance, always under the id fixed at
 * construction, and remembers the title and content last posted. Subclasses pass their own id and
 * expose showNotification through their own method names. Calling showNotification again replaces
 * the notification rather than adding one, and cancel removes it and clears what was remembered.
 */
package com.zaltatro.ktv.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Shows one status-bar notification of the module under a fixed id: a title and a second line
 * (an image url is not shown as text). Showing again replaces the notification; an ongoing one
 * cannot be swiped away.
 */
public class KtvNotifier {
	private static final String CHANNEL_ID = "ktv_play";

	private final int notificationId;
	private String lastTitle;
	private String lastContent;

	protected KtvNotifier(int notificationId) {
		this.notificationId = notificationId;
	}

	public void showNotification(String title, String content, boolean ongoing) {
		Context context = KGCommonApplication.getContext();
		// Returns before touching the system when there is no app context or the title is null or
		// empty; the remembered title and content then stay as they were.
		if (context == null || TextUtils.isEmpty(title)) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is needed from API 26 on. It is created only when missing and is shared
			// by every notifier through CHANNEL_ID.
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "KTV",
						NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setOngoing(ongoing);
		if (!TextUtils.isEmpty(content) && !content.startsWith("http")) {
			builder.setContentText(content);
		}
		// Recorded even when the content was not shown, so getLastContent can return a url.
		lastTitle = title;
		lastContent = content;
		// Posting under an id already in use replaces that notification and keeps the ongoing flag
		// just given.
		manager.notify(notificationId, builder.build());
	}

	public void cancel() {
		Context context = KGCommonApplication.getContext();
		if (context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(notificationId);
		}
		// Cleared even when no manager was found, so the getters return null after any cancel that
		// had a context.
		lastTitle = null;
		lastContent = null;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public String getLastContent() {
		return lastContent;
	}
}
