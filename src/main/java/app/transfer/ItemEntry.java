package app.transfer;

/**
 * Pairs a name with its StateCounts info.
 */
final public class ItemEntry {
    public StateCounts info;
    public String name;

    public ItemEntry(){}
}
