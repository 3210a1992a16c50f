// Stand-in for the X5 engine (com.tencent.smtt), which can't be had here: only the members this app calls.
// No renderer: it keeps the loaded URL, a back/forward history, the clients, the JavaScript
// interfaces and its settings, and runs no page or script.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {
    private final WebSettings settings = new WebSettings();
    private final List<String> history = new ArrayList<>();
    private int current = -1;
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    /** Scripts handed to evaluateJavascript, in order; no engine runs them. */
    public final List<String> evaluatedScripts = new ArrayList<>();

    private final IX5WebViewExtension extension = new IX5WebViewExtension() {
        @Override
        public Object invokeMiscMethod(String method, android.os.Bundle params) {
            miscParams = params;
            return null;
        }

        @Override
        public void setScrollBarFadingEnabled(boolean enabled) {
            WebView.this.setScrollbarFadingEnabled(enabled);
        }
    };
    /** The parameters of the last misc call; there is no engine to reach with them. */
    public android.os.Bundle miscParams;

    public WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public View getView() {
        return this;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return extension;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Drops any forward entries and calls neither client, while the real view tells its
     * WebViewClient as the page loads.
     */
    public void loadUrl(String url) {
        history.subList(current + 1, history.size()).clear();
        history.add(url);
        current++;
    }

    public String getUrl() {
        return current < 0 ? null : history.get(current);
    }

    /** No page is parsed, so the address stands in for the page's title. */
    public String getTitle() {
        return getUrl();
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public boolean canGoForward() {
        return current < history.size() - 1;
    }

    public void goBack() {
        if (canGoBack()) current--;
    }

    public void goForward() {
        if (canGoForward()) current++;
    }

    /**
     * The callback is never called, unlike the real view, which hands it the script's result.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        evaluatedScripts.add(script);
    }
}
