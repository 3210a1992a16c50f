package listener;

import app.dispatch.ActionClickListener;

import request.PendingRequest;
import request.RequestListener;

/** The listener of the request that an ActionClickListener sends: it keeps the request that failed. */
public final class ProgressCb implements RequestListener {
    public final ActionClickListener owner;
    public PendingRequest failed;

    public ProgressCb(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestCancelled(PendingRequest request) {
        // Called on the request's background thread; a later failure replaces the earlier one.
        failed = request;
    }
}
