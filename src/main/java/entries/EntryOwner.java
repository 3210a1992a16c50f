package entries;

import java.util.HashSet;

/** Holds the ids of its active entries, which live in its host's registry. */
public final class EntryOwner {
    public final Host host = new Host();
    /**
     * Ids only. The Entry objects themselves are held in host.registry.
     */
    public final HashSet<Integer> activeIds = new HashSet<>();

    public static final class Host {
        public final EntryRegistry registry = new EntryRegistry();
    }
}
