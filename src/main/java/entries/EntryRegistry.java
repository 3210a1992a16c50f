/*
 * Maps ids to entries. unregister removes whatever is stored under the entry's id.
 */
package entries;

import java.util.HashMap;

/** Entries by id. */
public final class EntryRegistry {
    public final HashMap<Integer, Entry> entries = new HashMap<>();

    public void unregister(Entry entry) {
        entries.remove(entry.id);
    }
}
