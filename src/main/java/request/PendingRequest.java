/*
 * RequestBuilder.send runs this on a new thread. It opens the builder's url with the builder's
 * connect timeout and the shared config's read timeout, sends any body as UTF-8, then reads and
 * discards the whole response. Any IOException, such as a timeout, a refused connection or an HTTP
 * error status raised by getInputStream, passes the request to the listener's onRequestCancelled.
 * The response content is never kept.
 */
package request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/** A request under way: it reads the response, and tells its listener when the request fails. */
public final class PendingRequest implements Runnable {
    public final RequestBuilder builder;
    public final RequestListener listener;

    public PendingRequest(RequestBuilder builder) {
        this.builder = builder;
        this.listener = builder.listener;
    }

    @Override
    public void run() {
        try {
            URLConnection connection = new URL(builder.url).openConnection();
            connection.setConnectTimeout(builder.timeout);
            connection.setReadTimeout(builder.config.options.timeout);
            if (builder.body != null) {
                // setDoOutput has to precede getOutputStream, and for HTTP it makes the request a
                // POST.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(builder.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // the response is read to its end
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onRequestCancelled(this);
            }
        }
    }
}
