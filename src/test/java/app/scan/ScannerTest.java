/*
 * Walks the QR scanner path end to end: WebActivity's menu starts CaptureActivity, and the
 * scanner's surface callback opens the camera through the static CameraManager. Robolectric's
 * shadow camera is then fed frames, or the capture handler is sent messages directly. Decoding
 * runs on a separate thread that answers on the main looper, so tests poll with a timeout while
 * idling that looper. open() has to run first because camera() and frame() read the camera it
 * opens; teardown closes the scanner, the camera driver and WebActivity, in that order.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.WebActivity;
import app.core.main.scan.activity.CaptureActivity;
import app.resources.R;
import camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import result.ScanResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Both controllers are kept so teardown can finish their lifecycles.
     */
    private ActivityController<WebActivity> web;
    private ActivityController<CaptureActivity> scan;
    private SurfaceHolder holder;

    /** Starts WebActivity, opens the scanner from its menu and gives the scanner its surface. */
    private CaptureActivity open() {
        web = Robolectric.buildActivity(WebActivity.class).setup();
        // The popup anchor opens the menu whose scan item starts the scanner.
        web.get().findViewById(R.id.popup_anchor).performClick();
        web.get().menuPopup.getContentView().findViewById(R.id.scan).performClick();
        Intent intent = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        scan = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = scan.get();
        holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Reports the fake surface as created and hands it to the scanner; the first test expects
        // this same holder as the camera's preview display.
        activity.surfaceCreated(holder);
        return activity;
    }

    @After
    public void tearDown() {
        if (scan != null) scan.pause().stop().destroy(); // stops the decode thread, closes the camera
        CameraManager.instance.closeDriver();
        if (web != null) web.pause().stop().destroy(); // leaves the bus
    }

    private static ShadowCamera camera() {
        return shadowOf(CameraManager.camera);
    }

    /** A preview frame (Y plane) at the camera's preview size, with a QR code of text in the middle. */
    private static byte[] frame(String text) throws Exception {
        Camera.Size size = CameraManager.camera.getParameters().getPreviewSize();
        // One luminance byte per pixel in row-major order, starting all white (255), with dark QR
        // modules written as 0; for example, with a 640×480 preview a 200×200 code starts at
        // column 220, row 140.
        byte[] y = new byte[size.width * size.height];
        Arrays.fill(y, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200); // with quiet zone
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int r = 0; r < qr.getHeight(); r++) {
            for (int c = 0; c < qr.getWidth(); c++) {
                // Module (row r, column c) of the code lands at index (top + r) * width + left +
                // c.
                if (qr.get(c, r)) y[(top + r) * size.width + left + c] = 0;
            }
        }
        return y;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The decode thread answers on the main looper: run it until done, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms between checks and runs the main looper each time, failing after ten
        // seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void menuScanOpensCameraWithPreviewAndAutoFocus() {
        open();
        assertNotNull(CameraManager.camera);
        assertSame(holder, camera().getPreviewDisplay());
        assertTrue(camera().isPreviewing());
        assertTrue(camera().hasRequestedAutoFocus());
    }

    @Test
    public void qrFrameFinishesScannerAndWebActivityLoadsItsText() throws Exception {
        CaptureActivity activity = open();
        // After the scanner finishes, WebActivity receives the decoded text and loads it in the x5
        // view.
        camera().invokePreviewCallback(frame("https://example.com/scanned"));
        waitFor(activity::isFinishing);
        assertEquals("https://example.com/scanned", web.get().x5WebView.getUrl());
    }

    @Test
    public void frameWithoutCodeAsksForTheNextFrame() throws Exception {
        CaptureActivity activity = open();
        Camera.Size size = CameraManager.camera.getParameters().getPreviewSize();
        // A blank frame with no code; taking it clears the preview callback's handler, so no
        // further frame arrives until the decoder's failure sets it again.
        camera().invokePreviewCallback(new byte[size.width * size.height]);
        assertNull(CameraManager.instance.previewCallback.handler); // the frame was taken
        DecodeHandler decoder = activity.handler.decodeThread.handler;
        waitFor(() -> CameraManager.instance.previewCallback.handler == decoder); // decode_failed re-armed it
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restartPreviewAsksForAFrameAndFocusAgain() {
        CaptureHandler handler = open().handler;
        // The focus request made on open is answered and the frame handler is cleared, so both
        // checks after the restart depend on restart_preview.
        camera().invokeAutoFocusCallback(true, CameraManager.camera);
        CameraManager.instance.previewCallback.handler = null;
        handler.state = 2; // as after a decoded frame
        handler.sendEmptyMessage(R.id.restart_preview);
        idle();
        assertSame(handler.decodeThread.handler, CameraManager.instance.previewCallback.handler);
        assertTrue(camera().hasRequestedAutoFocus());
    }

    @Test
    public void openUriStartsAViewOfTheUri() {
        CaptureActivity activity = open();
        // open_uri starts a view intent with the given text parsed as a Uri.
        activity.handler.obtainMessage(R.id.open_uri, "https://example.com/u").sendToTarget();
        idle();
        assertEquals(Uri.parse("https://example.com/u"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity.getApplication()).checkActivities(true); // no app handles the next one
        // When no activity can handle the scheme, the scanner keeps running instead of finishing.
        activity.handler.obtainMessage(R.id.open_uri, "nosuchscheme:u").sendToTarget();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void returnScanResultSetsResultAndFinishes() {
        CaptureActivity activity = open();
        Intent result = new Intent().putExtra("text", "r");
        // return_scan_result sets RESULT_OK with the same intent that was sent, then finishes.
        activity.handler.obtainMessage(R.id.return_scan_result, result).sendToTarget();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(result, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyResultToastsAndLoadsNothing() {
        CaptureActivity activity = open();
        // A decoded empty text shows a toast and loads nothing in the web view.
        activity.handler.obtainMessage(R.id.decode_succeeded, new ScanResult("")).sendToTarget();
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(web.get().x5WebView.getUrl());
    }
}
