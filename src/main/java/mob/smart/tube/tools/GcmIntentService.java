/*
 * Shows each incoming Firebase Cloud Messaging message as a system notification built from the
 * message's notification title and body, with the body also shown in an expandable big-text style.
 * Tapping the notification opens SecurityActivity and dismisses it.
 */
package mob.smart.tube.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mob.smart.tube.R;
import mob.smart.tube.activities.SecurityActivity;

public class GcmIntentService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.activity_icon_one)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.activity_icon_one))
                .setContentTitle(remoteMessage.getNotification().getTitle()).setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                .setAutoCancel(true).setContentText(remoteMessage.getNotification().getBody());
        // The request code and the notification id are both the fixed value 1, so a new message
        // replaces the notification still shown, and the one-shot intent can be sent only once.
        builder.setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, SecurityActivity.class), PendingIntent.FLAG_ONE_SHOT));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
