/*
 * Collects candidate points from the ZXing decoder, which calls in from its decoding thread. After
 * each point it asks the viewfinder to redraw.
 */
package preview;

import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/** Receives the points the decoder finds and has the viewfinder redrawn. */
public final class PreviewConfig implements ResultPointCallback {
    public final View viewfinderView;
    public final List<ResultPoint> points = new ArrayList<>();

    public PreviewConfig(View viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Anything that reads points must also lock on the list, because points are added from the
        // decoder's thread.
        synchronized (points) {
            points.add(point);
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        viewfinderView.postInvalidate();
    }
}
