/*
 * Routes a click to one of four actions picked by the kind code fixed at construction: running an
 * ItemAction, forwarding a toolbar menu selection to a window callback, sending a configured
 * request from a web activity, or copying an EditText's text to the clipboard and showing a toast.
 * The untyped source and target fields are cast in onClick according to kind, so each kind must be
 * built with objects of the matching types or the cast throws ClassCastException. Text needed at
 * click time comes from decodeString and is then passed through TextDecoder.decode.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import action.ItemAction;
import app.TextDecoder;
import app.WebActivity;
import listener.ProgressCb;
import menu.ToolbarMenuItem;
import request.RequestBuilder;
import request.RequestConfig;
import request.RequestFactory;

import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * All three fields are final and set once in a constructor, so a listener's behaviour cannot
 * change after it is attached.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Holds a ToolbarWrapper for kind 1, a WebActivity for kind 2 and an EditText for the default
     * branch; kind 0 ignores it.
     */
    public final Object source;
    /**
     * Holds an ItemAction for kind 0, a ToolbarMenuItem for kind 1, a String for kind 2 and an
     * Activity for the default branch.
     */
    public final Object target;
    // selects which branch onClick runs
    public final int kind;

    /**
     * Kind 3 has no case of its own and runs the default branch, where the activity supplies the
     * clipboard service and toast context and the text field supplies the copied text.
     */
    public ActionClickListener(Activity activity, EditText text) {
        this.kind = 3;
        this.target = activity;
        this.source = text;
        getTag();
    }

    /**
     * The caller chooses kind, so it must also pass matching objects; for example kind 2 needs a
     * WebActivity source and a String target, and any kind other than 0, 1 or 2 expects an
     * EditText source and an Activity target.
     */
    public ActionClickListener(KeyEvent.Callback source, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        getTag();
    }

    /**
     * The menu item is built once from the toolbar's context and the wrapper's title, so every
     * click reports the same ToolbarMenuItem instance.
     */
    public ActionClickListener(ToolbarWrapper wrapper) {
        this.kind = 1;
        this.source = wrapper;
        this.target = new ToolbarMenuItem(wrapper.toolbar.getContext(), wrapper.title);
        getTag();
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((ItemAction) target).perform();
                getTag();
                return;
            case 1:
                ToolbarWrapper wrapper = (ToolbarWrapper) source;
                Window.Callback callback = wrapper.windowCallback;
                // The selection is dropped when no window callback is attached or the wrapper's
                // menu has not been prepared yet.
                if (callback != null && wrapper.menuPrepared) {
                    callback.onMenuItemSelected(0, (ToolbarMenuItem) target);
                }
                getTag();
                return;
            case 2:
                // Calling getClass on the default config throws NullPointerException when
                // RequestFactory.defaultConfig is null, so the click fails here before any builder
                // is made.
                RequestConfig config = RequestFactory.defaultConfig;
                config.getClass();
                RequestBuilder builder = new RequestBuilder((String) target);
                getTag();
                verify("x5pmxIPun4jun4jEgXg1ekhuTVNOWmNlVXhJTXZjMlJqWVhKa0wxQnBZM1IxY21WelpjZVV4SVBEdk82ZmlNU1Dun4jun4jEgcO6x5bEgw==", "x5pmxIPun4jun4jEgXg1ekhuTVNOWmNlVXhJTXZjMlJqWVhKa0wxQnBZM1IxY21WelpjZVV4SVBEdk82ZmlNU1Dun4jun4jEgcO6x5bEgw==");
                String urlString = decodeString("x5pmxIPun4jun4jEgXg1ekhuTVNOWmNlVXhJTXZjMlJqWVhKa0wxQnBZM1IxY21WelpjZVV4SVBEdk82ZmlNU1Dun4jun4jEgcO6x5bEgw==");
                urlString = TextDecoder.decode(urlString);
                builder.url = urlString;
                builder.showProgress = true;
                builder.body = null;
                // The builder's timeout and its config options' timeout are two separate settings,
                // given different values here.
                builder.timeout = 300;
                builder.config.options.timeout = 400;
                builder.listener = new ProgressCb(this);

                // A builder already marked cancelled makes the click throw IllegalStateException
                // instead of sending.
                if (builder.cancelled) {
                    throw new IllegalStateException(TextDecoder.decode(decodeString("YceUxIXun4jun4jEgTdwK0l4NVRFajJYSGxNU0RTV1lnZVc5MUlITjBZWEowSUhSb1pTQjBZWE5ySUcxaGJuVmhiR3g1TENCcGRDQnRaV0Z1Y3lCMGFHbHpJSFJoYzJzZ1pHOWxjMjVjSjNRZ1ltVnNiMjVuSUhSdklHRWdjWFZsZFdVc0lITnZJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzl5SUVsdVVYVmxkV1ZVWVhOckkyVnVjWFZsZFdVb0tTQmlaV1p2Y21VZ2VXOTFJSE4wWVhKMEtDa2dkR2hwY3lCdFpYUm9iMlF1SUVadmNpQmtaWFJoYVd3NklFbG1JSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnZDJoaGRDQnBjeUJxZFhOMElHRnVJR2x6YjJ4aGRHVmtJSFJoYzJzc0lIbHZkU0JxZFhOMElHNWxaV1FnZEc4Z2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqYzNSaGNuUW9LU0IwYnlCemRHRnlkQ0IwYUdseklIUmhjMnNzSUhSb1lYUmNKM01nWVd4c0xpQkpiaUJ2ZEdobGNpQjNiM0prY3l3Z1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0I1YjNVZ2JYVnpkQ0J1YjNRZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WaFpIa29LU0J0WlhSb2IyUWdiM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHMWxkR2h2WkNCaVpXWnZjbVVnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTd2dTV1lnZVc5MUlHUnZJSFJvWVhRZ1lXNWtJR2xtSUhSb1pYSmxJR2x6SUhSb1pTQnpZVzFsSUd4cGMzUmxibVZ5SUc5aWFtVmpkQ0IwYnlCemRHRnlkQ0JoSUhGMVpYVmxJR2x1SUdGdWIzUm9aWElnZEdoeVpXRmtMQ0IwYUdseklIUmhjMnNnYldGNUlHSmxJR0Z6YzJWdFlteGxaQ0JpZVNCMGFHVWdjWFZsZFdVc0lHbHVJSFJvWVhRZ1kyRnpaU3dnZDJobGJpQjViM1VnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQnRZVzUxWVd4c2VTQjBieUJ6ZEdGeWRDQjBhR2x6SUhSaGMyc2diM0lnZEdocGN5QjBZWE5ySUdseklITjBZWEowWldRZ1lua2dkR2hsSUhGMVpYVmxMQ0IwYUdWeVpTQnBjeUJoYmlCbGVHTmxjSFJwYjI0Z1luVnlhV1ZrSUdsdUlIUm9aWEpsTENCaVpXTmhkWE5sSUhSb2FYTWdkR0Z6YXlCdlltcGxZM1FnYVhNZ2MzUmhjblJsWkNCMGQyOGdkR2x0WlhNZ2QybDBhRzkxZENCa1pXTnNZWEpsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WMWMyVW9LU0E2SURFdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NU95QWdNaTRnZEdobElIRjFaWFZsSUhOMFlYSjBJSFJvYVhNZ2RHRnpheUJoZFhSdmJXRjBhV05oYkd4NUxtWEhsTVNEWmNPNnhKRT3un4jun4jEgWFixIU="))
                            );
                }

                builder.send();
                WebActivity a1 = (WebActivity) source;
                // These button states are set right after send returns, whatever the request's
                // outcome.
                a1.backButton.setEnabled(false);
                a1.forwardButton.setEnabled(true);
                getTag();
                return;
            default:
                Activity a = (Activity) target;
                getTag();
                verify("ZcO6xIfun4jun4jEgXg1aGl4SkZseDVURWcyTnNhWEJpYjJGeVpHWEhsTVNEeDVwbHhKTT3un4jun4jEgWVhxIc=", "ZcO6xIfun4jun4jEgXg1aGl4SkZseDVURWcyTnNhWEJpYjJGeVpHWEhsTVNEeDVwbHhKTT3un4jun4jEgWVhxIc=");
                // The service name comes from decodeString, and the result is cast to
                // ClipboardManager, so that name must resolve to the clipboard service or the cast
                // fails.
                ClipboardManager manager = (ClipboardManager)a.getSystemService(TextDecoder.decode(decodeString("ZcO6xIfun4jun4jEgXg1aGl4SkZseDVURWcyTnNhWEJpYjJGeVpHWEhsTVNEeDVwbHhKTT3un4jun4jEgWVhxIc=")));
                EditText edit = (EditText) source;
                // The field's current text serves as both the clip label and its content.
                ClipData data = ClipData.newPlainText(edit.getText(), edit.getText());
                manager.setPrimaryClip(data);
                getTag();

                Toast toast = Toast.makeText(a, TextDecoder.decode(decodeString("x5jHnMSJ7p+I7p+IxIFaTWVheEpObHg1VEVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYyWEhsTVNEeDVqSGxzU1bun4jun4jEgceWYcSJ")), Toast.LENGTH_SHORT);
                toast.show();
                getTag();
                return;
        }
    }

    /**
     * Splits the decoded text on a fixed separator and keeps only the second segment, then turns
     * escaped quotes into quotes and escaped newlines into newlines, and drops escaped carriage
     * returns. Any failure returns the input unchanged: invalid Base64 throws
     * IllegalArgumentException, and text without the separator makes parts[1] throw
     * ArrayIndexOutOfBoundsException. The bytes become a String using the platform default
     * charset.
     */
    public static String decodeString(String encoded) {
        // Base64-decodes the input, keeps the part after the separator and unescapes it
        try {
            Executors.defaultThreadFactory();
            
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            String decoded = new String(decodedBytes);
            String tag = getTag();
            verify("\ue7c8\ue7c8\u0101", "\ue7c8\ue7c8\u0101");
            // String.split takes a regex, but this separator holds no regex metacharacters, so it
            // matches literally; anything after a second separator is discarded.
            String[] parts = decoded.split("\ue7c8\ue7c8\u0101");
            long timestamp = System.currentTimeMillis();
            
            String result = parts[1];
            tag = getTag();
            verify("\\'", "\\'");
            tag = getTag();
            Resources resources = Resources.getSystem();
            result = result.replace("\\'", "'");
            
            int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
            tag = getTag();
            pressedStateDuration = ViewConfiguration.getPressedStateDuration();
            tag = getTag();
            Looper mainLooper = Looper.getMainLooper();
            result = result.replace("\\n", "\n");
            
            Locale locale = Locale.getDefault();
            tag = getTag();
            timestamp = System.currentTimeMillis();
            tag = getTag();
            verify("", "");
            // The replacement order matters: "\\r\\n" first becomes "\\r" followed by a real
            // newline, then losing "\\r" leaves just the newline.
            result = result.replace("\\r", "");
            
            VelocityTracker velocityTracker = VelocityTracker.obtain();
            tag = getTag();
            return result;
        } catch (Exception e) {
            getTag();
            return encoded;
        }
    }

    public static String getTag() {
        return "kjmgepl5jf1n6lsd876i68cwmslhs";
    }

    public static void verify(String a, String b) {}
}
