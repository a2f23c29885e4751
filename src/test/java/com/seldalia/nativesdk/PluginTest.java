/*
 * Drives the example host GameActivity to check SDK start-up, the rewarded video flow, Google
 * login, and dialog handling across pause and resume. Results are read from log lines under tags
 * such as GoogleMobileAds and AppSdk, and from toasts and dialogs. idleMainLooper advances the
 * main looper's clock so that delayed ad loads and retries run. The login test needs the backend
 * process started by TestSupport.
 */
package com.seldalia.nativesdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.seldalia.nativesdk.Class.SelfDialog;
import com.seldalia.nativesdk.ExampleHost.GameActivity;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.dorravio.sdk.ads.AdConfig;
import org.dorravio.sdk.ads.IAdCallBack;
import org.dorravio.sdk.seldalia.SeldaliaSdk;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    static final String AD = "RewardedAd.load ca-app-pub-3940256099942544/5224354917";

    @After
    public void reset() {
        SeldaLiaManager.IS_RESUME = false;
    }

    static ActivityController<GameActivity> host() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        // Returns an empty string when the tag has no lines yet, so the contains() checks inside
        // await loops never get null.
        return l.isEmpty() ? "" : l.get(l.size() - 1).msg;
    }

    @Test
    public void startSetsUpTheSdkAndLoadsTheFirstVideo() {
        GameActivity a = host().get();
        assertSame(a, SeldaLiaManager.getActivity());
        assertNotNull(SeldaLiaManager.getAlert());
        // Only one load is logged right after setup; the second configured ad loads 5 s later, as
        // the next test shows.
        assertEquals(1, logs("GoogleMobileAds", AD));
    }

    @Test
    public void shownVideosSucceedAndReloadFailedLoadFailsWaitingShowAndRetriesIn5s() {
        GameActivity a = host().get();
        // both configured ads load, 5 s apart, both are held and both can be shown
        idleMainLooper(6, SECONDS);
        assertEquals(0, ShadowLog.getLogsForTag("SeldaliaSDK").stream()
                .filter(l -> l.msg.startsWith("drop oldest ads")).count());
        a.sdk.showAd("VIDEO", "main", "end");
        idleMainLooper(1, SECONDS);
        a.sdk.showAd("VIDEO", "main", "end");
        idleMainLooper(6, SECONDS);
        assertEquals(2, a.successes);
        // The load count that follows is 4: 2 initial loads plus one reload for each of the 2
        // shown ads.
        assertEquals(0, a.failures);
        // each shown ad is loaded again
        assertEquals(4, ShadowLog.getLogsForTag("GoogleMobileAds").stream()
                .filter(l -> l.msg.startsWith("RewardedAd.load ca-app-pub-")).count());

        int[] failures = {0};
        // A separate SDK with a single ad whose unit id is empty, a load the test expects to fail,
        // checks the failure path on its own.
        SeldaliaSdk sdk = new SeldaliaSdk();
        sdk.initCallBack(new IAdCallBack() {
            public void onSuccess() {
                fail();
            }

            public void onFailure() {
                failures[0]++;
            }
        });
        AdConfig config = new AdConfig();
        config.adInfos.add(new AdConfig.AdInfo(""));
        sdk.initConfig(config);
        sdk.onActivityCreate(a);
        sdk.showAd("VIDEO", "main", "end");
        // By 3 s the show has given up: one failure callback and a toast asking the user to retry.
        idleMainLooper(3, SECONDS);
        assertEquals(1, failures[0]);
        assertEquals("ad loading, please try again later", ShadowToast.getTextOfLatestToast());
        // At 7 s one load with the empty id is logged, and by 8 s a second one, the retry.
        // failures stays 1, so the retry does not call onFailure again.
        idleMainLooper(4, SECONDS);
        assertEquals(1, logs("GoogleMobileAds", "RewardedAd.load "));
        idleMainLooper(1, SECONDS);
        assertEquals(2, logs("GoogleMobileAds", "RewardedAd.load "));
        assertEquals(1, failures[0]);
    }

    @Test
    public void loginGivesTheBackendOpenIdAndCancelEndsWithItsCodeAndToast() throws Exception {
        TestSupport.startBackend();
        GameActivity a = host().get();
        String id = "plugin-test-" + System.nanoTime();
        a.sdk.doLogin();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, r.intent.getAction());
        // RESULT_OK with an id and a display name stands for a finished Google sign-in. The
        // backend call that follows answers on another thread, hence the await.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ta"));
        TestSupport.await(() -> lastLog("AppSdk").contains("name：Ta"));
        // The logged id is 32 hex digits and not the raw Google id. That matches the backend's
        // open id, a name-based UUID with its dashes removed.
        assertTrue(lastLog("AppSdk").matches("Google登陆成功，id：[0-9a-f]{32} name：Ta avatar："));
        assertFalse(lastLog("AppSdk").contains(id));
        // the policy check follows; wait for its dialog so no request outlives the test
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SelfDialog);

        a.sdk.doLogin();
        r = shadowOf(a).getNextStartedActivityForResult();
        // 12501 is the status code Google Sign-In uses when the user cancels.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent());
        // answered at once: no request was sent
        assertEquals("Google登陆失败 12501", lastLog("AppSdk"));
        assertEquals(a.getString(R.string.user_cancel_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseHidesDialogsAndResumeShowsThemAgain() {
        ActivityController<GameActivity> c = host();
        SeldaLiaManager.getAlert().alertDialog("T", "M");
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        assertTrue(d.isShowing());
        c.pause();
        // Pause hides the dialog's decor view instead of dismissing it; resume makes the same view
        // visible again.
        assertEquals(View.GONE, v.getVisibility());
        c.resume();
        // Idling with zero time runs the work that resume posted to the main looper. The view is
        // expected to be visible only after that.
        idleMainLooper(0, SECONDS);
        assertEquals(View.VISIBLE, v.getVisibility());
    }
}
