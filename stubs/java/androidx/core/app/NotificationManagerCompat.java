/*
 * Stand-in for androidx.core's NotificationManagerCompat, which no reachable registry serves as a
 * jar: posts onto the platform's NotificationManager.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class NotificationManagerCompat {
    private final NotificationManager mNotificationManager;

    private NotificationManagerCompat(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void notify(int id, Notification notification) {
        Log.d("AndroidXCore", "NotificationManagerCompat.notify " + id + " " + notification);
        mNotificationManager.notify(id, notification);
    }
}
