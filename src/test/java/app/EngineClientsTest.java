/*
 * Robolectric tests that play the part of both web engines, the X5 one and the system WebView.
 * They call the chrome clients and JavaScript bridges the activity installs and check the visible
 * results: settings applied, progress animated, dialogs answering alerts and confirms, and
 * permissions granted. They also check geolocation prompts, fullscreen video, saving data URLs and
 * the X5 bridge's calls. Static AppSettings fields are read by the code under test and persist
 * across tests, so the After hook resets the ones changed here.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.ProgressBar;

import analytics.AnalyticsEvent;
import app.core.main.touch.ScrollTouchWebView;
import app.core.main.touch.TouchWebView;
import app.web.ChromeClient;
import app.web.CustomChromeClient;
import app.web.JsBridge;
import app.web.JsBridge2;
import app.web.WebViewConfigurer;
import app.web.WebViewSetup;
import bus.EventBus;
import config.AppSettings;

import com.tencent.smtt.sdk.WebChromeClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The engines' side (client callbacks, JavaScript interface calls) is played here as the engine would. */
@RunWith(RobolectricTestRunner.class)
public class EngineClientsTest {

    @After
    public void resetSettings() {
        // Each static setting written by a test goes back to its default, so the outcome doesn't
        // depend on test order.
        AppSettings.useX5Engine = true;
        AppSettings.prefs = null;
        AppSettings.showMenuOnCustomView = false;
        AppSettings.orientationMode = "";
    }

    private static ProgressBar bar(WebActivity activity) {
        // The horizontal style makes it a determinate bar, so getProgress reports what setProgress
        // stored.
        return new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Clicks a button on the latest dialog and runs the main looper so the work posted by the
     * click completes. The dialog is returned for further checks.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void x5HelperAppliesSettingsAndItsChromeClientDrivesProgress() {
        WebActivity activity = WebActivityTest.start(true);
        AppSettings.prefs = null;
        SharedPreferences prefs = activity.getSharedPreferences("spn", 0);
        prefs.edit().putInt("ts", 30).commit();
        ScrollTouchWebView view = new ScrollTouchWebView(activity, null);
        ProgressBar bar = bar(activity);
        WebViewConfigurer configurer = new WebViewConfigurer(activity, view, bar, activity);
        // The stored zoom of 30 is not applied: the view gets 100, and 100 is also written back
        // under "ts".
        assertEquals(100, view.getSettings().textZoom);
        assertEquals(100, prefs.getInt("ts", 0));
        assertTrue(view.getSettings().javaScriptEnabled && view.getSettings().domStorageEnabled);
        // Mixed content, meaning http resources on an https page, must stay blocked.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().mixedContentMode);

        // Starting from 95, a progress report of 100 animates the bar. A second of idle main
        // looper lets the animation end at 100.
        configurer.progress = 95;
        view.getWebChromeClient().onProgressChanged(view, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void systemHelperAppliesSettings() {
        WebActivity activity = WebActivityTest.start(false);
        AppSettings.prefs = null;
        activity.getSharedPreferences("spn", 0).edit().putInt("ts", 120).commit();
        TouchWebView view = new TouchWebView(activity, null);
        ProgressBar bar = bar(activity);
        new WebViewSetup(activity, view, bar, activity);
        // Here the stored 120 is applied unchanged, unlike the X5 case above.
        assertEquals(120, view.getSettings().getTextZoom());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void javaScriptAlertAndConfirmOpenTheDialogWhoseButtonsAnswerThePage() {
        WebActivity x5 = WebActivityTest.start(true);
        List<String> answers = new ArrayList<>();
        // One X5 result records, across both calls, whether the dialog confirmed or cancelled it.
        com.tencent.smtt.export.external.interfaces.JsResult x5Result = new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void confirm() { answers.add("confirm"); }
            public void cancel() { answers.add("cancel"); }
        };
        WebChromeClient x5Chrome = x5.x5WebView.getWebChromeClient();
        // Returning true claims the alert for the client's own dialog, which is titled Message.
        assertTrue(x5Chrome.onJsAlert(x5.x5WebView, "https://example.com/", "<b>Hello</b>", x5Result));
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(x5Chrome.onJsConfirm(x5.x5WebView, "https://example.com/", "Sure?", x5Result));
        click(DialogInterface.BUTTON_NEGATIVE);
        // The alert's positive button confirms, and the confirm dialog's negative button cancels.
        assertEquals(List.of("confirm", "cancel"), answers);

        WebActivity system = WebActivityTest.start(false);
        JsResult[] confirmed = new JsResult[1];
        android.webkit.WebChromeClient chrome = shadowOf(system.systemWebView).getWebChromeClient();
        // confirmed[0] is filled once the dialog answers, and its getResult tells whether the
        // positive button confirmed.
        chrome.onJsConfirm(system.systemWebView, "https://example.com/", "Sure?", new JsResult(r -> confirmed[0] = r));
        assertEquals("Confirm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0].getResult());
        JsResult alert = new JsResult(r -> {});
        chrome.onJsAlert(system.systemWebView, "https://example.com/", "Hi", alert);
        // On the system engine, the alert's negative button cancels its result.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(alert).wasCancelled());
    }

    @Test
    public void pagePermissionRequestsAreGranted() {
        // Both engines must grant exactly the array the page asked for.
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        WebActivity system = WebActivityTest.start(false);
        shadowOf(system.systemWebView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() {}
        });
        WebActivity x5 = WebActivityTest.start(true);
        x5.x5WebView.getWebChromeClient().onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() {}
        });
        // Each request is granted once, and with the very same array object that was requested.
        assertEquals(2, granted.size());
        assertSame(asked, granted.get(0));
        assertSame(asked, granted.get(1));
    }

    @Test
    public void geolocationPromptAllowsTheOriginOrJustCloses() {
        WebActivity activity = WebActivityTest.start(true);
        activity.x5WebView.loadUrl("https://maps.example.com/here");
        List<String> invoked = new ArrayList<>();
        WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        // The callback receives origin, allow and retain. Allowing must pass true without asking
        // to retain the choice.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com",
                (origin, allow, retain) -> invoked.add(origin + " " + allow + " " + retain));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("https://maps.example.com true false"), invoked);

