/*
 * Stand-in for the dorravio SDK framework's ad callback: how a plug-in reports a shown ad.
 */
package org.dorravio.sdk.ads;

public interface IAdCallBack {
    void onSuccess();

    void onFailure();
}
