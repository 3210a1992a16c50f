/*
 * An immutable id, used as the key in EntryRegistry.
 */
package entries;

public final class Entry {
    public final int id;

    public Entry(int id) {
        this.id = id;
    }
}
