package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.WebActivity;
import app.TextDecoder;
import app.web.WebViewSetup;

import config.AppSettings;

/**
 * WebViewClient shared by two hosts, chosen by {@code which}:
 * {@code HOST_BROWSER} → WebActivity page and navigation handler,
 * {@code HOST_SETUP}   → WebViewSetup page-lifecycle and progress handler.
 */
public final class BrowserWebViewClient extends WebViewClient {

    private static final int HOST_BROWSER = 0;
    private static final int HOST_SETUP = 1;

    public final int    which;
    public final Object target;

    public BrowserWebViewClient(int which, Object target) {
        this.which    = which;
        this.target = target;
    }

    public static String tag() {
        return "q3bwwu4n1qpmfa8r3s";
    }

    public static void noop(String s, String s1) {}

    @Override
    public void onReceivedError(WebView view, int code, String desc, String url) {
        if (which == HOST_SETUP) {
            super.onReceivedError(view, code, desc, url);
        } else {
            super.onReceivedError(view, code, desc, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (which == HOST_SETUP) {
            WebViewSetup ws = (WebViewSetup) target;
            WebActivity host = ws.host;
            if (host != null) host.showAddress(url);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (which == HOST_BROWSER) {
            super.onPageFinished(view, url);
            WebActivity a = (WebActivity) target;
            a.uiHandler.sendEmptyMessageDelayed(0, 5000L);
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                a.updateNavButtons();
            }

            if (!"".equals(AppSettings.pageScript)) {
                a.systemWebView.evaluateJavascript(AppSettings.pageScript, null);
            }

            if (!AppSettings.scriptEnabled) {
                a.systemWebView.evaluateJavascript(TextDecoder.decode(unwrap("")), null);
            }
            StringBuilder js = new StringBuilder(TextDecoder.decode(unwrap("")));
            js.append(AppSettings.extraScriptEnabled ? TextDecoder.decode(unwrap("")) : "");
            js.append(TextDecoder.decode(unwrap("")));
            a.systemWebView.evaluateJavascript(js.toString(), null);
        } else {
            WebViewSetup ws = (WebViewSetup) target;
            ws.progressBar.setVisibility(View.GONE);
            ws.webView.setVisibility(View.VISIBLE);
            WebActivity host = ws.host;
            if (host != null) host.showAddress(view.getTitle());
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (which == HOST_SETUP) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (which == HOST_BROWSER) {
            WebActivity a = (WebActivity) target;
            if (WebActivity.isAllowedUrl(a, url.toLowerCase())) {
                if (!AppSettings.externalSchemes.equals("")) {
                    // a URL containing none of the listed parts is handed to openExternalApp
                    boolean matched = false;
                    for (String part : AppSettings.externalSchemes.split(",")) {
                        if (url.toLowerCase().contains(part.toLowerCase())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        WebActivity.openExternalApp(a.self, url);
                        return true;
                    }
                }
                return false;
            }
            WebActivity.openIntentUrl(a, url);
            return true;
        } else {
            WebViewSetup ws = (WebViewSetup) target;
            Uri uri = null;
            boolean opensApp = false;
            boolean handOver = false;
            try {
                if (!url.startsWith(TextDecoder.decode(unwrap("")))
                        && !url.startsWith(TextDecoder.decode(unwrap("")))
                        && !url.startsWith("ftp")) {
                    uri = Uri.parse(url);
                    if (!TextUtils.isEmpty(uri.getScheme())) {
                        opensApp = url.startsWith(TextDecoder.decode(unwrap("")));
                        handOver = true;
                    }
                }
            } catch (Exception e) {
                // load the URL in the WebView instead
            }
            if (handOver) {
                String otherPrefix = TextDecoder.decode(unwrap(""));
                try {
                    // known prefixes are handed to another app; any other URL with a scheme is swallowed
                    if (opensApp
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith("dc:")
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith(TextDecoder.decode(unwrap("")))
                            || url.startsWith(otherPrefix)
                            || url.startsWith(TextDecoder.decode(unwrap("")))) {
                        Intent i = new Intent(TextDecoder.decode(unwrap("")), uri);
                        ws.context.startActivity(i);
                    }
                    return true;
                } catch (Exception e) {
                    // load the URL in the WebView instead
                }
            }
            ws.progress = 0;
            ws.progressBar.setProgress(0);
            ws.progressBar.setVisibility(View.VISIBLE);
            ws.animateProgress(0, 95, 400);
            return false;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (which == HOST_SETUP) {
            super.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (which == HOST_SETUP) {
            sslErrorHandler.cancel();
        } else {
            super.onReceivedSslError(view, sslErrorHandler, sslError);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (which == HOST_SETUP) {
            return null;
        }
        return super.shouldInterceptRequest(view, url);
    }

    public static String unwrap(String s_input_a) {
        String result_str;
        try {
            byte[] data = Base64.decode(s_input_a, Base64.DEFAULT);
            result_str = new String(data);
            // keep the part after the marker
            result_str = result_str.split("e\u00fc\u010f")[1];
        } catch(Exception e) {
            return s_input_a;
        }
        result_str = result_str.replace("\\'", "\'") ;
        result_str = result_str.replace("\\n","\n");
        result_str = result_str.replace("\\r","");
        return result_str;
    }

}
