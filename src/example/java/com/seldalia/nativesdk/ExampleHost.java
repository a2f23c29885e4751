/*
 * Drives the plug-in end to end under Robolectric: GameActivity forwards its lifecycle and
 * activity results to one SeldaliaSdk, and play() runs that activity through two ads, a sign-in
 * and a statistics event. onCreate hands the SDK a callback that only counts outcomes, a config
 * with two ad units, and the activity. play() starts the backend, lets the main looper run six
 * seconds after each ad, answers the sign-in request by hand, waits for the SDK's log, then steps
 * the activity down and prints the counts.
 */
package com.seldalia.nativesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.dorravio.sdk.SDKControl;
import org.dorravio.sdk.ads.AdConfig;
import org.dorravio.sdk.ads.IAdCallBack;
import org.dorravio.sdk.seldalia.SeldaliaSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Example host: plays the dorravio host's part for the plug-in in a game's activity, with Robolectric
 * as the Android host and the backend stand-in on localhost. Run: mvn -q process-test-classes exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** A game's activity, wired to the plug-in as the dorravio host does it. */
    public static class GameActivity extends Activity {
        /**
         * One SDK per activity; play() reaches it through activity.sdk to call showAd, doLogin and
         * doStatistics.
         */
        public final SeldaliaSdk sdk = new SeldaliaSdk();
        public int successes;
        public int failures;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SDKControl.app = getApplication();
            sdk.initCallBack(new IAdCallBack() {
                @Override
                public void onSuccess() {
                    successes++;
                    Log.i("Host", "ad onSuccess");
                }

                @Override
                public void onFailure() {
                    failures++;
                    Log.i("Host", "ad onFailure");
                }
            });
            // Two ad units go into the config in this order, before initConfig and
            // onActivityCreate are called.
            AdConfig config = new AdConfig();
            config.adInfos.add(new AdConfig.AdInfo("ca-app-pub-3940256099942544/5224354917"));
            config.adInfos.add(new AdConfig.AdInfo("ca-app-pub-3940256099942544/5354046379"));
            sdk.initConfig(config);
            sdk.onActivityCreate(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            sdk.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            sdk.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            sdk.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        TestSupport.startBackend();
        // setup() takes the activity through create, start and resume, so onCreate and onResume
        // have already reached the SDK before any ad is asked for.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();

        activity.sdk.showAd("VIDEO", "main", "level_end");
        // Advances the main looper clock six seconds and runs every task that falls due, giving
        // the first ad time to finish before the second one is asked for.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        activity.sdk.showAd("VIDEO", "main", "bonus");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        activity.sdk.doLogin();
        // doLogin started a sign-in activity for a result; receiveResult hands back RESULT_OK with
        // an id and a display name through onActivityResult, which passes it on to the SDK.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "108234567890")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Sample Player"));
        TestSupport.await(() -> ShadowLog.getLogsForTag("AppSdk").stream().anyMatch(log -> log.msg.contains("avatar")));

        activity.sdk.doStatistics("event", "level_up", "3");
        // The pause, resume and destroy steps reach GameActivity's overrides, so the SDK sees
        // onPause, onResume, onPause, then onDestroy; stop has no override here.
        controller.pause().resume().pause().stop().destroy();
        System.out.println("host: " + activity.successes + " ads succeeded, " + activity.failures + " failed");
    }
}
