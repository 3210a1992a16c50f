package action;

import android.view.MenuItem;
import android.view.Window;

/** Hands a menu item to the window's callback as selected. */
public final class ItemAction {
    public final Window.Callback callback;
    public final MenuItem item;

    public ItemAction(Window.Callback callback, MenuItem item) {
        this.callback = callback;
        this.item = item;
    }

    /**
     * Feature id 0 is Window.FEATURE_OPTIONS_PANEL, so the item arrives as if picked from the
     * options menu.
     */
    public void perform() {
        callback.onMenuItemSelected(0, item);
    }
}
