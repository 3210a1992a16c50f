/*
 * A PopupWindow sized to its content and tied to one anchor view; callers set focus, outside-touch
 * behaviour and offset in a single show call.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup shown below its anchor view. */
public final class PopupRequest extends PopupWindow {
    public View anchorView;

    public PopupRequest(View contentView, View anchorView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
    }

    public void show(int xOffset, int yOffset, boolean focusable, boolean outsideTouchable) {
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        // Offsets are in pixels from the anchor's bottom-left corner; for example, 0, 0 places the
        // popup directly below the anchor.
        showAsDropDown(anchorView, xOffset, yOffset);
    }
}
