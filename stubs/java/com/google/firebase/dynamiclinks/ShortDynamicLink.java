/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (com.google.firebase.dynamiclinks), which no
 * reachable registry serves as a jar: the short link only.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
