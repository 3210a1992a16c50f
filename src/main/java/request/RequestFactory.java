/*
 * Holds the one RequestConfig that every RequestBuilder takes as its config.
 */
package request;

public final class RequestFactory {
    public static final RequestConfig defaultConfig = new RequestConfig();
}
