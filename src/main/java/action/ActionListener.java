/*
 * Handles a button press on the dialog shown after a download. For kind 0 it gets a content URI
 * for the task's file from the app's FileProvider and starts a viewer app for it. Every kind then
 * dismisses the dialog.
 */
package action;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.dispatch.DispatchTask;

import java.io.File;

/** The downloaded-file dialog's buttons (DispatchTask 12): kind 0 opens the file, kind 1 closes. */
public final class ActionListener implements DialogInterface.OnClickListener {
    public final DispatchTask task;
    public final int kind;

    public ActionListener(DispatchTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // The casts expect the task's receiver to be a File and its argument a Context; a task
            // holding anything else throws ClassCastException here.
            File file = (File) task.receiver;
            android.content.Context context = (android.content.Context) task.argument;
            // The authority is the package name plus ".files" and must match a FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
            // An unknown extension makes getMimeTypeFromExtension return null, and the intent then
            // carries the URI with no type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            // The read grant lets the viewer open the content URI, and NEW_TASK lets a
            // non-activity Context start it.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        dialog.dismiss();
    }
}
