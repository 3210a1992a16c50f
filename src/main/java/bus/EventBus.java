/*
 * A single shared instance keeps subscribers in a thread-safe copy-on-write list. Posting passes
 * that list and the event to ListenerRegistry.deliver.
 */
package bus;

import analytics.AnalyticsEvent;
import analytics.ListenerRegistry;

import java.util.concurrent.CopyOnWriteArrayList;

/** The app's one event bus: every event posted reaches each registered subscriber. */
public final class EventBus {

    public interface Subscriber {
        void onEvent(AnalyticsEvent event);
    }

    private static final EventBus INSTANCE = new EventBus();
    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        // Registering the same subscriber again does nothing, so it is never listed twice.
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(AnalyticsEvent event) {
        // Delivery is left to ListenerRegistry, which receives the live subscriber list.
        ListenerRegistry.deliver(subscribers, event);
    }
}
