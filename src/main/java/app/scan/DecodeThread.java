/*
 * Owns the thread that decodes preview frames and the ZXing hints it uses. The constructor fixes
 * the formats, character set and result-point callback; run gives the thread a looper and a
 * DecodeHandler. Other threads must wait on handlerInitLatch before reading handler, because it is
 * assigned on this thread.
 */
package app.scan;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import app.core.main.scan.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/** The thread preview frames are decoded on; its handler is there once handlerInitLatch opens. */
public final class DecodeThread extends Thread {
    public final CaptureActivity activity;
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    public DecodeHandler handler;

    public DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                        ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // A null or empty list of formats falls back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // EnumMap allows null values, so a null callback is stored as it is.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down before loop, because loop blocks until the looper quits.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
