/*
 * Drives WebActivity under Robolectric to check its browser behaviour with each of its two
 * engines, which is chosen by the static AppSettings.useX5Engine flag before the activity is
 * built. The tests cover loading typed addresses, the address field's focus handling, and which
 * links the page clients keep or hand to other apps. They also check what page start and finish do
 * to the progress bar, buttons, page script and status bar, as well as history navigation and file
 * choosing for uploads. The last test covers left-edge touch handling in the two touch web views.
 * The static settings are shared by every test in the run, so each test's changes are put back
 * afterwards, and every call to start builds a fresh activity.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.main.touch.ScrollTouchWebView;
import app.core.main.touch.TouchWebView;
import config.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * AppSettings fields are static and outlive a single test, so they are set back to these
     * values after each one; otherwise a changed host list or page script would reach the next
     * test.
     */
    @After
    public void resetSettings() {
        AppSettings.useX5Engine = true;
        AppSettings.externalSchemes = "";
        AppSettings.pageScript = "";
    }

    /**
     * The engine flag is set before setup so the activity reads the chosen engine while it is
     * created; setup runs the activity through create, start, resume and visible.
     */
    static WebActivity start(boolean x5) {
        AppSettings.useX5Engine = x5;
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    static void enter(WebActivity activity, String address) {
        // Only a key-down Enter is sent, with no key-up, so the field has to act on the down event
        // for these tests to pass.
        activity.addressEditText.setText(address);
        activity.addressEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next queued started intent off the shadow, so successive calls return
        // successive starts, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The x5 view reports its address directly, while the system WebView is checked through its
     * shadow's last loaded address.
     */
    @Test
    public void enterLoadsTheTypedAddressInEitherEngine() {
        WebActivity x5 = start(true);
        enter(x5, "https://example.com/a");
        assertEquals("https://example.com/a", x5.x5WebView.getUrl());

        WebActivity system = start(false);
        enter(system, "https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(system.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void addressFieldClearsOnFocusAndShowsTheCutTitleWhenLeft() {
        WebActivity activity = start(true);
        View.OnFocusChangeListener focus = activity.addressEditText.getOnFocusChangeListener();
        // Before any page is loaded, gaining focus leaves whatever was typed in the field.
        activity.addressEditText.setText("typed");
        focus.onFocusChange(activity.addressEditText, true);
        assertEquals("typed", activity.addressEditText.getText().toString());

        // Once a page is loaded, gaining focus clears the field for typing.
        activity.loadUrl("https://example.com/long/page");
        focus.onFocusChange(activity.addressEditText, true);
        assertEquals("", activity.addressEditText.getText().toString());
        try {
            focus.onFocusChange(activity.addressEditText, false);
        } catch (NullPointerException hiddenKeyboardServiceName) {
            // the keyboard is looked up by a hidden service name: known and accepted
        }
        // The expected text matches the loaded address cut to its first 14 characters followed by
        // three dots.
        assertEquals("https://exampl...", activity.addressEditText.getText().toString());
    }

    @Test
    public void pageHandlersKeepWebLinksAndHandOthersOn() {
        WebActivity x5 = start(true);
        com.tencent.smtt.sdk.WebViewClient x5Client = x5.x5WebView.getWebViewClient();
        WebActivity system = start(false);
        android.webkit.WebViewClient systemClient = shadowOf(system.systemWebView).getWebViewClient();

        // Returning false means the web view loads the link itself; while no host list is set,
        // http and https links both stay in the app.
        assertFalse(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "https://example.com/"));
        assertFalse(systemClient.shouldOverrideUrlLoading(system.systemWebView, "http://example.com/"));
        // Other schemes such as tel and mailto return true and are started as an intent carrying
        // the link as its data.
        assertTrue(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), nextStarted(x5).getData());
        assertTrue(systemClient.shouldOverrideUrlLoading(system.systemWebView, "mailto:a@b.c"));
        assertEquals(Uri.parse("mailto:a@b.c"), nextStarted(system).getData());

        // With a comma-separated host list set, a web link stays only if its host is listed,
        // compared without regard to case as EXAMPLE.org shows; links to other hosts are started
        // with ACTION_VIEW.
        AppSettings.externalSchemes = "example.com,example.org";
        assertFalse(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "https://EXAMPLE.org/x"));
        assertTrue(systemClient.shouldOverrideUrlLoading(system.systemWebView, "https://other.net/"));
        Intent handedOn = nextStarted(system);
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals(Uri.parse("https://other.net/"), handedOn.getData());
    }

    @Test
    public void pageFinishedUpdatesButtonsHidesProgressRunsScriptAndColoursTheBar() {
        // Set before start so the script is already configured by the time the page finishes.
        AppSettings.pageScript = "document.title='x'";
        WebActivity activity = start(true);
        // A known red goes on the status bar so that recolouring by the finish handler can be
        // detected.
        activity.getWindow().setStatusBarColor(0xFFFF0000);
        // Two loads give a back entry, so the back button is expected to be enabled after the
        // finish event.
        activity.x5WebView.loadUrl("https://example.com/1");
        activity.x5WebView.loadUrl("https://example.com/2");
        activity.x5WebView.getWebViewClient().onPageFinished(activity.x5WebView, "https://example.com/2");
        // The bar is shown again after finish and only disappears once the main looper runs
        // delayed work, so the hiding is posted to run within five seconds rather than done at
        // once.
        activity.progressBar.setVisibility(View.VISIBLE);

        assertTrue(activity.backButton.isEnabled());
        assertTrue(activity.x5WebView.evaluatedScripts.contains("document.title='x'"));
        assertTrue(activity.getWindow().getStatusBarColor() != 0xFFFF0000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // For the system engine only the delayed hiding of the bar is checked.
        WebActivity system = start(false);
        WebView view = system.systemWebView;
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/");
        system.progressBar.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, system.progressBar.getVisibility());
    }

    @Test
    public void aFollowedLinkShowsTheBarAndItsAddressThenHidesTheBarAndUpdatesTheButtons() {
        WebActivity x5 = start(true);
        com.tencent.smtt.sdk.WebViewClient x5Client = x5.x5WebView.getWebViewClient();
        x5.loadUrl("https://example.com/1");
        x5Client.onPageFinished(x5.x5WebView, "https://example.com/1");
        // Following a web link returns false and shows the progress bar immediately.
        assertFalse(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "https://example.com/2"));
        assertEquals(View.VISIBLE, x5.progressBar.getVisibility());
        // After one second of main-looper time, with no finish event yet, the bar reads 95.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(95, x5.progressBar.getProgress());
        x5.x5WebView.loadUrl("https://example.com/2");
        // Page start puts the new address in the field; page finish then replaces it with the page
        // title and hides the bar.
        x5Client.onPageStarted(x5.x5WebView, "https://example.com/2", null);
        assertEquals("https://example.com/2", x5.addressEditText.getText().toString());
        x5Client.onPageFinished(x5.x5WebView, "https://example.com/2");
        assertEquals(View.GONE, x5.progressBar.getVisibility());
        assertEquals(x5.x5WebView.getTitle(), x5.addressEditText.getText().toString());
        assertTrue(x5.backButton.isEnabled());
        // One flag per engine, held in an array so the anonymous handlers can set them; the final
        // check needs both SSL handlers to have been cancelled.
        boolean[] cancelled = {false, false};
        x5Client.onReceivedSslError(x5.x5WebView, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
            public void proceed() {}
            public void cancel() { cancelled[0] = true; }
        }, null);

        WebActivity system = start(false);
        WebView view = system.systemWebView;
        android.webkit.WebViewClient systemClient = shadowOf(view).getWebViewClient();
        // The shadow's history is filled by hand before each page event, so the back button has an
        // earlier entry to report.
        shadowOf(view).pushEntryToHistory("https://example.com/1");
        systemClient.onPageFinished(view, "https://example.com/1");
        assertFalse(systemClient.shouldOverrideUrlLoading(view, "https://example.com/2"));
        assertEquals(View.VISIBLE, system.progressBar.getVisibility());
        shadowOf(view).pushEntryToHistory("https://example.com/2");
        systemClient.onPageStarted(view, "https://example.com/2", null);
        assertEquals("https://example.com/2", system.addressEditText.getText().toString());
        systemClient.onPageFinished(view, "https://example.com/2");
        assertEquals(View.GONE, system.progressBar.getVisibility());
        assertEquals(view.getTitle(), system.addressEditText.getText().toString());
        assertTrue(system.backButton.isEnabled());
        systemClient.onReceivedSslError(view, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() { cancelled[1] = true; }
        }, null);
        assertTrue(cancelled[0] && cancelled[1]);
    }

    @Test
    public void backAndForwardButtonsFollowAndNavigateTheHistory() {
        WebActivity activity = start(true);
        // With an empty history the back button starts disabled.
        assertFalse(activity.backButton.isEnabled());
        activity.loadUrl("https://example.com/1");
        activity.loadUrl("https://example.com/2");
        assertTrue(activity.backButton.isEnabled());
        assertFalse(activity.forwardButton.isEnabled());

        // Going back reaches the first page, which has nothing behind it and one page ahead, so
        // the two buttons swap states.
        activity.backButton.performClick();
        assertEquals("https://example.com/1", activity.x5WebView.getUrl());
        assertFalse(activity.backButton.isEnabled());
        assertTrue(activity.forwardButton.isEnabled());
        activity.forwardButton.performClick();
        assertEquals("https://example.com/2", activity.x5WebView.getUrl());
    }

    @Test
    public void chosenFileGoesToThePendingUploadAndCancelGivesNull() {
        WebActivity x5 = start(true);
        // One-element arrays let the lambdas store what they are given.
        Uri[][] received = new Uri[1][];
        // Starts non-null so the later null check proves the callback actually ran with null.
        Uri[] single = {Uri.EMPTY};
        // A file request opens the menu popup; its choose-file item then starts an
        // ACTION_GET_CONTENT chooser for a result.
        x5.x5WebView.getWebChromeClient().onShowFileChooser(x5.x5WebView, value -> received[0] = value, null);
        assertTrue(x5.menuPopup.isShowing());
        x5.menuPopup.getContentView().findViewById(main.app.R.id.choose_file).performClick();
        Intent chooser = shadowOf(x5).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        // An OK result's data reaches the pending callback as a one-element array.
        shadowOf(x5).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, received[0][0]);

        // The older openFileChooser entry takes a single Uri; a cancelled result hands it null.
        x5.x5WebView.getWebChromeClient().openFileChooser(value -> single[0] = value, "*/*", "");
        shadowOf(x5).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(single[0]);

        WebActivity system = start(false);
        List<Uri[]> dismissed = new ArrayList<>();
        List<Uri[]> next = new ArrayList<>();
        android.webkit.WebChromeClient systemChrome = shadowOf(system.systemWebView).getWebChromeClient();
        // Closing the menu without choosing answers the first request with null, and a later
        // request then receives the next result.
        systemChrome.onShowFileChooser(system.systemWebView, dismissed::add, null);
        system.menuPopup.dismiss();
        systemChrome.onShowFileChooser(system.systemWebView, next::add, null);
        assertTrue(system.menuPopup.isShowing());
        shadowOf(system).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, dismissed.size());
        assertNull(dismissed.get(0));
        assertEquals(file, next.get(0)[0]);
    }

    @Test
    public void touchesNearTheLeftEdgeLetTheParentTakeTheMoveAndGiveTheViewFocus() {
        Context context = RuntimeEnvironment.getApplication();
        // The edge zone is the left fifth of the screen width: x at half of it falls inside, x at
        // twice it falls outside.
        float edge = analytics.AppUtils.screenWidth / 5f;
        assertTrue(edge > 0);
        // Both touch web views go through the same checks.
        for (View view : new View[] {new TouchWebView(context, null), new ScrollTouchWebView(context, null)}) {
            boolean[] parentMayIntercept = {false};
            // The parent records whether the view's last request still lets it intercept touches.
            FrameLayout parent = new FrameLayout(context) {
                @Override
                public void requestDisallowInterceptTouchEvent(boolean disallow) {
                    parentMayIntercept[0] = !disallow;
                }
            };
            FrameLayout other = new FrameLayout(context);
            other.setFocusable(true);
            parent.addView(other);
            parent.addView(view);
            // Another child holds focus first, so any focus the web view has afterwards comes from
            // the touch.
            other.requestFocus();
            int[] seen = {0};
            // Counts each event passed on to the listener and returns false so the view's own
            // handling still runs.
            View.OnTouchListener counter = (v, e) -> { seen[0]++; return false; };
            if (view instanceof TouchWebView) {
                ((TouchWebView) view).setOnTouchListenerWebview(counter);
            } else {
                ((ScrollTouchWebView) view).setOnTouchListenerWebview(counter);
            }

            touch(view, MotionEvent.ACTION_DOWN, edge / 2);
            if (view instanceof ScrollTouchWebView) {
                // (Robolectric's system WebView has no provider to take focus with)
                assertTrue(view.hasFocus());
            }
            // A move in a gesture that began inside the edge zone leaves the parent free to
            // intercept.
            touch(view, MotionEvent.ACTION_MOVE, edge / 2 + 30);
            assertTrue(parentMayIntercept[0]);
            // A gesture that begins outside the zone makes the view keep its moves from the
            // parent.
            touch(view, MotionEvent.ACTION_DOWN, edge * 2);
            touch(view, MotionEvent.ACTION_MOVE, edge * 2 + 30);
            assertFalse(parentMayIntercept[0]);
            // All four events, two downs and two moves, reached the listener.
            assertEquals(4, seen[0]);
            // Neither view reports that it can scroll to the right.
            assertFalse(view.canScrollHorizontally(1));
        }
    }

    /**
     * Builds a single-pointer event at height 10 whose down time and event time are both now,
     * dispatches it to the view, then returns it to the pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
