/*
 * Posts download notifications on a low-importance channel. The constructor makes the channel, and
 * each show call builds a notification on it and posts it under one fixed id.
 */
package com.brabelor.downloadmanager.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts the download notification on its own channel.
 */
public class NotificationMgmr {
	static final String CHANNEL_ID = "downloads";
	static final int NOTIFICATION_ID = 1;
	Context context;
	NotificationManager notificationManager;

	public NotificationMgmr(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists keeps the existing channel, so each new
		// NotificationMgmr can make this call.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
				NotificationManager.IMPORTANCE_LOW));
	}

	public void show(int icon, String title, String text) {
		Notification notification = new Notification.Builder(context, CHANNEL_ID).setSmallIcon(icon)
				.setContentTitle(title).setContentText(text).build();
		// The fixed id makes each call replace the notification shown before rather than add
		// another.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
