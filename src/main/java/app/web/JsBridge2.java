/*
 * Exposes methods to page JavaScript through @JavascriptInterface, working through the shared
 * WebViewConfigurer. A download request is wrapped in a DownloadTask and posted to the UI thread,
 * because bridge calls arrive on a WebView background thread. getSource compares the string the
 * page sends with two decoded values and sets MainApplication.enabled to match.
 */
package app.web;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.WebActivity;
import app.MainApplication;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class JsBridge2 {
    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "lncsn9gtnqg7ccnegcfpg9lq9nojr55";
    }

    // Intentionally does nothing.
    public static void consume(String first, String second) {}

    public final WebViewConfigurer owner;
    
    public JsBridge2(final WebViewConfigurer owner) {
        this.owner = owner;
        marker();
    }
    
    // Base64-decodes the input, keeps the part after the first separator and unescapes quotes and line breaks.
    public static String decodeText(final String input) {
        String part;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(input, 0);
            Locale.getDefault();
            String decoded = new String(bytes);
            marker();
            SystemClock.elapsedRealtime();
            String[] parts = decoded.split("\u01d6d\u010f");
            System.nanoTime();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return input;
        }
        System.nanoTime();
        marker();
        consume("\\'", "\\'");
        marker();
        consume("'", "'");
        String unescaped = part.replace("\\'", "'");
        marker();
        consume("\\n", "\\n");
        marker();
        consume("\n", "\n");
        unescaped = unescaped.replace("\\n", "\n");
        TimeUnit.values();
        marker();
        consume("\\r", "\\r");
        marker();
        consume("", "");
        unescaped = unescaped.replace("\\r", "");
        marker();
        return unescaped;
    }
    
    @JavascriptInterface
    public void down(final String url, final String fileName) {
        // A context that is not a WebActivity makes the cast throw ClassCastException. The task
        // gets the file name, the URL and code 1.
        final Context context = owner.context;
        ((WebActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 1));
        marker();
    }
    
    @JavascriptInterface
    public void getSource(final String source) {
        marker();
        Looper.getMainLooper();
        final String expected = decodeText("w7lmxI/HlmTEj3RydWXHlmTEj8eUx5rEkQ==");
        // A string that matches the first value sets enabled to true. One that matches the second
        // sets it to false, since expected.equals(source) is then false. Any other string, null
        // included, leaves the flag unchanged.
        if (!expected.equals(source)) {
            marker();
            consume("x5rEy1SSm5QfvY0wFIjrWnrFYUVRu4yQtwLV", "x5rEy1SSm5QfvY0wFIjrWnrFYUVRu4yQtwLV");
            if (decodeText("x5rEy1SSm5QfvY0wFIjrWnrFYUVRu4yQtwLV").equals(source)) {
                MainApplication.enabled = expected.equals(source);
            }
        }
        else {
            MainApplication.enabled = expected.equals(source);
        }
        marker();
    }
    
    @JavascriptInterface
    public void openImage(final String url) {
        owner.getClass();
        marker();
    }
}
