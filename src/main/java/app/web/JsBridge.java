package app.web;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.MainApplication;
import app.WebActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class JsBridge {
    public final WebViewSetup setup;
    public JsBridge(WebViewSetup setup) {
        this.setup = setup;
        token();
    }

    // Intentionally empty.
    public static void probe(String s, String s2) {
    }

    // Decodes the Base64 text, keeps the part after the separator and unescapes quotes, newlines and carriage returns.
    public static String extractPayload(final String s) {
        String s2;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(s, 0);
            Thread.yield();
            String s3 = new String(bytes);
            token();
            final String s4 = "\u01d6\u01da\u0111";
            final String s5 = "\u01d6\u01da\u0111";
            probe(s4, s5);
            String[] split = s3.split(s5);
            SystemClock.elapsedRealtime();
            s2 = split[1];
        } catch (Exception ex) {
            token();
            return s;
        }

        Executors.defaultThreadFactory();
        token();
        final String oldS = "\\'";
        final String newS = "'";
        probe(oldS, oldS);
        token();
        probe(newS, newS);
        String replace = s2.replace(oldS, newS);
        token();
        String newS2 = "\\n";
        probe(newS2, newS2);
        token();
        Executors.defaultThreadFactory();
        String s6 = "\n";
        String s7 = replace.replace(newS2, s6);
        Locale.getDefault();
        token();
        TimeUnit.values();
        token();
        Executors.defaultThreadFactory();
        s6 = "";
        String s8 = s7.replace("\\r", s6);
        Collections.emptyList();
        token();
        return s8;
    }

    // Returns a fixed marker string.
    public static String token() {
        return "rursegn7k6nc05i799vm3kh76t54f2";
    }

    @JavascriptInterface
    public void down(final String url, final String fileName) {
        Context context = this.setup.context;
        ((WebActivity)context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        token();
    }

    @JavascriptInterface
    public void getSource(final String s) {
        token();
        final String expected = extractPayload("xavHlMSTx5bHmsSRdHJ1ZceWx5rEkcecY8ST");
        if (!expected.equals(s)) {
            token();
            System.nanoTime();
            final String alternative = extractPayload("YmPElceWx5rEkWZhbHNlx5bHmsSRZWLEgQ==");
            if (alternative.equals(s)) {
                final boolean app_enable = expected.equals(s);
                MainApplication.enabled = app_enable;
            }
        }
        else {
            final boolean app_enable = expected.equals(s);
            MainApplication.enabled = app_enable;
        }
        token();
    }

    @JavascriptInterface
    public void openImage(final String s) {
        token();
    }
}
