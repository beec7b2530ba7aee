/*
 * A raw ArrayList subtype. SpinnerItemListener reads sub-category lists from one by index.
 */
package app.meltefen.mix;

import java.util.ArrayList;

public final class ItemList extends ArrayList {
}
