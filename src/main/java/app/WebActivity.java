/*
 * Runs the browser screen. onCreate builds either the X5 view or the system WebView, and every
 * later call picks the engine by checking whether x5WebView is null. Each engine gets one
 * WebViewClient that asks a rule client (mode 0) before a helper client (mode 1) that wraps page
 * setup. Clicks on back, forward and the popup menu arrive in onClick; the menu starts a file
 * chooser or the QR scanner, whose decoded text comes back over the event bus into loadUrl.
 * loadRemoteContent fetches files on a worker thread and posts the outcome to the main thread as a
 * DispatchTask.
 */
package app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import analytics.AnalyticsEvent;
import app.core.main.scan.activity.CaptureActivity;
import app.core.main.touch.ScrollTouchWebView;
import app.core.main.touch.TouchWebView;
import app.dispatch.DispatchTask;
import app.dispatch.FocusChangeHandler;
import app.ui.BrowserWebClient;
import app.ui.BrowserWebViewClient;
import app.ui.DownloadHandler;
import app.ui.JsBridge;
import app.ui.KeyEnterListener;
import app.web.WebViewConfigurer;
import app.web.WebViewSetup;
import bus.EventBus;
import compat.PermissionHelper;
import config.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import main.app.R;

/** The browser screen: an address bar, back and forward, and the page in the X5 engine or the system WebView. */
public class WebActivity extends Activity implements View.OnClickListener, EventBus.Subscriber {
    /**
     * onEvent loads only events carrying this id; it ignores all others.
     */
    public static final int SCAN_RESULT_EVENT = 33221;
    /**
     * Request code checked in onActivityResult; results under any other code go only to super.
     */
    public static final int CHOOSE_FILE_REQUEST = 1;

