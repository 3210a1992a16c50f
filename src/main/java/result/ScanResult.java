package result;

/** The text a scan decoded. */
public final class ScanResult {
    /**
     * Held as decoded, unchanged.
     */
    public final String text;

    public ScanResult(String text) {
        this.text = text;
    }
}
