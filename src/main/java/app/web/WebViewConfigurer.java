/*
 * Sets up an X5 web view and its progress bar for a web activity, and animates that bar as pages
 * load. The constructor builds the page and chrome clients and a script bridge around this object,
 * registers the bridge, and restores the saved text zoom from shared preferences. It then applies
 * the script, storage, cache and layout settings and, when the X5 extension is present, passes it
 * a bundle of options. It finishes by focusing the view, styling the bar and attaching both
 * clients last, after the settings are in place. animateProgress later drives the bar through a
 * single shared animator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.MainApplication;
import app.TextDecoder;
import app.WebActivity;
import app.core.main.touch.ScrollTouchWebView;
import app.ui.BrowserWebClient;

import cache.CacheConfig;
import config.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import theme.PageTheme;

public final class WebViewConfigurer {
    /**
     * The fullscreen custom view, its callback and its container are left null here and are not
     * assigned anywhere in this class.
     */
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View fullscreenContainer;
    /**
     * The only progress animator; animateProgress cancels a running one before replacing it, so at
     * most one animation drives the bar at a time.
     */
    public ValueAnimator progressAnimator;
    public int progress = 0;
    public final WebActivity host;
    public final ScrollTouchWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public WebSettings settings;

    /**
     * The page client, chrome client and bridge all get this object before its final fields are
     * set, but none of them is attached to the view until the end of the constructor.
     */
    public WebViewConfigurer(WebActivity host, ScrollTouchWebView webView, ProgressBar progressBar, WebActivity context) {
        new ArrayList<>();
        BrowserWebClient webViewClient = new BrowserWebClient(1, this);
        CustomChromeClient chromeClient = new CustomChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        settings = webView.getSettings();
        JsBridge2 jsbridge = new JsBridge2(this);
        marker();
        Runtime.getRuntime();
        // Each decoded name passes through unwrap, which hands back its own input whenever that
        // input cannot be unpacked.
        webView.addJavascriptInterface(jsbridge,
                TextDecoder.decode(unwrap("")));
        int cacheMode = CacheConfig.mode;
        settings.setBlockNetworkImage(false);
        Context c = MainApplication.appContext;
        // The application context is needed to open preferences, so construction fails fast if it
        // has not been set yet.
        if (c == null) {
            throw new IllegalStateException();
        }
        int tz = PageTheme.textZoom;
        SharedPreferences sp = AppSettings.prefs;
        marker();
        note("spn", "spn");
        // The preferences object is created lazily and shared through AppSettings, so later
        // readers reuse the same instance.
        if (sp == null) {
            AppSettings.prefs = c.getSharedPreferences("spn", 4);
        }
        sp = AppSettings.prefs;
        marker();
        note("ts", "ts");
        // The saved zoom falls back to the current theme zoom when no value has been stored yet.
        int tempZoom = sp.getInt("ts", tz);
        // Zooms below 50 are treated as invalid: a stored 30 is replaced by 100, which is written
        // back with a synchronous commit; a stored 120 is used as is.
        if(tempZoom < 50) {
            PageTheme.textZoom = 100;
            c = MainApplication.appContext;
            if (c == null) {
                throw new IllegalStateException();
            }
            tz = PageTheme.textZoom;
            if (AppSettings.prefs == null) {
                AppSettings.prefs = c.getSharedPreferences("spn", 4);
            }
            AppSettings.prefs.edit().putInt("ts", tz).commit();
        } else {
            PageTheme.textZoom = tempZoom;
        }
        settings.setTextZoom(PageTheme.textZoom);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        localWebSettings.setSupportZoom(false);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setDisplayZoomControls(false);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setSupportMultipleWindows(false);
        localWebSettings.setLoadWithOverviewMode(true);
        String ua = AppSettings.userAgent;
        marker();
        note("", "");
        // The user agent is only overridden when a non-empty one is configured; otherwise the view
        // keeps its default.
        if(!"".equals(ua)) {
            localWebSettings.setUserAgentString(AppSettings.userAgent);
        }
        int webCacheMode;
        // One flag controls both the HTTP cache mode and the app cache below: true gives
        // LOAD_DEFAULT with the app cache on, false gives LOAD_NO_CACHE with it off.
        if (AppSettings.webCache) {
            webView.getContext();
            webCacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            webCacheMode = WebSettings.LOAD_NO_CACHE;
        }
        localWebSettings.setCacheMode(webCacheMode);
        localWebSettings.setDatabaseEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setGeolocationEnabled(true);
        localWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        localWebSettings.setAppCacheEnabled(AppSettings.webCache);
        // The app cache gets no size limit of its own, since Long.MAX_VALUE is the largest value
        // this setter accepts.
        localWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        marker();
        note("w7xixJHHlGLEjTdwK0l3N3pFZ1dYSGxNU0RZMkZqYUdWbHg1VEVnOFdydzduRWd3PT3HlGLEjWPHlsSR",
                "w7xixJHHlGLEjTdwK0l3N3pFZ1dYSGxNU0RZMkZqYUdWbHg1VEVnOFdydzduRWd3PT3HlGLEjWPHlsSR");
        localWebSettings.setAppCachePath(applicationContext.getDir(TextDecoder.decode(unwrap("")), 0x0004).getPath());
        Context webContext = webView.getContext();
        marker();
        SystemClock.uptimeMillis();
        localWebSettings.setDatabasePath(webContext.getDir(TextDecoder.decode(unwrap("")), 0x0004).getPath());
        localWebSettings.setMixedContentMode(0x0001);
        localWebSettings.setLoadsImagesAutomatically(true);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The option bundle is sent only when the X5 extension exists; it is read again below so
        // the scrollbar setting is likewise skipped without it.
        if(webView.getX5WebViewExtension() != null) {
            Bundle localBundle = new Bundle();
            marker();
            note("x5xhxJXHlGLEjXc3ekhsc1NGWmNlVXhJTnpkR0Z1WkdGeVpFWjFiR3hUWTNKbFpXNWx4NVRFZzJIRHVzU0jHlGLEjWZkxIE=",
                    "x5xhxJXHlGLEjXc3ekhsc1NGWmNlVXhJTnpkR0Z1WkdGeVpFWjFiR3hUWTNKbFpXNWx4NVRFZzJIRHVzU0jHlGLEjWZkxIE=");
            localBundle.putBoolean(TextDecoder.decode(unwrap("")), true);
            marker();
            Collections.emptySet();
            localBundle.putBoolean(TextDecoder.decode(unwrap("")), false);
            marker();
            VelocityTracker.obtain();
            localBundle.putInt(TextDecoder.decode(unwrap("")), 0x0001);
            IX5WebViewExtension localIX5WebViewExtension = webView.getX5WebViewExtension();
            marker();
            Parcel.obtain();
            localIX5WebViewExtension.invokeMiscMethod(TextDecoder.decode(unwrap("")), localBundle);
        }
        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if(x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // The bar runs from 0 to 100, the same range as page progress; the negative side padding
        // lets it reach slightly past its edges.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are attached last, so callbacks only start once every setting above has been
        // applied.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        marker();
    }

    // Returns a fixed filler string; the result is never used.
    public static String marker() {
        return "uyryiczoctzyr0jey0ud5zhrax4i57y5tl";
    }

    // Base64-decodes the input, takes the part after the first delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String unwrap(String s) {
        String id;
        try {
            byte[] bytes = Base64.decode(s, 0);
            Thread.yield();
            String decoded = new String(bytes);
            marker();
            note("\u01d4b\u010d", "\u01d4b\u010d");
            String[] parts = decoded.split("\u01d4b\u010d");
            Thread.yield();
            id = parts[1];
        } catch(Exception e) {
            marker();
            return s;
        }
        marker();
        note("\\'", "\\'");
        marker();
        Executors.defaultThreadFactory();
        String unquoted = id.replace("\\'", "'");
        System.nanoTime();
        marker();
        TimeUnit.values();
        marker();
        note("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        marker();
        note("\\r", "\\r");
        marker();
        Executors.defaultThreadFactory();
        String result = withNewlines.replace("\\r", "");
        Runtime.getRuntime();
        marker();
        return result;
    }

    // Does nothing.
    public static void note(String s, String s2) {}

    /**
     * Animates the bar from the value from to the value to over duration milliseconds; for example
     * (20, 80, 300) moves through values from 20 to 80 in 300 ms.
     */
    public final void animateProgress(int from, int to, int duration) {
        // Update listeners are removed before cancelling, so the old animation cannot push a stale
        // value after the new one begins.
        if(progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdater(1, this));
        progressAnimator.addListener(new AnimationEndListener(1, this));
        progressAnimator.setDuration(duration);
        // The decelerating curve makes early progress move quickly and then slow down as it nears
        // the target.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        marker();
    }
}
