/*
 * Stand-in for AppsFlyer's AppsFlyerConversionListener (com.appsflyer), which no reachable registry
 * serves as a jar. Only the type is used (the project passes null to AppsFlyerLib.init).
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
