/*
 * Its id is android.R.id.home, so handlers that check for that id treat it as the navigation
 * button.
 */
package menu;

import android.content.Context;

import androidx.appcompat.view.menu.ActionMenuItem;

/** The toolbar's navigation (home) item. */
public final class ToolbarMenuItem extends ActionMenuItem {
    public ToolbarMenuItem(Context context, CharSequence title) {
        super(context, 0, android.R.id.home, 0, 0, title);
    }
}
