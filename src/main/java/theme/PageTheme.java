package theme;

import android.app.Activity;

public final class PageTheme {
    public static int textZoom = 100;

    /** Colours the status bar with the page's colour. */
    public static void apply(Activity activity, int color) {
        // Shows only while the window draws the system bar backgrounds.
        activity.getWindow().setStatusBarColor(color);
    }
}
