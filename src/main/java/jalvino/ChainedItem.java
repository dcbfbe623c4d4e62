/*
 * Linked node: getItem returns this node's IntRange, and next returns the following node.
 */
package jalvino;

import kotlin.ranges.IntRange;

public interface ChainedItem {

  IntRange getItem();

  ChainedItem next();
}
