/*
 * Stand-in for AppsFlyer's CreateOneLinkHttpTask (com.appsflyer), which no reachable registry serves
 * as a jar: only its ResponseListener, which LinkGenerator.generateLink answers.
 */
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String oneLinkUrl);

        void onResponseError(String error);
    }
}
