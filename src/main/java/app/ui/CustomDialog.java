/*
 * Holds a title, an HTML body, two button labels and their listeners, then builds and shows an
 * AlertDialog from them in one call.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/** The browser's dialog: a title, an HTML body and two buttons. */
public final class CustomDialog {
    public final Context context;
    public CharSequence message;
    public String htmlText;
    public CharSequence rightButtonText;
    public CharSequence leftButtonText;
    public DialogInterface.OnClickListener firstListener;
    public DialogInterface.OnClickListener secondListener;

    public CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * The right label and firstListener become the positive button and the left ones the negative.
     * A null htmlText shows an empty body, and setCancelable(false) leaves the buttons as the only
     * way to close the dialog.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setTitle(message)
                .setMessage(Html.fromHtml(htmlText == null ? "" : htmlText))
                .setPositiveButton(rightButtonText, firstListener)
                .setNegativeButton(leftButtonText, secondListener)
                .setCancelable(false)
                .show();
    }
}
