package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** A JavaScript dialog's button (system WebView): an odd kind confirms the page's result, an even kind cancels it. */
public final class DialogResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public DialogResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Java's % keeps the sign, so kind -1 gives -1 here and cancels.
        if (kind % 2 == 1) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
