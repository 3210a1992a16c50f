/*
 * Robolectric tests of the system-WebView activity's download path. A local HTTP server serves a
 * small CSV with an attachment filename, and the download listener saves it into the app's
 * Download folder. A broadcast carrying the file's path and a dialog follow, and the dialog's
 * buttons either open the file or close the dialog. The second test covers a link that can't be
 * fetched over HTTP, which is handed to another app. It also covers DispatchTask kinds that send a
 * URL out, load it or show a toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import alert.UrlHolder;
import app.dispatch.DispatchTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private HttpServer server;
    private String base;

    @Before
    public void serveAFile() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/export", exchange -> {
            byte[] body = "time,height\n6:00,1.2\n".getBytes(StandardCharsets.US_ASCII);
            // The URL path is /export, yet the test expects the file saved as tides.csv, the name
            // given in this header.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"tides.csv\"");
            exchange.getResponseHeaders().add("Content-Type", "text/csv");
            // The declared length equals the body's 21 bytes, matching the content length the
            // listener is later given.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The static engine flag outlives a single test, so it is set back to its default here.
        config.AppSettings.useX5Engine = true;
    }

    /**
     * The download finishes off the main thread. This polls every 50 ms for up to 10 seconds,
     * running queued main-looper tasks each time, then asserts the condition holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void linkDownloadFetchesTheFileAndItsDialogOpensOrCloses() throws Exception {
        WebActivity activity = WebActivityTest.start(false);
        DownloadListener listener = shadowOf(activity.systemWebView).getDownloadListener();
        listener.onDownloadStart(base + "/export?id=3", "agent", "", "text/csv", 21);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        File file = new File(activity.getExternalFilesDir("Download"), "tides.csv");
        assertEquals("time,height\n6:00,1.2\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        // The first broadcast the app sent must carry the saved file's absolute path as its data.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(file.getAbsolutePath(), scan.getData().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(file.getAbsolutePath()));
        // Pressing the positive button must start an ACTION_VIEW with the CSV MIME type and a
        // content: URI, not a file path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(MimeTypeMap.getSingleton().getMimeTypeFromExtension("csv"), open.getType());
        assertEquals("content", open.getData().getScheme());

        // Kind 12 with the file shows a dialog again. Declining it must close the dialog and start
        // no activity.
        new DispatchTask(file, 12, activity).run();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The server has no context for this path and answers 404, so the download must end in the
        // failure toast.
        listener.onDownloadStart(base + "/files/missing.zip", "agent", "", "application/zip", 1);
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linksThatCantBeFetchedGoToAnotherAppAndOtherTasksLoadOrToast() {
        WebActivity activity = WebActivityTest.start(false);
        // A market: link can't be fetched over HTTP, so it must be handed to another app as an
        // intent with that URI.
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart("market://details?id=x", "", "", "", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=x"), WebActivityTest.nextStarted(activity).getData());

        // Kind 8 with a UrlHolder also sends a blob: URL out as an intent.
        new DispatchTask(new UrlHolder(activity), 8, "blob:page/1").run();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("blob:page/1"), WebActivityTest.nextStarted(activity).getData());

        // Kind 7 loads the given URL in the activity's system web view.
        new DispatchTask(activity, 7, "https://example.com/seven").run();
        assertEquals("https://example.com/seven", shadowOf(activity.systemWebView).getLastLoadedUrl());

        // Kind -1 shows the given text as a toast.
        new DispatchTask("Hello", -1, activity).run();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }
}
