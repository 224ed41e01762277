// Stand-in for the Adjust SDK's Adjust: the Adjust SDK is not served here. It sends nothing; it logs each
// tracked event under the tag "Adjust" so that a run shows what was tracked.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        String line = "trackEvent token=" + event.eventToken;
        if (event.revenue != null) {
            line += " revenue=" + event.revenue + " currency=" + event.currency;
        }
        Log.i("Adjust", line);
    }
}