    /**
     * Lets helper objects such as OpenExternalAppTask reach this activity as a Context through
     * activity.self.
     */
    public final WebActivity self = this;
    public EditText addressEditText;
    public Button backButton;
    public Button forwardButton;
    public ProgressBar progressBar;
    /**
     * onCreate sets only one of these two views and leaves the other null; every method that picks
     * an engine checks x5WebView for null.
     */
    public ScrollTouchWebView x5WebView;
    public TouchWebView systemWebView;
    /**
     * Whichever web view was built; onCreate adds it to the web_container layout.
     */
    public ViewGroup currentContainer;
    public PopupWindow menuPopup;
    /**
     * Pending upload callbacks, one for each engine API; onActivityResult answers each one that is
     * non-null and then clears all three.
     */
    public android.webkit.ValueCallback<Uri[]> webkitFileCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallbackNew;
    public com.tencent.smtt.sdk.ValueCallback<Uri> fileCallback;
    /** Message 0 hides the progress bar. */
    public Handler uiHandler;
    /** True while "Choose file" closes the menu: the pending upload then waits for the chooser. */
    private boolean choosingFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        addressEditText = findViewById(R.id.address);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        progressBar = findViewById(R.id.progress);
        // Bound to the main looper so that work posted from the download thread runs on the UI
        // thread.
        uiHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 0) progressBar.setVisibility(View.GONE);
            return true;
        });
        // The engine is chosen once per activity; a change to AppSettings.useX5Engine takes effect
        // only at the next onCreate.
        if (AppSettings.useX5Engine) {
            x5WebView = new ScrollTouchWebView(this, null);
            currentContainer = x5WebView;
            BrowserWebClient rules = new BrowserWebClient(0, this);
            BrowserWebClient helper = new BrowserWebClient(1, new WebViewConfigurer(this, x5WebView, progressBar, this));
            // the view holds one client: it runs the page rules (mode 0) and the helper's page lifecycle (mode 1)
            x5WebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                    // Short-circuit: once the rule client claims a URL, the helper is not asked;
                    // the view loads the URL itself only when both return false.
                    return rules.shouldOverrideUrlLoading(view, url) || helper.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                    helper.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                    // The helper hears of the finished page before the rule client; onPageStarted
                    // and onReceivedSslError reach the helper only.
                    helper.onPageFinished(view, url);
                    rules.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(com.tencent.smtt.sdk.WebView view,
                        com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                        com.tencent.smtt.export.external.interfaces.SslError error) {
                    helper.onReceivedSslError(view, handler, error);
                }
            });
            // Page scripts can call JsBridge under the name x5.
            x5WebView.addJavascriptInterface(new JsBridge(this), "x5");
            x5WebView.setDrawingCacheEnabled(true);
        } else {
            systemWebView = new TouchWebView(this, null);
            currentContainer = systemWebView;
            BrowserWebViewClient rules = new BrowserWebViewClient(0, this);
            BrowserWebViewClient helper = new BrowserWebViewClient(1, new WebViewSetup(this, systemWebView, progressBar, this));
            systemWebView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    return rules.shouldOverrideUrlLoading(view, url) || helper.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                    helper.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    helper.onPageFinished(view, url);
                    rules.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                        android.net.http.SslError error) {
                    helper.onReceivedSslError(view, handler, error);
                }
            });
            // In this method only the system WebView gets a download listener; the X5 branch sets
            // none.
            systemWebView.setDownloadListener(new DownloadHandler(this));
        }
        ((FrameLayout) findViewById(R.id.web_container)).addView(currentContainer);
        addressEditText.setOnKeyListener(new KeyEnterListener(this));
        addressEditText.setOnFocusChangeListener(new FocusChangeHandler(this, 1));
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        findViewById(R.id.popup_anchor).setOnClickListener(this);
        View menu = LayoutInflater.from(this).inflate(R.layout.menu_popup, null);
        menu.findViewById(R.id.choose_file).setOnClickListener(this);
        menu.findViewById(R.id.scan).setOnClickListener(this);
        // Focusable, so the popup takes key input and the back key closes it, which fires the
        // dismiss listener below.
        menuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // closed without "Choose file": the pending upload gets null, as on a cancelled chooser
        menuPopup.setOnDismissListener(() -> {
            // Any close other than through "Choose file", including the one for Scan, answers the
            // pending upload with null through the same path as a cancelled chooser.
            if (!choosingFile) onActivityResult(CHOOSE_FILE_REQUEST, RESULT_CANCELED, null);
        });
        // No history exists yet, so both buttons normally start disabled.
        updateNavButtons();
        applyFullscreen(AppSettings.fullscreen);
        // Paired with unregister in onDestroy, so the activity gets bus events only while it
        // exists.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // A null x5WebView means the system WebView is in use.
            if (x5WebView != null) x5WebView.goBack(); else systemWebView.goBack();
            updateNavButtons();
        } else if (id == R.id.forward) {
            if (x5WebView != null) x5WebView.goForward(); else systemWebView.goForward();
            updateNavButtons();
        } else if (id == R.id.popup_anchor) {
            showMenu();
        } else if (id == R.id.choose_file) {
            // The flag is true only while dismiss runs, so the dismiss listener does not cancel
            // the upload that the chooser below will answer; resetting it straight away lets later
            // closes cancel as usual.
            choosingFile = true;
            menuPopup.dismiss();
            choosingFile = false;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, CHOOSE_FILE_REQUEST);
        } else if (id == R.id.scan) {
            menuPopup.dismiss();
            startActivity(new Intent(this, CaptureActivity.class));
        }
    }

    /** The scanner's result (event 33221) is loaded as an address. */
    @Override
    public void onEvent(AnalyticsEvent event) {
        if (event.id == SCAN_RESULT_EVENT) {
            loadUrl(event.value);
        }
    }

    public void loadUrl(String url) {
        if (x5WebView != null) x5WebView.loadUrl(url); else systemWebView.loadUrl(url);
        // The buttons are refreshed after each load so they follow the view's history.
        updateNavButtons();
    }

    public void showAddress(String text) {
        addressEditText.setText(text);
    }

    public void updateNavButtons() {
        backButton.setEnabled(x5WebView != null ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5WebView != null ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    public void applyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            // FLAG_FULLSCREEN hides the status bar for this window until it is cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showMenu() {
        // The popup opens below the same anchor view whose click opened it.
        menuPopup.showAsDropDown(findViewById(R.id.popup_anchor));
    }

    /** Whether files may be written to shared storage; asks for the permission when they may not. */
    public boolean checkStoragePermission() {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // On Android 10 (Q) and later the method returns true without checking or asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionHelper.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the method returns false now, and the caller learns the
        // outcome only after the user answers.
        PermissionHelper.requestPermissions(this, new String[] {permission});
        return false;
    }

    /**
     * Fetches the file behind an http(s) link in the background into the app's download folder,
     * then shows it (DispatchTask 12); false when the link is not one this can fetch.
     */
    public boolean loadRemoteContent(Context context, String url) {
        // getExternalFilesDir returns null when shared storage is not available, and the method
        // then returns false.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // isNetworkUrl accepts only http and https, so a data: link, for example, returns false
        // for the caller to handle in another way.
        if (!URLUtil.isNetworkUrl(url) || folder == null) {
            return false;
        }
        // The network fetch cannot run on the main thread, so it runs on a new thread and the
        // method returns true before the download ends.
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                // guessFileName builds the name from the Content-Disposition header, the MIME type
                // and the URL; for example, a link ending in report.pdf with no header gives
                // report.pdf. FileOutputStream overwrites a file of the same name.
                File file = new File(folder, URLUtil.guessFileName(url,
                        connection.getHeaderField("Content-Disposition"), connection.getContentType()));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Posted to uiHandler so that the dialog for the finished file is built on the
                // main thread.
                uiHandler.post(new DispatchTask(file, 12, context));
            } catch (Exception e) {
                // Any exception, from a malformed URL to a failed write, posts the download_failed
                // text with kind -1 in place of the file.
                uiHandler.post(new DispatchTask(context.getString(R.string.download_failed), -1, context));
            }
        }).start();
        return true;
    }

    /** Only http and https pages stay in the browser. */
    public static boolean isAllowedUrl(WebActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /** Hands any other link (an intent: link or another app's scheme) to the system. */
    public static void openIntentUrl(WebActivity activity, String url) {
        try {
            // URI_INTENT_SCHEME turns an intent: URI into its full Intent; a URI with any other
            // scheme becomes a VIEW intent with that URI as its data.
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // no app takes this link: the page stays as it is
        }
    }

    public static void openExternalApp(Context context, String url) {
        try {
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity, as
            // OpenExternalAppTask supplies through self.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app takes this link: the page stays as it is
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CHOOSE_FILE_REQUEST) {
            return;
        }
        // A cancelled chooser, missing data or data with no URI all give null.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // The array APIs get a one-element array or null; the single-Uri API gets the Uri itself.
        Uri[] uris = uri == null ? null : new Uri[] {uri};
        if (webkitFileCallback != null) webkitFileCallback.onReceiveValue(uris);
        if (fileCallbackNew != null) fileCallbackNew.onReceiveValue(uris);
        if (fileCallback != null) fileCallback.onReceiveValue(uri);
        // Cleared once answered, because a file-chooser callback may receive only one value; a
        // later result finds nothing to answer.
        webkitFileCallback = null;
        fileCallbackNew = null;
        fileCallback = null;
    }
}
