package analytics;

/** An event on the bus: its id and, where it carries one, a value. */
public final class AnalyticsEvent {
    public final int id;
    /**
     * Null unless the poster sets it; the scan result event carries the scanned text here.
     */
    public String value;

    public AnalyticsEvent(int id) {
        this.id = id;
    }
}
