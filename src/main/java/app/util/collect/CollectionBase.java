/*
 * Empty abstract base that places the collection helpers under UtilityBase.
 */
package app.util.collect;

import common.UtilityBase;

public abstract class CollectionBase extends UtilityBase {
}
