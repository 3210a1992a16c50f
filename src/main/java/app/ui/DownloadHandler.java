package app.ui;

import android.webkit.DownloadListener;

import app.WebActivity;
import app.dispatch.DispatchTask;

/** The system web view's download listener: the link's file is fetched by the activity. */
public final class DownloadHandler implements DownloadListener {
    public final WebActivity owner;

    public DownloadHandler(WebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Task 9 with this handler as receiver and the URL as argument; OpenExternalAppTask reads
        // the owner back from it.
        owner.runOnUiThread(new DispatchTask(this, 9, url));
    }
}
