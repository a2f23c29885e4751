/*
 * Stand-in for the dorravio SDK framework's ad types (passed to showAd by name).
 */
package org.dorravio.sdk.ads;

public enum AdType {
    VIDEO
}
