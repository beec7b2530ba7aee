package app.transfer;

/**
 * Pairs a name with its CommandException info.
 */
final public class ItemEntry {
    public CommandException info;
    public String name;

    public ItemEntry(){}
}
