package request;

/** An HTTP request to url, sent in the background; its listener hears when it fails. */
public final class RequestBuilder {
    /**
     * Every builder shares the one default config.
     */
    public final RequestConfig config = RequestFactory.defaultConfig;
    public String url;
    public boolean showProgress;
    public String body;
    /** Connect timeout in milliseconds. */
    public int timeout = 10000;
    public RequestListener listener;
    public final boolean cancelled;

    public RequestBuilder(String url) {
        this.url = url;
        synchronized (RequestConfig.lock) {
            // Read under the shared lock and fixed at build time; cancelling the config later
            // leaves this builder unchanged.
            cancelled = config.cancelled;
        }
    }

    public PendingRequest send() {
        PendingRequest request = new PendingRequest(this);
        // Each send starts its own thread. The outcome is known only through the listener.
        new Thread(request).start();
        return request;
    }
}
