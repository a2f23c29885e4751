/*
 * Stand-in for the dorravio SDK framework's ad configuration: the ad entries the host hands to an
 * ad plug-in.
 */
package org.dorravio.sdk.ads;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    public List<AdInfo> adInfos = new ArrayList<>();

    public static class AdInfo {
        public String id;

        public AdInfo(String id) {
            this.id = id;
        }
    }
}
