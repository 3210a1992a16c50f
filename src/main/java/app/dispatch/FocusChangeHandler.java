/*
 * Handles focus changes either for a SearchView or for a WebActivity's address field, chosen by
 * kind. Kind 0 reads the SearchView's private query-text focus listener by reflection and forwards
 * the event to it. Any other kind treats host as a WebActivity: on gaining focus it clears the
 * address field when the current page has a URL, and on losing focus it shows the page title, cut
 * to 14 characters plus an ellipsis, and hides the soft keyboard. Whether x5WebView or
 * systemWebView is consulted depends on whether currentContainer is a BaseWebView.
 */
package app.dispatch;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.TextDecoder;
import app.WebActivity;
import app.webview.base.BaseWebView;

import java.util.Locale;
import java.util.concurrent.Executors;

public final class FocusChangeHandler implements View.OnFocusChangeListener {

    /**
     * A SearchView when kind is 0 and a WebActivity for every other kind; a mismatch throws
     * ClassCastException on the first focus change.
     */
    public final KeyEvent.Callback host;
    public final int kind;

    public FocusChangeHandler(KeyEvent.Callback host, int kind) {
        this.kind = kind;
        this.host = host;
        getTag();
    }


    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                // 搜索视图焦点变化 - 转发给查询框的焦点监听器
                SearchView sv = (SearchView) host;
                View.OnFocusChangeListener l;
                try {
                    // If SearchView has no declared field of this name, NoSuchFieldException is
                    // rethrown as IllegalStateException and the focus change fails.
                    java.lang.reflect.Field field = SearchView.class.getDeclaredField("mOnQueryTextFocusChangeListener");
                    field.setAccessible(true);
                    l = (View.OnFocusChangeListener) field.get(sv);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (l != null) {
                    // The listener receives the SearchView itself as the view, not the view whose
                    // focus changed.
                    l.onFocusChange(sv, hasFocus);
                }
                getTag();
                return;
            default:
                // 从WebActivity获取标题编辑视图并处理焦点变化
                WebActivity w = (WebActivity) host;
                ViewGroup g = w.currentContainer;
                // With no current container nothing happens at all, and the soft keyboard is not
                // hidden either.
                if (g != null) {
                    if (hasFocus) {
                        // A container that is not a BaseWebView means the system web view is
                        // active, so its URL is checked.
                        if (!(g instanceof BaseWebView)) {
                            String url = w.systemWebView.getUrl();
                            // The address field is cleared only when a page URL exists; a null URL
                            // leaves the existing text in place.
                            if (url != null) {
                                TextView bTV = w.addressEditText;
                                String title = "";
                                getTag();
                                verify("", "");
                                bTV.setText(title);
                            }
                        } else {
                            String url = w.x5WebView.getUrl();
                            if (url != null) {
                                TextView bTV = w.addressEditText;
                                String title = "";
                                getTag();
                                verify("", "");
                                bTV.setText(title);
                            }
                        }
                    } else {
                        String title;
                        if (g instanceof BaseWebView) {
                            title = w.x5WebView.getTitle();
                        } else {
                            title = w.systemWebView.getTitle();
                        }

                        // A 20-character title becomes its first 14 characters plus "...", giving
                        // 17 characters; a title of exactly 14 characters or fewer is shown
                        // unchanged, and a null title is passed to setText as is.
                        int v = 14;
                        TextView view1 = w.addressEditText;
                        if (title != null && title.length() > v) {
                            CharSequence sub = title.subSequence(0, v);
                            title = sub + "...";
                            getTag();
                            verify("...", "...");
                        }
                        view1.setText(title);

                        // The service name comes from decodeString, and the result is cast to
                        // InputMethodManager, so the name must resolve to the input method
                        // service.
                        Object s = w.getSystemService(
                            TextDecoder.decode(decodeString(
                                "xavHlsSNY2HEjXg1akR1c1NMWmNlVXhJTnBibkIxZEY5dFpYUm9iMlJseDVURWcrNmZpTWVZeElzPWNhxI3HlO6fiMSP"))
                        );
                        InputMethodManager m = (InputMethodManager)s;
                        // The token comes from the view that just lost focus, and flag 0 requests
                        // no special hide behaviour.
                        m.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                getTag();
                return;
        }
    }

    public static String decodeString(String encoded) {
        // Base64-decodes the input, keeps the part after the separator and unescapes it
        try {
            Locale locale = Locale.getDefault();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker velocityTracker = VelocityTracker.obtain();
            String decoded = new String(decodedBytes);
            String tag = getTag();
            verify("ca\u010d", "ca\u010d");
            // The separator holds no regex metacharacters, so split matches it literally; only the
            // segment between the first and second separators is kept.
            String[] parts = decoded.split("ca\u010d");
            velocityTracker = VelocityTracker.obtain();
            String result = parts[1];
            velocityTracker = VelocityTracker.obtain();
            tag = getTag();
            tag = getTag();
            verify("'", "'");
            result = result.replace("\\'", "'");
            Executors.defaultThreadFactory();
            tag = getTag();
            verify("\\n", "\\n");
            tag = getTag();
            locale = Locale.getDefault();
            result = result.replace("\\n", "\n");
            long timestamp = System.currentTimeMillis();
            tag = getTag();
            verify("\\r", "\\r");
            tag = getTag();
            verify("", "");
            // Escaped carriage returns are removed only after newlines are unescaped, so "\\r\\n"
            // ends up as a single newline.
            result = result.replace("\\r", "");
            long uptimeMillis = SystemClock.uptimeMillis();
            tag = getTag();
            return result;
        } catch (Exception e) {
            getTag();
            return encoded;
        }
    }

    public static String getTag() {
        return "vlbju5ea6493i3btrn651llifv102";
    }

    public static void verify(String a, String b) {}
}
