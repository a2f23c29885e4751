/*
 * Stand-in for AppsFlyer's ShareInviteHelper (com.appsflyer.share), which no reachable registry
 * serves as a jar: hands out a LinkGenerator for the app-invite media source.
 */
package com.appsflyer.share;

import android.content.Context;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator("af_app_invites");
    }
}
