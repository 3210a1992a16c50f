package cache;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public final class CacheConfig {
    public static int mode = -1;

    /** Tells the media scanner of a saved file, so that galleries and file managers list it. */
    public static void addFile(Context context, File file) {
        // No MIME type is given, so the scanner infers it. No completion callback is wanted.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
    }
}
