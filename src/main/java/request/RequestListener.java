/*
 * Called on the request's background thread when the request fails with an IOException.
 */
package request;

public interface RequestListener {
    void onRequestCancelled(PendingRequest request);
}
