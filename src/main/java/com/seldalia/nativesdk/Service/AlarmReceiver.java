/*
 * Handles the broadcasts scheduled by AlarmTimer. A repeating-timer broadcast is only logged. A
 * one-shot broadcast carries a title, a body and a target activity class name. It becomes an
 * in-app alert dialog while the app is resumed, or otherwise a system notification that opens that
 * activity when tapped.
 */
package com.seldalia.nativesdk.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.seldalia.nativesdk.Lib.Alert;
import com.seldalia.nativesdk.Lib.Util;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;
import com.seldalia.nativesdk.R;

public class AlarmReceiver extends BroadcastReceiver {
  /**
   * A fixed ID, so each new notification replaces any earlier one still shown.
   */
  private static final int NOTIFICATION_ID = 3;
  private static final String CHANNEL_ID = "local_notification";

  public AlarmReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts without an action carry nothing to act on and are ignored.
    if (intent.getAction() == null) {
      return;
    }

    if (intent.getAction().equals(AlarmTimer.TIMER_ACTION_REPEATING)) {
      Util.log("AlarmReceiver action repeating");
    } else if (intent.getAction().equals(AlarmTimer.TIMER_ACTION)) {
      Util.log("AlarmReceiver action");
      String title = intent.getStringExtra("title");
      String message = intent.getStringExtra("body");
      Intent it = parseIntent(context, intent);

      // A missing extra, or a class name that cannot be loaded, drops the alarm without showing
      // anything.
      if (title == null || message == null || it == null) {
        Util.log("AlarmReceiver has null");
        return;
      }

      // While the app is in the foreground, show a dialog instead of a notification
      if (SeldaLiaManager.IS_RESUME) {
        Alert.pubAlertDialog(title, message);
        return;
      }

      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it, 0);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.logo_24)
        .setTicker(title)
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setAutoCancel(true)
        .setNumber(1);

      // From Android 8 on, a notification is shown only in a channel that exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationManager channels = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists has no effect, so running this on every alarm is
        // harmless.
        channels.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
      }

      NotificationManagerCompat manager = NotificationManagerCompat.from(context);
      manager.notify(NOTIFICATION_ID, builder.build());
    }
  }

  /**
   * Loads the class named in the class_name extra by reflection and builds an intent that starts
   * it. Returns null when the extra is absent or the class cannot be loaded.
   */
  private Intent parseIntent(Context context, Intent intent) {
    String className = intent.getStringExtra("class_name");
    Class clazz = null;

    try {
      if (className != null) {
        clazz = Class.forName(className);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (clazz == null) {
      Util.log("AlarmReceiver not found className");
      return null;
    }

    Intent it = new Intent(context, clazz);
    // Reorder-to-front brings an already running instance of the activity forward instead of
    // stacking a new one.
    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    return it;
  }
}
