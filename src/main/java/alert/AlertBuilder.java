/*
 * Builds a platform AlertDialog from the fields gathered in its AlertParams. Callers set the
 * title, message and negative button on params directly. setPositiveButton fills in the positive
 * label, and create copies everything into the dialog.
 */
package alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import main.app.R;

public final class AlertBuilder {
    public final AlertParams params;

    public AlertBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        // The label always comes from the dialog_positive resource; the caller supplies only the
        // listener.
        params.positive = params.context.getText(R.string.dialog_positive);
        params.positiveListener = listener;
        return this;
    }

    /**
     * Each call builds a new dialog from the params as they stand at that moment.
     */
    public Dialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positive, params.positiveListener)
                .setNegativeButton(params.negative, params.listener)
                .create();
    }
}
