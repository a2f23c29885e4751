/*
 * Checks under Robolectric that SeldaLiaManager.logEvent reaches all four analytics services. It
 * reads the last log line each service writes under its own tag. The test also checks that one
 * special event starts a crossing video, that remote-config defaults come back as JSON, and that
 * the device id and locale values are reported. Static remote-config defaults and the crossing
 * interval are reset after each test so later tests start clean.
 */
package com.seldalia.nativesdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.seldalia.nativesdk.Class.DataClass.CrossingData;
import com.seldalia.nativesdk.Class.DragDialog;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    TestSupport.GameActivity activity;
    SeldaLiaManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(TestSupport.GameActivity.class);
        manager = new SeldaLiaManager(activity);
    }

    @After
    public void tearDown() {
        // Remote-config defaults and CrossingData.INTERVAL are static, so they are cleared for the
        // next test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        CrossingData.INTERVAL = 0;
    }

    static String last(String tag) {
        // Message of the newest log entry for the tag; this throws if the service logged nothing.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Firebase, Facebook and AppsFlyer each log "logEvent <name> <params>" with the params as a
     * map string; GameAnalytics logs the flattened design id.
     */
    void assertLogged(String event, String params, String design) {
        for (String tag : new String[]{"FirebaseAnalytics", "AppEventsLogger", "AppsFlyer"}) {
            assertEquals(tag, "logEvent " + event + " " + params, last(tag));
        }
        assertEquals("addDesignEvent " + design, last("GameAnalytics"));
    }

    @Test
    public void logEventReachesEveryServiceAndCrossingEventShowsVideo() throws Exception {
        manager.logEvent("level_up", "level", "3");
        assertLogged("level_up", "{level=3}", "level_up:level:3");
        manager.logEvent("start", "", "x");
        // An empty key sends no parameter: the map prints as "{}" and the design id is the bare
        // name.
        assertLogged("start", "{}", "start");
        TestSupport.startBackend();
        // The event whose name is the crossing_handler_event string makes the manager fetch a
        // crossing video from the backend and show it in a DragDialog.
        manager.logEvent(activity.getString(R.string.crossing_handler_event), null, null);
        TestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof DragDialog && d.isShowing();
        });
    }

    @Test
    public void remoteConfigAnswersTheGameValuesAsJson() throws Exception {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("coins", 50);
        defaults.put("mode", "hard");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        int[] code = {-1};
        JSONObject[] json = {null};
        manager.remoteConfig((c, j) -> { code[0] = c; json[0] = j; });
        shadowOf(getMainLooper()).idle();
        assertEquals(0, code[0]);
        assertEquals(2, json[0].length());
        // Numbers come back through getString as text, so 50 reads as "50".
        assertEquals("50", json[0].getString("coins"));
        assertEquals("hard", json[0].getString("mode"));
    }

    @Test
    public void deviceIdIsKeptAndLocaleIsReported() {
        String id = manager.getDeviceId();
        assertFalse(id.isEmpty());
        assertEquals(id, manager.getDeviceId());
        // A fresh manager on the same activity returns the same id, so the id outlives a single
        // instance.
        assertEquals(id, new SeldaLiaManager(activity).getDeviceId());
        assertEquals("us", manager.getCountryCode());
        assertEquals("en-US", manager.getLocale());
        assertEquals("en", manager.getLanguageCode());
        activity.finish();
        // Once the activity is finishing, the country code is null instead of "us".
        assertNull(manager.getCountryCode());
    }
}
