/*
 * Stand-in for the ad library's AdConfig: the ad service is not rebuilt. It shows no ad and logs the placement.
 */
package takeru.apputils;

import android.app.Activity;
import android.util.Log;

public class AdConfig {
    public static void onBackPress(Activity activity) {
        Log.i("AdConfig", "back pressed in " + activity.getClass().getSimpleName() + ": no ad");
    }

    public static void loadAndShowAds(String placement, Activity activity) {
        Log.i("AdConfig", "placement " + placement + ": no ad");
    }
}
