package app.ui;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.WebActivity;
import app.TextDecoder;

// JavaScript ↔ Java 桥接接口
public final class JsBridge {

    public final WebActivity host;

    public JsBridge(WebActivity activity) {
        host = activity;
    }

    public static String emptyString() {
        return "";
    }

    public static void noop(String first, String second) {}

    @JavascriptInterface
    public void onCustomButtonClicked() {
        // 检查 X5 WebView 是否可用
        if (host.x5WebView.getX5WebViewExtension() == null) return;
        
        // 解码提示文字并显示 Toast
        String message = decodeBase64("");
        Toast.makeText(host, TextDecoder.decode(message), Toast.LENGTH_LONG).show();
        
        // 准备传给 X5 的参数
        Bundle params = new Bundle();
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), true);
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putInt(TextDecoder.decode(decodeBase64("")), 2);
        
        // 调用 X5WebViewExtension.invokeMiscMethod
        host.x5WebView.getX5WebViewExtension().invokeMiscMethod(
                TextDecoder.decode(decodeBase64("")),
                params
        );
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        // 检查 X5 WebView 是否可用
        if (host.x5WebView.getX5WebViewExtension() == null) return;
        
        // 解码提示文字并显示 Toast
        String message = decodeBase64("");
        Toast.makeText(host, TextDecoder.decode(message), Toast.LENGTH_LONG).show();
        
        // 准备传给 X5 的参数
        Bundle params = new Bundle();
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putInt(TextDecoder.decode(decodeBase64("")), 2);
        
        // 调用 X5WebViewExtension.invokeMiscMethod
        host.x5WebView.getX5WebViewExtension().invokeMiscMethod(
                TextDecoder.decode(decodeBase64("")),
                params
        );
    }

    // 小窗按钮点击回调
    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        // 检查 X5 WebView 是否可用
        if (host.x5WebView.getX5WebViewExtension() == null) return;
        
        // 解码提示文字并显示 Toast
        String message = decodeBase64("");
        Toast.makeText(host, TextDecoder.decode(message), Toast.LENGTH_LONG).show();
        
        // 准备传给 X5 的参数
        Bundle params = new Bundle();
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), true);
        
        params.putInt(TextDecoder.decode(decodeBase64("")), 2);
        
        // 调用 X5WebViewExtension.invokeMiscMethod
        host.x5WebView.getX5WebViewExtension().invokeMiscMethod(
                TextDecoder.decode(decodeBase64("")),
                params
        );
    }

    // 页面视频点击回调
    @JavascriptInterface
    public void onPageVideoClicked() {
        // 检查 X5 WebView 是否可用
        if (host.x5WebView.getX5WebViewExtension() == null) return;
        
        // 解码提示文字并显示 Toast
        String message = decodeBase64("");
        Toast.makeText(host, TextDecoder.decode(message), Toast.LENGTH_LONG).show();
        
        // 准备传给 X5 的参数
        Bundle params = new Bundle();
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putBoolean(TextDecoder.decode(decodeBase64("")), false);
        
        params.putInt(TextDecoder.decode(decodeBase64("")), 1);
        
        // 调用 X5WebViewExtension.invokeMiscMethod
        host.x5WebView.getX5WebViewExtension().invokeMiscMethod(
                TextDecoder.decode(decodeBase64("")),
                params
        );
    }

    // Base64 解码函数，失败时原样返回输入
    public static String decodeBase64(String encoded) {
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            String[] parts = new String(decodedBytes).split("");
            String originalString = parts[1];
            return originalString.replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return encoded;
        }
    }
}
