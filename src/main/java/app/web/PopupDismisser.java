/*
 * Sleeps off the delay on its own thread, then posts the popup's dismissal to the main looper,
 * where work on the window belongs.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Dismisses the menu shown over a fullscreen video after a delay. */
public final class PopupDismisser extends Thread {
    public static final long DELAY_MS = 3000;
    public final PopupWindow popup;

    public PopupDismisser(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            // An interrupt during the wait cancels the dismissal, and the popup stays shown.
            return;
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
