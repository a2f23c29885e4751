/*
 * Connects the host's activity lifecycle, login, rewarded-video ads and event logging to
 * NativeManager. Configured ad slots wait in unloadAdIds, and loadVideoAd loads them one at a
 * time: each successful load moves its slot into loadedAdMap, and each failure sends it to the
 * back of the queue. showAd plays a loaded ad, or, when none is ready, sets isShowing so that the
 * next load result plays it or reports failure. Once an ad has been shown, its slot goes back into
 * the queue and loading resumes.
 */
package org.dorravio.sdk.seldalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.seldalia.nativesdk.Interface.AdCompleteListener;
import com.seldalia.nativesdk.Interface.LoginCompleteListener;
import com.seldalia.nativesdk.NativeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorravio.sdk.SDKControl;
import org.dorravio.sdk.ads.AdConfig;
import org.dorravio.sdk.ads.AdType;
import org.dorravio.sdk.ads.IAd;
import org.dorravio.sdk.ads.IAdCallBack;
import org.dorravio.sdk.bases.BaseSdk;
import org.dorravio.sdk.statistics.IStatistics;
import org.dorravio.sdk.statistics.StatisticsConfig;

public class SeldaliaSdk extends BaseSdk implements IAd, IStatistics {
    private IAdCallBack adCallBack;
    /**
     * Queue of slots still to load; the front entry loads next, and failed or already shown slots
     * are appended at the end.
     */
    private List<AdConfig.AdInfo> unloadAdIds = new ArrayList<>();
    /**
     * Keyed by the ad id that the load callback reports.
     */
    private Map<String, AdConfig.AdInfo> loadedAdMap = new HashMap<>();
    /**
     * Set when a show request finds nothing loaded; the next load result handles that request and
     * then clears the flag.
     */
    private boolean isShowing = false;
    /**
     * Keeps at most one load request in flight.
     */
    private boolean isLoading = false;

    @Override
    public void onActivityCreate(final Activity activity) {
        super.onActivityCreate(activity);
        NativeManager.init(activity);
        // If initConfig has not filled the queue yet, this call only logs and returns.
        loadVideoAd();
    }

    @Override
    public void doLogin() {
        super.doLogin();
        NativeManager.startLogin(new LoginCompleteListener() {

            @Override
            public void onComplete(int resultCode, String id, String name, String avatar) {
                // A result code of 0 means success, as it does in the ad listeners below.
                if (resultCode == 0) {
                    Log.w("AppSdk", "Google登陆成功，id：" + id + " name：" + name + " avatar：" + avatar);
                } else
                    Log.w("AppSdk", "Google登陆失败 " + resultCode);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NativeManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initCallBack(IAdCallBack adCallBack) {
        this.adCallBack = adCallBack;
    }

    @Override
    public void initConfig(AdConfig config) {
        // Appends to the queue, so calling this twice queues each slot twice.
        unloadAdIds.addAll(config.adInfos);
        Log.w("AppSdk", "初始化配置信息:" + config.adInfos.size());
    }

    @Override
    public void initConfig(StatisticsConfig config) {

    }

    @Override
    public boolean showAd(String adType, String placement, String scene) {
        Log.w("AppSdk", "播放广告:" + adType + "," + placement + "," + scene);
        // Only the VIDEO type does anything; every other type still returns true.
        if (adType.equals(String.valueOf(AdType.VIDEO))) {
            Log.w("AppSdk", "播放视频广告:" + loadedAdMap.size());
            if (loadedAdMap.size() <= 0) {
                isShowing = true;
                loadVideoAd();
            } else
                NativeManager.showRewardedVideoAsync(loadedAdMap.keySet().iterator().next(), adShowComplete);
        }
        return true;
    }

    @Override
    public void hideAd(String adType) {
    }

    void loadVideoAd() {
        if (unloadAdIds.size() <= 0) {
            Log.w("AppSdk", "所有广告都已经加载");
            return;
        }
        if (isLoading) return;
        isLoading = true;
        Log.w("AppSdk", "size:" + unloadAdIds.size());
        // The slot leaves the queue before the request starts, so a later call cannot load the
        // same slot again.
        final AdConfig.AdInfo adInfo = unloadAdIds.remove(0);
        AdCompleteListener adLoadComplete = new AdCompleteListener() {
            @Override
            public void onComplete(int resultCode, String adId) {
                Log.w("AppSdk", "adId:" + adId + "," + resultCode);
                // Cleared before the delayed retry so that the next loadVideoAd call is not
                // skipped.
                isLoading = false;
                if (resultCode == 0) {
                    if (isShowing) {
                        isShowing = false;
                        loadedAdMap.put(adId, adInfo);
                        NativeManager.showRewardedVideoAsync(adId, adShowComplete);
                    } else
                        loadedAdMap.put(adId, adInfo);
                } else {
                    if (isShowing) {
                        adCallBack.onFailure();
                        Toast.makeText(SDKControl.app, "ad loading, please try again later", Toast.LENGTH_SHORT).show();
                        isShowing = false;
                    }
                    // A failed slot retries only after the slots already waiting ahead of it.
                    unloadAdIds.add(adInfo);
                }
                // keep loading the remaining ads, retrying after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The chain reschedules itself every 5000 ms until the queue is empty,
                        // after which loadVideoAd only logs and returns.
                        loadVideoAd();
                    }
                }, 5000);
            }
        };
        NativeManager.getRewardedVideoAsync(adInfo.id, adLoadComplete);
    }

    private AdCompleteListener adShowComplete = new AdCompleteListener() {
        @Override
        public void onComplete(int resultCode, String adId) {
            if (resultCode == 0)
                adCallBack.onSuccess();
            else
                adCallBack.onFailure();
            // The slot returns to the queue whether the show succeeded or failed, so it loads
            // again later.
            unloadAdIds.add(loadedAdMap.get(adId));
            loadedAdMap.remove(adId);
            // If a load is already in flight, the isLoading guard makes this call a no-op.
            loadVideoAd();
            Log.w("AppSdk", "adShowComplete:" + adId + "," + resultCode);
        }
    };

    @Override
    public void doStatistics(Object... args) {
        // Needs at least three arguments: index 1 is the event name and index 2 the value, while
        // index 0 is ignored.
        Log.w("AppSdk", "doStatistics:" + args[1] + args[2]);
        NativeManager.logEvent(args[1].toString(), null, args[2].toString());
    }
}
