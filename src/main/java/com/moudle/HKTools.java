/*
 * Constructing an instance stores the application context in a static field that any code can
 * read.
 */
package com.moudle;

import android.content.Context;

public class HKTools {
    public static Context context;

    public HKTools(Context context) {
        HKTools.context = context.getApplicationContext();
    }
}
