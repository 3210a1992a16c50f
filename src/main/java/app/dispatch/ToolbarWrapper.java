package app.dispatch;

import android.view.Window;
import android.widget.Toolbar;

/** A toolbar with its title and the window callback that its navigation item is handed to. */
public final class ToolbarWrapper {
    public final Toolbar toolbar;
    public final CharSequence title;
    public final Window.Callback windowCallback;
    public boolean menuPrepared;

    public ToolbarWrapper(Toolbar toolbar, CharSequence title, Window.Callback windowCallback) {
        this.toolbar = toolbar;
        this.title = title;
        this.windowCallback = windowCallback;
    }
}
