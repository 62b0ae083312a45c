// Stand-in for the ad service's MobileAds (com.google.android.gms.ads): the app only initializes it,
// and there is no ad server to reach here, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
