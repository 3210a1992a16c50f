package analytics;

/**
 * Filled once in MainApplication.onCreate and zero before that.
 */
public final class AppUtils {
    /** The screen's width in pixels; a touch in its left fifth lets the parent take the move. */
    public static int screenWidth;
}
