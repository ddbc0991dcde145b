/*
 * Converts a pixel count to dp by dividing it by the display density, so 90 px at density 3.0
 * gives 30.0.
 */
package app.ad.base.core.util;

import android.content.Context;

public class DensityUtils {

    /**
     * px转dp
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
