package app.dispatch;

import alert.UrlHolder;
import app.WebActivity;
import app.ui.DownloadHandler;

/**
 * Hands a link's URL to another app when the browser can't fetch it itself: kind 10 for
 * DispatchTask 8 (a UrlHolder), kind 11 for DispatchTask 9 (a DownloadHandler).
 */
public final class OpenExternalAppTask implements Runnable {
    public final int kind;
    public final DispatchTask task;

    public OpenExternalAppTask(int kind, DispatchTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // Kind 10 takes the activity from a UrlHolder, any other kind from a DownloadHandler; a
        // receiver of the other class makes the cast throw.
        WebActivity activity = kind == 10
                ? (WebActivity) ((UrlHolder) task.receiver).host
                : ((DownloadHandler) task.receiver).owner;
        // The task's argument is the URL string.
        WebActivity.openExternalApp(activity.self, (String) task.argument);
    }
}
