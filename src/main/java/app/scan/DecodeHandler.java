/*
 * Runs on the decode thread's looper. For each decode message it turns one preview frame into a
 * luminance image, asks the shared MultiFormatReader for a code, and answers the activity's
 * CaptureHandler with decode_succeeded and the text, or with decode_failed. The reader is built
 * once and reused with the hints from DecodeThread.
 */
package app.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.core.main.scan.activity.CaptureActivity;
import app.resources.R;

import java.util.Map;

import result.ScanResult;

/** Decodes preview frames (message decode: data, width, height) and answers the activity's handler. */
public final class DecodeHandler extends Handler {
    public final CaptureActivity activity;
    public final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        // myLooper binds the handler to the thread that builds it; DecodeThread builds it inside
        // run after Looper.prepare, which keeps decoding off the main thread.
        super(Looper.myLooper());
        this.activity = activity;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != R.id.decode) {
            return;
        }
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        // The crop is the whole frame (left and top 0, full width and height, not mirrored), and
        // the first width*height bytes of data are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset runs after every attempt, found or not, so each frame starts with a clean
            // reader.
            reader.reset();
        }
        CaptureHandler handler = activity.handler;
        // onPause sets the activity's handler to null, so a frame that finishes afterwards sends
        // nothing.
        if (handler == null) {
            return;
        }
        if (result != null) {
            Message.obtain(handler, R.id.decode_succeeded, new ScanResult(result.getText())).sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
