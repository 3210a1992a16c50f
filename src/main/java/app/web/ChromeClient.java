package app.web;

import android.app.Activity;
import android.content.Context;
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
    public final WebViewSetup state;

    public ChromeClient(final WebViewSetup setup) {
        this.state = setup;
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
        if (this.state.loadingView == null) {
            this.state.loadingView = LayoutInflater.from(this.state.context).inflate(R.layout.video_loading_progress, (ViewGroup) null);
        }
        final View loadingView = this.state.loadingView;
        token();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(final WebView webView, final boolean b, final boolean b2, final Message message) {
        return super.onCreateWindow(webView, b, b2, message);
    }

    @Override
    public final void onHideCustomView() {
        if (!AppSettings.customViewDisabled) {
            if (this.state.customView != null) {
                final Activity state = (Activity) this.state.context;
                String settings = AppSettings.orientationMode;

                token();
                Thread.currentThread();
                int orientation = 1;
                String encoded = "x5jHnMSPZsecxI1mYWxzZWbHnMSNYWTEjw==";
                if (settings.equals(extractPayload(encoded))) {
                    orientation = 0;
                }
                state.setRequestedOrientation(orientation);
                this.state.customView.setVisibility(8);
                ((ViewGroup) state.getWindow().getDecorView()).removeView(this.state.customView);
                this.state.customView = null;
                this.state.customViewCallback.onCustomViewHidden();
                this.state.webView.setVisibility(0);
                if (this.state.context instanceof WebActivity) {
                    ((WebActivity)this.state.context).applyFullscreen(AppSettings.fullscreen);
                }
            }
        } else {
            token();
            return;
        }
        token();
    }

    @Override
    public final boolean onJsAlert(final WebView webView, final String s, final String s2, final JsResult jsResult) {
        try {
            final CustomDialog dialog = new CustomDialog(this.state.context);
            final Context context = this.state.context;
            dialog.message = context.getString(R.string.dialog_title);
            dialog.htmlText = s2;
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
    public final boolean onJsConfirm(final WebView webView, final String s, final String s2, final JsResult jsResult) {
        final CustomDialog dialog = new CustomDialog(this.state.context);
        final Context context = this.state.context;
        dialog.message = context.getString(R.string.confirm_title);
        dialog.htmlText = s2;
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
        ((Activity)this.state.context).runOnUiThread(new DispatchTask(this, 10, permissionRequest));
        token();
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int n) {
        if (this.state.progress >= 95 && n >= 40) {
            this.state.animateProgress(this.state.progress, 100, 100);
        }
        if (n >= 40 && this.state.progressBar.getVisibility() == 0) {
            this.state.progressBar.setVisibility(8);
        }
        if (n >= 60 && this.state.webView.getVisibility() != 0) {
            this.state.webView.setVisibility(0);
        }
        super.onProgressChanged(webView, n);
        token();
    }

    @Override
    public final void onReceivedIcon(final WebView webView, final Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        token();
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String showAddress) {
        super.onReceivedTitle(webView, showAddress);
        final WebViewSetup state = this.state;
        final WebActivity host = state.host;
        if (host != null) {
            host.showAddress(showAddress);
        }
        token();
    }

    @Override
    public final void onReceivedTouchIconUrl(final WebView webView, final String s, final boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);
        token();
    }

    @Override
    public final void onShowCustomView(final View customView, final CustomViewCallback customViewCallback) {
        final AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getInstance().post(event);
        MainApplication.enabled = true;
        MainApplication.ready = true;
        if (this.state.context instanceof WebActivity && !AppSettings.customViewDisabled) {
            ((WebActivity)this.state.context).applyFullscreen(true);
        }
        if (AppSettings.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            this.state.webView.setVisibility(8);
            if (this.state.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(customView, customViewCallback);
                token();
                return;
            }
            if (customView.getParent() != null) {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            this.state.customView = customView;
            ((ViewGroup) ((Activity)this.state.context).getWindow().getDecorView()).addView(this.state.customView, (ViewGroup.LayoutParams)layoutParams);
            this.state.customViewCallback = customViewCallback;
        }
        if (AppSettings.showMenuOnCustomView) {
            PopupWindow popupWindow = ((WebActivity)this.state.context).menuPopup;
            Context context = this.state.context;
            int n = R.id.toolbar;
            View viewById = ((WebActivity)context).findViewById(n);
            popupWindow.showAsDropDown(viewById);
            new PopupDismisser(popupWindow).start();
        }
        super.onShowCustomView(customView, customViewCallback);
        token();
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback mUploadMessage, final FileChooserParams fileChooserParams) {
        ((WebActivity)this.state.context).webkitFileCallback = mUploadMessage;
        ((WebActivity)this.state.context).showMenu();
        return true;
    }
}
