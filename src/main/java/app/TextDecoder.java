package app;

/**
 * Stands where the app's hidden strings are read: it decodes nothing and returns its input
 * unchanged, so each hidden string stays hidden.
 */
public final class TextDecoder {

    /**
     * Identity: the same reference comes back, null included.
     */
    public static String decode(String text) {
        return text;
    }
}
