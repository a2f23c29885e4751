/*
 * Stand-in for AppsFlyer's LinkGenerator (com.appsflyer.share), which no reachable registry serves
 * as a jar. generateLink builds the invite link from the OneLink id set on AppsFlyerLib:
 * https://<last part of the package name>.onelink.me/<oneLinkId>?pid=<media source>&c=<campaign>
 * &af_channel=<channel>&af_referrer_customer_id=<id> (values URL-encoded, empty ones left out), and
 * posts it to the listener on the main looper; with no OneLink id it posts onResponseError.
 * Logs (tag "AppsFlyer") "generateLink <url>" or "generateLink error: <message>".
 */
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

public class LinkGenerator {
    private static final String TAG = "AppsFlyer";
    private final String mMediaSource;
    private String mChannel;
    private String mCampaign;
    private String mReferrerCustomerId;

    public LinkGenerator(String mediaSource) {
        mMediaSource = mediaSource;
    }

    public LinkGenerator setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        mCampaign = campaign;
        return this;
    }

    public LinkGenerator setReferrerCustomerId(String referrerCustomerId) {
        mReferrerCustomerId = referrerCustomerId;
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        String oneLinkId = AppsFlyerLib.getInstance().getAppInviteOneLink();
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(oneLinkId)) {
            String error = "no OneLink id set";
            Log.i(TAG, "generateLink error: " + error);
            handler.post(() -> listener.onResponseError(error));
            return;
        }
        String packageName = context.getPackageName();
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(packageName.substring(packageName.lastIndexOf('.') + 1) + ".onelink.me")
                .appendPath(oneLinkId);
        append(builder, "pid", mMediaSource);
        append(builder, "c", mCampaign);
        append(builder, "af_channel", mChannel);
        append(builder, "af_referrer_customer_id", mReferrerCustomerId);
        String link = builder.build().toString();
        Log.i(TAG, "generateLink " + link);
        handler.post(() -> listener.onResponse(link));
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
