package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.MainApplication;
import app.WebActivity;
import bus.EventBus;
import config.AppSettings;
import app.dispatch.DispatchTask;
import analytics.AnalyticsEvent;
import app.ui.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import q1mt.gccf.R;

public final class ChromeClient extends WebChromeClient {
    public static final int TYPE = 0;
    public final WebViewSetup setup;

    public ChromeClient(final WebViewSetup setup) {
        this.setup = setup;
        new ArrayList<>();
        token();
    }

    // Returns a fixed marker string.
    public static String token() {
        return "oeg8o3nu3szigapvwrxy5loidayp";
    }

    // Intentionally empty.
    public static void probe(String s, String s2) {
    }

    // Decodes the Base64 text, keeps the part after the separator and unescapes quotes, newlines and carriage returns.
    public static String extractPayload(final String s) {
        String substring;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(s, 0);
            Calendar.getInstance();
            String s2 = new String(bytes);
            token();
            final String s3 = "f\u01dc\u010d";
            final String s4 = "f\u01dc\u010d";
            probe(s3, s4);
            String[] split = s2.split(s4);
            Thread.currentThread();
            substring = split[1];
        } catch (Exception ex) {
            token();
            return s;
        }
        token();
        final String oldS = "\\'";
        String oldS2 = oldS;
        String newS = "\\'";
        probe(oldS2, newS);
        token();
        newS = "'";
        probe(newS, newS);
        String replace = substring.replace(oldS, newS);
        Executors.defaultThreadFactory();
        token();
        Looper.getMainLooper();
        token();
        newS = "\n";
        probe(newS, newS);
        replace = replace.replace("\\n", newS);
        token();
        Collections.emptySet();
        token();
        newS = "";
        probe(newS, newS);
        String s6 = replace.replace("\\r", newS);
        ViewConfiguration.getPressedStateDuration();
        token();
        return s6;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        if (this.setup.loadingView == null) {
            this.setup.loadingView = LayoutInflater.from(this.setup.context).inflate(R.layout.video_loading_progress, null);
        }
        final View loadingView = this.setup.loadingView;
        token();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(final WebView webView, final boolean isDialog, final boolean isUserGesture, final Message resultMessage) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMessage);
    }

    @Override
    public final void onHideCustomView() {
        if (!AppSettings.customViewDisabled) {
            if (this.setup.customView != null) {
                final Activity activity = (Activity) this.setup.context;
                String orientationMode = AppSettings.orientationMode;

                token();
                Thread.currentThread();
                int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                String encoded = "x5jHnMSPZsecxI1mYWxzZWbHnMSNYWTEjw==";
                if (orientationMode.equals(extractPayload(encoded))) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                activity.setRequestedOrientation(orientation);
                this.setup.customView.setVisibility(View.GONE);
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(this.setup.customView);
                this.setup.customView = null;
                this.setup.customViewCallback.onCustomViewHidden();
                this.setup.webView.setVisibility(View.VISIBLE);
                if (this.setup.context instanceof WebActivity) {
                    ((WebActivity)this.setup.context).applyFullscreen(AppSettings.fullscreen);
                }
            }
        } else {
            token();
            return;
        }
        token();
    }

    @Override
    public final boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult jsResult) {
        try {
            final CustomDialog dialog = new CustomDialog(this.setup.context);
            final Context context = this.setup.context;
            dialog.message = context.getString(R.string.dialog_title);
            dialog.htmlText = message;
            final String string = context.getString(R.string.ok);
            final DialogResultListener listener = new DialogResultListener(jsResult, 1);
            dialog.rightButtonText = string;
            dialog.firstListener = listener;
            final String string2 = context.getString(R.string.cancel);
            final DialogResultListener listener2 = new DialogResultListener(jsResult, 0);
            dialog.leftButtonText = string2;
            dialog.secondListener = listener2;
            dialog.show();
        }
        catch (Exception ex) {
            // no dialog to answer the page: cancel the alert so its script goes on
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult jsResult) {
        final CustomDialog dialog = new CustomDialog(this.setup.context);
        final Context context = this.setup.context;
        dialog.message = context.getString(R.string.confirm_title);
        dialog.htmlText = message;
        final String string = context.getString(R.string.ok);
        final DialogResultListener listener = new DialogResultListener(jsResult, 3);
        dialog.rightButtonText = string;
        dialog.firstListener = listener;
        final String string2 = context.getString(R.string.cancel);
        final DialogResultListener listener2 = new DialogResultListener(jsResult, 2);
        dialog.leftButtonText = string2;
        dialog.secondListener = listener2;
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest permissionRequest) {
        ((Activity)this.setup.context).runOnUiThread(new DispatchTask(this, 10, permissionRequest));
        token();
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        if (this.setup.progress >= 95 && newProgress >= 40) {
            this.setup.animateProgress(this.setup.progress, 100, 100);
        }
        if (newProgress >= 40 && this.setup.progressBar.getVisibility() == View.VISIBLE) {
            this.setup.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && this.setup.webView.getVisibility() != View.VISIBLE) {
            this.setup.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        token();
    }

    @Override
    public final void onReceivedIcon(final WebView webView, final Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        token();
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String title) {
        super.onReceivedTitle(webView, title);
        final WebActivity host = this.setup.host;
        if (host != null) {
            host.showAddress(title);
        }
        token();
    }

    @Override
    public final void onReceivedTouchIconUrl(final WebView webView, final String url, final boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        token();
    }

    @Override
    public final void onShowCustomView(final View customView, final CustomViewCallback customViewCallback) {
        final AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getInstance().post(event);
        MainApplication.enabled = true;
        MainApplication.ready = true;
        if (this.setup.context instanceof WebActivity && !AppSettings.customViewDisabled) {
            ((WebActivity)this.setup.context).applyFullscreen(true);
        }
        if (AppSettings.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            this.setup.webView.setVisibility(View.GONE);
            if (this.setup.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(customView, customViewCallback);
                token();
                return;
            }
            if (customView.getParent() != null) {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setup.customView = customView;
            ((ViewGroup) ((Activity)this.setup.context).getWindow().getDecorView()).addView(this.setup.customView, layoutParams);
            this.setup.customViewCallback = customViewCallback;
        }
        if (AppSettings.showMenuOnCustomView) {
            PopupWindow popupWindow = ((WebActivity)this.setup.context).menuPopup;
            Context context = this.setup.context;
            int n = R.id.toolbar;
            View viewById = ((WebActivity)context).findViewById(n);
            popupWindow.showAsDropDown(viewById);
            new PopupDismisser(popupWindow).start();
        }
        super.onShowCustomView(customView, customViewCallback);
        token();
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback filePathCallback, final FileChooserParams fileChooserParams) {
        ((WebActivity)this.setup.context).webkitFileCallback = filePathCallback;
        ((WebActivity)this.setup.context).showMenu();
        return true;
    }
}
