/*
 * Stand-in for the dorravio SDK framework's ad plug-in interface.
 */
package org.dorravio.sdk.ads;

public interface IAd {
    void initCallBack(IAdCallBack adCallBack);

    void initConfig(AdConfig config);

    boolean showAd(String adType, String placement, String scene);

    void hideAd(String adType);
}
