/*
 * Stand-in for the ad library's AppStats: the statistics service is not rebuilt. It logs the figure.
 */
package takeru.apputils;

import android.content.Context;
import android.util.Log;

public class AppStats {
    public static void record(Context ctx, int figure) {
        Log.i("AppStats", "record " + figure);
    }
}
