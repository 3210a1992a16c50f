package filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Tells a file's type from its first bytes. */
public final class MimeTypeHelper {
    public final Context context;

    public MimeTypeHelper(Context context) {
        this.context = context;
    }

    /** The usual extension of the file's type, or "bin" when its first bytes match none known. */
    public static String detectExtension(File file) throws IOException {
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        String text = new String(head, StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u0089PNG")) return "png";
        if (text.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (text.startsWith("GIF8")) return "gif";
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) return "webp";
        if (text.startsWith("%PDF")) return "pdf";
        if (text.startsWith("PK\u0003\u0004")) return "zip";
        if (text.startsWith("ftyp", 4)) return "mp4";
        return "bin";
    }
}
