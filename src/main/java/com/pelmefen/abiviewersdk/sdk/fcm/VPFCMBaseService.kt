/*
 * Handles Firebase Cloud Messaging callbacks. It logs each incoming message and, when the message
 * carries a notification body, posts that body as a system notification titled with the app name;
 * tapping it opens SplashActivity with the openPush extra set to true. On a new token it passes
 * the token and the configured app id to VPFCMClient.getToken.
 */
package com.pelmefen.abiviewersdk.sdk.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfigManager
import com.pelmefen.abiviewersdk.sdk.splash.activity.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class VPFCMBaseService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Timber.d("From: %s", remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: %s", remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.notification?.body)
            // A null body posts nothing, and data-only messages are only logged.
            remoteMessage.notification?.body?.let {
                generateNotification(
                    this,
                    it
                )
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // getToken runs synchronously and sleeps between failed attempts, so this returns only
        // after the token is registered or five attempts have failed. Its Boolean result is
        // ignored.
        VPFCMClient.getToken(
            token,
            FCMConfigManager.INSTANCE.getAppId()
        )
    }

    companion object {
        /**
         * Key of the extra placed on the tap intent. It is a var, so reassigning it changes the
         * key used by later notifications.
         */
        var EXTRA_OPEN_PUSH: String = "openPush"

        private fun generateNotification(context: Context, message: String) {
            Timber.d("generateNotification")
            val notificationIcon = R.drawable.ic_stat_notify
            val notificationWhen = System.currentTimeMillis()
            
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            
            // Channels exist only from Android O (API 26). The same string resource supplies the
            // id passed to setChannelId below, so the two stay matched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = context.getString(R.string.sdk_notification_channel_name)
                val channel = NotificationChannel(
                    context.getString(R.string.sdk_notification_channel_id),
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(
                    channel
                )
            }
            val appName = context.getString(R.string.app_name)
            val notification: Notification
            val builder = Notification.Builder(context)
            builder.setSmallIcon(notificationIcon)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(
                    context.getString(R.string.sdk_notification_channel_id)
                )
            }
            builder.setWhen(notificationWhen)
            builder.setContentText(message)
            builder.setAutoCancel(true)
            builder.setContentTitle(appName)
            // A tap opens the app at its start screen.
            val intent = Intent(context, SplashActivity::class.java).putExtra(EXTRA_OPEN_PUSH, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
            // PendingIntent and refresh its extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            notification = builder.build()
            // The id is always 0, so each new message replaces the previous notification instead
            // of adding another.
            notificationManager.notify(0, notification)
        }
    }

}
