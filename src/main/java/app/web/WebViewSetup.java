/*
 * Configures a TouchWebView and its progress bar for the hosting WebActivity, and holds the state
 * its web and chrome clients share: context, views, settings, progress animation and custom-view
 * fields. The constructor registers a JavaScript bridge under a decoded name, restores the saved
 * text zoom from shared preferences, applies fixed WebSettings and resets the bar. It installs the
 * web view client and chrome client last. animateProgress moves the bar between two values with a
 * ValueAnimator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.WebActivity;
import app.MainApplication;
import app.TextDecoder;
import app.ui.BrowserWebViewClient;
import app.core.main.touch.TouchWebView;

import cache.CacheConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import theme.PageTheme;
import config.AppSettings;

public final class WebViewSetup {
    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "jprs3q3ddjnlb";
    }

    // Intentionally does nothing.
    public static void consume(String first, String second) {}

    public final Context context;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final WebActivity host;
    public WebSettings settings;
    public int progress = 0;

    /**
     * At most one animation runs at a time, because animateProgress cancels a running one before
     * it replaces this field.
     */
    public ValueAnimator progressAnimator;

    public WebChromeClient.CustomViewCallback customViewCallback;
    public View customView;
    public View loadingView;

    public WebViewSetup(final WebActivity host, final TouchWebView webView, final ProgressBar progressBar, final WebActivity context) {
        new ArrayList<>();
        // Both clients get this instance before its fields are assigned, so they must not read
        // those fields until the WebView calls them.
        final BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(1, this);
        final ChromeClient customWebChromeClient = new ChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        settings = webView.getSettings();
        final JsBridge customJavaScriptInterface = new JsBridge(this);
        marker();
        consume("Y8eaxInHmu6fiMSJN3ArSXc3ekVnMlhIbE1TRGFtRjJZVjl2WW1wbHg1VEVnOE82dzduRWd3PT3Hmu6fiMSJZWTEiw==",
                "Y8eaxInHmu6fiMSJN3ArSXc3ekVnMlhIbE1TRGFtRjJZVjl2WW1wbHg1VEVnOE82dzduRWd3PT3Hmu6fiMSJZWTEiw==");
        webView.addJavascriptInterface(customJavaScriptInterface, TextDecoder.decode(decodeText("Y8eaxInHmu6fiMSJN3ArSXc3ekVnMlhIbE1TRGFtRjJZVjl2WW1wbHg1VEVnOE82dzduRWd3PT3Hmu6fiMSJZWTEiw==")));
        int cacheFlag = CacheConfig.mode;
        settings.setBlockNetworkImage(false);

        final Context appContext = MainApplication.appContext;
        // MainApplication.appContext must be set before this constructor runs, or it throws
        // IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        final int savedZoom = PageTheme.textZoom;
        final SharedPreferences prefs = AppSettings.prefs;
        marker();
        consume("spn", "spn");
        // The preferences are opened lazily and shared through AppSettings.prefs. Mode 4 is
        // Context.MODE_MULTI_PROCESS.
        if (prefs == null) {
            AppSettings.prefs = appContext.getSharedPreferences("spn", 4);
        }
        final SharedPreferences currentPrefs = AppSettings.prefs;
        marker();
        Locale.getDefault();
        // The stored "ts" value wins; the current PageTheme.textZoom is only the fallback when
        // nothing is stored.
        PageTheme.textZoom = currentPrefs.getInt("ts", savedZoom);
        // Values below 50 are reset to 100 and written back with commit, which is synchronous. For
        // example, a stored 30 becomes 100 both in memory and in preferences.
        if (PageTheme.textZoom < 50) {
            PageTheme.textZoom = 100;
            final Context context2 = MainApplication.appContext;
            if (context2 == null) {
                throw new IllegalStateException();
            }
            final int v = PageTheme.textZoom;
            if (AppSettings.prefs == null) {
                AppSettings.prefs = context2.getSharedPreferences("spn", 4);
            }
            AppSettings.prefs.edit().putInt("ts", v).commit();
        }
        settings.setTextZoom(PageTheme.textZoom);

        // Shadows the settings field with a fresh lookup; every setting below goes through this
        // local.
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        final String userAgent = AppSettings.userAgent;
        marker();
        Runtime.getRuntime();
        // An empty user agent keeps the WebView default.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppSettings.userAgent);
        }
        int cacheMode;
        // LOAD_DEFAULT uses the cache by the usual HTTP rules, while LOAD_NO_CACHE always loads
        // from the network.
        if (AppSettings.webCache) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        final Context applicationContext = webView.getContext().getApplicationContext();
        marker();
        TimeUnit.values();
        applicationContext.getDir(TextDecoder.decode(decodeText("ZGHEi8ea7p+IxIl4NVRIbHNTRlpjZVV4SU5qWVdOb1pXWEhsTVNEeDVwaXhJVT3Hmu6fiMSJx5jDvMSN")), 4).getPath();
        final Context viewContext = webView.getContext();
        marker();
        System.currentTimeMillis();
        // getDir creates the directory if needed, so the database path exists before it is set.
        settings.setDatabasePath(viewContext.getDir(TextDecoder.decode(decodeText("xavFq8SNx5run4jEiXg1eGh4SWRseDVURWcyUmhkR0ZpWVhObFpjZVV4SU5sdzduRWh3PT3Hmu6fiMSJx5ZmxI8=")), 4).getPath());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // The bar runs from 0 to 100, the same range as the page progress values and the animation
        // target.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are installed last, so no page callback arrives while the settings are still
        // partly applied.
        webView.setWebViewClient(browserWebViewClient);
        webView.setWebChromeClient(customWebChromeClient);
        marker();
    }

    // Base64-decodes the input, keeps the part after the first separator and unescapes quotes and line breaks.
    public static String decodeText(final String input) {
        String part;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(input, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            marker();
            Collections.emptyList();
            String[] parts = decoded.split("\u01da\ue7c8\u0109");
            Looper.getMainLooper();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return input;
        }
        Collections.emptyList();
        marker();
        Parcel.obtain();
        marker();
        String unescaped = part.replace("\\'", "'");
        System.currentTimeMillis();
        marker();
        consume("\\n", "\\n");
        marker();
        consume("\n", "\n");
        unescaped = unescaped.replace("\\n", "\n");
        marker();
        Calendar.getInstance();
        marker();
        Runtime.getRuntime();
        unescaped = unescaped.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();
        return unescaped;
    }
    
    public final void animateProgress(int from, int to, int duration) {
        // Update listeners are removed before cancel, so the old animation writes no more values.
        // Its end listener still gets the cancel and end callbacks.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdater(0, this));
        progressAnimator.addListener(new AnimationEndListener(0, this));
        progressAnimator.setDuration(duration);
        // DecelerateInterpolator starts fast and slows near the target. For example,
        // animateProgress(97, 100, 100) covers most of the three steps early in its 100 ms.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        marker();
    }
}
