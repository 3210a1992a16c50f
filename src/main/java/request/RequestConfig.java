package request;

/** Settings shared by the requests built with it; a cancelled config lets none of them be sent. */
public final class RequestConfig {
    /**
     * Static, so this one lock guards cancelled on every config.
     */
    public static final Object lock = new Object();
    public final Options options = new Options();
    public boolean cancelled;

    public static final class Options {
        /** Read timeout in milliseconds. */
        public int timeout = 10000;
    }
}
