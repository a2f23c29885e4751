/*
 * Gives a host activity one object for the ad, analytics, billing, login, sharing, dialog,
 * cross-promotion, notification and locale helpers. The constructor wires up ads, analytics,
 * remote config and the alert from string resources. Most calls take a listener and report back
 * with an int code (billing response codes, or 0 for ad success) plus an optional JSON payload. Ad
 * calls register their listener in ListenerData under a string mark, and the ad manager's
 * callbacks route back through adCallback by that mark. Billing calls need onReady to have created
 * the BillingManager first. The activity must forward its lifecycle and onActivityResult calls
 * here, and a finished login leads into the policy dialog or the cross-promotion video.
 */
package com.seldalia.nativesdk.Manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.seldalia.nativesdk.Admob.AdMaxNum;
import com.seldalia.nativesdk.Class.DataClass.CrossingData;
import com.seldalia.nativesdk.Class.DataClass.ListenerData;
import com.seldalia.nativesdk.Class.DataClass.UserData;
import com.seldalia.nativesdk.Interface.AdCompleteListener;
import com.seldalia.nativesdk.Interface.CommonCompleteListener;
import com.seldalia.nativesdk.Interface.CommonListCompleteListener;
import com.seldalia.nativesdk.Interface.LoginCallbackInterface;
import com.seldalia.nativesdk.Interface.LoginCompleteListener;
import com.seldalia.nativesdk.Lib.Alert;
import com.seldalia.nativesdk.Lib.CrossingVideo;
import com.seldalia.nativesdk.Lib.Device;
import com.seldalia.nativesdk.Lib.RemoteConfig;
import com.seldalia.nativesdk.Lib.Share;
import com.seldalia.nativesdk.Lib.ShortUri;
import com.seldalia.nativesdk.Lib.Util;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.Service.AlarmTimer;
import com.seldalia.nativesdk.Service.RequestService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a strong reference to the current activity for its own methods, plus static weak
 * references to the activity and the alert for lookups that have no instance. The static fields
 * are shared by every instance, so the most recently built or updated manager decides what they
 * hold.
 */
public class SeldaLiaManager {
    /**
     * Set to true by onResume and to false by onPause and onDestroy, so it tracks whether the host
     * activity is currently in the foreground; being public static, it can be read without an
     * instance.
     */
    public static boolean IS_RESUME = false;
    /**
     * Filled by the constructor and empty until then; used for the default mail subject, the store
     * page opened from the rating dialog, crossing-video URL substitution and crossing data
     * parsing.
     */
    public static String PACKAGE_NAME = "";
    /**
     * Filled once per construction from Device.getDeviceId and returned as-is by getDeviceId.
     */
    public static String DEVICE_ID = "";
    private AnalyticsManager mAnalyticsManager;
    private AdMobManager mAdMobManager;
    private AdMaxNum mAdMaxNum;
    private BillingManager mBillingManager;
    private RemoteConfig mRemoteConfig;
    private CrossingVideo mCrossingVideo;
    private GooglePlayLoginManager mGooglePlayLoginManager;
    private LoginCallbackInterface mLoginCallbackInterface;
    private Activity mActivity;
    /**
     * Replaced on every updateActivity call; get() yields null once the activity it points to has
     * been garbage-collected.
     */
    private static WeakReference<Activity> sActivityWeakReference;
    private Alert mAlert;
    private static WeakReference<Alert> sAlertWeakReference;
    /**
     * Cache from SKU id to store details, filled by getCatalogAsync and by the lookups in
     * purchaseAsync; purchaseAsync and onIabPurchaseFinished read it to skip a store query. This
     * class only adds entries, so a later lookup replaces an earlier one for the same id.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /// google play
    private String billSeparator = "--GP--";
    /**
     * Placeholder that feedback and support replace with the chosen address in their message
     * resource strings.
     */
    private static String MAIL_TAG = "#MAIL#";
    /**
     * Set true only when unionPolicy shows the policy dialog, and cleared by acceptPolicy, so one
     * shown dialog sends at most one acceptance.
     */
    private boolean acceptPolicyCall = false;
    /**
     * The uid from the last non-empty unionPolicy call; acceptPolicy sends the acceptance for this
     * uid.
     */
    private String policyUid = "";
    static String entryPointData = "";

    /**
     * The order of steps matters: updateActivity must come first because every later step reads
     * mActivity, and mAdMaxNum must exist before initAdMobManager hands it to AdMobManager.
     */
    public SeldaLiaManager(Activity activity) {
        updateActivity(activity);
        // setAdNumMax later changes this same instance, so limits set after construction reach the
        // AdMobManager built from it.
        mAdMaxNum = new AdMaxNum();
        PACKAGE_NAME = mActivity.getApplication().getPackageName();
        DEVICE_ID = Device.getDeviceId(activity);
        initAdMobManager();
        initAnalyticsManager();
        initRemoteConfig();
        mAlert = new Alert(mActivity);
        sAlertWeakReference = new WeakReference<>(mAlert);
    }

