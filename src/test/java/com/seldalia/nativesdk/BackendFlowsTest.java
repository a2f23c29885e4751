/*
 * Drives backend-backed flows of SeldaLiaManager against the local HTTP server started by
 * TestSupport. The flows are the terms-policy dialog, login error alerts, and the crossing-video
 * dialog with its loop and interval. Helpers poll with TestSupport.await until the newest dialog
 * matches, then act on its views. The static crossing interval is reset after each test.
 */
package com.seldalia.nativesdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.seldalia.nativesdk.Class.DataClass.CrossingData;
import com.seldalia.nativesdk.Class.DragDialog;
import com.seldalia.nativesdk.Class.SelfDialog;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackendFlowsTest {
    private TestSupport.GameActivity activity;
    private SeldaLiaManager manager;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before the activity and manager exist, since the flows call
        // it right away.
        TestSupport.startBackend();
        activity = Robolectric.setupActivity(TestSupport.GameActivity.class);
        manager = new SeldaLiaManager(activity);
    }

    @After
    public void reset() {
        CrossingData.INTERVAL = 0;
    }

    private static Dialog last() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private SelfDialog alert(int title) throws Exception {
        // Waits until the newest dialog is a showing SelfDialog whose title matches the given
        // string resource; an earlier dialog does not count.
        TestSupport.await(() -> last() instanceof SelfDialog && last().isShowing()
                && text(last(), R.id.self_dialog_title).equals(activity.getString(title)));
        return (SelfDialog) last();
    }

    private static DragDialog crossing() throws Exception {
        TestSupport.await(() -> last() instanceof DragDialog && last().isShowing());
        return (DragDialog) last();
    }

    private static void close(Dialog d) {
        ViewGroup content = d.findViewById(android.R.id.content);
        // The last child of the content view is taken as the close button that the dialog adds.
        content.getChildAt(content.getChildCount() - 1).performClick(); // the added close ImageView
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    /**
     * Asks the backend for the user's policy state; "is_show":0 means it was accepted. Any I/O
     * error fails the test.
     */
    private static boolean accepted(String uid) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/policy").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("user_id=" + uid).getBytes());
            return new String(c.getInputStream().readAllBytes()).contains("\"is_show\":0");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void policyUntilAcceptedThenCrossingAndDeclineQuits() throws Exception {
        // A fresh user id each run keeps acceptance stored by earlier runs from counting.
        String uid = "p" + System.nanoTime();
        manager.unionPolicy(uid);
        SelfDialog policy = alert(R.string.policy_title);
        assertTrue(logged("FirebaseAnalytics", "logEvent tos_popup_shown"));
        policy.findViewById(R.id.self_dialog_yes).performClick();
        assertTrue(logged("FirebaseAnalytics", "logEvent tos_popup_accepted"));
        // Acceptance reaches the backend asynchronously, so the test polls until it is stored.
        TestSupport.await(() -> accepted(uid));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        manager.unionPolicy(uid);
        TestSupport.await(() -> !main.getNextScheduledTaskTime().isZero());
        // For an accepted user no new policy dialog appears; instead one task is scheduled exactly
        // 10 000 ms ahead, and running it shows the crossing video.
        assertEquals(SystemClock.uptimeMillis() + 10_000, main.getNextScheduledTaskTime().toMillis());
        assertSame(policy, last());
        ShadowLooper.idleMainLooper(10, SECONDS);
        close(crossing());
        // "d" plus uid is a user with no stored acceptance, so the policy shows again, and
        // declining finishes the activity.
        manager.unionPolicy("d" + uid);
        alert(R.string.policy_title).findViewById(R.id.self_dialog_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unionUserErrorShowsTheBackendMessage() throws Exception {
        manager.startLogin(null);
        // The sign-in result carries an empty id, and the backend's error text appears as the
        // message of the error alert.
        manager.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, ""));
        assertEquals("user_id is empty", text(alert(R.string.error_tips_title), R.id.self_dialog_message));
    }

    @Test
    public void crossingLoopsOthersAndKeepsIntervalAfterClose() throws Exception {
        manager.crossingVideo();
        DragDialog d = crossing();
        VideoView video = d.findViewById(R.id.crossing_video_view);
        // Each completion moves to the next game, and after the last one it wraps to the first:
        // Sky Racer, Gem Garden, Sky Racer.
        for (String title : new String[] {"Sky Racer", "Gem Garden", "Sky Racer"}) {
            assertEquals(title, text(d, R.id.crossing_title));
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        close(d);
        assertFalse(d.isShowing());
        Thread.sleep(1000); // close time: whole seconds, compared strictly
        manager.crossingVideo();
        // Within CrossingData's interval after a close, the request only logs this message and
        // shows no new dialog.
        TestSupport.await(() -> logged("SeldaliaSDK", "Crossing video in interval"));
        assertSame(d, last());
    }
}
