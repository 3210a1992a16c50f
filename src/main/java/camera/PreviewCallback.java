package camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (data, width, height) to the handler as the message set. */
public final class PreviewCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int message;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (handler != null) {
            handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            // One frame per handler set; later frames are dropped until it is set again.
            handler = null;
        }
    }
}
