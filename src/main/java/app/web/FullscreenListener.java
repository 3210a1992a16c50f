package app.web;

import android.content.DialogInterface;

/** Kind 0: the geolocation prompt's deny button, which closes the dialog. */
public final class FullscreenListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CustomChromeClient client;

    public FullscreenListener(int kind, CustomChromeClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog for any button.
        dialog.dismiss();
    }
}