    /// base method ///
    public void updateActivity(Activity activity){
        // Replaces both the strong field used by the instance methods and the weak reference
        // behind getActivity. Objects already built with the previous activity (ads, analytics,
        // alert, crossing video) are not updated here.
        mActivity = activity;
        sActivityWeakReference = new WeakReference<>(mActivity);
    }
    /**
     * Returns the activity from the most recent updateActivity on any instance, or null if that
     * activity has been collected.
     */
    public static Activity getActivity(){
        return sActivityWeakReference.get();
    }
    /**
     * Returns the alert made by the most recent construction, or null if it has been collected.
     */
    public static Alert getAlert(){
        return sAlertWeakReference.get();
    }
    /**
     * With an empty application id resource it returns before creating anything, leaving
     * mAdMobManager null. Every ad call then reports ERROR_AD_NOT_INIT, and getRewardedVideoAdNum
     * returns 0.
     */
    private void initAdMobManager(){
        String appId = mActivity.getString(R.string.gms_ads_application_id);
        if (TextUtils.isEmpty(appId)){
            Util.log("AdMobAppId empty, AdMobManager not init");
            return;
        }
        String applovinSdk = mActivity.getString(R.string.applovin_sdk_init);
        // AppLovin is initialised only when its resource string is non-empty; the value itself is
        // not read.
        if (!TextUtils.isEmpty(applovinSdk)){
            AppLovinSdk.initializeSdk(mActivity);
        }
        String deviceId = mActivity.getString(R.string.gms_ads_test_device_id);
        // The anonymous subclass turns each ad event into an adCallback for the same mark, so the
        // listener stored for that mark gets the result.
        mAdMobManager = new AdMobManager(mActivity, mAdMaxNum, appId, deviceId) {
            @Override
            public void onError(String mark, int errorCode) {
                int errCode = errorCode;
                // Success is reported as 0, so an error code of 0 would look like success to the
                // listener; it is replaced with ERROR_AD_SERVER.
                if (errCode == 0){
                    errCode = ERROR_AD_SERVER;
                }
                int finalErrCode = errCode;
                // Errors reach the listener 3000 ms later on the main thread, while load and close
                // events are passed on at once on whatever thread AdMobManager calls them.
                new Handler(Looper.getMainLooper()).postDelayed(() -> SeldaLiaManager.this.adCallback(finalErrCode, mark),3000);
            }

            @Override
            public void onLoaded(String mark) {
                SeldaLiaManager.this.adCallback(0, mark);
            }

            @Override
            public void onClosed(String mark) {
                SeldaLiaManager.this.adCallback(0, mark);
            }
        };
    }
    /**
     * Parses the string, so a non-numeric value throws NumberFormatException. Zero or negative
     * values are ignored, and a positive value sets the same limit for interstitial, rewarded and
     * banner ads; for example "3" sets all three to 3, and "0" changes nothing.
     */
    public void setAdNumMax(String adNumMax){ // 设置广告请求数量和缓存数量
        int num = Integer.parseInt(adNumMax);
        if (num > 0 && mAdMaxNum != null){
            mAdMaxNum.setInterstitialAdMaxNum(num);
            mAdMaxNum.setRewardedAdMaxNum(num);
            mAdMaxNum.setAdViewMaxNum(num);
        }
    }
    /**
     * Sets a static flag on AdMobManager, so it applies to every AdMobManager rather than just
     * this instance's.
     */
    public void enableAutoLoadAd(){
        AdMobManager.ENABLE_AUTO_LOAD_AD = true;
    }
    /**
     * Firebase is always set up; Facebook, AppsFlyer and GameAnalytics are only set up when their
     * resource strings are non-empty.
     */
    private void initAnalyticsManager(){
        mAnalyticsManager = new AnalyticsManager(mActivity);
        mAnalyticsManager.initFireBaseAnalytics();
        String fbid = mActivity.getString(R.string.facebook_app_id);
        if (!TextUtils.isEmpty(fbid)){
            mAnalyticsManager.initFacebookAnalytics();
        }
        String afDevKey = mActivity.getString(R.string.app_flyer_dev_key);
        String afPk = mActivity.getString(R.string.app_flyer_pk);
        String afOneId = mActivity.getString(R.string.app_flyer_oneid);
        // Only the dev key is checked; the other two AppsFlyer strings are passed on even when
        // empty. GameAnalytics below needs both key and secret.
        if (!TextUtils.isEmpty(afDevKey)) {
            mAnalyticsManager.initAppsFlyer(afDevKey, afPk, afOneId);
        }
        String gaGameKey = mActivity.getString(R.string.ga_game_key);
        String gaGameSecret = mActivity.getString(R.string.ga_game_secret);
        if (!TextUtils.isEmpty(gaGameKey) && !TextUtils.isEmpty(gaGameSecret)) {
            mAnalyticsManager.initGameAnalytics(gaGameKey, gaGameSecret);
        }
    }
    /**
     * Starts a fetch at construction with no listener; remoteConfig() fetches again later and
     * reports the values.
     */
    private void initRemoteConfig(){
        mRemoteConfig = new RemoteConfig(mActivity);
        mRemoteConfig.getConfig(null);
    }
    /**
     * Gets the listener registered under mark from ListenerData.popAdListener and passes it the
     * code; if no listener comes back, the result is dropped.
     */
    private void adCallback(int errCode, String mark){
        AdCompleteListener listener = ListenerData.popAdListener(mark);
        if (listener != null){
            listener.onComplete(errCode, mark);
        }
    }
    /// base method ///
    /// public method ///
    public void startLogin(LoginCompleteListener listener){
        // Returns at once; the result only arrives later through onActivityResult.
        String webClientId = "";
        // Stored in a field because onActivityResult passes it to handleUnionUser. It starts the
        // policy request for the user id before it notifies the caller's listener.
        mLoginCallbackInterface = (errCode, cb, data) -> {
            unionPolicy(data.getId());
            if (listener != null){
                listener.onComplete(errCode, data.getId(), data.getName(), data.getAvatar());
            }
        };
        // No other call is made here. onActivityResult handles the result only when this instance
        // exists and the request code is GooglePlayLoginManager.REQUEST_CODE.
        mGooglePlayLoginManager = new GooglePlayLoginManager( mActivity, webClientId);
    }
    /// *************** google play ***************
    /// ad call
    public void getInterstitialAdAsync(AdCompleteListener listener, String args){
        // The load methods have ListenerData generate a fresh mark and pass args to the loader
        // separately; the listener gets that mark back in onComplete.
        String mark = ListenerData.addAdListener(listener);
        // When ads are not set up or the activity is finishing, the error is reported at once on
        // the caller's thread, with no delay and no thread switch.
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        // Loading always runs on the UI thread, whatever thread calls this method.
        mActivity.runOnUiThread(() -> mAdMobManager.loadInterstitialAdV3(mark, args));
    }
    /**
     * The show, hide and close methods use the caller's args string itself as the mark. The
     * listener is registered under it, the ad manager is told to act on it, and the same string
     * comes back in onComplete.
     */
    public void showInterstitialAdAsync(AdCompleteListener listener, String args){
        String mark = args;
        ListenerData.addAdListener(mark, listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.showInterstitialAdV3(mark));
    }
    /**
     * Same flow as getInterstitialAdAsync, for a rewarded video.
     */
    public void getRewardedVideoAsync(AdCompleteListener listener, String args){
        String mark = ListenerData.addAdListener(listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.loadRewardedVideoAdV3(mark, args));
    }
    /**
     * Same flow as showInterstitialAdAsync, for a rewarded video named by args.
     */
    public void showRewardedVideoAsync(AdCompleteListener listener, String args){
        String mark = args;
        ListenerData.addAdListener(mark, listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.showRewardedVideoAdV3(mark));
    }
    /**
     * Same flow as getInterstitialAdAsync, for a banner.
     */
    public void getBannerAsync(AdCompleteListener listener, String args){
        String mark = ListenerData.addAdListener(listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.loadBannerAdV3(mark, args));
    }
    /**
     * position is handed to showBannerAdV3 unchanged; the banner is named by args, as in the other
     * show calls.
     */
    public void showBannerAsync(AdCompleteListener listener, String args, String position){
        String mark = args;
        ListenerData.addAdListener(mark, listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.showBannerAdV3(mark, position));
    }
    /**
     * Hides the banner named by args, routing the result through the listener like the show calls.
     */
    public void hideBannerAsync(AdCompleteListener listener, String args){
        String mark = args;
        ListenerData.addAdListener(mark, listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.hideBannerAdV3(mark));
    }
    /**
     * Closes the banner named by args through closeBannerAdV3; the listener is handled as in
     * hideBannerAsync.
     */
    public void closeBannerAsync(AdCompleteListener listener, String args){
        String mark = args;
        ListenerData.addAdListener(mark, listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.closeBannerAdV3(mark));
    }
    /**
     * Returns 0 when ads were never set up, otherwise the count AdMobManager reports.
     */
    public int getRewardedVideoAdNum(){
        int videoNum = 0;
        if (mAdMobManager != null){
            videoNum = mAdMobManager.getRewardedVideoAdNum();
        }
        return videoNum;
    }
    /**
     * Unlike the V3 pair, both V2 calls generate a fresh mark and take no args, so the load and
     * show listeners are registered separately.
     */
    public void getRewardedVideoAsyncV2(AdCompleteListener listener){
        String mark = ListenerData.addAdListener(listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.loadRewardedVideoAdV2(mark));
    }
    /**
     * The mark generated here is separate from the one generated by getRewardedVideoAsyncV2.
     */
    public void showRewardedVideoAsyncV2(AdCompleteListener listener){
        String mark = ListenerData.addAdListener(listener);
        if (mAdMobManager == null || isFinishing()){
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, mark);
            return;
        }
        mActivity.runOnUiThread(() -> mAdMobManager.showRewardedVideoAdV2(mark));
    }
    /// ad call

    /// analytics call
    public void logEvent(String eventName){
        // Logs the event with no parameter.
        logEvent(eventName, null, null);
    }
    /**
     * eventNameHandler runs even when analytics is absent, so any logged event name can also
     * trigger behaviour such as the crossing video.
     */
    public void logEvent(String eventName, String paramsKey, String paramsValue){
        if (mAnalyticsManager!= null){
            mAnalyticsManager.logEvent(eventName, paramsKey, paramsValue);
        }
        eventNameHandler(eventName);
    }
    /// analytics call

    /// other call
    public void loadTestSuite(String suite){
        // Does nothing when ads were never set up.
        if (mAdMobManager != null){
            mAdMobManager.forceLoadTestSuite(suite);
        }
    }
    /**
     * The first call creates the BillingManager, and its result arrives through
     * onBillingSetupFinished. Later calls report OK at once when billing is ready, or call
     * startConnection again without invoking their own listener. Any later setup result goes to
     * the listener captured on the first call.
     */
    public void onReady(CommonCompleteListener listener){
        if (mBillingManager != null) {
            if (mBillingManager.isReady()) {
                if (listener != null){
                    listener.onComplete(BillingResponseCode.OK, null);
                }
            } else if (mBillingManager.isInit()){
                mBillingManager.startConnection();
            } else {
                // Neither ready nor in the state that allows a reconnect; this call's listener is
                // never invoked.
                Util.log("billing connecting, ignore!");
            }
            return;
        }
        // The override captures the listener of the call that built the manager, so every later
        // setup result is reported to that first listener.
        mBillingManager = new BillingManager(mActivity){
            @Override
            void onBillingSetupFinished(int responseCode) {
                // Gets the raw setup code; success is BillingResponseCode.OK, and any other code
                // goes to the listener unchanged.
                Util.log("onBillingSetupFinished " + responseCode);
                if (listener != null){
                    listener.onComplete(responseCode, null);
                }
            }
        };
    }
    /**
     * Fails with SERVICE_DISCONNECTED and a null array before onReady has created the
     * BillingManager. Otherwise the listener always gets the store code and an array, which is
     * empty on failure.
     */
    public void getCatalogAsync(CommonListCompleteListener listener, String params) {
        if (mBillingManager == null) {
            if (listener != null) {
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
            return;
        }
        // Ids are split on commas without trimming: "gem1,gem2" queries two ids, while "gem1,
        // gem2" queries "gem1" and " gem2".
        List<String> skuList = new ArrayList<>(Arrays.asList(params.split(",")));
        mBillingManager.getSkuDetailsAsync(skuList, BillingClient.SkuType.INAPP, (billingResult, skuDetailsList) -> {
            JSONArray jsonArray = new JSONArray();
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                try {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject skuJsonObject = new JSONObject();
                        // Each product returned is cached, so a later purchaseAsync for it skips
                        // the details query.
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        skuJsonObject.put("productID", skuDetails.getSku());
                        skuJsonObject.put("title", skuDetails.getTitle());
                        skuJsonObject.put("description", skuDetails.getDescription());
                        skuJsonObject.put("imageURI", skuDetails.getIconUrl());
                        skuJsonObject.put("price", skuDetails.getPrice());
                        skuJsonObject.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                        jsonArray.put(skuJsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onComplete(responseCode, jsonArray);
            }
        });
    }
    /**
     * Uses cached details when available, otherwise queries just this id first.
     * SERVICE_DISCONNECTED means no BillingManager or a null id. SERVICE_TIMEOUT stands for any
     * failed lookup, including non-OK store codes, which are not passed on.
     */
    public void purchaseAsync(CommonListCompleteListener listener, String skuId) {
        if (mBillingManager != null && skuId != null) {
            SkuDetails skuDetails = mSkuDetailsMap.get(skuId);
            if (skuDetails != null){
                _doPurchaseFlow(listener, skuDetails);
            } else {
                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                mBillingManager.getSkuDetailsAsync(skuList, BillingClient.SkuType.INAPP, (billingResult, skuDetailsList) -> {
                    Util.log("onSkuDetailsResponse code: " + billingResult.getResponseCode());
                    boolean alert = true;
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                        try {
                            for (SkuDetails sd : skuDetailsList) {
                                Util.log("store skuId: " + sd.getSku());
                                // Every returned detail is cached, including ones that don't match
                                // skuId.
                                mSkuDetailsMap.put(sd.getSku(), sd);
                                if (sd.getSku().equals(skuId)) {
                                    alert = false;
                                    _doPurchaseFlow(listener, sd);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // alert stays true unless a returned detail matched skuId, so an empty or
                    // mismatched result counts as a timeout.
                    if (alert && listener != null) {
                        listener.onComplete(BillingResponseCode.SERVICE_TIMEOUT, null);
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
        }
    }
    /**
     * The SKU type is read from the details so that onIabPurchaseFinished can query details of the
     * same type. The listener always gets the flow's code and an array, which is empty unless the
     * code is OK.
     */
    private void _doPurchaseFlow(CommonListCompleteListener listener, SkuDetails skuDetails){
        String skuType = skuDetails.getType();
        mBillingManager.initiatePurchaseFlow(skuDetails, (responseCode, purchaseList) -> {
            JSONArray jsonArray = new JSONArray();
            if (responseCode == BillingResponseCode.OK && purchaseList != null) {
                try {
                    for (Purchase purchase : purchaseList) {
                        // Only completed purchases are reported; pending or other states are
                        // skipped and not logged to analytics.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("productID", purchase.getSku());
                        long purchaseTime = purchase.getPurchaseTime();
                        if (purchaseTime > 0) {
                            // Milliseconds become whole seconds by integer division, so 1234567
                            // becomes 1234; zero or negative values are kept as they are.
                            purchaseTime = purchaseTime / 1000; /// to second
                        }
                        jsonObject.put("purchaseTime", purchaseTime);
                        jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                        // signedRequest is the purchase signature, then the separator billSeparator, then
                        // the purchase's original JSON as Base64 with NO_WRAP so no line breaks
                        // are added. Base64 output never contains '-', so the last "--GP--"
                        // reliably splits the two parts. The same layout is built in
                        // getPurchasesAsync and getPurchasesHistoryAsync and should stay identical
                        // in all three.
                        jsonObject.put("signedRequest", purchase.getSignature() + billSeparator + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                        jsonObject.put("paymentID", purchase.getOrderId());
                        // Always reported as unconsumed with an empty payload here; consumption is
                        // done separately through consumePurchaseAsync.
                        jsonObject.put("isConsumed", false);
                        jsonObject.put("developerPayload", "");
                        jsonArray.put(jsonObject);
                        // Each reported purchase is also logged to analytics; an exception before
                        // this line skips both the entry and the log for that purchase.
                        onIabPurchaseFinished(skuType, purchase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onComplete(responseCode, jsonArray);
            }
        });
    }
    /**
     * Uses the cached details when available, otherwise queries the purchase's id using the type
     * from the flow. If no matching detail comes back, nothing is logged.
     */
    private void onIabPurchaseFinished(String skuType, Purchase purchase){
        if (purchase == null) {
            return;
        }
        String purchaseSkuId = purchase.getSku();
        SkuDetails skuDetails = mSkuDetailsMap.get(purchaseSkuId);
        if (skuDetails != null) {
            _onIabPurchaseFinished(skuDetails, purchase);
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseSkuId);
            mBillingManager.getSkuDetailsAsync(skuList, skuType, (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                    try {
                        for (SkuDetails sd : skuDetailsList) {
                            if (sd.getSku().equals(purchase.getSku())) {
                                _onIabPurchaseFinished(sd, purchase);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Skips logging entirely when analytics is absent.
     */
    private void _onIabPurchaseFinished(SkuDetails skuDetails, Purchase purchase){
        if (mAnalyticsManager == null){
            return;
        }
        // Micros are divided by 10_000 to get cents, so 1_990_000 micros (1.99) becomes 199; the
        // int cast assumes the price fits in an int.
        int priceCents = (int) (skuDetails.getPriceAmountMicros() / 10_000); /// to price cents
        mAnalyticsManager.logPurchase(
                skuDetails.getPriceCurrencyCode(),
                priceCents,
                skuDetails.getTitle(),
                skuDetails.getSku(),
                "cart",
                purchase.getOriginalJson(),
                "google_play",
                purchase.getSignature()
        );
    }
    /**
     * Unlike the other billing calls, this one completes synchronously and always reports OK, even
     * when queryPurchases returns null; the array is then empty.
     */
    public void getPurchasesAsync(CommonListCompleteListener listener) {
        if (mBillingManager == null) {
            if (listener != null) {
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
            return;
        }
        List<Purchase> purchasesList = mBillingManager.queryPurchases(BillingClient.SkuType.INAPP);
        JSONArray jsonArray = new JSONArray();
        if (purchasesList != null) {
            try {
                Util.log("purchasesList count: " + purchasesList.size());
                for (Purchase purchase : purchasesList) {
                    // Only completed purchases are listed, matching _doPurchaseFlow; paymentID
                    // carries the order id and developerPayload comes from the purchase.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("productID", purchase.getSku());
                    long purchaseTime = purchase.getPurchaseTime();
                    if (purchaseTime > 0) {
                        purchaseTime = purchaseTime / 1000; /// to second
                    }
                    jsonObject.put("purchaseTime", purchaseTime);
                    jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                    jsonObject.put("signedRequest", purchase.getSignature() + billSeparator + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                    jsonObject.put("paymentID", purchase.getOrderId());
                    jsonObject.put("isConsumed", false);
                    jsonObject.put("developerPayload", purchase.getDeveloperPayload());
                    jsonArray.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) {
            listener.onComplete(BillingResponseCode.OK, jsonArray);
        }
    }
    /**
     * Reports the store's code with an empty array on failure. History records carry no purchase
     * state, so nothing is filtered, and paymentID is left empty.
     */
    public void getPurchasesHistoryAsync(CommonListCompleteListener listener) {
        if (mBillingManager == null) {
            if (listener != null) {
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
            return;
        }
        mBillingManager.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (billingResult, purchaseHistoryRecordList) -> {
            JSONArray jsonArray = new JSONArray();
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                try {
                    Util.log("purchaseHistoryRecordList count: " + purchaseHistoryRecordList.size());
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                        // Logs the raw JSON of each record.
                        Util.log(purchaseHistoryRecord.getOriginalJson());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("productID", purchaseHistoryRecord.getSku());
                        long purchaseTime = purchaseHistoryRecord.getPurchaseTime();
                        if (purchaseTime > 0) {
                            purchaseTime = purchaseTime / 1000; /// to second
                        }
                        jsonObject.put("purchaseTime", purchaseTime);
                        jsonObject.put("purchaseToken", purchaseHistoryRecord.getPurchaseToken());
                        jsonObject.put("signedRequest", purchaseHistoryRecord.getSignature() + billSeparator + Base64.encodeToString(purchaseHistoryRecord.getOriginalJson().getBytes(), Base64.NO_WRAP));
                        jsonObject.put("paymentID", "");
                        jsonObject.put("isConsumed", false);
                        jsonObject.put("developerPayload", purchaseHistoryRecord.getDeveloperPayload());
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onComplete(responseCode, jsonArray);
            }
        });
    }
    /**
     * The token is passed to BillingManager.handlePurchase; the listener gets the billing code and
     * a JSON object holding the token returned by that callback under "purchaseToken".
     */
    public void consumePurchaseAsync(CommonCompleteListener listener, String purchaseToken) {
        if (mBillingManager == null) {
            if (listener != null) {
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
            return;
        }
        mBillingManager.handlePurchase(purchaseToken, (billingResult, token) -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("purchaseToken", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onComplete(billingResult.getResponseCode(), jsonObject);
            }
        });
    }
    ///
    public void clipboardText(String text){
        // Everything, the empty check included, runs on the UI thread; an empty text only shows
        // the copy_empty toast.
        mActivity.runOnUiThread(() -> {
            if (TextUtils.isEmpty(text)) {
                Util.toast(mActivity, mActivity.getString(R.string.copy_empty));
                return;
            }
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
                // The toast shows the copied text followed by the success message.
                Util.toast(mActivity, text + " " + mActivity.getString(R.string.copy_success));
            } else {
                Util.toast(mActivity, mActivity.getString(R.string.copy_error));
            }
        });
    }
    /**
     * An empty address shows a toast and stops. ACTION_SENDTO with a bare mailto: URI is only
     * resolved by mail apps, and resolveActivity is checked so a toast replaces the launch when
     * none is installed.
     */
    public void sendMailTo(String mail, String subject){
        if (TextUtils.isEmpty(mail)) {
            Util.toast(mActivity, mActivity.getString(R.string.mail_empty));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            // An empty subject becomes the package name followed by " Feedback!".
            subject = PACKAGE_NAME + " Feedback!";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            Util.toast(mActivity, mActivity.getString(R.string.mail_error));
        }
    }
    /**
     * Has three routes: an AppsFlyer invite link, a Firebase short link when a prefix is
     * configured, or the plain URI from Share.getShareUri. Only the plain route keeps base64Img;
     * the two link routes always share text only.
     */
    public void share(String base64Img, String text, String path){
        /** AppsFlyer invite url */
        if (mAnalyticsManager != null && mAnalyticsManager.appsFlyerOneLink()){
            // path is passed in as the referrer customer id, so it travels with the invite link.
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(mActivity);
            linkGenerator.setChannel("Share");
            linkGenerator.setCampaign("Share");
            linkGenerator.setReferrerCustomerId(path);
            CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener(){
                @Override
                public void onResponse(String link) {
                    Util.log("Invite Link: " + link);
                    // On success the OneLink flag is set, and the message is the text, a newline,
                    // then the link, shared as plain text.
                    mAnalyticsManager.setAppsFlyerOneLink(true);
                    String shareMsg = TextUtils.isEmpty(text) ? "" : text + "\n";
                    shareMsg += link;
                    shareBase64("text", shareMsg);
                }
                @Override
                public void onResponseError(String error) {
                    // Clears the flag and calls share again with the same arguments; the retry
                    // only leaves this branch if appsFlyerOneLink() then returns false.
                    mAnalyticsManager.setAppsFlyerOneLink(false);
                    share(base64Img, text, path);
                }
            };
            linkGenerator.generateLink(mActivity, listener);
            return;
        }
        /** AppsFlyer invite url */
        String shareUri = Share.getShareUri(path, mActivity.getString(R.string.app_name), mActivity.getApplication().getPackageName());
        /// short share uri
        String firebaseShortUriPrefix = mActivity.getString(R.string.firebase_short_uri_prefix);
        // The short link arrives through a callback, and the message is built and shared there, so
        // this branch ends without reaching the plain route.
        if (!TextUtils.isEmpty(firebaseShortUriPrefix)){
            new ShortUri(mActivity, firebaseShortUriPrefix, shortUri -> {
                String shareMsg = TextUtils.isEmpty(text) ? "" : text + "\n";
                shareMsg += shortUri;
                shareBase64("text", shareMsg);
            }).getShortUri(shareUri);
            return;
        }
        // A non-empty text gets a newline before the URI, so "Play" becomes "Play\n<uri>", and an
        // empty text leaves just the URI.
        String shareMsg = TextUtils.isEmpty(text) ? "" : text + "\n";
        shareMsg += shareUri;
        shareBase64(base64Img, shareMsg);
    }
    /**
     * base64Img selects the source. "text" means no image, a "path:" prefix means a file path, an
     * empty string means the asset named by share_img_name, and anything else is decoded as
     * Base64. For example "path:/sdcard/a.png" decodes /sdcard/a.png.
     */
    public void shareBase64(String base64Img, String text){
        if (base64Img.equals("text")){
            shareBitmap(null, text);
        } else if (base64Img.startsWith("path:")){
            String path = base64Img.substring("path:".length());
            Bitmap bitmap = null;
            try {
                // A missing or undecodable file leaves the bitmap null, and the share falls back
                // to text only.
                if (new File(path).exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            shareBitmap(bitmap, text);
        } else {
            Bitmap bitmap = null;
            if (TextUtils.isEmpty(base64Img)) {
                bitmap = Share.getImageFromAssetsFile(mActivity, mActivity.getString(R.string.share_img_name));
            } else {
                bitmap = Share.stringToBitmap(base64Img);
            }
            shareBitmap(bitmap, text);
        }
    }
    /**
     * An image is written to the external cache under the share_img_name file name, overwriting
     * the previous share. It is exposed through a FileProvider whose authority is the package
     * name. Any failure there, such as getUriForFile throwing when no provider has that authority,
     * leaves shareText true, so text is sent instead.
     */
    private void shareBitmap(Bitmap bitmap, String text){
        boolean shareText = true;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.share_title));
        // The same text goes into several extra keys so different receiving apps can find it.
        intent.putExtra("Kdescription", text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("sms_body", text);
        if (bitmap != null){
            try {
                File file =  new File(mActivity.getExternalCacheDir(), mActivity.getString(R.string.share_img_name));
                Share.saveMyBitmap(bitmap, file);
                Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getApplication().getPackageName(), file);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                shareText = false;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The text-only fallback sets plain text and FLAG_ACTIVITY_NEW_TASK on the inner intent;
        // the chooser itself is started from the activity.
        if (shareText){
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share_title)));
    }
    /**
     * Tries the store app's market: scheme first, then the Play Store web page, and shows an error
     * toast only when neither can be resolved.
     */
    public void openMarket(String packageName){
        Intent openMarket = new Intent(Intent.ACTION_VIEW);
        openMarket.setData(Uri.parse("market://details?id=" + packageName));
        if (openMarket.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(openMarket);
        } else {
            openMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (openMarket.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(openMarket);
            } else {
                Util.toast(mActivity, mActivity.getString(R.string.open_market_error));
            }
        }
    }
    /**
     * An empty URL, or one no app can handle, does nothing and shows no message.
     */
    public void openUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // As in openMarket, an app must handle the URL, or startActivity throws.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            }
        }
    }
    /**
     * Labels and actions are passed in matching order, "no" with feedback and "yes" with
     * openMarket(PACKAGE_NAME), so declining to rate leads into the feedback dialog.
     */
    public void giveMarking(String email){
        String marking_title = mActivity.getString(R.string.give_marking_title);
        String marking_msg = mActivity.getString(R.string.give_marking_msg);
        String marking_no = mActivity.getString(R.string.give_marking_no);
        String marking_yes = mActivity.getString(R.string.give_marking_yes);
        mAlert.simpleDialog(marking_title, marking_msg, marking_no, marking_yes, false,
                () -> feedback(email),
                () -> openMarket(PACKAGE_NAME));
    }
    /**
     * A non-empty mail overrides the resource address, and the address replaces MAIL_TAG in the
     * message. If the address is empty or has no '@', for example "help", the ok label becomes the
     * literal "gone".
     */
    public void feedback(String mail){
        String feed_title = mActivity.getString(R.string.give_marking_feed_title);
        String feed_email = mActivity.getString(R.string.give_marking_feed_email);
        if (!TextUtils.isEmpty(mail)){
            feed_email = mail;
        }
        String feed_msg = mActivity.getString(R.string.give_marking_feed_msg);
        if (feed_msg.contains(MAIL_TAG)){
            feed_msg = feed_msg.replace(MAIL_TAG, feed_email);
        }
        String feed_ok = mActivity.getString(R.string.give_marking_feed_ok);
        String feed_no = mActivity.getString(R.string.give_marking_feed_no);
        if (TextUtils.isEmpty(feed_email) || !feed_email.contains("@")){
            feed_ok = "gone";
        }
        String finalFeed_email = feed_email;
        // The first action opens a mail draft with subject "Feedback: " and the second copies the
        // address to the clipboard; both do nothing when the address is empty.
        mAlert.simpleDialog(feed_title, feed_msg, feed_ok, feed_no, false, () -> {
            if (!TextUtils.isEmpty(finalFeed_email)){
                sendMailTo(finalFeed_email, "Feedback: ");
            }
        }, () -> {
            if (!TextUtils.isEmpty(finalFeed_email)){
                clipboardText(finalFeed_email);
            }
        });
    }
    /**
     * Works like feedback but with the support resources and true for the dialog flag, and it has
     * no '@' check. The first action mails with subject "Support: " and the second copies the
     * address.
     */
    public void support(String mail){
        String support_title = mActivity.getString(R.string.support_title);
        String support_feed_email = mActivity.getString(R.string.support_email);
        if (!TextUtils.isEmpty(mail)){
            support_feed_email = mail;
        }
        String support_feed_msg = mActivity.getString(R.string.support_msg);
        if (support_feed_msg.contains(MAIL_TAG)){
            support_feed_msg = support_feed_msg.replace(MAIL_TAG, support_feed_email);
        }
        String support_feed_ok = mActivity.getString(R.string.support_button_yes);
        String support_feed_no = mActivity.getString(R.string.support_button_no);
        String finalSupport_feed_email = support_feed_email;
        mAlert.simpleDialog(support_title, support_feed_msg, support_feed_ok, support_feed_no, true, () -> {
            if (!TextUtils.isEmpty(finalSupport_feed_email)){
                sendMailTo(finalSupport_feed_email, "Support: ");
            }
        }, () -> {
            if (!TextUtils.isEmpty(finalSupport_feed_email)){
                clipboardText(finalSupport_feed_email);
            }
        });
    }
    /**
     * Empty uids are ignored. Otherwise the uid is stored and the server is asked whether to show
     * the policy, with an empty answer. When the request fails, nothing more happens, not even the
     * crossing video.
     */
    public void unionPolicy(String uid){ // 注册联盟隐私政策
        if (TextUtils.isEmpty(uid)){
            return;
        }
        policyUid = uid;
        RequestService.policy(mActivity, uid, GooglePlayLoginManager.LOGIN_TYPE, "", (success, result) -> {
            if (!success){
                return;
            }
            // The defaults mean "don't show", so a reply that fails to parse leads to the crossing
            // video. For example {"code":0,"data":{"is_show":1}} shows the dialog, while is_show 0
            // or any non-zero code schedules the video.
            int code = 1;
            int show = 0;
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getInt("code");
                jsonObject = jsonObject.getJSONObject("data");
                show = jsonObject.getInt("is_show");
            } catch (Exception e){
                e.printStackTrace();
            }
            if (code == 0 && show > 0){
                // The flag is set before the dialog appears, so the accept button can send the
                // acceptance; this runs on the UI thread because it shows a dialog.
                mActivity.runOnUiThread(() -> {
                    acceptPolicyCall = true;
                    policy();
                    logEvent("tos_popup_shown", null, null);
                });
            } else {
                // The crossing video starts on the main thread 10000 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(this::crossingVideo, 10000);
            }
        });
    }
    /**
     * Sends "yes" for the stored uid without waiting for a reply and logs the acceptance, but only
     * once per dialog shown by unionPolicy; the flag is cleared before the request.
     */
    protected void acceptPolicy() {
        if (TextUtils.isEmpty(policyUid) || !acceptPolicyCall){ // 没有uid或者没有展示
            return;
        }
        acceptPolicyCall = false;
        RequestService.policy(mActivity, policyUid, GooglePlayLoginManager.LOGIN_TYPE, "yes", null);
        logEvent("tos_popup_accepted", null,null);
    }
    /**
     * Accepting calls acceptPolicy and declining quits the app through Util.finishAndQuit. When
     * called directly rather than from unionPolicy, accepting sends nothing because
     * acceptPolicyCall is false.
     */
    public void policy(){
        String title = mActivity.getString(R.string.policy_title);
        String msg = mActivity.getString(R.string.policy_message);
        String yes = mActivity.getString(R.string.policy_button_yes);
        String no = mActivity.getString(R.string.policy_button_no);
        mAlert.simpleDialog(title, msg, yes, no, false, this::acceptPolicy, () -> Util.finishAndQuit(mActivity));
    }
    /**
     * Copies every remote key and value into a JSON object and reports OK, with an empty object
     * when the map is null; without a RemoteConfig it reports SERVICE_DISCONNECTED and null.
     */
    public void remoteConfig(CommonCompleteListener listener){
        if (mRemoteConfig != null){
            mRemoteConfig.getConfig(map -> {
                JSONObject jsonObject = new JSONObject();
                if (map != null) {
                    try {
                        for (Map.Entry<String,Object> entry : map.entrySet()){
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null){
                    listener.onComplete(BillingResponseCode.OK, jsonObject);
                }
            });
        } else {
            if (listener != null){
                listener.onComplete(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
        }
    }
    /**
     * The CrossingVideo is created on first use and reused afterwards. A call made while it is
     * showing returns before any request, and the interval and showing state are checked again
     * after the asynchronous response.
     */
    public void crossingVideo(){
        if (mCrossingVideo == null){
            mCrossingVideo = new CrossingVideo(mActivity) {
                @Override
                public void onShowListener(int num) {
                    // The show event is logged only for num 1.
                    if (num == 1){
                        SeldaLiaManager.this.logEvent(SeldaLiaManager.this.mActivity.getString(R.string.crossing_event_show));
                    }
                }
                @Override
                public void onClickListener(String market, String browser) {
                    // A browser URL takes priority over a market id, with the package_name_mark
                    // placeholder replaced by this app's package name. The click event is logged
                    // in every case, even when both are empty.
                    if (!TextUtils.isEmpty(browser)){
                        String mark = SeldaLiaManager.this.mActivity.getString(R.string.package_name_mark);
                        if (browser.contains(mark)){
                            browser = browser.replace(mark, PACKAGE_NAME);
                        }
                        SeldaLiaManager.this.openUrl(browser);
                    } else if (!TextUtils.isEmpty(market)){
                        SeldaLiaManager.this.openMarket(market);
                    }
                    SeldaLiaManager.this.logEvent(SeldaLiaManager.this.mActivity.getString(R.string.crossing_event_click));
                }
            };
        }
        if (mCrossingVideo.isShow()){
            Util.log("Crossing video is showing");
            return;
        }
        RequestService.crossing(mActivity, getLocale(), (success, result) -> {
            if (success){
                List<CrossingData> data = CrossingData.parseApiData(result, PACKAGE_NAME);
                // Data arriving within the interval is dropped, so calls made too soon after a
                // showing do nothing.
                if (mCrossingVideo.inInterval(CrossingData.INTERVAL)){
                    Util.log("Crossing video in interval");
                    return;
                }
                // Shows only when the parse produced entries and nothing started showing while the
                // request was in flight.
                if (data.size() > 0 && !mCrossingVideo.isShow()){
                    CrossingData[] dataArr = new CrossingData[data.size()];
                    mCrossingVideo.loopShow(data.toArray(dataArr));
                }
            }
        });
    }
    /**
     * delay is in seconds and must be numeric, or it throws NumberFormatException. The host
     * activity's class name is passed to AlarmTimer together with the id, title and message.
     */
    public void addLocalNotification(String id, String title, String msg, String delay, CommonCompleteListener listener){
        int secondToTrigger = Integer.parseInt(delay);
        AlarmTimer.setAlarmTimer(mActivity, secondToTrigger, id, title, msg, mActivity.getClass().getName(), listener);
    }
    public void removeLocalNotification(String id, CommonCompleteListener listener){
        // Cancels the alarm registered under the same id passed to addLocalNotification.
        AlarmTimer.cancelAlarmTimer(mActivity, id, listener);
    }
    public String getDeviceId(){
        // The value captured at construction.
        return DEVICE_ID;
    }
    /**
     * Returns null when the activity is gone or finishing, otherwise the lower-cased country, so
     * "US" becomes "us".
     */
    public String getCountryCode(){
        if (isFinishing()){
            return null;
        }
        return Util.getLocale(mActivity).getCountry().toLowerCase();
    }
    /**
     * Locale.toString separates parts with underscores, so "en_US" becomes "en-US"; an empty
     * locale string stays empty.
     */
    public String getLocale(){
        String locale = Util.getLocale(mActivity).toString();
        if (!TextUtils.isEmpty(locale)){
            locale = locale.replace("_", "-");
        }
        return locale;
    }
    /**
     * Returns the lower-cased language, such as "en"; unlike getCountryCode it has no finishing
     * check.
     */
    public String getLanguageCode(){
        return Util.getLocale(mActivity).getLanguage().toLowerCase();
    }
    /// public method ///
    private boolean isFinishing(){
        // True when there is no activity or it is finishing; the ad calls and getCountryCode use
        // this to stop early.
        return mActivity == null || mActivity.isFinishing();
    }
    /// lifecycle ///
    public void onResume(){
        // Must be called from the host activity's onResume; it sets IS_RESUME and forwards to the
        // ads, crossing video and alert when they exist.
        IS_RESUME = true;
        if (mAdMobManager != null){
            mAdMobManager.onResume();
        }
        if (mCrossingVideo != null){
            mCrossingVideo.onResume();
        }
        if (mAlert != null){
            mAlert.onResume();
        }
        Util.log("onResume");
    }
    public void onPause(){
        // The matching pause call clears IS_RESUME before it forwards to the same three objects.
        IS_RESUME = false;
        if (mAdMobManager != null){
            mAdMobManager.onPause();
        }
        if (mCrossingVideo != null){
            mCrossingVideo.onPause();
        }
        if (mAlert != null){
            mAlert.onPause();
        }
        Util.log("onPause");
    }
    public void onBackPressed(){
        // Only the ad manager is told about the back press.
        if (mAdMobManager != null){
            mAdMobManager.onBackPressed();
        }
        Util.log("onBackPressed");
    }
    public void onDestroy(){
        // Only the ad manager is told of destruction; the crossing video and alert get no destroy
        // call from here.
        IS_RESUME = false;
        if (mAdMobManager != null){
            mAdMobManager.onDestroy();
        }
        Util.log("onDestroy");
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the login request code is handled, and only after startLogin has created the login
        // manager; other results are ignored. The user is passed to handleUnionUser along with the
        // callback set by startLogin.
        if (requestCode == GooglePlayLoginManager.REQUEST_CODE){
            if (mGooglePlayLoginManager != null){
                UserData user = mGooglePlayLoginManager.handleActivityResult(requestCode, resultCode, data);
                String cb = Util.cbName("login_");
                mGooglePlayLoginManager.handleUnionUser(mLoginCallbackInterface, user, cb);
            }
        }
    }
    /// lifecycle ///

    /// event ///
    public void eventNameHandler(String eventName){
        // Called for every logged event; only a name equal to the crossing_handler_event resource
        // starts the crossing video.
        if (TextUtils.isEmpty(eventName)){
            return;
        }

        if (eventName.equals(mActivity.getString(R.string.crossing_handler_event))) {
            crossingVideo();
        }
    }
    /// event ///

    /// other Handler ///
    public void vibrate(String time){
        // An empty time or "0" becomes 150 ms, "300" vibrates for 300 ms, and non-numeric text
        // throws NumberFormatException.
        int ms = TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time);
        if (ms == 0){
            ms = 150;
        }
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(ms);
    }
    /// other Handler ///
    @Override
    protected void finalize() {
        // Only logs that the instance is being finalized; no resources are released here.
        Util.log("SeldaLia finalize!");
    }
}
