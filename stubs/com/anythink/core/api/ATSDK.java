// Stand-in for the TopOn ad SDK, which no registry here serves: it shows no ad and calls no server.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static String appId;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }
}
