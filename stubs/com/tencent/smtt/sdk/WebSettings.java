// Stand-in for the X5 engine (com.tencent.smtt), which can't be had here: only the members this app calls.
// The setters keep their values; there is no engine to apply them.
package com.tencent.smtt.sdk;

/**
 * Keeps each setting in a public field that only its setter writes, and no renderer ever reads it
 * back. Callers can therefore inspect what was set by reading the fields directly. Fields start at
 * fixed defaults, such as text zoom 100, the default cache mode, narrow-column layout, zoom
 * support on and images loading automatically. The appCache members are kept as plain values like
 * the rest, with nothing to apply them.
 */
public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NO_CACHE = 2;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    public boolean blockNetworkImage;
    public int textZoom = 100;
    public boolean javaScriptEnabled;
    public boolean javaScriptCanOpenWindowsAutomatically;
    public boolean allowFileAccess;
    public LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    public boolean supportZoom = true;
    public boolean builtInZoomControls;
    public boolean displayZoomControls = true;
    public boolean useWideViewPort;
    public boolean supportMultipleWindows;
    public boolean loadWithOverviewMode;
    public String userAgentString;
    public int cacheMode = LOAD_DEFAULT;
    public boolean databaseEnabled;
    public boolean domStorageEnabled;
    public boolean geolocationEnabled;
    public PluginState pluginState = PluginState.OFF;
    public boolean appCacheEnabled;
    public long appCacheMaxSize;
    public String appCachePath;
    public String databasePath;
    public int mixedContentMode;
    public boolean loadsImagesAutomatically = true;
    public RenderPriority renderPriority = RenderPriority.NORMAL;

    public void setBlockNetworkImage(boolean flag) { blockNetworkImage = flag; }
    public void setTextZoom(int textZoom) { this.textZoom = textZoom; }
    public void setJavaScriptEnabled(boolean flag) { javaScriptEnabled = flag; }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { javaScriptCanOpenWindowsAutomatically = flag; }
    public void setAllowFileAccess(boolean allow) { allowFileAccess = allow; }
    public void setLayoutAlgorithm(LayoutAlgorithm l) { layoutAlgorithm = l; }
    public void setSupportZoom(boolean support) { supportZoom = support; }
    public void setBuiltInZoomControls(boolean enabled) { builtInZoomControls = enabled; }
    public void setDisplayZoomControls(boolean enabled) { displayZoomControls = enabled; }
    public void setUseWideViewPort(boolean use) { useWideViewPort = use; }
    public void setSupportMultipleWindows(boolean support) { supportMultipleWindows = support; }
    public void setLoadWithOverviewMode(boolean overview) { loadWithOverviewMode = overview; }
    public void setUserAgentString(String ua) { userAgentString = ua; }
    public void setCacheMode(int mode) { cacheMode = mode; }
    public void setDatabaseEnabled(boolean flag) { databaseEnabled = flag; }
    public void setDomStorageEnabled(boolean flag) { domStorageEnabled = flag; }
    public void setGeolocationEnabled(boolean flag) { geolocationEnabled = flag; }
    public void setPluginState(PluginState state) { pluginState = state; }
    public void setAppCacheEnabled(boolean flag) { appCacheEnabled = flag; }
    public void setAppCacheMaxSize(long size) { appCacheMaxSize = size; }
    public void setAppCachePath(String path) { appCachePath = path; }
    public void setDatabasePath(String path) { databasePath = path; }
    public void setMixedContentMode(int mode) { mixedContentMode = mode; }
    public void setLoadsImagesAutomatically(boolean flag) { loadsImagesAutomatically = flag; }
    public void setRenderPriority(RenderPriority priority) { renderPriority = priority; }
}
