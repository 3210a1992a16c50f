/*
 * Runs the scanner screen. The camera opens only once the preview surface exists: straight away in
 * onResume when the surface has survived, or later from surfaceCreated. Opening it creates a
 * CaptureHandler. onPause stops that handler and its decode thread's looper, drops the handler and
 * then closes the camera driver.
 */
package app.core.main.scan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.scan.CaptureHandler;
import camera.CameraManager;

import java.io.IOException;

import app.resources.R;

/** The QR scanner: the camera's preview with a viewfinder; a decoded text goes to the browser on the bus. */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    public View viewfinderView;
    public boolean vibrateOnScan;
    public CaptureHandler handler;
    /**
     * True while the preview surface exists; it outlives pause and resume, and only
     * surfaceDestroyed clears it.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        viewfinderView = findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // Drops queued messages so that none of them run after the camera has closed.
            handler.removeCallbacksAndMessages(null);
            if (handler.decodeThread.handler != null) {
                // Quitting the decode thread's looper ends Looper.loop in that thread's run, and
                // the thread finishes.
                handler.decodeThread.handler.getLooper().quit();
            }
            handler = null;
        }
        CameraManager.instance.closeDriver();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // The screen cannot scan without a camera, so it closes itself.
            finish();
            return;
        }
        // An existing handler is kept, so only one CaptureHandler exists at a time.
        if (handler == null) {
            handler = new CaptureHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause closes it.
        hasSurface = false;
    }
}
