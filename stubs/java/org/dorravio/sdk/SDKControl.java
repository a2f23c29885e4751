/*
 * Stand-in for the dorravio SDK framework (the host that loads plug-ins such as SeldaliaSdk), which
 * cannot be had here: the application the host sets before it starts a plug-in.
 */
package org.dorravio.sdk;

import android.app.Application;

public class SDKControl {
    public static Application app;
}
