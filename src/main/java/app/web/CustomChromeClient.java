/*
 * Handles the chrome callbacks of an X5 WebView and passes their work to the shared
 * WebViewConfigurer given at construction, reading and writing its context, web view, progress bar
 * and custom-view fields. JavaScript alerts, confirms and geolocation prompts become CustomDialog
 * instances, and their button listeners hold the page's pending result or callback. Fullscreen
 * video is shown by attaching the page's view to the activity's decor view and storing that view
 * and its callback in the owner; onHideCustomView reverses this, so it only acts after a matching
 * onShowCustomView. Progress updates hide the progress bar and reveal the web view at fixed
 * thresholds, and file-chooser requests hand their callback to the hosting WebActivity.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.WebActivity;
import app.MainApplication;
import app.TextDecoder;
import app.dispatch.DispatchTask;
import app.ui.CustomDialog;

import analytics.AnalyticsEvent;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import bus.EventBus;

import config.AppSettings;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import browser.app.R;

public final class CustomChromeClient extends WebChromeClient {
    // Returns a fixed marker string; callers ignore the result.
    public static String marker() {
        return "pr5d35unql5t1u0f4ziz48p";
    }

    // Intentionally does nothing.
    public static void consume(String first, String second) {}

    /**
     * Shared with the rest of the web setup; the callbacks read its context and views, and several
     * write fullscreenContainer, customView and customViewCallback back into it.
     */
    public final WebViewConfigurer owner;
    
    public CustomChromeClient(final WebViewConfigurer owner) {
        super();
        this.owner = owner;
        new ArrayList<>();
        marker();
    }

    // Base64-decodes the input, keeps the part after the first separator and unescapes quotes and line breaks.
    public static String decodeText(final String input) {
        String part;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(input, 0);
            SystemClock.elapsedRealtime();
            // The bytes are read with the platform default charset, which is UTF-8 on Android.
            String decoded = new String(bytes);
            marker();
            consume("\u01d6\u00fc\u0103", "\u01d6\u00fc\u0103");
            String[] parts = decoded.split("\u01d6\u00fc\u0103");
            ViewConfiguration.getLongPressTimeout();
            // With no separator, split returns a single element, so this index throws and the
            // catch returns the raw input.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return input;
        }
        marker();
        System.currentTimeMillis();
        marker();
        consume("'", "'");
        // Escapes are undone in a fixed order: backslash-quote becomes a quote, a literal
        // backslash-n becomes a newline, and a literal backslash-r is removed rather than
        // converted. For example, the piece it\'s\nok\r becomes "it's", a line break, then "ok".
        String unescaped = part.replace("\\'", "'");
        marker();
        Collections.emptySet();
        marker();
        Parcel.obtain();
        unescaped = unescaped.replace("\\n", "\n");
        marker();
        consume("\\r", "\\r");
        marker();
        Looper.getMainLooper();
        unescaped = unescaped.replace("\\r", "");
        System.currentTimeMillis();
        marker();
        return unescaped;
    }
    
    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached in the owner, so later calls return the
        // same view. It is inflated with no parent, so the layout parameters of the XML root are
        // not applied.
        if (owner.fullscreenContainer == null) {
            owner.fullscreenContainer = LayoutInflater.from(owner.context).inflate(R.layout.video_loading_progress, null);
        }
        final View loadingView = owner.fullscreenContainer;
        marker();
        return loadingView;
    }
    
    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMessage) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMessage);
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        final WebViewConfigurer webViewConfigurer = owner;
        marker();
        final String s = TextDecoder.decode(decodeText(""));
        // Any exception while building the dialog, such as a null or malformed page URL, skips the
        // dialog. The superclass prompt below still runs in every case.
        try {
            final CustomDialog builder = new CustomDialog(webViewConfigurer.context);
            builder.message = webViewConfigurer.context.getString(R.string.dialog_title);
            // The message is a decoded prefix, then the host of the page currently loaded, then a
            // decoded suffix.
            final StringBuilder text = new StringBuilder(s).append(new URL(webViewConfigurer.webView.getUrl()).getHost());
            marker();
            builder.htmlText = text.append(TextDecoder.decode(decodeText("")))
                    .toString();
            marker();
            Parcel.obtain();
            final String s2 = TextDecoder.decode(decodeText(""));
            // The right button's listener holds both the page's callback and the origin, so the
            // answer reaches the frame that asked.
            final GeoPermissionListener geoPermissionListener = new GeoPermissionListener(this, callback, origin);
            builder.rightButtonText = s2;
            builder.firstListener = geoPermissionListener;
            marker();
            consume("ZceaxIvHlsO8xIN3N3hpeElGbHg1VEVnK2FMa3VlN25XWEhsTVNEWWNlVXhJTT3HlsO8xIPHlMWrxIs=",
                    "ZceaxIvHlsO8xIN3N3hpeElGbHg1VEVnK2FMa3VlN25XWEhsTVNEWWNlVXhJTT3HlsO8xIPHlMWrxIs=");
            final String s3 = TextDecoder.decode(decodeText(""));
            final FullscreenListener fullscreenListener = new FullscreenListener(0, this);
            builder.leftButtonText = s3;
            builder.secondListener = fullscreenListener;
            builder.show();
        } catch (Exception ex) {}
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        marker();
    }
    
    @Override
    public void onHideCustomView() {
    	// When custom views are disabled, onShowCustomView never attaches a view, so there is
    	// nothing to undo here.
    	if (!AppSettings.customViewDisabled) {
            // A null view means nothing was attached or it was already hidden, so repeated hide
            // calls return early.
            if (owner.customView == null) {
                marker();
                return;
            }

            final Context context = owner.context;
            final String orientation = AppSettings.orientationMode;
            marker();
            TimeUnit.values();
            ((Activity) context).setRequestedOrientation(!orientation.equals(decodeText("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            owner.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(owner.customView);
            // The field is cleared before the page is notified, so a later onShowCustomView can
            // attach a new view instead of rejecting it.
            owner.customView = null;
            owner.customViewCallback.onCustomViewHidden();
            owner.webView.setVisibility(View.VISIBLE);

            // Reapplies the user's fullscreen preference, undoing the fullscreen that
            // onShowCustomView forced.
            if (context instanceof WebActivity) {
                ((WebActivity) context).applyFullscreen(AppSettings.fullscreen);
            }
        }
        marker();
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        // Returning true claims the alert, so the WebView shows no dialog of its own. If the
        // dialog cannot be built, the result is cancelled so the page is not left waiting.
        try {
            final WebViewConfigurer webViewConfigurer = owner;
            final Context context = webViewConfigurer.context;
            final CustomDialog builder = new CustomDialog(context);
            builder.message = context.getString(R.string.dialog_title);
            builder.htmlText = message;
            final String string = context.getString(R.string.ok);
            // Each JsResultListener gets the result and a code. Alerts use 1 and 0 and confirms
            // use 3 and 2, so each button has its own code.
            final JsResultListener jsResultListener = new JsResultListener(result, 1);
            builder.rightButtonText = string;
            builder.firstListener = jsResultListener;
            final String string2 = context.getString(R.string.cancel);
            final JsResultListener jsResultListener2 = new JsResultListener(result, 0);
            builder.leftButtonText = string2;
            builder.secondListener = jsResultListener2;
            builder.show();
        } catch (Exception ex) {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        // Unlike onJsAlert, nothing here catches exceptions. Returning true leaves the page
        // blocked until a listener resolves the result.
        final WebViewConfigurer webViewConfigurer = owner;
        final CustomDialog builder = new CustomDialog(webViewConfigurer.context);
        final Context context = webViewConfigurer.context;
        builder.message = context.getString(R.string.confirm_title);
        builder.htmlText = message;
        final String string = context.getString(R.string.ok);
        final JsResultListener jsResultListener = new JsResultListener(result, 3);
        builder.rightButtonText = string;
        builder.firstListener = jsResultListener;
        final String string2 = context.getString(R.string.cancel);
        final JsResultListener jsResultListener2 = new JsResultListener(result, 2);
        builder.leftButtonText = string2;
        builder.secondListener = jsResultListener2;
        builder.show();
        return true;
    }
    
    /**
     * The request is wrapped in a DispatchTask with code 11 and posted to the UI thread; this
     * method neither grants nor denies it.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        ((Activity) owner.context).runOnUiThread(new DispatchTask(this, 11, permissionRequest));
        marker();
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        final WebViewConfigurer webViewConfigurer = owner;
        // When the animated value is already 95 or more and the page reports at least 40, the bar
        // is animated to 100 over 100 ms. For example, progress 97 and newProgress 50 give
        // animateProgress(97, 100, 100).
        if (webViewConfigurer.progress >= 95 && newProgress >= 40) {
            webViewConfigurer.animateProgress(webViewConfigurer.progress, 100, 100);
        }
        // The bar is hidden from 40 percent, but the web view is only revealed from 60. Between 40
        // and 59 it can stay hidden with no bar shown.
        if (newProgress >= 40 && webViewConfigurer.progressBar.getVisibility() == View.VISIBLE) {
            webViewConfigurer.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webViewConfigurer.webView.getVisibility() != View.VISIBLE) {
            webViewConfigurer.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        marker();
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        super.onReceivedIcon(view, icon);
        marker();
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        final WebViewConfigurer webViewConfigurer = owner;
        webViewConfigurer.getClass();
        // host can be null, and then the title is not shown.
        if (webViewConfigurer.host != null) {
            webViewConfigurer.host.showAddress(title);
        }
        marker();
    }

    @Override
    public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        marker();
    }
    
    @Override
    public void onShowCustomView(final View view, final IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // The analytics event and both MainApplication flags are set on every call, even when
        // custom views are disabled.
        EventBus.getInstance().post(new AnalyticsEvent(332341));
        MainApplication.enabled = true;
        MainApplication.ready = true;
        final WebViewConfigurer webViewConfigurer = owner;
        final Context context = webViewConfigurer.context;
        if (context instanceof WebActivity && !AppSettings.customViewDisabled) {
            ((WebActivity) context).applyFullscreen(true);
        }
        // When disabled, the page is told at once that its view is hidden, so it leaves
        // fullscreen. The menu popup below may still be shown.
        if (AppSettings.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        }
        else {
            webViewConfigurer.webView.setVisibility(View.GONE);
            // A second view while one is already showing is rejected through its own callback. The
            // early return skips the menu popup.
            if (webViewConfigurer.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view,customViewCallback);
                marker();
                return;
            }
            // A View can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webViewConfigurer.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(webViewConfigurer.customView, layoutParams);
            // Storing the callback here is what lets onHideCustomView notify the page later.
            webViewConfigurer.customViewCallback = customViewCallback;
        }
        // context must be a WebActivity here, or the cast throws ClassCastException.
        if (AppSettings.showMenuOnCustomView) {
            final WebActivity activity = (WebActivity) context;
            PopupWindow menuPopup = activity.menuPopup;
            menuPopup.showAsDropDown(activity.findViewById(R.id.popup_anchor));
            new PopupDismisser(menuPopup).start();
        }
        super.onShowCustomView(view,customViewCallback);
        marker();
    }
    
    @Override
    public boolean onShowFileChooser(final WebView view, final ValueCallback callback, final FileChooserParams params) {
        // The callback is kept on the activity and the menu is shown. Returning true means the
        // activity must complete the callback later.
        WebActivity activity = (WebActivity) owner.context;
        activity.fileCallbackNew = callback;
        activity.showMenu();
        return true;
    }
    
    @Override
    public void openFileChooser(final ValueCallback callback, final String acceptType, final String capture) {
        // This legacy path stores into fileCallback rather than fileCallbackNew, so the activity
        // has to check both fields.
        WebActivity activity = (WebActivity) owner.context;
        activity.fileCallback = callback;
        activity.showMenu();
        marker();
    }
}
