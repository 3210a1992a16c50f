package dispatch;

import android.view.MotionEvent;
import android.view.View;

/** Touch listener of the web views (kind 2: system, kind 3: X5), with the web view as target. */
public final class DispatchTouchListener implements View.OnTouchListener {
    /**
     * kind is only stored; onTouch acts the same for both kinds.
     */
    public final int kind;
    public final View target;

    public DispatchTouchListener(int kind, View target) {
        this.kind = kind;
        this.target = target;
    }

    /** A touch gives the web view focus when it has none; the event is left to the view. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Only down and up ask for focus, not every move of a drag.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !target.hasFocus()) {
            target.requestFocus();
        }
        return false;
    }
}
