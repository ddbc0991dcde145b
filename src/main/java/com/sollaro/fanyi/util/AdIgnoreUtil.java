/*
 * Keeps the Application passed to init in a static field for global access.
 */
package com.sollaro.fanyi.util;

import android.app.Application;

public class AdIgnoreUtil {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
