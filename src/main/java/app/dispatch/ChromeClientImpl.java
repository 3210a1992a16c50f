package app.dispatch;

import android.view.View;

import request.PendingRequest;

/** A page's popup state (DispatchTask 0): the content view, the popup shown and the one waiting to be. */
public final class ChromeClientImpl {
    public View contentView;
    public PendingRequest pendingRequest;
    public PopupRequest popup;
    public PopupRequest pendingPopup;
}
