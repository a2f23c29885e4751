/*
 * Checks local notifications through SeldaLiaManager. Adding one sets an AlarmManager alarm that
 * many seconds ahead. Firing it posts a system notification after onPause, or shows a SelfDialog
 * after onResume. Removal and the repeating AlarmTimer are checked too. IS_RESUME is static, so
 * reset() clears it after each test so that no test starts in the resumed state.
 */
package com.seldalia.nativesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;

import com.seldalia.nativesdk.Class.SelfDialog;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;
import com.seldalia.nativesdk.Service.AlarmTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private TestSupport.GameActivity activity;
    private SeldaLiaManager manager;
    private AlarmManager alarms;
    /**
     * Set by the callbacks to their first argument, the result code.
     */
    private int code;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(TestSupport.GameActivity.class);
        manager = new SeldaLiaManager(activity);
        alarms = activity.getSystemService(AlarmManager.class);
    }

    @After
    public void reset() {
        SeldaLiaManager.IS_RESUME = false;
    }

    /**
     * Sends the alarm's PendingIntent as AlarmManager would, then runs the main looper so the
     * resulting broadcast is handled before the asserts.
     */
    private void fire(ScheduledAlarm a) throws Exception {
        a.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmNotifiesWhilePausedAndAlertsWhileResumed() throws Exception {
        // Starts at 1, so the next assert proves the callback ran and reported 0.
        code = 1;
        manager.addLocalNotification("n1", "Hi", "Come back", "60", (c, o) -> code = c);
        assertEquals(0, code);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // "60" seconds gives now + 60_000 ms, with 1000 ms allowed for the time between the call
        // and the assert.
        assertEquals(System.currentTimeMillis() + 60_000, alarm.getTriggerAtMs(), 1000);
        manager.onPause();
        fire(alarm);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // From Android O on, a notification needs a registered channel; this checks that one
        // exists.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Hi", shadowOf(n).getContentTitle());
        assertEquals("Come back", shadowOf(n).getContentText());
        assertEquals(TestSupport.GameActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same alarm fired after onResume shows its message in an in-app dialog instead.
        manager.onResume();
        fire(alarm);
        SelfDialog d = (SelfDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Come back", ((TextView) d.findViewById(R.id.self_dialog_message)).getText().toString());
    }

    @Test
    public void removeCancelsAlarmOrAnswersMinus2() {
        manager.removeLocalNotification("none", (c, o) -> code = c);
        assertEquals(-2, code);
        // A null callback is passed here, so add is expected to work without one.
        manager.addLocalNotification("n2", "T", "M", "5", null);
        manager.removeLocalNotification("n2", (c, o) -> code = c);
        assertEquals(0, code);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void repeatingAlarmIsSet() {
        AlarmTimer.setRepeatingAlarmTimer(activity, 1000, 60_000, AlarmManager.RTC);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(1000, alarm.getTriggerAtMs());
        assertEquals(60_000, alarm.getIntervalMs());
    }
}
