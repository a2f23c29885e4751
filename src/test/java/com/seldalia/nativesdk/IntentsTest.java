/*
 * Checks, under Robolectric, the intents and toasts that SeldaLiaManager produces when it copies
 * to the clipboard, sends feedback mail, opens the store page and opens a URL. Until app()
 * registers a matching activity, the tests expect a launch to start nothing and to show a toast
 * instead. next() then reads, one at a time, what the activity actually started.
 */
package com.seldalia.nativesdk;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.*;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    /**
     * JUnit makes a new instance for each test, so these initializers give every test a fresh
     * activity and manager.
     */
    final TestSupport.GameActivity a = Robolectric.setupActivity(TestSupport.GameActivity.class);
    final SeldaLiaManager m = new SeldaLiaManager(a);

    /**
     * Removes and returns the oldest intent the activity started, or null when there is none, so
     * each call uses up one launch.
     */
    Intent next() { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Registers an activity named pkg.Main for the given action and scheme. CATEGORY_DEFAULT is
     * added because implicit startActivity intents carry that category, and resolution skips
     * filters that lack it.
     */
    void app(String pkg, String action, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(action);
        f.addCategory(CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        var pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void clipboardHoldsTextAndToasts() {
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        m.clipboardText("CODE42");
        assertEquals("CODE42 copied to the clipboard.", getTextOfLatestToast());
        // An empty text only shows a toast. The last assert shows that the clip from the earlier
        // call is still there.
        m.clipboardText("");
        assertEquals("Nothing to copy.", getTextOfLatestToast());
        assertEquals("CODE42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendMailToNeedsAnAddressAndAMailApp() {
        m.sendMailTo("", "Hi");
        assertEquals("No mail address is set.", getTextOfLatestToast());
        m.sendMailTo("help@game.test", "Hi");
        assertNull(next());
        assertEquals("No mail app was found.", getTextOfLatestToast());
        app("com.mail", ACTION_SENDTO, "mailto");
        // The subject is left empty here, so the test expects it to default to the package name
        // plus " Feedback!".
        m.sendMailTo("help@game.test", "");
        Intent i = next();
        assertEquals(ACTION_SENDTO + " mailto:", i.getAction() + " " + i.getDataString());
        assertArrayEquals(new String[]{"help@game.test"}, i.getStringArrayExtra(EXTRA_EMAIL));
        assertEquals(a.getPackageName() + " Feedback!", i.getStringExtra(EXTRA_SUBJECT));
    }

    @Test
    public void openMarketAndOpenUrlView() {
        m.openMarket("com.game");
        assertNull(next());
        assertEquals("Could not open the store page.", getTextOfLatestToast());
        app("com.browser", ACTION_VIEW, "https");
        m.openMarket("com.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.game", next().getDataString());
        // With only the https handler registered, the web store URL is used. Once a market handler
        // exists, the market: URI is preferred.
        app("com.store", ACTION_VIEW, "market");
        m.openMarket("com.game");
        assertEquals("market://details?id=com.game", next().getDataString());
        m.openUrl("");
        assertNull(next());
        m.openUrl("https://game.test/news");
        Intent i = next();
        assertEquals(ACTION_VIEW + " https://game.test/news", i.getAction() + " " + i.getDataString());
    }
}
