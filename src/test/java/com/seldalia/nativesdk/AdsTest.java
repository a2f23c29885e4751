/*
 * Runs the ad flows of SeldaLiaManager under Robolectric. A load reports a status code and a mark
 * that names the loaded ad, and show, hide and close take that mark back. The listener stores the
 * latest code and mark in fields. go() drives the main looper until a callback arrives and returns
 * its code. Rewarded ads can also be handled by count (V2) under a maximum set by setAdNumMax.
 */
package com.seldalia.nativesdk;

import static com.seldalia.nativesdk.Manager.AdMobManager.ERROR_AD_NOT_INIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.seldalia.nativesdk.Interface.AdCompleteListener;
import com.seldalia.nativesdk.Manager.AdMobManager;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    TestSupport.GameActivity act = Robolectric.setupActivity(TestSupport.GameActivity.class);
    SeldaLiaManager m = new SeldaLiaManager(act);
    Integer code;
    String mark;
    /**
     * code stays null until a callback arrives, which is how go() detects whether it still has to
     * wait.
     */
    AdCompleteListener l = (c, k) -> { code = c; mark = k; };

    @After
    public void reset() {
        // ENABLE_AUTO_LOAD_AD is static, so enableAutoLoadAd in one test would carry over to later
        // tests unless it is reset here.
        AdMobManager.ENABLE_AUTO_LOAD_AD = false;
    }

    /**
     * Runs the action, first runs the tasks that are already due, then advances the clock three
     * seconds if no callback came yet. If there is still no callback, unboxing the null code
     * throws and fails the test.
     */
    int go(Runnable r) {
        code = null;
        r.run();
        shadowOf(Looper.getMainLooper()).idle();
        if (code == null) ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return code;
    }

    @Test
    public void interstitialLoadsUnderAMarkAndShowsByIt() {
        assertEquals(0, go(() -> m.getInterstitialAdAsync(l, "unit-i")));
        String k = mark;
        assertEquals(0, go(() -> m.showInterstitialAdAsync(l, k)));
        assertEquals(k, mark);
    }

    @Test
    public void rewardedV3ByMarkAndV2CountAutoLoadAndMax() {
        assertEquals(0, go(() -> m.getRewardedVideoAsync(l, "unit-r")));
        String k = mark;
        assertEquals(0, go(() -> m.showRewardedVideoAsync(l, k)));
        // Showing by mark uses up the ad, so the count of held rewarded ads is back to zero.
        assertEquals(0, m.getRewardedVideoAdNum());
        // max 1: the V2 load drops the older V3 ad
        m.setAdNumMax("1");
        go(() -> m.getRewardedVideoAsync(l, "unit-r"));
        String old = mark;
        assertEquals(0, go(() -> m.getRewardedVideoAsyncV2(l)));
        assertEquals(1, m.getRewardedVideoAdNum());
        // The mark of the dropped ad is no longer known, so showing it reports ERROR_AD_NOT_INIT.
        assertEquals(ERROR_AD_NOT_INIT, go(() -> m.showRewardedVideoAsync(l, old)));
        // max 2: both held; V2 shows the oldest (the V3 one)
        m.setAdNumMax("2");
        go(() -> m.getRewardedVideoAsync(l, "unit-r"));
        String first = mark;
        go(() -> m.getRewardedVideoAsyncV2(l));
        assertEquals(2, m.getRewardedVideoAdNum());
        assertEquals(0, go(() -> m.showRewardedVideoAsyncV2(l)));
        assertEquals(1, m.getRewardedVideoAdNum());
        // The V2 show took this V3 ad, so its mark is gone too.
        assertEquals(ERROR_AD_NOT_INIT, go(() -> m.showRewardedVideoAsync(l, first)));
        // auto-load replaces the shown ad
        m.enableAutoLoadAd();
        // With auto-load on, a replacement is loaded after the show, so the count stays at 1
        // instead of dropping to 0.
        assertEquals(0, go(() -> m.showRewardedVideoAsyncV2(l)));
        assertEquals(1, m.getRewardedVideoAdNum());
    }

    /**
     * First AdView directly under the activity content view, or null while no banner is attached.
     */
    AdView banner() {
        ViewGroup content = act.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        return null;
    }

    int gravity(View v) {
        // Masking keeps only the vertical bits, so a horizontal gravity on the banner does not
        // affect the top or bottom check.
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void bannerShowsTopOrBottomHidesAndCloses() {
        assertEquals(0, go(() -> m.getBannerAsync(l, "unit-b")));
        String k = mark;
        // Loading alone attaches nothing; the banner view appears only on show.
        assertNull(banner());
        assertEquals(0, go(() -> m.showBannerAsync(l, k, "top")));
        AdView v = banner();
        assertEquals(Gravity.TOP, gravity(v));
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(0, go(() -> m.showBannerAsync(l, k, "bottom")));
        assertEquals(Gravity.BOTTOM, gravity(v));
        assertEquals(0, go(() -> m.hideBannerAsync(l, k)));
        assertNotEquals(View.VISIBLE, v.getVisibility());
        assertEquals(0, go(() -> m.closeBannerAsync(l, k)));
        // Closing detaches the view and forgets the mark, so a later show by that mark fails.
        assertNull(v.getParent());
        assertEquals(ERROR_AD_NOT_INIT, go(() -> m.showBannerAsync(l, k, "top")));
    }

    @Test
    public void testSuiteOpensTheAdInspector() {
        // The ad inspector opening shows up as an "openAdInspector" message under the
        // GoogleMobileAds log tag.
        m.loadTestSuite("suite");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GoogleMobileAds").stream()
                .anyMatch(e -> e.msg.equals("openAdInspector")));
    }

    @Test
    public void failuresReportNonZeroCodes() {
        code = null;
        // An empty unit id fails only after a delay: no code after the first idle, a non-zero code
        // after three seconds.
        m.getInterstitialAdAsync(l, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(code);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(0, (int) code);
        assertEquals(ERROR_AD_NOT_INIT, go(() -> m.showInterstitialAdAsync(l, "ad_never")));
        // Once the activity is finishing, the V2 load reports ERROR_AD_NOT_INIT at once, with no
        // looper idling needed.
        act.finish();
        code = null;
        m.getRewardedVideoAsyncV2(l);
        assertEquals(ERROR_AD_NOT_INIT, (int) code);
    }
}
