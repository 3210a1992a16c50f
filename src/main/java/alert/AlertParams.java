package alert;

import android.content.Context;
import android.content.DialogInterface;

/** What an AlertBuilder's dialog shows: title, message and its buttons' texts and listeners. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positive;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negative;
    /**
     * The negative button's listener; the positive button has its own field.
     */
    public DialogInterface.OnClickListener listener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
