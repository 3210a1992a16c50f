package alert;

import android.app.Activity;

/** The activity that a link's URL is handled for (DispatchTask 8). */
public final class UrlHolder {
    /**
     * OpenExternalAppTask casts this to WebActivity, so it must hold one.
     */
    public final Activity host;

    public UrlHolder(Activity host) {
        this.host = host;
    }
}
