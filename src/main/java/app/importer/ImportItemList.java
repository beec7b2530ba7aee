/*
 * Holds a raw list of items in a public field and declares no methods.
 */
package app.importer;

import java.util.ArrayList;

public final class ImportItemList {
    public ArrayList items;
}
