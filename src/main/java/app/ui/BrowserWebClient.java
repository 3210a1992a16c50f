package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.TextDecoder;
import app.WebActivity;
import app.web.WebViewConfigurer;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import theme.PageTheme;
import config.AppSettings;

public final class BrowserWebClient extends WebViewClient {
    public final Object target;
    public final int mode;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        marker();
    }

    public static void noop(String a, String b) {
    }

    public static String marker() {
        return "gmxuyjco5qg5n1q0x";
    }

    // Base64 payload whose second marker-separated part is unescaped; the input comes back unchanged on failure.
    public static String decodePayload(String payload) {
        String body;
        try {
            TimeUnit.values();
            byte[] raw = Base64.decode(payload, Base64.DEFAULT);
            Thread current = Thread.currentThread();
            String text = new String(raw);
            marker();
            noop("ea\u010b", "ea\u010b");
            String[] parts = text.split("ea\u010b");
            Runtime runtime = Runtime.getRuntime();
            body = parts[1];
        } catch (Exception ignore) {
            marker();
            return payload;
        }
        Collections.emptySet();
        marker();
        ViewConfiguration.getLongPressTimeout();
        marker();
        Thread.yield();
        String unquoted = body.replace("\\'", "'");
        Resources.getSystem();
        marker();
        noop("\\n", "\\n");
        marker();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        TimeUnit.values();
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        TimeUnit.values();
        marker();
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Object owner = target;
        switch (mode) {
            case 0: {
                WebActivity activity = (WebActivity) owner;
                if (!WebActivity.isAllowedUrl(activity, url.toLowerCase())) {
                    WebActivity.openIntentUrl(activity, url);
                    return true;
                }
                marker();
                if (!AppSettings.externalSchemes.equals("")) {
                    marker();
                    Parcel.obtain();
                    boolean matched = false;
                    for (String scheme : AppSettings.externalSchemes.split(",")) {
                        if (url.toLowerCase().contains(scheme.toLowerCase())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        WebActivity.openExternalApp(activity.self, url);
                        return true;
                    }
                }
                return false;
            }
            default: {
                try {
                    marker();
                    noop("x5jun4jEk2VhxItaY2VXeElkbHg1VEVnMmgwZEhCbHg1VEVnOGVXWWNTSGVhxItkw7nElQ==",
                            "x5jun4jEk2VhxItaY2VXeElkbHg1VEVnMmgwZEhCbHg1VEVnOGVXWWNTSGVhxItkw7nElQ==");
                    if (!url.startsWith(TextDecoder.decode(decodePayload(""))) &&
                            !url.startsWith(TextDecoder.decode(decodePayload(""))) &&
                            !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            marker();
                            ViewConfiguration.getLongPressTimeout();
                            boolean match = url.startsWith(TextDecoder.decode(decodePayload("")));
                            marker();
                            String prefix = TextDecoder.decode(decodePayload(""));
                            Locale.getDefault();
                            // Matching links are handed to another app; every other link is swallowed.
                            if (
                                    match
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith("dc:")
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                                            || url.startsWith(prefix)
                                            || url.startsWith(TextDecoder.decode(decodePayload("")))
                            ) {
                                url.startsWith(prefix);
                                marker();
                                noop("x5xixIFlYcSLWWNPNnhJbGx4NVRFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYWmNlVXhJTmxZY1NKZWHEi8eUw7nEgw==",
                                        "x5xixIFlYcSLWWNPNnhJbGx4NVRFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYWmNlVXhJTmxZY1NKZWHEi8eUw7nEgw==");
                                String action = TextDecoder.decode(decodePayload(""));
                                Intent intent = new Intent(action, uri);
                                WebViewConfigurer configurer = (WebViewConfigurer) owner;
                                configurer.context.startActivity(intent);
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // falls through to loading the page in the WebView
                }
                WebViewConfigurer configurer = (WebViewConfigurer) owner;
                configurer.progress = 0;
                ProgressBar progressBar = configurer.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                configurer.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            case 1:
                super.onLoadResource(view, url);
                marker();
                break;
            default:
                super.onLoadResource(view, url);
                marker();
                break;
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        int localMode = mode;
        Object owner = target;
        switch (localMode) {
            case 0: {
                super.onPageFinished(view, url);
                marker();
                noop("", "");
                if ("".equals(AppSettings.themeSource)) {
                    Bitmap bmp = view.getDrawingCache();
                    if (bmp != null) {
                        int color = bmp.getPixel(100, 3);
                        PageTheme.apply((WebActivity) owner, color);
                    }
                }
                WebActivity activity = (WebActivity) owner;
                activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                if (!"".equals(AppSettings.pageScript)) {
                    activity.x5WebView.evaluateJavascript(AppSettings.pageScript, null);
                }
                if (!AppSettings.scriptEnabled) {
                    marker();
                    Collections.emptySet();
                    String script = TextDecoder.decode(decodePayload(""));
                    activity.x5WebView.evaluateJavascript(script, null);
                }
                marker();
                Parcel.obtain();
                StringBuilder sb = new StringBuilder(TextDecoder.decode(decodePayload("")));
                sb.append(AppSettings.extraScriptEnabled
                        ? TextDecoder.decode(decodePayload(""))
                        : "");
                String suffix = "7p+I7p+IxJFlYcSLWnNlVXhJVmx4NVRFZ3lBZ0lDQWdJQ0FnZDJsdVpHOTNMbXBoZG1GZmIySnFMbWRsZEZOdmRYSmpaU2hsZG1WdWRDNXpjbU5GYkdWdFpXNTBMblpwWkdWdlYybGtkR2c4UFdWMlpXNTBMbk55WTBWc1pXMWxiblF1ZG1sa1pXOUlaV2xuYUhRcE8zMHBPMXh1ZldYSGxNU0RZV1hFaFE9PWVhxIvHlMWrxJM=";
                marker();
                noop("7p+I7p+IxJFlYcSLWnNlVXhJVmx4NVRFZ3lBZ0lDQWdJQ0FnZDJsdVpHOTNMbXBoZG1GZmIySnFMbWRsZEZOdmRYSmpaU2hsZG1WdWRDNXpjbU5GYkdWdFpXNTBMblpwWkdWdlYybGtkR2c4UFdWMlpXNTBMbk55WTBWc1pXMWxiblF1ZG1sa1pXOUlaV2xuYUhRcE8zMHBPMXh1ZldYSGxNU0RZV1hFaFE9PWVhxIvHlMWrxJM=", suffix);
                sb.append(TextDecoder.decode(decodePayload(suffix)));
                String combined = sb.toString();
                activity.x5WebView.evaluateJavascript(combined, null);
                marker();
                break;
            }
            default: {
                WebViewConfigurer configurer = (WebViewConfigurer) owner;
                configurer.progressBar.setVisibility(View.GONE);
                configurer.webView.setVisibility(View.VISIBLE);
                WebActivity host = configurer.host;
                if (host != null) {
                    host.showAddress(view.getTitle());
                }
                super.onPageFinished(view, url);
                marker();
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap faviconIcon) {
        switch (mode) {
            case 1:
                WebViewConfigurer configurer = (WebViewConfigurer) target;
                WebActivity host = configurer.host;
                if (host != null) {
                    host.showAddress(url);
                }
                marker();
                break;
            default:
                super.onPageStarted(view, url, faviconIcon);
                marker();
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                marker();
                break;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                marker();
                break;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                handler.cancel();
                marker();
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                marker();
                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1:
                marker();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                marker();
                return response;
        }
    }
}
