/*
 * Stores the application context in a static field and records the display width in pixels once,
 * when the process starts.
 */
package app;

import android.app.Application;
import android.content.Context;

import analytics.AppUtils;

public class MainApplication extends Application {

    public static Context appContext;
    public static boolean enabled;
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
