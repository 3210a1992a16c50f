/*
 * Grants the page's origin access to geolocation when the user presses the prompt's allow button.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** The geolocation prompt's allow button: the origin may use the location, not remembered. */
public final class GeoPermissionListener implements DialogInterface.OnClickListener {
    public final CustomChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionListener(CustomChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are the origin, allow (true) and retain (false), so the next request from
        // the origin asks again.
        callback.invoke(origin, true, false);
    }
}
