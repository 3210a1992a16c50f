/*
 * Holds one static camera, opened lazily by openDriver and bound to the preview surface, along
 * with the frame and focus callbacks. closeDriver stops a running preview and clears both
 * callbacks' handlers, so neither sends a message after shutdown. It then releases the camera and
 * nulls it, so the next openDriver opens a new one.
 */
package camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The camera the scanner previews from, and the callbacks its frames and focus passes go to. */
public final class CameraManager {
    public static final CameraManager instance = new CameraManager();
    public static Camera camera;

    public boolean previewing;
    public final boolean useOneShotPreviewCallback = true;
    public final PreviewCallback previewCallback = new PreviewCallback();
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera, which is
            // reported here as an IOException.
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewCallback.handler = null;
                autoFocusCallback.handler = null;
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }
}