        // Declining must close the dialog without invoking the callback, so the list keeps only
        // the first entry.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com", (origin, allow, retain) -> invoked.add("again"));
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(1, invoked.size());
    }

    @Test
    public void fullscreenVideoCoversThePageAndHidingRestoresIt() throws Exception {
        // Set before the activity starts. After hiding the video, the test checks that the
        // portrait mode is the requested orientation.
        AppSettings.showMenuOnCustomView = true;
        AppSettings.orientationMode = "portrait";
        WebActivity activity = WebActivityTest.start(true);
        List<Integer> events = new ArrayList<>();
        EventBus.Subscriber subscriber = event -> events.add(event.id);
        // The subscriber is registered only while the video is shown, so it catches just the
        // events that showing posts.
        EventBus.getInstance().register(subscriber);
        CustomChromeClient chrome = (CustomChromeClient) activity.x5WebView.getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        EventBus.getInstance().unregister(subscriber);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The video view is attached straight to the window's decor view, while the page view is
        // hidden.
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Showing a custom view posts exactly one event, with this id.
        assertEquals(List.of(332341), events);
        assertTrue(activity.menuPopup.isShowing());
        // The menu popup is dismissed by a delayed background thread. The test polls for up to 6
        // seconds, idling the main looper so the posted dismiss runs.
        for (long end = System.currentTimeMillis() + 6000; activity.menuPopup.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(activity.menuPopup.isShowing());

        // Hiding must detach the video, call the engine's hide callback, show the page again,
        // request the portrait orientation and clear the fullscreen flag.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(chrome.getVideoLoadingProgressView() instanceof ViewGroup);

        // With the menu setting off, the system engine's client is checked for the same show and
        // hide behaviour.
        AppSettings.showMenuOnCustomView = false;
        WebActivity system = WebActivityTest.start(false);
        ChromeClient systemChrome = (ChromeClient) shadowOf(system.systemWebView).getWebChromeClient();
        View systemVideo = new View(system);
        systemChrome.onShowCustomView(systemVideo, () -> {});
        assertEquals(View.GONE, system.systemWebView.getVisibility());
        systemChrome.onHideCustomView();
        assertNull(systemVideo.getParent());
        assertEquals(View.VISIBLE, system.systemWebView.getVisibility());
        assertTrue(systemChrome.getVideoLoadingProgressView() instanceof ViewGroup);
    }

    @Test
    public void bridgeDownWritesTheDataUrlsBytesAndGetSourceSetsEnabled() throws Exception {
        WebActivity activity = WebActivityTest.start(true);
        JsBridge2 bridge = (JsBridge2) activity.x5WebView.getJavascriptInterface("");
        // A PNG signature followed by three extra bytes, which must be saved and read back byte
        // for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // The success toast reports the path actually written. That path is checked against the
        // media scanner and the file's contents, then deleted.
        bridge.down("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "dir/picture.png");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Saved to "));
        File saved = new File(toast.substring("Saved to ".length()));
        try {
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
            // ISO-8859-1 maps each byte to exactly one char, so this string comparison is
            // byte-exact.
            assertEquals(new String(png, "ISO-8859-1"), new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
        } finally {
            saved.delete();
        }
        // Payload text that isn't valid Base64 must give neither a success toast nor a file.
        bridge.down("data:image/png;base64,not*base64", "dir/broken.png");
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
        assertFalse(new File("broken.png").exists());
        int toasts = ShadowToast.shownToastCount();
        JsBridge systemBridge = new JsBridge(new WebViewSetup(activity, new TouchWebView(activity, null), bar(activity), activity));
        // The system bridge, given a name without an extension, must show exactly one toast, and
        // not a success toast.
        systemBridge.down("data:image/png;base64,AAAA", "no-extension");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));

        // getSource sets the static flag from the string "true" or "false" on either bridge.
        MainApplication.enabled = false;
        bridge.getSource("true");
        assertTrue(MainApplication.enabled);
        systemBridge.getSource("false");
        assertFalse(MainApplication.enabled);
        systemBridge.getSource("true");
        assertTrue(MainApplication.enabled);
    }

    @Test
    public void x5JsBridgeCallsToastAndPassTheirParametersToTheExtension() {
        WebActivity activity = WebActivityTest.start(true);
        // Each of this bridge's four calls must show one toast and replace miscParams with a new
        // Bundle holding the expected int.
        app.ui.JsBridge bridge = (app.ui.JsBridge) activity.x5WebView.getJavascriptInterface("x5");
        Runnable[] calls = {bridge::onCustomButtonClicked, bridge::onX5ButtonClicked,
                bridge::onLiteWndButtonClicked, bridge::onPageVideoClicked};
        // The int each call must store, in call order: 2, 2, 2, then 1.
        int[] expected = {2, 2, 2, 1};
        for (int i = 0; i < calls.length; i++) {
            Bundle before = activity.x5WebView.miscParams;
            int toasts = ShadowToast.shownToastCount();
            calls[i].run();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertNotSame(before, activity.x5WebView.miscParams);
            assertEquals(expected[i], activity.x5WebView.miscParams.getInt(""));
        }
    }
}
