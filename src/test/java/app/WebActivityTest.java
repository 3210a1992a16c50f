package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import config.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void resetSettings() {
        AppSettings.useX5Engine = true;
    }

    static WebActivity start(boolean x5) {
        AppSettings.useX5Engine = x5;
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    static void enter(WebActivity activity, String address) {
        activity.addressEditText.setText(address);
        activity.addressEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterLoadsTheTypedAddressInEitherEngine() {
        WebActivity x5 = start(true);
        enter(x5, "https://example.com/a");
        assertEquals("https://example.com/a", x5.x5WebView.getUrl());

        WebActivity system = start(false);
        enter(system, "https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(system.systemWebView).getLastLoadedUrl());
    }
}
