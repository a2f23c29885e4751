/*
 * Exercises the dialogs of SeldaLiaManager and its helpers under Robolectric: rating, feedback and
 * support prompts, modal alerts that survive pause and resume, and the draggable crossing-video
 * dialog. Helpers read views from the newest dialog and register a fake app for an intent, so that
 * starting the intent is recorded. Touch events go straight to the dialog to tell a tap from a
 * drag. The static crossing interval is reset after each test.
 */
package com.seldalia.nativesdk;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import com.seldalia.nativesdk.Class.DataClass.CrossingData;
import com.seldalia.nativesdk.Class.DragDialog;
import com.seldalia.nativesdk.Lib.*;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    TestSupport.GameActivity a = Robolectric.setupActivity(TestSupport.GameActivity.class);
    SeldaLiaManager m = new SeldaLiaManager(a);

    @After
    public void reset() {
        // CrossingData.INTERVAL is static and would otherwise carry into the next test.
        CrossingData.INTERVAL = 0;
    }

    static Dialog d() {
        return ShadowDialog.getLatestDialog();
    }

    static View v(int id) {
        return d().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Registers an activity for the action and URI so the intent resolves; without a match the
     * code under test could not start it.
     */
    void app(String action, String uri) {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = r.activityInfo.name = "app";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(uri)), r);
    }

    @Test
    public void ratingLeadsToMailOrStoreAndSupportCopies() {
        app(Intent.ACTION_SENDTO, "mailto:");
        app(Intent.ACTION_VIEW, "market://details?id=com.seldalia.nativesdk");
        m.giveMarking("me@example.com");
        v(R.id.self_dialog_yes).performClick();
        // Two Yes taps lead to a mail intent addressed to the given email.
        v(R.id.self_dialog_yes).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // With an empty email, No leads to the store page of this package instead.
        m.giveMarking("");
        v(R.id.self_dialog_no).performClick();
        assertEquals("market://details?id=com.seldalia.nativesdk", shadowOf(a).getNextStartedActivity().getDataString());
        m.feedback("no-at-sign");
        // An address without '@' hides the Yes button.
        assertEquals(View.GONE, v(R.id.self_dialog_yes).getVisibility());
        m.support("s@example.com");
        View no = v(R.id.self_dialog_no);
        // In the support dialog No is the first button, and tapping it copies the address to the
        // clipboard.
        assertSame(no, ((ViewGroup) v(R.id.self_dialog_buttons)).getChildAt(0));
        no.performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s@example.com", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void alertsAreModalAndComeBackAfterPauseUnlessDismissed() {
        Alert.pubAlertDialog("T", "M");
        Dialog ok = d();
        assertEquals("T", text(R.id.self_dialog_title));
        assertEquals("M", text(R.id.self_dialog_message));
        assertEquals("OK", text(R.id.self_dialog_yes));
        assertEquals(View.GONE, v(R.id.self_dialog_no).getVisibility());
        // Back does not close the alert; only its button does.
        ok.onBackPressed();
        assertTrue(ok.isShowing());
        v(R.id.self_dialog_yes).performClick();
        assertFalse(ok.isShowing());
        // HTML in the message becomes a clickable URLSpan through LinkMovementMethod.
        SeldaLiaManager.getAlert().simpleDialog("T", "see <a href=\"https://x.org\">x</a>", "y", "n", false, () -> {}, () -> {});
        Dialog link = d();
        TextView msg = (TextView) v(R.id.self_dialog_message);
        assertTrue(msg.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class).length);
        // Pause hides the open dialog and resume shows it again after the looper runs, but the
        // dismissed one stays gone.
        m.onPause();
        assertFalse(link.isShowing());
        m.onResume();
        ShadowLooper.idleMainLooper();
        assertTrue(link.isShowing());
        assertFalse(ok.isShowing());
    }

    static void touch(Dialog d, int action, int x, int y) {
        // Synthetic event at view coordinates (x, y), dispatched straight to the dialog.
        d.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void crossingVideoTapOpensPageAndDragIsKept() throws Exception {
        TestSupport.startBackend();
        ShadowLog.clear();
        m.crossingVideo();
        TestSupport.await(() -> d() instanceof DragDialog);
        Dialog d = d();
        assertEquals("Sky Racer", text(R.id.crossing_title));
        app(Intent.ACTION_VIEW, "https://example.com/sky-racer?from=com.seldalia.nativesdk");
        touch(d, ACTION_DOWN, 50, 50);
        // Down and up at the same point count as a tap: the game page opens with from=<package>
        // and a click event is logged.
        touch(d, ACTION_UP, 50, 50);
        assertEquals("https://example.com/sky-racer?from=com.seldalia.nativesdk",
                shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent " + a.getString(R.string.crossing_event_click) + " ")));
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        // A drag of (40, 30) should move the window by that offset.
        int x = p.x + 40, y = p.y + 30;
        touch(d, ACTION_DOWN, 50, 50);
        touch(d, ACTION_MOVE, 90, 80);
        touch(d, ACTION_UP, 90, 80);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A drag opens no page and stores the new window position in preferences.
        assertEquals(x, Store.sp(a).getInt("crossing_move_x", -1));
        assertEquals(y, Store.sp(a).getInt("crossing_move_y", -1));
        shadowOf((VideoView) v(R.id.crossing_video_view)).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        assertEquals("Gem Garden", text(R.id.crossing_title));
        p = d.getWindow().getAttributes();
        assertEquals(x, p.x);
        // The next video keeps the dragged position.
        assertEquals(y, p.y);
        ViewGroup c = d.findViewById(android.R.id.content);
        c.getChildAt(c.getChildCount() - 1).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    @Config(qualifiers = "xlarge-xhdpi")
    public void padTextSizesArePixelsAndASingleShowEndsQuietly() {
        new CrossingVideo(a).show(new CrossingData("https://game.test/v.mp4", "", "T", "M", "", "", 200, 200, 0, 0));
        // The title size equals the pad dimension in pixels, within half a pixel.
        assertEquals(a.getResources().getDimension(R.dimen.crossing_title_p), ((TextView) v(R.id.crossing_title)).getTextSize(), 0.5f);
        // With a single entry, completion does not switch to another title; it stays "T".
        shadowOf((VideoView) v(R.id.crossing_video_view)).getOnCompletionListener().onCompletion(null);
        assertEquals("T", text(R.id.crossing_title));
    }
}
