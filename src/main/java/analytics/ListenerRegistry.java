package analytics;

import bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/** Events waiting to be posted, in order, and the subscribers registered under each key. */
public final class ListenerRegistry extends ArrayList<AnalyticsEvent> {
    public final HashMap<String, LinkedList<EventBus.Subscriber>> map = new HashMap<>();

    public ListenerRegistry(int capacity) {
        super(capacity);
    }

    /**
     * Null on an empty queue rather than throwing.
     */
    public AnalyticsEvent first() {
        return isEmpty() ? null : get(0);
    }

    /**
     * Runs on the caller's thread in iteration order; an exception from one subscriber stops the
     * rest.
     */
    public static void deliver(Iterable<EventBus.Subscriber> subscribers, AnalyticsEvent event) {
        for (EventBus.Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
