// Stand-in for LitePal (org.litepal), not served by the registries here: the app only initialises it.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
