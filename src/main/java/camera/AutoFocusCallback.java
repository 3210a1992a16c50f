package camera;

import android.hardware.Camera;
import android.os.Handler;

/** After a focus pass, sends the message set to the handler after a pause, to focus again. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public static final long INTERVAL_MS = 1500L;
    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(message, success), INTERVAL_MS);
            // Cleared after one send, so each focus pass schedules at most one message until the
            // handler is set again.
            handler = null;
        }
    }
}
