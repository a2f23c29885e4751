/*
 * Checks that vibrate runs the vibrator for the given number of milliseconds, or for 150 ms when
 * the text is empty.
 */
package com.seldalia.nativesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibrateTest {
    @Test
    public void vibratesForTheGivenTimeOr150Ms() {
        TestSupport.GameActivity activity = Robolectric.setupActivity(TestSupport.GameActivity.class);
        SeldaLiaManager manager = new SeldaLiaManager(activity);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow keeps only the duration of the latest vibration, so each assert sees
        // just the call before it.
        manager.vibrate("");
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        manager.vibrate("40");
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }
}
