package config;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** The browser's settings, read when a page or a view is set up. */
public final class AppSettings {
    /** True: pages show in the X5 engine; false: in the system WebView. Read when WebActivity starts. */
    public static boolean useX5Engine = true;
    /**
     * Static and null until assigned, so it outlives activities and tests reset it.
     */
    public static SharedPreferences prefs;
    public static String userAgent = "";
    public static boolean webCache = true;
    /** Script run on every finished page; empty for none. */
    public static String pageScript = "";
    public static boolean scriptEnabled;
    public static boolean extraScriptEnabled;
    /** Comma-separated parts; when set, a link that contains none of them opens in another app. */
    public static String externalSchemes = "";
    /** Empty: the bar takes the page's colour. */
    public static String themeSource = "";
    public static String orientationMode = "";
    public static boolean fullscreen;
    public static boolean customViewDisabled;
    public static boolean showMenuOnCustomView;

    /** Writes the bytes of Base64 data (a data URL's payload) to the file at path. */
    public static void saveDataToFile(String base64, String path) throws IOException {
        // Base64.DEFAULT accepts line breaks. Malformed input throws IllegalArgumentException, not
        // IOException, so callers must catch both.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // A missing parent directory makes this throw FileNotFoundException. An existing file is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
