/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a notification that opens
 * MainActivity. The message data supplies a title, a body, an action type with its parameter, and
 * a task id, which go into the launch intent as extras. A push whose action resolves to
 * updateProfileData also queues a ProfileUpdateWorker that waits for a network connection. New
 * registration tokens are handed to the application.
 */
package com.melranor.push_logic

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Parcelable

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionType
import com.melranor.activity.MainActivity
import com.melranor.utils.RequestCodes
import com.melranor8166.app.R

class MelranorFirebaseMS : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        sendNotification(message)
    }

    override fun onNewToken(token: String) {
        ReferenceApplication.getInstance().onGcmToken(token)
    }

    private fun sendNotification(message: RemoteMessage) {
        // A missing task id key becomes an empty string, so the extra is always put on the intent.
        val push_task_id = message.data?.get(RequestCodes.PUSH_TASK_ID) ?: ""

        // Request code 0 is shared by every push: FLAG_UPDATE_CURRENT gives the intent this push's
        // extras, and FLAG_ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0,
                makeIntent(message.data, push_task_id), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // A missing body or title key falls back to an empty string rather than null.
        val messageBody = message.data?.let { it["body"] ?: "" }
        val messageTitle = message.data?.let { it["title"] ?: "" }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.info)
                .setContentText(messageBody)
                .setContentTitle(messageTitle)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this.baseContext, R.color.accent_icon_color))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification id 0 is fixed, so a newer push replaces the one still shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun makeIntent(data: MutableMap<String, String>?, push_task_id: String): Intent {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP: if MainActivity is already in the task, the activities above it are closed
        // before it receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val type = data?.get("action") ?: ""
        val param = data?.get("param") ?: ""

        // checkPush runs while the intent is built, so profile work is queued when the
        // notification is posted, not when the user taps it.
        val action = Action(ActionType.getActionType(type), param)
        checkPush(action)
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("action", action as Parcelable)
        intent.putExtra(RequestCodes.PUSH_TASK_ID, push_task_id)
        intent.action = RequestCodes.ACTION_CUSTOM
        return intent
    }

    private fun checkPush(action: Action?) {
        if (action?.type == ActionType.updateProfileData) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val uploadWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ProfileUpdateWorker::class.java)
                    .setConstraints(constraints)
                    .build()

            // The request runs once, only while a network connection is available, and WorkManager
            // keeps it after this service finishes.
            WorkManager.getInstance().enqueue(uploadWorkRequest)
        }
    }
}
