package app.dispatch;

import android.view.View;
import android.widget.PopupWindow;

/** A popup shown below its anchor view. */
public final class PopupRequest extends PopupWindow {
    public View anchorView;

    public PopupRequest(View contentView, View anchorView) {
        super(contentView, -2, -2);
        this.anchorView = anchorView;
    }

    public void show(int xOffset, int yOffset, boolean focusable, boolean outsideTouchable) {
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        showAsDropDown(anchorView, xOffset, yOffset);
    }
}
