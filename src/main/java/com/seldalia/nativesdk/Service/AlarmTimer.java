/*
 * Schedules and cancels the broadcasts that AlarmReceiver turns into notifications. One-shot
 * alarms are named by a caller key, which is mapped to a request code kept in shared storage. That
 * way the same key always addresses the same PendingIntent, and cancelAlarmTimer can find it
 * again. Completion codes are 0 when AlarmManager was available, -1 when it was not, and -2 when
 * cancelling an unknown key.
 */
package com.seldalia.nativesdk.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seldalia.nativesdk.Interface.CommonCompleteListener;
import com.seldalia.nativesdk.Lib.Store;

import org.json.JSONObject;

public class AlarmTimer {
  public static final String TIMER_ACTION_REPEATING = "com.seldalia.nativesdk.TIMER_ACTION_REPEATING";
  public static final String TIMER_ACTION = "com.seldalia.nativesdk.TIMER_ACTION";
  /**
   * Storage key of the highest request code handed out so far.
   */
  private static final String SP_COUNT = "alarm_timer_count";

  public static void setRepeatingAlarmTimer(Context context, long triggerAtMillis, long intervalMillis, int type) {
    Intent intent = new Intent();
    intent.setAction(TIMER_ACTION_REPEATING);
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (am != null) {
      am.setRepeating(type, triggerAtMillis, intervalMillis, sender);
    }
  }

  public static void setAlarmTimer(Context context, long delay, String alarmKey, String title, String body, String className, CommonCompleteListener completeListener) {
    Intent intent = new Intent();
    intent.setAction(TIMER_ACTION);
    intent.putExtra("title", title);
    intent.putExtra("body", body);
    intent.putExtra("class_name", className);

    // Each alarm key gets its own request code so its PendingIntent stays distinct
    int code = 0;
    int requestCode = Store.sp(context).getInt(alarmKey, 0);
    // A new key takes the counter plus one, so the first key gets 1 and the next gets 2; code 0
    // stays reserved to mean an unknown key.
    if (requestCode == 0) {
      code = Store.sp(context).getInt(SP_COUNT, 0) + 1;
      Store.sp(context).edit().putInt(alarmKey, code).putInt(SP_COUNT, code).apply();
      requestCode = code;
    }

    PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    int ret = -1;
    if (am != null) {
      // The delay is in seconds: a delay of 60 schedules the wake-up 60000 ms from now.
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, sender);
      ret = 0;
    }

    if (completeListener != null) {
      completeListener.onComplete(ret, new JSONObject());
    }
  }

  public static void cancelAlarmTimer(Context context, String alarmKey, CommonCompleteListener completeListener) {
    Intent intent = new Intent();
    intent.setAction(TIMER_ACTION);
    // The key is left in storage after cancelling, so a later alarm with the same key reuses its
    // code.
    int requestCode = Store.sp(context).getInt(alarmKey, 0);
    if (requestCode == 0) {
      if (completeListener != null) {
        completeListener.onComplete(-2, new JSONObject());
      }

      return;
    }

    // Only the action and request code need to match the scheduled alarm, because extras are not
    // part of how PendingIntents are compared.
    PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    int ret = -1;
    if (am != null) {
      am.cancel(sender);
      ret = 0;
    }

    if (completeListener != null) {
      completeListener.onComplete(ret, new JSONObject());
    }
  }
}
